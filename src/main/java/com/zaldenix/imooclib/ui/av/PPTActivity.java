/*
 * Slide-show lesson screen that plays one audio track and changes the shown slide image as
 * playback passes each slide's start second. onCreate reads and validates the intent extras.
 * onPostCreate picks a local or remote audio source and asks the presenter for the slide list, and
 * when that list arrives a permission check starts playback. While playing, one handler polls the
 * player every 500 ms to move the seek bar and switch slides, and another hides the toolbars five
 * seconds after they appear. Player state changes open a study record on play, then upload and
 * save it on pause, completion or destroy.
 */
package com.zaldenix.imooclib.ui.av;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.imooclib.Constant;
import com.zaldenix.imooclib.ImoocManager;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.Course;
import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.imooclib.data.model.StudyRecord;
import com.zaldenix.imooclib.event.ImoocPlayEvent;
import com.zaldenix.imooclib.ui.IMoocBaseActivity;
import com.zaldenix.imooclib.util.DownloadPathUtil;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.share.ShareExecutor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PPTActivity extends IMoocBaseActivity implements PPTMvpView {

    ImageView mPPTIv;
    TextView mTitleTv;
    ImageButton mShareBtn;
    ImageButton mChangeVideoBtn;
    ImageButton mChangeTextBtn;
    TextView mCurrentTimeTv;
    TextView mTotalTimeTv;
    SeekBar mSeekBar;
    ImageView mPlayOrPauseIv;
    Toolbar mBottomToolbar;
    Toolbar mTopToolbar;
    ImageButton mRefreshBtn;

    /**
     * Share link and icon address, both built in onCreate from the title id and pack id.
     */
    private String shareCourseTitleUrl;
    private String shareCourseTitleImageUrl;

    private DLManager mDLManager;

    private Course mCourse;
    private String mPackTypeDesc;
    private String mTitle;
    private String mTitleId;
    private int mOwnerId;
    /**
     * -233 marks a pack id that was never set; onCreate throws if the intent leaves it at that
     * value.
     */
    private int mPackId = -233;
    private Player mPlayer;
    private PPTPresenter mPresenter;
    /**
     * Open study record: it is created when playback enters PLAYING and cleared after the pause or
     * completion upload, so a non-null value at destroy means a session that was never uploaded.
     */
    private StudyRecord record;
    /**
     * Audio source chosen in onPostCreate: either a local .m4a path or the remote .mp3 URL.
     */
    private String pptplayurl = "";
    /**
     * Slide list from the presenter, null until loaded; getImagePosition stops at the first later
     * entry, so the entries must be in ascending order of seconds.
     */
    private List<MbText> pptiamges;
    /**
     * Index of the slide now shown; -1 means none yet, so the first poll always loads an image.
     */
    private int mCurrentPosition = -1;

    /**
     * Packs every value onCreate requires. titleId must be a non-empty numeric string, because
     * onPostCreate parses it with Integer.parseInt, and packId must not be -233, or the screen
     * throws on start.
     */
    public static Intent buildIntent(Context context, Course course, String title, String titleId, int ownerId, int packId, String packTypeDesc) {
        Intent intent = new Intent(context, PPTActivity.class);
        intent.putExtra(Keys.COURSE_KEY, course);
        intent.putExtra(Keys.TITLE_KEY, title);
        intent.putExtra(Keys.TITLE_ID_KEY, titleId);
        intent.putExtra(Keys.OWNER_ID_KEY, ownerId);
        intent.putExtra(Keys.PACK_ID_KEY, packId);
        intent.putExtra(Keys.PACK_TYPE_DESC_KEY, packTypeDesc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fullscreen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.imooc_activity_ppt);
        // initialize UI
        mPPTIv = findViewById(R.id.image_ppt);
        mTitleTv = findViewById(R.id.text_title);
        mShareBtn = findViewById(R.id.image_button_share);
        mChangeVideoBtn = findViewById(R.id.image_button_change_video);
        mChangeTextBtn = findViewById(R.id.image_button_change_text);
        mCurrentTimeTv = findViewById(R.id.text_current_time);
        mTotalTimeTv = findViewById(R.id.text_total_time);
        mSeekBar = findViewById(R.id.seek_bar);
        mPlayOrPauseIv = findViewById(R.id.image_play_or_pause);
        mBottomToolbar = findViewById(R.id.toolbar_bottom);
        mTopToolbar = findViewById(R.id.toolbar_top);
        findViewById(R.id.image_button_back).setOnClickListener(this::back);
        mChangeVideoBtn.setOnClickListener(this::changeVideo);
        mChangeTextBtn.setOnClickListener(this::changeText);
        mShareBtn.setOnClickListener(this::share);
        findViewById(R.id.image_next).setOnClickListener(this::toNext);
        findViewById(R.id.image_previous).setOnClickListener(this::toPrevious);
        mPlayOrPauseIv.setOnClickListener(this::toggle);
        mPPTIv.setOnClickListener(this::clickPPT);
        mRefreshBtn = findViewById(R.id.image_button_refresh);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt cannot fail here, because onPostCreate already parsed the same id; the
                // result comes back through onPPTRefreshedSucceed or onPPTRefreshFailed.
                mPresenter.refreshPPTImages(mPackId,Integer.parseInt(mTitleId));
            }
        });
        // initialize fields(business)
        mDLManager = DLManager.getInstance();
        // Created here but attached only in onPostCreate, before the first presenter request.
        mPresenter = new PPTPresenter();
        // initialize fields(player)
        mPlayer = new Player();
        mPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
        mPlayer.setOnStateChangeListener(mStateChangeListener);
        // read intent extras
        mCourse = getIntent().getParcelableExtra(Keys.COURSE_KEY);
        mTitle = getIntent().getStringExtra(Keys.TITLE_KEY);
        mTitleId = getIntent().getStringExtra(Keys.TITLE_ID_KEY);
        mOwnerId = getIntent().getIntExtra(Keys.OWNER_ID_KEY, 0);
        // With -233 as the default, a missing pack id is caught by the check below.
        mPackId = getIntent().getIntExtra(Keys.PACK_ID_KEY, -233);
        mPackTypeDesc = getIntent().getStringExtra(Keys.PACK_TYPE_DESC_KEY);
        // check
        if (mCourse == null) {
            throw new NullPointerException("course can not be null!");
        }
        // Failing fast here, since the URLs, download lookup and presenter calls all use these
        // values.
        if (TextUtils.isEmpty(mTitleId) || mPackId == -233) {
            throw new RuntimeException("titleId & packId must be set!");
        }

        shareCourseTitleUrl = "http://share.example/m.jsp?id=" + mTitleId;
        shareCourseTitleImageUrl = "http://static.example/resource/categoryIcon/" + mPackId + ".png";

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initialize current presenter
        mPresenter.attachView(this);
        // initialize UI
        mTitleTv.setText(mTitle);
        mShareBtn.setVisibility(ImoocManager.enableShare ? View.VISIBLE : View.GONE);
        mChangeVideoBtn.setVisibility(mCourse.hasVideo() ? View.VISIBLE : View.GONE);
        mChangeTextBtn.setVisibility(mCourse.hasText() ? View.VISIBLE : View.GONE);
        // Asks the parent not to intercept touches, so horizontal drags go to the seek bar.
        mSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Progress values are milliseconds because max is set to the duration on PREPARED;
                // updates made by the polling handler arrive with fromUser false and do not seek.
                if (fromUser) {
                    mPlayer.seekTo(progress);
                }
            }
        });
        // notify that a course starts playing
        EventBus.getDefault().post(new ImoocPlayEvent());
        // initialize path: use the local audio file if the course package was downloaded
        String remoteUrl = "http://static.example/resource/" + mOwnerId + "/" + mPackId + "/" + mTitleId + "/" + mTitleId + ".mp3";
        DLTaskInfo task = mDLManager.getDLTaskInfo(mCourse.getPPTDownloadTag(mPackId));
        boolean isCourseDownloaded = task != null && task.state == 5;
        // Source order: an already extracted local .m4a, then extracting the downloaded zip and
        // using that .m4a, and otherwise the remote .mp3.
        if (isCourseDownloaded) {
            String localAudioFilePath = Constant.ENVIR + "res/" + mTitleId + "/" + mTitleId + ".m4a";
            File localAudioFile = new File(localAudioFilePath);
            if (localAudioFile.exists()) {
                pptplayurl = localAudioFilePath;
            } else {
                File zipFile = task.getDownloadFile();
                if (zipFile.exists() && zipFile.getName().contains(".zip")) {
                    try {
                        Util.upzip(zipFile, DownloadPathUtil.getZipFiledir(mCourse.id));
                        pptplayurl = localAudioFilePath;
                    } catch (IOException e) {
                        Timber.e(e);
                        pptplayurl = remoteUrl;
                    }
                } else {
                    // A completed task whose archive is gone is cancelled, and playback streams
                    // instead.
                    Timber.w("task is completed but file is deleted!");
                    mDLManager.cancelTask(task);
                    pptplayurl = remoteUrl;
                }
            }
        } else {
            pptplayurl = remoteUrl;
        }
        Timber.i("pptplayurl: %s", pptplayurl);
        // The loaded list arrives in onPPTImagesLoaded, which is what starts playback; a load
        // failure shows the error dialog from onPPTLoadFail.
        mPresenter.getPPTImages(mPackId, Integer.parseInt(mTitleId));

    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open record means a play span not yet uploaded. A max above 0 means the duration is
        // known, which keeps the division safe: progress 90000 of max 180000 saves 50.
        if (record != null && mSeekBar.getMax() > 0) {
            StudyRecord sr = Util.accomplish(record, "0");
            String macAddress = Util.getMacAddress(this);
            mPresenter.uploadStudyRecord(sr, macAddress);
            mPresenter.saveProgress(sr, mSeekBar.getProgress() * 100 / mSeekBar.getMax());
        }
        // Detaching after queuing the upload means its result is dropped instead of shown on the
        // closing screen.
        mPresenter.detachView();
        mPlayer.stopAndRelease();
        // Removing both handlers' messages stops the 500 ms poll and the toolbar hider from
        // touching views or the released player.
        mTopBottomHider.removeCallbacksAndMessages(null);
        mProgressMover.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher calls playPPT if the storage permission was granted, and denied
        // otherwise.
        PPTActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // share result callback
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * In the shown code this is called only by the permission dispatcher, once the permission is
     * held.
     */
    void playPPT() {
        mPlayer.startToPlay(pptplayurl);
    }

    void denied() {
        Util.showFinishDialog(this, "无权限", "无权限无法进行播放!");
    }

    void back(View view) {
        finish();
    }

    void changeVideo(View view) {
        // Hands the same extras to the video screen and closes this one; onDestroy then uploads
        // any open record.
        startActivity(VideoActivity.buildIntent(this, mCourse, mTitle, mTitleId, mOwnerId, mPackId, mPackTypeDesc));
        finish();
    }

    void changeText(View view) {
        startActivity(TextActivity.buildIntent(this, mCourse, mTitle, mTitleId, mOwnerId, mPackId, mPackTypeDesc));
        finish();
    }

    /**
     * The share dialog opens only through PrivacyCheckUtil.checkThenDo, and the course link fills
     * the link argument and both later URL arguments.
     */
    void share(View view) {
        PrivacyCheckUtil.checkThenDo(this, new Runnable() {
            @Override
            public void run() {
                String shareDesc = "小伙伴们来听一下我们的微课吧～";
                Util.showShare(PPTActivity.this, mTitle, shareCourseTitleUrl, shareCourseTitleImageUrl, shareDesc, shareCourseTitleUrl, shareCourseTitleUrl);
            }
        });
    }

    /**
     * Seeks to the next slide's start second in ms, so seconds 42 gives 42000, and the next poll
     * shows that slide. With mCurrentPosition still -1 this seeks to slide 0.
     */
    void toNext(View view) {
        if (pptiamges == null) return;
        if (mCurrentPosition < pptiamges.size() - 1) {
            int nextTime = pptiamges.get(mCurrentPosition + 1).seconds * 1000;
            mPlayer.seekTo(nextTime);
        } else showMessage("已经是最后一张");

    }

    /**
     * At slide 0, or before any slide has shown, a message is shown instead of seeking.
     */
    void toPrevious(View view) {
        if (mCurrentPosition > 0) {
            int preTime = pptiamges.get(mCurrentPosition - 1).seconds * 1000;
            mPlayer.seekTo(preTime);
        } else showMessage("这里是第一张");

    }

    void toggle(View view) {
        mPlayer.toggle();
    }

    /**
     * When neither toolbar is GONE, a tap hides both if either is VISIBLE. Otherwise both are
     * shown and the 5 s hide restarts, with removeMessages keeping an earlier pending hide from
     * cutting it short.
     */
    void clickPPT(View view) {
        if (mTopToolbar.getVisibility() != View.GONE && mBottomToolbar.getVisibility() != View.GONE) {
            if (mTopToolbar.getVisibility() == View.VISIBLE || mBottomToolbar.getVisibility() == View.VISIBLE) {
                mTopToolbar.setVisibility(View.GONE);
                mBottomToolbar.setVisibility(View.GONE);
            }
        } else {
            mTopToolbar.setVisibility(View.VISIBLE);
            mBottomToolbar.setVisibility(View.VISIBLE);
            mTopBottomHider.removeMessages(0);
            mTopBottomHider.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStudyRecordUploaded(int credit) {
        // Only a positive credit is announced and added to the user's total; zero stays silent.
        if (credit > 0) {
            showMessage(getString(R.string.imooc_upload_add_score, credit));
            IyuUserManager.getInstance().addUserCredit(credit);
        }
    }

    /**
     * This is the only path in the shown code that starts playback.
     */
    @Override
    public void onPPTImagesLoaded(List<MbText> mbTexts) {
        // attach the PPT image references to the current activity
        pptiamges = mbTexts;
        // check permission
        PPTActivityPermissionsDispatcher.playPPTWithPermissionCheck(this);
    }

    @Override
    public void onPPTLoadFail() {
        Util.showFinishDialog(this, getString(R.string.imooc_course_file_error), getString(R.string.imooc_load_courseware_fail));
    }

    @Override
    public void setRefreshEnable(boolean value) {
        mRefreshBtn.setEnabled(value);
    }

    @Override
    public void onPPTRefreshedSucceed(List<MbText> mbTexts) {
        // Replaces the list in place. The shown image changes only when a later poll maps the
        // current time to a different index, so the same index keeps its old image.
        pptiamges = mbTexts;
        Toast.makeText(this, R.string.imooc_refresh_courseware_succeed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPPTRefreshFailed() {
        Toast.makeText(this, R.string.imooc_refresh_courseware_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefers a non-empty local .jpg from the extracted package, treating a zero-byte file as
     * missing, and otherwise loads the same name from the server. Both paths show the placeholder
     * while loading and on error.
     */
    private void loadImage(String imageName) {
        String filePath = Constant.ENVIR + "res/" + mTitleId + "/" + imageName + ".jpg";
        String remoteUrl = "http://static.example/resource/" + mOwnerId + "/" + mPackId + "/" + mTitleId + "/" + imageName + ".jpg";
        File imageFile = new File(filePath);
        if (imageFile.exists() && imageFile.length() > 0) {
            Glide.with(this).load(imageFile).placeholder(R.drawable.imooc_ppt_place_holder).error(R.drawable.imooc_ppt_place_holder).into(mPPTIv);
        } else {
            Glide.with(this).load(remoteUrl).placeholder(R.drawable.imooc_ppt_place_holder).error(R.drawable.imooc_ppt_place_holder).into(mPPTIv);
        }
    }

    // index of the last image whose start second is not after the given second
    private int getImagePosition(int second) {
        int step = 0;
        if (null == pptiamges || pptiamges.size() == 0) return step;
        // Example: with start seconds 0, 30, 75 and second 40, indexes 0 and 1 match and 2 breaks,
        // giving 1; a second earlier than the first start still gives 0.
        for (int i = 0; i < pptiamges.size(); i++) {
            if (second >= pptiamges.get(i).seconds) step = i;
            else break;
        }
        return step;
    }

    /**
     * Any message hides both toolbars if either is VISIBLE. PLAYING and clickPPT schedule it 5 s
     * ahead.
     */
    private Handler mTopBottomHider = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mTopToolbar.getVisibility() == View.VISIBLE || mBottomToolbar.getVisibility() == View.VISIBLE) {
                mTopToolbar.setVisibility(View.GONE);
                mBottomToolbar.setVisibility(View.GONE);
            }
            return true;
        }
    });
    /**
     * Poll loop on the main thread: the player position in ms drives the seek bar and clock, and
     * whole seconds pick the slide. PAUSED, COMPLETED and onDestroy remove its messages, which
     * ends the loop.
     */
    private Handler mProgressMover = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress = mPlayer.getCurrentPosition();
            mSeekBar.setProgress(progress);
            mCurrentTimeTv.setText(Util.formatTime(progress));
            // Example: position 95400 ms gives second 95.
            int imagePosition = getImagePosition(progress / 1000);
            if (mCurrentPosition != imagePosition) {
                mCurrentPosition = imagePosition;
                loadImage(pptiamges.get(imagePosition).imageName);
            }
            // Re-arms itself every 500 ms until something removes its messages.
            mProgressMover.sendEmptyMessageDelayed(0, 500);
            return true;
        }
    });
    private MediaPlayer.OnBufferingUpdateListener mBufferUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Turns the buffer percent into seek bar units: max 200000 and 40 percent gives 80000.
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        }
    };
    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            switch (newState) {
                case State.PREPARED: // ready
                    // Max becomes the duration in ms, so seek, progress and buffer values all
                    // share that unit.
                    int duration = mPlayer.getDuration();
                    mSeekBar.setMax(duration);
                    mTotalTimeTv.setText("/" + Util.formatTime(duration));
                    break;

                // Each entry into PLAYING, including a resume after a pause, starts a fresh
                // record, so each play-to-pause span is uploaded as its own record.
                case State.PLAYING: // playing
                    // set status
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_pause);
                    // start to update progress handler
                    mProgressMover.sendEmptyMessage(0);
                    // start to hide toolbar runnable
                    mTopBottomHider.sendEmptyMessageDelayed(0, 5000);
                    // start to record
                    record = Util.initialize(mCourse.id, mPackTypeDesc, IyuUserManager.getInstance().getUserId());
                    break;

                case State.PAUSED: // paused
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_play);
                    mProgressMover.removeMessages(0);
                    // Closes the record with "0"; completion passes "1". Clearing record
                    // afterwards stops onDestroy from uploading it a second time.
                    StudyRecord sr = Util.accomplish(record, "0");
                    String macAddress = Util.getMacAddress(PPTActivity.this);
                    mPresenter.uploadStudyRecord(sr, macAddress);
                    if (mSeekBar.getMax() > 0) {
                        mPresenter.saveProgress(sr, mSeekBar.getProgress() * 100 / mSeekBar.getMax());
                    }
                    record = null;
                    break;

                case State.COMPLETED: // completed
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_play);
                    mProgressMover.removeMessages(0);
                    StudyRecord completed = Util.accomplish(record, "1");
                    String macAddress2 = Util.getMacAddress(PPTActivity.this);
                    mPresenter.uploadStudyRecord(completed, macAddress2);
                    // Completion always saves 100, whatever the seek bar shows.
                    mPresenter.saveProgress(completed, 100);
                    record = null;
                    break;

                case State.ERROR: // error
                    Util.showFinishDialog(PPTActivity.this, "播放错误", "播放时出现错误，请稍后再试!");
                    break;

                default:
                    break;
            }
        }
    };
}
