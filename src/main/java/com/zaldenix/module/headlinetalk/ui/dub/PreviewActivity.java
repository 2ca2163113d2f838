/*
 * Shows a dubbing result: it plays the recorded video muted while a background-music player and a
 * per-segment recording player supply the sound, shows the three scores, and lets the user publish
 * or share through PreViewPresenter. onCreate reads every value from the Intent extras and builds
 * the players and the loading dialog. onPostCreate attaches the presenter, wires the video
 * controls and listeners, and starts a 50 ms poll that maps the video position to a segment and
 * plays that segment's recording. Play, pause and seek go through the video and are mirrored onto
 * both players, and onDestroy releases all three players and the poll.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.ui.lesson.BaseVideoControl;
import com.zaldenix.module.headlinetalk.ui.lesson.MyOnTouchListener;
import com.zaldenix.module.headlinetalk.ui.lesson.NormalVideoControl;
import com.zaldenix.module.headlinetalk.ui.widget.LoadingAdDialog;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.Player;
import com.zaldenix.share.ShareExecutor;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PreviewActivity extends AppCompatActivity
        implements PreviewMvpView {

    private static final String KEY_WORD_COUNT = "word_count";
    private static final String KEY_TIME = "time";
    private static final String KEY_FLUENCY = "fluency";
    private static final String KEY_COMPLETE = "complete";
    private static final String KEY_AVERAGE = "average";
    private static final String KEY_HEADLINE = "headline";
    private static final String KEY_VIDEO_PATH = "video_path";
    private static final String KEY_BGM_PATH = "bgm_path";
    private static final String KEY_STUFF = "stuff";
    /**
     * buildIntent never puts this extra, so an activity started from its Intent reads false and
     * keeps the back button visible.
     */
    private static final String IS_FROM_UNRELEASED = "isFromReleased";

    VideoView mVideoView;

    TextView mPublishShareTv;
    TextView mShareFriendsTv;
    Button mBackBtn;

    ProgressBar mAccuracyPB;
    TextView mAccuracyTv;
    ProgressBar mCompletenessPB;
    TextView mCompletenessTv;
    ProgressBar mFluencyPB;
    TextView mFluencyTv;

    private LoadingAdDialog mLoadingDialog;
    private Handler mHandler;
    PreViewPresenter mPresenter;

    private Headline mHeadline;
    private int mWordCount;
    private String mTime;
    private int mFluency;
    private int mComplete;
    private int mAverageScore;
    private String mVideoPath;
    /**
     * Maps each segment's order to its recording path; it is filled in onCreate from the sorted
     * segments and read by the position poll.
     */
    private SparseArray<String> mStuffs;
    private String mBGMPath;
    private Player mRecordPlayer;
    private Player mBGMPlayer;
    /**
     * The 50 ms position poll from startDubbingOb; it is disposed in onDestroy.
     */
    private Disposable dis;
    private ArrayList<ReadStuffInfo> mInfos;

    private NormalVideoControl mVideoControl;
    private boolean isFromReleased;

    /**
     * Packs everything the screen reads in onCreate into extras. The list must be non-null because
     * onCreate sorts it directly, and each element's order should equal its one-based place after
     * sorting so the poll can find its recording.
     */
    public static Intent buildIntent(Context context, int wordCount,
                                     String time, int fluency, int complete,
                                     int averageScore, Headline headline,
                                     String videoPath, String bgmPath,
                                     ArrayList<ReadStuffInfo> stuffs) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra(KEY_WORD_COUNT, wordCount);
        intent.putExtra(KEY_TIME, time);
        intent.putExtra(KEY_FLUENCY, fluency);
        intent.putExtra(KEY_COMPLETE, complete);
        intent.putExtra(KEY_AVERAGE, averageScore);
        intent.putExtra(KEY_HEADLINE, headline);
        intent.putExtra(KEY_VIDEO_PATH, videoPath);
        intent.putExtra(KEY_BGM_PATH, bgmPath);
        intent.putParcelableArrayListExtra(KEY_STUFF, stuffs);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinetalk_activity_preview);
        mVideoView = findViewById(R.id.video_view);
        mPublishShareTv = findViewById(R.id.tv_publish_share);
        mShareFriendsTv = findViewById(R.id.tv_share_friends);
        mBackBtn = findViewById(R.id.back_btn);
        mAccuracyPB = findViewById(R.id.progress_accuracy);
        mAccuracyTv = findViewById(R.id.tv_accuracy);
        mCompletenessPB = findViewById(R.id.progress_completeness);
        mCompletenessTv = findViewById(R.id.tv_completeness);
        mFluencyPB = findViewById(R.id.progress_fluence);
        mFluencyTv = findViewById(R.id.tv_fluence);
        mBackBtn.setOnClickListener(this::clickBack);
        mShareFriendsTv.setOnClickListener(this::clickShareFriends);
        mPublishShareTv.setOnClickListener(this::clickPublishAndShare);

        mHandler = new Handler();
        mPresenter = new PreViewPresenter();

        isFromReleased = getIntent().getBooleanExtra(IS_FROM_UNRELEASED, false);
        mHeadline = getIntent().getParcelableExtra(KEY_HEADLINE);
        mWordCount = getIntent().getIntExtra(KEY_WORD_COUNT, 0);
        mTime = getIntent().getStringExtra(KEY_TIME);
        mFluency = getIntent().getIntExtra(KEY_FLUENCY, 0);
        mComplete = getIntent().getIntExtra(KEY_COMPLETE, 0);
        mAverageScore = getIntent().getIntExtra(KEY_AVERAGE, 0);
        mVideoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        mBGMPath = getIntent().getStringExtra(KEY_BGM_PATH);

        mInfos = getIntent().getParcelableArrayListExtra(KEY_STUFF);
        // Sorting by order puts the segments in playback order, which findPosition relies on when
        // it keeps the last start time passed.
        Collections.sort(mInfos);
        mStuffs = new SparseArray<>();

        for(ReadStuffInfo info : mInfos) {
            mStuffs.put(info.order, info.mp3Path);
        }

        Timber.i("size: %s",mInfos.size());

        mLoadingDialog = new LoadingAdDialog(this);
        // formatTitle colors the last five characters of this title.
        mLoadingDialog.setTitleText(formatTitle("正在发布配音，请耐心等待\n成功后积分 +5"));
        mLoadingDialog.setMessageText(formatMessage(mWordCount, mAverageScore, mTime));
        // Any dismissal cancels the presenter's upload, including the delayed one after a
        // successful publish.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mPresenter.cancelUpload();
            }
        });

        mRecordPlayer = new Player();
        mRecordPlayer.getMediaPlayer()
                .setVolume(1.0f, 1.0f);
        mBGMPlayer = new Player();
        mBGMPlayer.getMediaPlayer()
                .setVolume(1.0f, 1.0f);
        mBGMPlayer.setInstantPlay(false);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);

        // The scores go straight into the progress bars, so they should fit the bars' range; with
        // the default max of 100, a score of 85 fills 85 percent.
        mAccuracyPB.setProgress(mAverageScore);
        mAccuracyTv.setText(String.valueOf(mAverageScore));
        mCompletenessPB.setProgress(mComplete);
        mCompletenessTv.setText(String.valueOf(mComplete));
        mFluencyPB.setProgress(mFluency);
        mFluencyTv.setText(String.valueOf(mFluency));

        if (this.isFromReleased) {
            mBackBtn.setVisibility(View.GONE);
        } else {
            mBackBtn.setVisibility(View.VISIBLE);
        }

        // Loads the background music; onPrepared starts it together with the video.
        mBGMPlayer.startToPlay(mBGMPath);

        mVideoControl = new NormalVideoControl(this);
        mVideoControl.setMode(BaseVideoControl.MODE_EMBEDDED);
        mVideoControl.setButtonListener(new VideoControlsButtonListener() {
            @Override
            public boolean onPlayPauseClicked() {
                // The BGM player's state decides the action, so the video and both players pause
                // or resume together. Returning true marks the click as handled, so the control
                // does not toggle the video on its own.
                if (mBGMPlayer.isInPlayingBackState()) {
                    pause();
                } else if (mBGMPlayer.isPausing()) {
                    start();
                }
                return true;
            }

            @Override
            public boolean onPreviousClicked() {
                // Returning false leaves these buttons to the control's default handling.
                return false;
            }

            @Override
            public boolean onNextClicked() {
                return false;
            }

            @Override
            public boolean onRewindClicked() {
                return false;
            }

            @Override
            public boolean onFastForwardClicked() {
                return false;
            }
        });
        mVideoControl.setBackCallback(new BaseVideoControl.BackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });
        MyOnTouchListener listener = new MyOnTouchListener(this);
        listener.setSingleTapListener(new MyOnTouchListener.SingleTapListener() {
            @Override
            public void onSingleTap() {
                // A tap on hidden controls shows them and, while the video plays, hides them again
                // after 2000 ms; a tap on visible controls hides them at once.
                if (mVideoControl != null) {
                    if (mVideoControl.getControlVisibility() == View.GONE) {
                        mVideoControl.show();
                        if (mVideoView.isPlaying()) {
                            mVideoControl.hideDelayed(2000);
                        }
                    } else {
                        mVideoControl.hideDelayed(0);
                    }
                }
            }
        });
        mVideoControl.setOnTouchListener(listener);
        mVideoView.setControls(mVideoControl);
        // The video is muted; its audio comes from the BGM and recording players.
        mVideoView.setVolume(0f);
        mVideoView.setVideoURI(Uri.fromFile(new File(mVideoPath)));
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The video and the BGM start together once the file is prepared, so their
                // positions line up.
                mVideoView.start();
                mBGMPlayer.start();
            }
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // When the video ends, each player is stopped if it is still playing.
                if (mBGMPlayer.isInPlayingBackState()) {
                    mBGMPlayer.stopPlay();
                }
                if (mRecordPlayer.isInPlayingBackState()) {
                    mRecordPlayer.stopPlay();
                }
            }
        });
        mVideoView.setOnSeekCompletionListener(new OnSeekCompletionListener() {
            @Override
            public void onSeekComplete() {
                // After a seek the BGM jumps to the video position so the two stay in step. The
                // recording player is not moved; the poll starts a new recording only if the seek
                // crossed into another segment.
                long curPosition = mVideoView.getCurrentPosition();
                mBGMPlayer.seekTo((int) curPosition);
            }
        });
        startDubbingOb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts, such as the five-second dialog dismissal and the poll's queued
        // ticks, so none of them run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.stopPlayback();
        mVideoView.release();
        mBGMPlayer.stopAndRelease();
        mRecordPlayer.stopAndRelease();
        RxUtil.dispose(dis);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes fullscreen and hides the back button; portrait restores the window and
        // shows the button.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mBackBtn.setVisibility(View.GONE);
        } else {
            mBackBtn.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share library so share flows started from this screen can
        // finish.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    public void clickPublishAndShare(View view) {
        // Playback is paused first so nothing keeps playing while the dubbing is being published.
        pause();

        mPresenter.publishDubbing(
                mInfos,pickupSound(mHeadline),
                mAverageScore,
                IyuUserManager.getInstance().getUserId(),
                IyuUserManager.getInstance().getUsername(),
                mHeadline);
    }

    /**
     * Turns a known sound url into its "_s.mp3" variant; other urls are returned unchanged.
     */
    private String pickupSound(Headline headline) {
        // Example: a sound ending in abc.mp3 under the second prefix splits into an empty string
        // and abc.mp3. The last dot is at index 3, so abc is kept and the result is that prefix
        // plus abc_s.mp3. split takes a regular expression, so each dot in a prefix matches any
        // character.
        String rawSound = headline.sound;
        if (rawSound.startsWith("http://static.media.example/sounds/voa")) {
            String[] array = rawSound.split("http://static.media.example/sounds/voa");
            String thing = array[1];
            int index = thing.lastIndexOf('.');
            String sub = thing.substring(0, index);
            return "http://static.media.example/sounds/voa" + sub + "_s.mp3";
        }

        if (rawSound.startsWith("http://static.media.example/sounds/minutes/")) {
            String[] array = rawSound.split("http://static.media.example/sounds/minutes/");
            String thing = array[1];
            int index = thing.lastIndexOf('.');
            String sub = thing.substring(0, index);
            return "http://static.media.example/sounds/minutes/" + sub + "_s.mp3";
        }

        return rawSound;
    }

    private void clickShareFriends(View view) {
        pause();
        showShareView("shareString");
    }

    private void clickBack(View view) {
        finish();
    }

    /**
     * Resumes the video and only the players that are paused, so a stopped player stays stopped.
     */
    private void start() {
        mVideoView.start();
        if (mBGMPlayer.isPausing()) {
            mBGMPlayer.restart();
        }
        if (mRecordPlayer.isPausing()) {
            mRecordPlayer.restart();
        }
    }

    /**
     * Each source is paused only when it is playing at that moment.
     */
    private void pause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (mBGMPlayer.isInPlayingBackState()) {
            mBGMPlayer.pause();
        }
        if (mRecordPlayer.isInPlayingBackState()) {
            mRecordPlayer.pause();
        }
    }

    /**
     * Number of the segment whose recording was started last. -1 means none yet, which matches
     * findPosition's result before the first start time.
     */
    private int dubbingPosition = -1;

    private void startDubbingOb() {
        // Ticks every 50 ms and is observed through mHandler.post, so each tick runs on the main
        // thread, where onCreate created mHandler.
        dis = Observable.interval(50, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.from(mHandler::post))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int newPosition = findPosition(mVideoView.getCurrentPosition());
                        // A recording starts only when the segment changes, so each segment plays
                        // once as the video passes into it; seeking within the same segment does
                        // not restart it.
                        if (dubbingPosition != newPosition) {
                            dubbingPosition = newPosition;
                            // The lookup is by segment number; a number with no entry, or -1,
                            // gives null and nothing plays.
                            String mp3Path = mStuffs.get(newPosition);
                            if (!TextUtils.isEmpty(mp3Path)) {
                                Timber.i("get No.%s mp3 path: %s",newPosition,mp3Path);
                                mRecordPlayer.startToPlay(mp3Path);
                            } else {
                                Timber.i("get mp3 null");
                            }
                        }
                    }

                    // Returns the one-based index of the last segment whose start time the
                    // position has reached, or -1 before the first one. Example: start times 0,
                    // 3000 and 6000 with position 4500 give 1, then 2, and 6000 is not reached, so
                    // the result is 2.
                    private int findPosition(long currentPosition) {
                        int res = -1;
                        for (int i = 1; i <= mInfos.size(); ++i) {
                            if (currentPosition >= mInfos.get(i - 1).startTime) {
                                res = i;
                            }
                        }
                        return res;
                    }
                }, e -> Timber.e(e));
    }

    @Override
    public void showToast(@StringRes int resId) {
        Toast.makeText(PreviewActivity.this, resId, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(PreviewActivity.this, msg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showShareView(String url) {
        // The share message is built inside the privacy check; its callback passes the returned
        // pair to updateScore together with the current user id.
        PrivacyCheckUtil.checkThenDo(this, new Runnable() {
            @Override
            public void run() {
                Share.prepareDubbingMessage(PreviewActivity.this,
                        mHeadline,
                        mPresenter.getShuoshuoId(),
                        IyuUserManager.getInstance().getUsername(),
                        new BiConsumer<String, Integer>() {
                            @Override
                            public void accept(String srid, Integer id) throws Exception {
                                mPresenter.updateScore(srid, IyuUserManager.getInstance().getUserId(), id);
                            }
                        });
            }
        });
    }

    @Override
    public void showShareHideReleaseButton() {
        // After publishing, the publish button gives way to the plain share button.
        mPublishShareTv.setVisibility(View.GONE);
        mShareFriendsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingDialog() {
        // The user's VIP flag is passed to the dialog's show.
        mLoadingDialog.show(IyuUserManager.getInstance().isVip());
    }

    @Override
    public void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showPublishSuccess(@StringRes int resID) {
        // The resource string needs at least five characters, because formatTitle colors its last
        // five.
        mLoadingDialog.showSuccess(formatTitle(getString(resID)));
        // The success state stays up for 5000 ms before the dialog closes, and that dismissal also
        // calls cancelUpload through the dismiss listener.
        dismissPublishDialog();
    }

    void dismissPublishDialog() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
            }
        },5000);
    }

    @Override
    public void showPublishFailure(@StringRes int resID) {
        // On failure the dialog stays open and shows a retry button instead of closing.
        mLoadingDialog.showFailure(getString(resID));
        mLoadingDialog.showRetryButton();
    }

    /**
     * Builds the dialog message: word count and reading time, then the score in the highlight
     * color, then a remark chosen by score. Example: 85 gives the first remark on the same line,
     * while 60 gives the second and 30 the third, each on a new line.
     */
    private CharSequence formatMessage(int wordCount, int averageScore, String time) {
        SpannableStringBuilder builder = new SpannableStringBuilder("您一共配音了" + wordCount + "个单词，\n"
                + "读了" + time + "s秒的时间，\n");

        SpannableString spannableString = new SpannableString("正确率" + averageScore + "%");

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.headlinetalk_preview_msg_color));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(spannableString);

        if (averageScore >= 80) {
            builder.append("，读的真棒~");
        } else if (averageScore >= 50) {
            builder.append("，\n读的一般般，还需要努力呀～");
        } else {
            builder.append("，\n分数好低，还需努力啊~");
        }
        return builder;
    }

    private CharSequence formatTitle(String string) {
        SpannableString spannableString = new SpannableString(string);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.headlinetalk_preview_msg_color));
        // Colors only the last five characters; a string shorter than five gives a negative start,
        // and setSpan then throws.
        spannableString.setSpan(colorSpan, string.length()-5, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
