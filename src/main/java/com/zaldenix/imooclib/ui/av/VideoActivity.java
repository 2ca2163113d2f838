/*
 * Plays a course title's video full screen, using an IJKPlayer drawn onto a resizable TextureView,
 * with a seek bar, time labels, toolbars and an optional subtitle line. onCreate reads and checks
 * the intent extras and builds the player. onPostCreate then attaches the presenter, wires the
 * surface listener, starts a finished local download (behind a storage permission check) or the
 * network URL, and requests subtitles. The player's state listener drives the UI: PREPARED sizes
 * the seek bar and video view, PLAYING starts the 500 ms progress loop and a study record, and
 * PAUSED or COMPLETED stop the loop and upload and save that record. onDestroy flushes any open
 * record, then releases the player and the native library.
 */
package com.zaldenix.imooclib.ui.av;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.imooclib.ImoocManager;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.Course;
import com.zaldenix.imooclib.data.model.StudyRecord;
import com.zaldenix.imooclib.event.ImoocPlayEvent;
import com.zaldenix.imooclib.ui.IMoocBaseActivity;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.IJKPlayer;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.State;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.widget.resize.ResizeTextureView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import timber.log.Timber;

@RuntimePermissions
public class VideoActivity extends IMoocBaseActivity implements VideoMvpView{
    /**
     * These views are bound by findViewById in onCreate and used without null checks afterwards,
     * so they must be set before onPostCreate and the handlers run.
     */
    ResizeTextureView mTextureView;
    TextView mTitleTv;
    ImageButton mShareBtn;
    ImageButton mChangeTextBtn;
    ImageButton mChangeAudioBtn;
    TextView mCurrentTimeTv;
    TextView mTotalTimeTv;
    SeekBar mSeekBar;
    ImageView mPlayOrPauseIv;
    ImageView mSubtitleSwitchIv;
    SingleLineSubtitleSyncView mSubtitle;
    Toolbar mBottomToolbar;
    Toolbar mTopToolbar;

    /**
     * A Surface built from the TextureView's texture. It is null until the texture is available
     * and again after it is destroyed. The player gets it either in onSurfaceTextureAvailable or
     * in PREPARED, whichever happens second.
     */
    private Surface mSurface;
    private IJKPlayer mPlayer;

    private VideoPresenter mPresenter;
    private Course mCourse;
    private String mTitle;
    private String mTitleId;
    private int mOwnerId;
    /**
     * -233 marks "not supplied". It is also the default read from the intent, and onCreate throws
     * if the value is still -233.
     */
    private int mPackId = -233;
    private String mPackTypeDesc;
    /**
     * The study record opened on entering PLAYING and cleared on PAUSED or COMPLETED. A non-null
     * value in onDestroy means a session that was never closed.
     */
    private StudyRecord record;
    private String shareCourseTitleUrl;
    private String shareCourseTitleImageUrl;

    /**
     * Set only when onPause itself paused playback, so onResume restarts the video in that case
     * and not after a pause the user chose.
     */
    private boolean mOnPauseFlag = false;
    private DLManager mDLManager;

