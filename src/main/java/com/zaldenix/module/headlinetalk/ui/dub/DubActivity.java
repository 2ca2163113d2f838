/*
 * Runs the dubbing screen for one headline, where the user records a voice over each sentence of a
 * video and then previews the result. onCreate reads the Headline extra, works out the media
 * folder and the background-track address, and builds the players and the two play managers that
 * the sentence adapter shares. onPostCreate attaches the presenter, installs the video controls
 * and starts syncing the sentences. When data arrives in onDataLoaded, the download helper checks
 * the media files. finishDownload then loads the video and tracks, and showDownloadError ends the
 * screen once its dialog is dismissed.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.util.PathUtil;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.ui.common.MediaDownloadDelegate;
import com.zaldenix.module.headlinetalk.ui.common.MediaDownloadHelper;
import com.zaldenix.module.headlinetalk.ui.lesson.BaseVideoControl;
import com.zaldenix.module.headlinetalk.ui.lesson.MyOnTouchListener;
import com.zaldenix.module.headlinetalk.util.HeadlineMediaUtil;
import com.zaldenix.module.headlinetalk.util.StorageUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class DubActivity extends AppCompatActivity implements DubMvpView, MediaDownloadDelegate {

    /**
     * Extra key that buildIntent writes and onCreate reads, so the two must stay the same.
     */
    private static final String KEY_HEADLINE = "headline";

    public static Intent buildIntent(Context context, Headline headline) {
        Intent intent = new Intent();
        intent.setClass(context, DubActivity.class);
        intent.putExtra(KEY_HEADLINE, headline);
        return intent;
    }

    private Headline mHeadline;
    private DubPresenter mPresenter;
    private Player mWordPlayer;
    /**
     * Plays the original sentence audio. It is shared with the adapter and also driven by the
     * play/pause button of the video controls.
     */
    private IOriginalPlay mOPManager;
    /**
     * Plays a sentence back with the user's recording, using the shared video view, the muted
     * background track and the recording player.
     */
    private RecordPlayManager mRPManager;
    private Player mNoVoiceBGMPlayer;
    private Player mRecordPlayer;
    /*for ted*/
    private Player mAudioPlayer;

    private VideoView mVideoView;
    private RecyclerView mRecyclerView;
    private View mLoadingView;
    private TextView mLoadingTv;
    private TextView mPreview;
    private TextView word, pron, def;
    private CardView wordRoot;
    private DubAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinetalk_activity_dubbing);

        word = (TextView) findViewById(R.id.word);
        pron = (TextView) findViewById(R.id.pron);
        def = (TextView) findViewById(R.id.def);
        wordRoot = (CardView) findViewById(R.id.jiexi_root);

        mVideoView = findViewById(R.id.video_view_dub);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingTv = findViewById(R.id.loading_tv);
        mPreview = findViewById(R.id.preview_dubbing);
        mPreview.setOnClickListener(this::clickPreview);

        // The screen cannot work without this extra: the very next line reads its type, so an
        // intent not built by buildIntent fails here.
        mHeadline = getIntent().getParcelableExtra(KEY_HEADLINE);
        mDir= StorageUtil.getMediaDir(this, mHeadline.type).getAbsolutePath();
        // Splits the headline's sound field into the background-track address and the file suffix;
        // the suffix is reused later to find the local background and sound files.
        Pair<String, String> pair = HeadlineMediaUtil.parseSoundUrl(mHeadline.sound);
        mBGMUrl=pair.first;
        mSoundSuffix=pair.second;

        Timber.i("下载路径%s",mDir);

        mDownloadHelper = new MediaDownloadHelper(mDir,mBGMUrl, mSoundSuffix, this);

        mPresenter = new DubPresenter();

        mWordPlayer = new Player();
        mNoVoiceBGMPlayer = new Player();
        mNoVoiceBGMPlayer.setInstantPlay(false);
        mRecordPlayer = new Player();

        // For "ted" headlines the original voice comes from a separate audio player kept in step
        // with the video, so only then is mAudioPlayer created; elsewhere it stays null.
        if(isTed()){
            mAudioPlayer = new Player();
            mAudioPlayer.setInstantPlay(false);
            mOPManager = new OriginalPlayWithAudioManager(mVideoView, mAudioPlayer);
        }else{
            mOPManager = new OriginalPlayManager(mVideoView);
        }
        mRPManager = new RecordPlayManager(mVideoView, mNoVoiceBGMPlayer, mRecordPlayer);
        // Both managers are created before the adapter because it receives them at construction.
        mAdapter = new DubAdapter(mOPManager, mRPManager);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The view is attached here, after every field set in onCreate exists, because presenter
        // callbacks such as onDataLoaded use the adapter and the download helper.
        mPresenter.attachView(this);

        //设置视频控制层
        final DubbingVideoControl dubVideoControl = new DubbingVideoControl(this);
        dubVideoControl.setMode(BaseVideoControl.MODE_EMBEDDED);
        dubVideoControl.setFullScreenBtnVisible(false);
        dubVideoControl.setButtonListener(new VideoControlsButtonListener() {
            @Override
            public boolean onPlayPauseClicked() {
                // Play/pause is routed through the original-play manager and not the video view
                // directly. Returning true marks the click as handled, even while the manager is
                // disabled and the click does nothing.
                if (mOPManager.isEnable()) {
                    if (mOPManager.isPlaying()) {
                        mOPManager.pause();
                    } else if (mOPManager.isPausing()) {
                        mOPManager.restart();
                    } else if (mOPManager.isStopping()) {
                        mOPManager.playCurrent();
                    }
                } else {
                    Timber.i("op manager is unable now.");
                }

                return true;
            }

            public boolean onPreviousClicked() { return false; }

            public boolean onNextClicked() { return false; }

            public boolean onRewindClicked() { return false; }

            public boolean onFastForwardClicked() { return false; }
        });
        dubVideoControl.setBackCallback(this::finish);
        MyOnTouchListener listener = new MyOnTouchListener(DubActivity.this);

        listener.setSingleTapListener(new MyOnTouchListener.SingleTapListener() {
            @Override
            public void onSingleTap() {
                // A tap shows hidden controls and, if the video is playing, hides them again after
                // 2000 ms. A tap on visible controls hides them at once.
                if (dubVideoControl.getControlVisibility() == View.GONE) {
                    dubVideoControl.show();
                    if (mVideoView.isPlaying()) {
                        dubVideoControl.hideDelayed(2000);
                    }
                } else {
                    dubVideoControl.hideDelayed(0);
                }
            }
        });
        dubVideoControl.setOnTouchListener(listener);

        mVideoView.setControls(dubVideoControl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // The loading view stays up until the presenter and the download flow take over its text
        // and visibility through getLoadingTv and getLoadingView.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingTv.setText("正在加载~");
        int uid = IyuUserManager.getInstance().getUserId();
        // Recordings are kept per user: the record path followed by the user id and a slash.
        String dir = PathUtil.getRecordPath(this) + uid + "/";
        //同步数据
        mPresenter.syncVoaTexts(mHeadline, uid, dir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached before the players are released, so late presenter results no
        // longer reach this screen.
        mPresenter.detachView();

        mWordPlayer.stopAndRelease();
        mNoVoiceBGMPlayer.stopAndRelease();
        mRecordPlayer.stopAndRelease();
        // mAudioPlayer exists only for "ted" headlines.
        if (mAudioPlayer != null) {
            mAudioPlayer.stopAndRelease();
        }
        mVideoView.stopPlayback();
        mVideoView.release();
        // Pending downloads are cancelled so finishDownload or showDownloadError is not called on
        // a destroyed screen.
        mDownloadHelper.cancelAll();
    }

    private void clickPreview(View v) {
        // Preview opens only when at least one sentence has been read, which also keeps readCount
        // in goPreview above zero. Playback is stopped first so it does not run behind the next
        // screen.
        if (mAdapter.getReadCount() > 0) {
            mAdapter.stopAll();
            goPreview();
        } else {
            showToast("还没有配音哦，点击话筒试试吧");
        }
    }

    //================逻辑实现=============
    private MediaDownloadHelper mDownloadHelper;
    private String mDir;
    private String mBGMUrl,mSoundSuffix;


    /**
     * Called after downloads finish. It loads the local video and starts the muted background
     * track, and for "ted" also the separate sound file. Any exception is only logged, so the
     * screen stays open without media.
     */
    private void setVideoAndAudio() {
        try {
            File videoFile = StorageUtil.getVideoFile(this, mHeadline.type, mHeadline.id);
            File noVoiceBGMFile = StorageUtil.getBGMFile(this, mHeadline.type, mHeadline.id, mSoundSuffix);
            Timber.i("video path: %s, bgm path: %s", videoFile.getAbsoluteFile(), noVoiceBGMFile.getAbsoluteFile());
            mVideoView.setVideoURI(Uri.fromFile(videoFile));
            mNoVoiceBGMPlayer.startToPlay(noVoiceBGMFile.getAbsolutePath());

            if (mAudioPlayer != null) {
                File soundFile = StorageUtil.getSoundFile(this, mHeadline.type, mHeadline.id, mSoundSuffix);

                mAudioPlayer.startToPlay(soundFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private boolean isTed() {
        return "ted".equals(mHeadline.type);
    }

    @Override
    public void onDataLoaded(List<ReadEvaluateItem> items) {
        mAdapter.setData(items);
        // Media download is checked only after the sentence data is in the adapter, so playback
        // never starts with an empty list.
        mDownloadHelper.checkVideoAndMedia();
    }

    private void goPreview() {
        List<ReadEvaluateItem> items = mAdapter.getData();

        ArrayList<ReadStuffInfo> readStuffList = new ArrayList<>(items.size());
        String url, mp3Path;
        int readCount = 0, totalScore = 0, wordCount = 0;
        double totalTime = 0;
        // Every sentence yields a ReadStuffInfo in list order. Only read sentences add to the word
        // count, score and time, and only they get a url, an mp3 path and a nonzero duration.
        for (ReadEvaluateItem item : items) {
            url="";
            mp3Path="";
            double time = 0;
            if (item.isRead()) {
                wordCount += item.sentence.split(" ").length;
                totalScore += item.readScore;
                readCount++;

                url = item.url;
                File pcmfile = new File(item.getSavingPCMPath());
                if (pcmfile.exists()) {
                    double pcmSize = pcmfile.length();
                    // Recording length in seconds is the PCM file size divided by the product of
                    // channel count, encoding bit value and sample rate. It is then capped at the
                    // sentence span: with a 3000 ms span, a computed 3.5 s becomes 3.0 s.
                    double second = IyuIseManager.getInstance().getChannelCount() * IyuIseManager.getInstance().getPcmEncodingBit() * IyuIseManager.getInstance().getSampleRate();

                    time = pcmSize / second;
                    if ((long) (time * 1000) > item.endTime - item.startTime) {
                        time = (item.endTime - item.startTime) / 1000.0;
                    }
                    totalTime += time;
                }
                File mp3file = new File(item.getSavingMP3Path());
                if (mp3file.exists()) {
                    mp3Path = mp3file.getAbsolutePath();
                }
            }
            //未配音的句子url和mp3路径为空
            ReadStuffInfo stuff = new ReadStuffInfo(item.order, item.startTime, item.endTime, url, mp3Path, time);
            readStuffList.add(stuff);
        }
        // Integer percentage of sentences read: 3 of 4 gives 75, and 2 of 3 gives 66.
        int completion = readCount * 100 / items.size();//根据总句数进行计算
        Random random = new Random();
        // Fluency is not measured; it is a random value from 90 to 99.
        int fluency = 90 + random.nextInt(10);
        String totalTimeStr = String.format("%.1f", totalTime);
        // Integer average over read sentences only: a total of 250 over 3 reads gives 83.
        int avgScore = totalScore / readCount;

        File videoFile = StorageUtil.getVideoFile(this, mHeadline.type, mHeadline.id);
        File noVoiceBGMFile = StorageUtil.getBGMFile(this, mHeadline.type, mHeadline.id, mSoundSuffix);

        // The preview gets the same video and background file paths that setVideoAndAudio plays
        // here.
        Intent i =PreviewActivity.buildIntent(this, wordCount, totalTimeStr, fluency, completion, avgScore,
                mHeadline, videoFile.getAbsolutePath(), noVoiceBGMFile.getAbsolutePath(), readStuffList);

        startActivity(i);
    }

    //=================接口实现===============
    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Headline getHeadline() {
        return mHeadline;
    }

    @Override
    public TextView getLoadingTv() {
        return mLoadingTv;
    }

    @Override
    public View getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void showDownloadError(String error) {
        // A failed download is shown through the same dialog as other errors, so it also closes
        // the screen.
        showErrorDialog(error);
    }

    @Override
    public void finishDownload() {
        setVideoAndAudio();
    }

    @Override
    public void showErrorDialog(String info){
        new AlertDialog.Builder(DubActivity.this)
                .setTitle(R.string.error)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DubActivity.this.finish();
                    }
                })
                .create()
                .show();
    }
}
