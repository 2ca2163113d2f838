/*
 * Screen that plays a course title's audio while showing synchronized subtitles, built from the
 * extras written by buildIntent. onCreate reads and validates the course, title id and pack id.
 * onPostCreate chooses a downloaded mp3 or the remote URL and then asks TextPresenter for
 * subtitles; playback starts from onSubtitleLoaded through the permission dispatcher. Player state
 * changes drive the play/pause icon, a 400 ms loop that moves the seek bar and the subtitles, and
 * a StudyRecord. The record is started on PLAYING, then finished, uploaded and saved as a
 * percentage on PAUSED or COMPLETED, and onDestroy saves any record still open.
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
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.share.ShareExecutor;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TextActivity extends IMoocBaseActivity implements TextMvpView {
    /**
     * These keys are shared by buildIntent and onCreate, so a renamed key must change on both
     * sides.
     */
    private static final String KEY_COURSE = "course";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_OWNER_ID = "owner_id";
    private static final String KEY_PACK_ID = "pack_id";
    private static final String KEY_PACK_TYPE_DESC = "pack_type_desc";

    private Course mCourse;
    private String mTitleId;
    private String mTitle;
    private int mOwnerId;
    /**
     * -233 marks the pack id as unset, and onCreate throws if it is still -233.
     */
    private int mPackId = -233;
    private String mPackTypeDesc;

    SubtitleView mSubtitleView;
    TextView mTitleTv;
    ImageButton mShareBtn;
    ImageButton mChangeVideoBtn;
    ImageButton mChangeAudioBtn;
    ImageButton mRefreshBtn;
    SeekBar mSeekBar;
    TextView mCurrentTimeTv;
    TextView mTotalTimeTv;
    ImageView mPlayOrPauseIv;

    private Player mPlayer;
    private DLManager mDLManager;
    private String shareCourseTitleUrl;
    private String shareCourseTitleImageUrl;

    /**
     * Bound to the back button in onCreate.
     */
    void back(View view) {
        finish();
    }

    /**
     * Passes the same six extras to the video screen and finishes this one, which runs onDestroy
     * and releases this player.
     */
    void changeVideo(View view) {
        startActivity(VideoActivity.buildIntent(this, mCourse, mTitle, mTitleId, mOwnerId, mPackId, mPackTypeDesc));
        finish();
    }

    /**
     * Same hand-off as changeVideo, but to PPTActivity.
     */
    void changeAudio(View view) {
        startActivity(PPTActivity.buildIntent(this, mCourse, mTitle, mTitleId, mOwnerId, mPackId, mPackTypeDesc));
        finish();
    }

    /**
     * The share runs only if PrivacyCheckUtil invokes the Runnable. shareCourseTitleUrl fills
     * three of the share arguments.
     */
    void share(View view) {
        PrivacyCheckUtil.checkThenDo(this, new Runnable() {
            @Override
            public void run() {
                String shareContent="小伙伴们来听一下我们的爱语微课吧～";
                Util.showShare(TextActivity.this, mTitle, shareCourseTitleUrl, shareCourseTitleImageUrl,
                        shareContent, shareCourseTitleUrl, shareCourseTitleUrl);
            }
        });

    }

    void toggle(View view) {
        mPlayer.toggle();
    }

    /**
     * Seeks to the start of the paragraph after the current one. The bounds check makes it do
     * nothing on the last paragraph: current 4 of 5 gives 5, which is out of range.
     */
    void toNext(View view) {
        int newPara = mSubtitleView.getCurrParagraph() + 1;
        if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
            Subtitle subtitle = mSubtitleView.getSubtitle(newPara);
            // Start times are longs and are narrowed to int for seekTo.
            int progress = (int) subtitle.getStartTime();
            mPlayer.seekTo(progress);
        }
    }

    /**
     * Mirror of toNext going one paragraph back. At paragraph 0 the target is -1, which fails the
     * check.
     */
    void toPrevious(View view) {
        int newPara = mSubtitleView.getCurrParagraph() - 1;
        if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
            Subtitle subtitle = mSubtitleView.getSubtitle(newPara);
            int progress = (int) subtitle.getStartTime();
            mPlayer.seekTo(progress);
        }
    }

    /**
     * Shows the buffered share as the seek bar's secondary progress.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufferUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Scales the percentage onto the seek bar's range, which PREPARED sets to the
            // duration. For example, max 200000 at 30% gives 60000.
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        }
    };

    /**
     * Self-rescheduling loop. Each message reads the position, updates the seek bar, time label
     * and subtitle view, then posts the next message 400 ms later. PLAYING starts it, and PAUSED,
     * COMPLETED and onDestroy remove message 0 to stop it.
     */
    private Handler mProgressMover = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress = mPlayer.getCurrentPosition();
            mSeekBar.setProgress(progress);
            mCurrentTimeTv.setText(Util.formatTime(progress));

            mSubtitleView.syncProgress(progress);

            mProgressMover.sendEmptyMessageDelayed(0, 400);
            return true;
        }
    });

    /**
     * The study record is tied to these transitions: created on PLAYING, finished on PAUSED or
     * COMPLETED.
     */
    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            switch (newState) {
                // 开始播放
                case State.PLAYING:
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_pause);
                    mProgressMover.sendEmptyMessage(0);

                    // Each start of playback begins a new record and replaces any open one.
                    record = Util.initialize(mCourse.id,
                            mPackTypeDesc,
                            IyuUserManager.getInstance().getUserId());
                    break;
                // 暂停
                case State.PAUSED:
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_play);
                    mProgressMover.removeMessages(0);

                    // The record is finished with flag "0" here and with "1" on COMPLETED, then
                    // uploaded with the device MAC address.
                    StudyRecord sr = Util.accomplish(record, "0");
                    String macAddress = Util.getMacAddress(TextActivity.this);
                    mPresenter.uploadStudyRecord(sr, macAddress);
                    // The max check avoids dividing by zero before PREPARED has set it. For
                    // example, progress 30000 of max 120000 saves 25.
                    if (mSeekBar.getMax() > 0) {
                        mPresenter.saveProgress(sr, mSeekBar.getProgress() * 100 / mSeekBar.getMax());
                    }

                    // A null record tells onDestroy that nothing is left to save.
                    record = null;
                    break;
                // 播放完成
                case State.COMPLETED:
                    mPlayOrPauseIv.setImageResource(R.drawable.imooc_ic_play);
                    mProgressMover.removeMessages(0);

                    sr = Util.accomplish(record, "1");
                    macAddress = Util.getMacAddress(TextActivity.this);
                    mPresenter.uploadStudyRecord(sr, macAddress);
                    // Completion saves 100 whatever the seek bar shows.
                    mPresenter.saveProgress(sr, 100);

                    record = null;
                    break;
                // 准备完成
                case State.PREPARED:
                    // The seek bar uses the player's own position units, so bar progress can go
                    // straight to seekTo.
                    int duration = mPlayer.getDuration();
                    mSeekBar.setMax(duration);
                    mTotalTimeTv.setText("/" + Util.formatTime(duration));
                    break;
                // 播放出错
                case State.ERROR:
                    Util.showFinishDialog(TextActivity.this, "播放错误", "播放时出现错误，请稍后再试!");
                    break;
            }
        }
    };

    TextPresenter mPresenter;
    private String playurl = "";
    private StudyRecord record;

    /**
     * Each extra is read back in onCreate. The course is read with getParcelableExtra.
     */
    public static Intent buildIntent(Context context, Course course, String title, String titleId,
                                     int ownerId, int packId, String packTypeDesc) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra(KEY_COURSE, course);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TITLE_ID, titleId);
        intent.putExtra(KEY_OWNER_ID, ownerId);
        intent.putExtra(KEY_PACK_ID, packId);
        intent.putExtra(KEY_PACK_TYPE_DESC, packTypeDesc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen, with the screen kept awake during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.imooc_activity_text);
        mSubtitleView = (SubtitleView) findViewById(R.id.subtitle);
        mTitleTv = (TextView) findViewById(R.id.text_title);
        mShareBtn = (ImageButton) findViewById(R.id.image_button_share);
        mChangeVideoBtn = (ImageButton) findViewById(R.id.image_button_change_video);
        mChangeAudioBtn = (ImageButton) findViewById(R.id.image_button_change_audio);
        mCurrentTimeTv = (TextView) findViewById(R.id.text_current_time);
        mTotalTimeTv = (TextView) findViewById(R.id.text_total_time);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mPlayOrPauseIv = (ImageView) findViewById(R.id.image_play_or_pause);
        mRefreshBtn = (ImageButton) findViewById(R.id.image_button_refresh);

        // Method references route each click to the matching handler above.
        findViewById(R.id.image_button_back).setOnClickListener(this::back);
        mChangeVideoBtn.setOnClickListener(this::changeVideo);
        mChangeAudioBtn.setOnClickListener(this::changeAudio);
        mShareBtn.setOnClickListener(this::share);
        findViewById(R.id.image_next).setOnClickListener(this::toNext);
        findViewById(R.id.image_previous).setOnClickListener(this::toPrevious);
        mPlayOrPauseIv.setOnClickListener(this::toggle);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads subtitles for the current pack and course id.
                mPresenter.refreshSubtitle(mPackId, mCourse.id);
            }
        });

        mDLManager = DLManager.getInstance();
        mPresenter = new TextPresenter();
        mPlayer = new Player();
        mPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
        mPlayer.setOnStateChangeListener(mStateChangeListener);
        mCourse = getIntent().getParcelableExtra(KEY_COURSE);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mTitleId = getIntent().getStringExtra(KEY_TITLE_ID);
        mOwnerId = getIntent().getIntExtra(KEY_OWNER_ID, 0);
        // Uses the same -233 default as the field, so a missing extra is caught by the check
        // below.
        mPackId = getIntent().getIntExtra(KEY_PACK_ID, -233);
        mPackTypeDesc = getIntent().getStringExtra(KEY_PACK_TYPE_DESC);

        // Fails early because later steps dereference mCourse and build share and audio URLs from
        // these ids.
        if (mCourse == null) {
            throw new NullPointerException("course can not be null!");
        }
        if (TextUtils.isEmpty(mTitleId) || mPackId == -233) {
            throw new RuntimeException("titleId & packId must be set!");
        }

        // Share page and image URLs are built from the title id and the pack id.
        shareCourseTitleUrl="http://class.share.example/m.jsp?id="+mTitleId;
        shareCourseTitleImageUrl="http://static.media.example/resource/categoryIcon/"+mPackId+".png";
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Attached before getSubtitle below so that its results can reach this view.
        mPresenter.attachView(this);

        // 文本标题
        mTitleTv.setText(mTitle);

        // 是否显示分享按钮
        mShareBtn.setVisibility(ImoocManager.enableShare ? View.VISIBLE : View.GONE);
        // 是否显示切换音频按钮
        mChangeAudioBtn.setVisibility(mCourse.hasPPT() ? View.VISIBLE : View.GONE);
        // 是否显示切换视频按钮
        mChangeVideoBtn.setVisibility(mCourse.hasVideo() ? View.VISIBLE : View.GONE);

        // 进度条注册监听
        mSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
        // Only user drags seek the player. setProgress from the progress loop reports fromUser as
        // false, so it does not feed back into seekTo.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 播放文本
        EventBus.getDefault().post(new ImoocPlayEvent());

        // The remote mp3 path is built from the owner, pack and title ids, with the title id also
        // used as the file name.
        String remoteUrl = "http://static.media.example/resource/" + mOwnerId + "/" + mPackId + "/" + mTitleId + "/" + mTitleId + ".mp3";

        // The download task is looked up by the course's text download tag for this pack.
        DLTaskInfo task = mDLManager.getDLTaskInfo(mCourse.getTextDownloadTag(mPackId));
        // 5 表示下载完成
        boolean isCourseDownloaded = task != null && task.state == 5;

        if (isCourseDownloaded) {
            File downFile = task.getDownloadFile();
            // Even a finished download is used only if its file exists and its name contains
            // ".mp3"; otherwise the remote URL is played.
            if (downFile.exists() && downFile.getName().contains(".mp3")) {
                // 直接播放本地音频
                playurl = downFile.getAbsolutePath();
            } else {
                // 本地下载文件异常，直接播放网络资源
                playurl = remoteUrl;
            }
        } else {
            // 本地没有下载该音频，播放网络资源
            playurl = remoteUrl;
        }

        // 获取字幕，获取成功后会尝试播放音频
        mPresenter.getSubtitle(mPackId, mCourse.id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A record that is still open means playback was started but not paused or completed, so
        // it is finished and saved here. The max check guards the division.
        if (record != null && mSeekBar.getMax() > 0) {
            StudyRecord sr = Util.accomplish(record, "0");
            String macAddress = Util.getMacAddress(TextActivity.this);
            mPresenter.uploadStudyRecord(sr, macAddress);
            mPresenter.saveProgress(sr, mSeekBar.getProgress() * 100 / mSeekBar.getMax());
        }

        // The presenter is detached and the player released, then any pending progress message is
        // dropped so the loop never reads the released player.
        mPresenter.detachView();
        mPlayer.stopAndRelease();
        mProgressMover.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The dispatcher either plays or shows the denied dialog.
        TextActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to ShareExecutor for share flows started from this screen.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 播放
     */
    void play() {
        // Plays the playurl chosen in onPostCreate.
        mPlayer.startToPlay(playurl);
    }

    void denied() {
        Util.showFinishDialog(this, "无权限", "无权限无法进行播放!");
    }

    @Override
    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStudyRecordUploaded(int credit) {
        // Zero or negative credit is ignored. Positive credit is shown in a toast and added to the
        // user's credit.
        if (credit > 0) {
            showMessage(getString(R.string.imooc_upload_add_score, credit));
            IyuUserManager.getInstance().addUserCredit(credit);
        }
    }

    @Override
    public void onSubtitleLoadFail() {
        // Without subtitles playback never starts, because play is triggered from
        // onSubtitleLoaded.
        Util.showFinishDialog(this, getString(R.string.imooc_course_file_error), getString(R.string.imooc_load_courseware_fail));
    }

    @Override
    public void onSubtitleLoaded(List<Subtitle> subtitles) {
        mSubtitleView.setSubtitles(subtitles);
        mSubtitleView.refreshContentViews();

        // Playback begins only after the subtitles are set and the permission check has passed.
        TextActivityPermissionsDispatcher.playWithPermissionCheck(this);
    }

    @Override
    public void setRefreshEnable(boolean value) {
        mRefreshBtn.setEnabled(value);
    }

    @Override
    public void onSubtitleRefreshFail() {
        Toast.makeText(this, R.string.imooc_refresh_courseware_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubtitleRefreshSucceed(List<Subtitle> subtitles) {
        mSubtitleView.setSubtitles(subtitles);
        // A refresh replaces the subtitles and updates the views without restarting playback.
        mSubtitleView.updateContentViews();

        Toast.makeText(this, R.string.imooc_refresh_courseware_succeed, Toast.LENGTH_SHORT).show();
    }
}