    /**
     * Hides both toolbars whenever a message arrives. PLAYING and clickVideoView post to it with a
     * 5000 ms delay.
     */
    private Handler mTopBottomHider = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mTopToolbar.getVisibility() == View.VISIBLE || mBottomToolbar.getVisibility() == View.VISIBLE){
                mTopToolbar.setVisibility(View.GONE);
                mBottomToolbar.setVisibility(View.GONE);
            }
            return true;
        }
    });

    /**
     * A self-rescheduling loop. Each tick reads the player position, moves the seek bar, time
     * label and subtitle, then posts the next tick 500 ms later. It runs until PAUSED or COMPLETED
     * remove what 0 messages are queued, or until onDestroy clears the handler.
     */
    private Handler mProgressMover = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress = mPlayer.getCurrentPosition();
            // setProgress calls onProgressChanged with fromUser false, which updates the label but
            // does not seek.
            mSeekBar.setProgress(progress);
            mCurrentTimeTv.setText(Util.formatTime(progress));
            mSubtitle.syncProgress(progress);

            mProgressMover.sendEmptyMessageDelayed(0, 500);
            return true;
        }
    });

    private TextureView.SurfaceTextureListener mSTListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mSurface = new Surface(surface);
            // The player accepts the surface only once prepared; if preparation is still pending,
            // the PREPARED branch attaches it instead.
            if (mPlayer.isAlreadyGetPrepared()){
                mPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            surface.release();
            if (mSurface != null){
                mSurface.release();
            }
            // Clearing the field stops PREPARED from attaching a released Surface, and lets the
            // next onSurfaceTextureAvailable create a fresh one.
            mSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            switch (newState) {
                case State.PREPARED: // prepared
                    int duration = mPlayer.getDuration();
                    // The seek bar's range is the duration in the player's own position units, so
                    // seek bar progress can go straight to seekTo.
                    mSeekBar.setMax(duration);
                    mTotalTimeTv.setText("/" + Util.formatTime(duration));

                    if (mSurface != null){
                        mPlayer.setSurface(mSurface);
                    }

                    // 修改视频大小
                    mTextureView.setVideoSize(mPlayer.getMediaPlayer().getVideoWidth(), mPlayer.getMediaPlayer().getVideoHeight());

                    break;
                case State.PLAYING: // playing
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_pause);
                    // Starts the progress loop and schedules the toolbars to hide after 5 seconds.
                    mProgressMover.sendEmptyMessage(0);
                    mTopBottomHider.sendEmptyMessageDelayed(0, 5000);

                    // A new record begins on every entry into PLAYING, including after a resume.
                    record = Util.initialize(mCourse.id, mPackTypeDesc, IyuUserManager.getInstance().getUserId());
                    break;
                case State.PAUSED: // paused
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_play);
                    mProgressMover.removeMessages(0);

                    // A pause closes the record with "0" and completion with "1". The record is
                    // uploaded with the device's MAC address, then the progress is saved.
                    StudyRecord sr = Util.accomplish(record, "0");
                    String macAddress = Util.getMacAddress(VideoActivity.this);
                    mPresenter.uploadStudyRecord(sr, macAddress);
                    if (mSeekBar.getMax() > 0) {
                        // Percent watched. For example, progress 45000 of max 180000 gives 45000 *
                        // 100 / 180000 = 25. The max > 0 guard avoids dividing by zero when the
                        // duration was never set.
                        mPresenter.saveProgress(sr, mSeekBar.getProgress() * 100 / mSeekBar.getMax());
                    }
                    record = null;
                    break;
                case State.COMPLETED: // completed
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_play);
                    mProgressMover.removeMessages(0);

                    StudyRecord sr1 = Util.accomplish(record, "1");
                    String macAddress1 = Util.getMacAddress(VideoActivity.this);
                    mPresenter.uploadStudyRecord(sr1, macAddress1);
                    // Completion saves 100 directly instead of computing a percent from the seek
                    // bar.
                    mPresenter.saveProgress(sr1, 100);
                    record = null;
                    break;
                case State.ERROR:
                    Util.showFinishDialog(VideoActivity.this, "播放错误", "播放时出现错误，请稍后再试!");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs the extras that onCreate reads back under the same keys. course must not be null,
     * titleId must not be empty and packId must not be -233, or onCreate throws.
     */
    public static Intent buildIntent(Context context, Course course, String title, String titleId, int ownerId, int packId, String packTypeDesc){
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("title", title);
        intent.putExtra("title_id", titleId);
        intent.putExtra("owner_id", ownerId);
        intent.putExtra("pack_id", packId);
        intent.putExtra("pack_type_desc", packTypeDesc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);  //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //屏幕常亮

        setContentView(R.layout.imooc_activity_video);
        mTextureView = (ResizeTextureView) findViewById(R.id.texture_view);
        mTitleTv = (TextView) findViewById(R.id.text_title);
        mShareBtn = (ImageButton) findViewById(R.id.image_button_share);
        mChangeTextBtn = (ImageButton) findViewById(R.id.image_button_change_text);
        mChangeAudioBtn = (ImageButton) findViewById(R.id.image_button_change_audio);
        mCurrentTimeTv = (TextView) findViewById(R.id.text_current_time);
        mTotalTimeTv = (TextView) findViewById(R.id.text_total_time);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mPlayOrPauseIv = (ImageView) findViewById(R.id.image_play_or_pause);
        mSubtitleSwitchIv = (ImageView) findViewById(R.id.image_subtitle);
        mSubtitle = (SingleLineSubtitleSyncView) findViewById(R.id.subtitle);
        mBottomToolbar = (Toolbar) findViewById(R.id.toolbar_bottom);
        mTopToolbar = (Toolbar) findViewById(R.id.toolbar_top);
        findViewById(R.id.image_button_back).setOnClickListener(this::back);
        mChangeTextBtn.setOnClickListener(this::changeText);
        mChangeAudioBtn.setOnClickListener(this::changeAudio);
        mShareBtn.setOnClickListener(this::share);
        mPlayOrPauseIv.setOnClickListener(this::toggle);
        mTextureView.setOnClickListener(this::clickVideoView);
        findViewById(R.id.texture_container).setOnClickListener(this::clickVideoView);
        mSubtitleSwitchIv.setOnClickListener(this::clickSubtitleSwitch);

        mPresenter = new VideoPresenter();
        mDLManager = DLManager.getInstance();

        // Loads the native side before the player is built; onDestroy pairs it with endNative
        // after the player is released.
        IJKPlayer.initNative();
        mPlayer = new IJKPlayer();
        mPlayer.setOnStateChangeListener(mStateChangeListener);

        mCourse = getIntent().getParcelableExtra("course");
        mTitle = getIntent().getStringExtra("title");
        mTitleId = getIntent().getStringExtra("title_id");
        mOwnerId = getIntent().getIntExtra("owner_id", 0);
        mPackId = getIntent().getIntExtra("pack_id", -233);
        mPackTypeDesc = getIntent().getStringExtra("pack_type_desc");
        Timber.i("pack type desc: %s", mPackTypeDesc);
        // Missing or invalid extras fail at once, before any view is wired, instead of failing
        // later inside playback.
        if (mCourse == null){
            throw new NullPointerException("course can not be null!");
        }
        if (TextUtils.isEmpty(mTitleId) || mPackId == -233){
            throw new RuntimeException("titleId & packId must be set!");
        }

        // Both share links are built from the title id and pack id only.
        shareCourseTitleUrl = "http://class.example/m.jsp?id=" + mTitleId;
        shareCourseTitleImageUrl = "http://static.example/resource/categoryIcon/"+mPackId+".png";

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The presenter is attached before getSubtitle below, so its callbacks find the view
        // attached.
        mPresenter.attachView(this);

        mTextureView.setSurfaceTextureListener(mSTListener);

        mTitleTv.setText(mTitle);
        mShareBtn.setVisibility(ImoocManager.enableShare ? View.VISIBLE : View.GONE);
        mChangeAudioBtn.setVisibility(mCourse.hasPPT() ? View.VISIBLE : View.GONE);
        mChangeTextBtn.setVisibility(mCourse.hasText() ? View.VISIBLE : View.GONE);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    // Only a user drag seeks. Updates from the progress loop arrive with fromUser
                    // false and only refresh the label.
                    mPlayer.seekTo(progress);
                }
                mCurrentTimeTv.setText(Util.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        EventBus.getDefault().post(new ImoocPlayEvent());
        String networkUrl = "http://static.example/resource/" + mOwnerId + "/" + mPackId + "/" + mTitleId + "/" + mTitleId + ".mp4";

        DLTaskInfo task = mDLManager.getDLTaskInfo(mCourse.getVideoDownloadTag(mPackId));
        // Plays locally only when the download task's state equals 5 and its file exists with
        // ".mp4" in its name. In every other case, including no task at all, the network URL is
        // played.
        if (task != null && task.state == 5){
            File downFile = task.getDownloadFile();
            if (downFile.exists() && downFile.getName().contains(".mp4")){
                Timber.i("local file is able to play");
                // Goes through the generated permissions dispatcher, which runs playLocalVideo
                // once storage access is granted and denied otherwise.
                VideoActivityPermissionsDispatcher.playLocalVideoWithPermissionCheck(this, downFile.getAbsolutePath());
            } else {
                mPlayer.startToPlay(networkUrl);
            }
        } else {
            mPlayer.startToPlay(networkUrl);
        }

        Timber.i("hasText: %s, hasVideo: %s", mCourse.hasText(), mCourse.hasVideo());
        if (mCourse.hasText() && mCourse.hasVideo()){
            mSubtitleSwitchIv.setVisibility(View.VISIBLE);
            mSubtitle.setVisibility(View.VISIBLE);

            // Subtitles are requested only when the course has both text and video. The course id
            // is passed as the title id.
            mPresenter.getSubtitle(mPackId, mCourse.id);
        } else {
            mSubtitleSwitchIv.setVisibility(View.GONE);
            mSubtitle.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if this activity paused the player and the player is still paused.
        if (mOnPauseFlag && mPlayer.isPausing()){
            mOnPauseFlag = false;
            mPlayer.restart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer.isInPlayingBackState()){
            mOnPauseFlag = true;
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出前提交未结束的学习记录
        if (record != null && mSeekBar.getMax() > 0){
            StudyRecord sr = Util.accomplish(record, "0");
            String macAddress = Util.getMacAddress(this);
            mPresenter.uploadStudyRecord(sr, macAddress);
            mPresenter.saveProgress(sr, mSeekBar.getProgress() * 100 / mSeekBar.getMax());
        }

        mPresenter.detachView();
        // Clearing the progress loop before stopAndRelease keeps a queued tick from reading the
        // position of a released player.
        mProgressMover.removeCallbacksAndMessages(null);
        mPlayer.stopAndRelease();
        IJKPlayer.endNative();
        mTopBottomHider.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher turns the result into a call to playLocalVideo or denied.
        VideoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the share flow its activity result so it can finish.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    void back(View view){
        finish();
    }

    void share(View view){
        // showShare runs inside the Runnable passed to PrivacyCheckUtil.checkThenDo rather than
        // directly.
        PrivacyCheckUtil.checkThenDo(this, new Runnable() {
            @Override
            public void run() {
                String text = "小伙伴们来听一下我们的晨光微课吧～";
                Util.showShare(VideoActivity.this, mTitle, shareCourseTitleUrl, shareCourseTitleImageUrl, text, shareCourseTitleUrl, shareCourseTitleUrl);
            }
        });

    }

    void changeAudio(View view){
        // Switches to the PPT screen with the same extras and finishes this one, so onDestroy runs
        // and flushes any open record. changeText below does the same for the text screen.
        startActivity(PPTActivity.buildIntent(this, mCourse, mTitle, mTitleId, mOwnerId, mPackId, mPackTypeDesc));
        finish();
    }

    void changeText(View view){
        startActivity(TextActivity.buildIntent(this, mCourse, mTitle, mTitleId, mOwnerId, mPackId, mPackTypeDesc));
        finish();
    }

    void toggle(View view) {
        mPlayer.toggle();
    }

    void clickSubtitleSwitch(View view) {
        if (mSubtitle.getVisibility() == View.VISIBLE){
            mSubtitle.setVisibility(View.GONE);
        } else {
            mSubtitle.setVisibility(View.VISIBLE);
        }
    }

    void clickVideoView(View view){
        // If either toolbar is hidden, shows both and restarts the 5 second auto-hide, dropping
        // any earlier pending hide. Otherwise hides both at once.
        if (mTopToolbar.getVisibility() == View.GONE || mBottomToolbar.getVisibility() == View.GONE){
            mTopToolbar.setVisibility(View.VISIBLE);
            mBottomToolbar.setVisibility(View.VISIBLE);
            mTopBottomHider.removeCallbacksAndMessages(null);
            mTopBottomHider.sendEmptyMessageDelayed(1, 5000);
        } else if (mTopToolbar.getVisibility() == View.VISIBLE || mBottomToolbar.getVisibility() == View.VISIBLE){
            mTopToolbar.setVisibility(View.GONE);
            mBottomToolbar.setVisibility(View.GONE);
        }
    }

    //申请权限
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void playLocalVideo(String videoPath){
        mPlayer.startToPlay(videoPath);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void denied(){
        // A denial only shows a toast; the local video is not played and the network URL is not
        // tried.
        showMessage("请授予权限以播放本地视频!!");
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubtitleLoaded(List<Subtitle> subtitles) {
        mSubtitle.setSubtitles(subtitles);
        // setSubtitles alone does not refresh the display; updateContentViews must follow it.
        mSubtitle.updateContentViews();
    }

    @Override
    public void onSubtitleLoadFail() {

    }

    @Override
    public void onStudyRecordUploaded(int credit) {
        // Only a positive credit is shown in a toast and added to the user's credit.
        if (credit > 0) {
            showMessage(getString(com.zaldenix.imooclib.R.string.imooc_upload_add_score, credit));
            IyuUserManager.getInstance().addUserCredit(credit);
        }
    }
}
