/*
 * Shows a lesson video with a scrolling bilingual subtitle list and a single-line subtitle, and
 * can play a short ad video on a second surface before the lesson starts. The fragment does not
 * drive the lesson stream itself. It posts requests such as SeekToEvent, ToggleEvent,
 * SurfaceAvailableEvent and QueryPlayerStateEvent over EventBus, and updates its controls from
 * StreamPreparedEvent, PlayerStateChangeEvent, SeekedEvent and PlaySpeedChangedEvent. Between
 * player events it works out the position from a tracked anchor time, anchor position and speed,
 * redrawing every 200 ms. Subtitles arrive from AVPresenter through the AVMvpView callbacks, and
 * the lesson surface is announced only once both surfaces exist.
 */
package com.zaldenix.voaseries.ui.study.av;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.event.ABCancelEvent;
import com.zaldenix.voaseries.event.ABPlayEvent;
import com.zaldenix.voaseries.event.BeginEvaluateEvent;
import com.zaldenix.voaseries.event.BufferingUpdateEvent;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.ChangeLongPressModeEvent;
import com.zaldenix.voaseries.event.EndEvaluateEvent;
import com.zaldenix.voaseries.event.GoPlayEvent;
import com.zaldenix.voaseries.event.NextVideoADEvent;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlaySpeedChangedEvent;
import com.zaldenix.voaseries.event.PlayerStateChangeEvent;
import com.zaldenix.voaseries.event.QueryPlayerStateEvent;
import com.zaldenix.voaseries.event.RefreshVoaDetailEvent;
import com.zaldenix.voaseries.event.SeekToEvent;
import com.zaldenix.voaseries.event.SeekedEvent;
import com.zaldenix.voaseries.event.SelectWordEvent;
import com.zaldenix.voaseries.event.StreamPreparedEvent;
import com.zaldenix.voaseries.event.SurfaceAvailableEvent;
import com.zaldenix.voaseries.event.SurfaceUnavailableEvent;
import com.zaldenix.voaseries.event.ToggleEvent;
import com.zaldenix.voaseries.event.config.ChangeHighlightTextColorEvent;
import com.zaldenix.voaseries.event.config.ChangeShowChineseEvent;
import com.zaldenix.voaseries.event.config.ChangeSubtitleSyncScrollEvent;
import com.zaldenix.voaseries.event.config.ChangeTextSizeEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.widget.dialog.WordDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.resize.ResizeSurfaceView;
import com.umeng.analytics.MobclickAgent;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.YouDaoNative;
import com.youdao.sdk.video.NativeVideoAd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class VideoFragment3 extends Fragment implements AVMvpView {

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = VideoFragment3.class.getSimpleName();
    /**
     * Message code of the self-reposting progress loop; removing messages with this code stops the
     * loop.
     */
    private static final int PROGRESS_WHAT = 0;
    /**
     * Upper bound in ms for the ad countdown; an ad at or above it counts down from
     * VIDEO_THRESHOLD - 1000, which is 9000 ms.
     */
    private static final int VIDEO_THRESHOLD = 10 * 1000; // 10s

    /**
     * Views are bound in onCreateView. The ones the code null-checks are treated as optional; the
     * others are used without checks and must exist in the inflated layout.
     */
    ConstraintLayout mADVideoContainer;
    ResizeSurfaceView mADVideoView;
    TextView mADVideoCountDownTv;
    ConstraintLayout mVideoContainer;
    ResizeSurfaceView mVideoView; // 视频
    ImageView mFullScreenIv; // 全屏
    ImageView mEscapeFullScreenIv;
    SubtitleView mSubtitleView;
    LinearLayout mSubtitleWaitingLayout;
    ImageView mSubtitleWaitingImage;
    TextView mErrorTv;
    // ===== 控制板 =====
    // 小屏幕视频布局
    LinearLayout mVideoControllerContainer;
    SeekBar mVideoSeekBar; //视频播放进度条
    TextView mCurrentTime; // 当前时间
    TextView mTotalTime; // 总时间
    ImageButton mPreviousBtn; // 上一句
    ImageButton mToggleBtn; // 开始暂停
    ImageButton mNextBtn; // 下一句
    ImageView mABToggleBtn; // AB点选择
    ImageButton mShowChineseBtn; // 中文字幕开关
    SingleLineSubtitleSyncView mSingleLineSubtitle;

    /**
     * Word lookup dialog built with the main player attached; shown from the subtitle selection
     * listener and dismissed in onDestroy.
     */
    WordDialog mWordDialog;

    /**
     * AB repeat state: mABPlayEvent holds point A after the first tap and is null otherwise.
     * mIsABPlayEventSended becomes true once a valid A–B pair was posted, so the next tap cancels
     * instead of setting A.
     */
    ABPlayEvent mABPlayEvent;
    boolean mIsABPlayEventSended = false;
    /**
     * True only while the subtitle views hold the current item's sentences; the progress loop and
     * the state query skip subtitle syncing while it is false.
     */
    boolean mIsSubtitleLoaded = false;

    /**
     * Progress loop: each message works out the current position from the last anchor, updates the
     * seek bar, time text and subtitles, and posts itself again 200 ms later until PROGRESS_WHAT
     * messages are removed.
     */
    private Handler mProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Speed is scaled to tenths so integer math can apply it. Speed 1.5 becomes 15, and
            // 400 ms after an anchor at 30000 the result is 400 * 15 / 10 + 30000 = 30600; speeds
            // are cut to one decimal.
            int speed = (int)(mTrackedPlaySpeed * 10f); // 让它除10
            int newProgress = (int)((SystemClock.elapsedRealtime() - mLastPositionUpdateTime) * speed) / 10 + mLastUpdatedPosition;

            mVideoSeekBar.setProgress(newProgress);
            mCurrentTime.setText(msecToFormat(newProgress));
            if (mIsSubtitleLoaded) {
                if (mSubtitleView != null) mSubtitleView.syncProgress(newProgress);
                if (mSingleLineSubtitle != null) mSingleLineSubtitle.syncProgress(newProgress);
            }
            mProgressHandler.sendEmptyMessageDelayed(PROGRESS_WHAT, 200);
            return true;
        }
    });

    private PreferencesHelper mPrefHelper;
    private PrivacyInfoHelper mPrivacyHelper;
    /**
     * The main player is only handed to the word dialog and released in onDestroy; mADPlayer plays
     * the ad on its own surface and reports through mADStateChangeListener.
     */
    private Player mPlayer;
    private Player mADPlayer;
    AVPresenter mPresenter;

    /**
     * Set the first time both surfaces are ready with privacy approved, so the player-idle
     * callback that requests an ad is attached only once per fragment instance.
     */
    private boolean mInitCalled = false;
    /**
     * Each surface callback keeps an mIsReady flag; checkSurfaceReadyThenInit and the
     * stream-prepared handler act only when both flags are true.
     */
    private SHCallback mSHCallback = new SHCallback();
    private ADSHCallback mADSHCallback = new ADSHCallback();
    /**
     * Drives the ad screen from the ad player's state. PREPARED sizes the view and starts the
     * countdown; INTERRUPTED or COMPLETED return to the lesson video and post GoPlayEvent.
     */
    private OnStateChangeListener mADStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            switch (newState) {
                case State.PREPARED:
                    mADVideoView.setVideoSize(mADPlayer.getMediaPlayer().getVideoWidth(),
                            mADPlayer.getMediaPlayer().getVideoHeight());
                    int videoAdDuration = mADPlayer.getMediaPlayer().getDuration();
                    Timber.i("ad video duration: %s", videoAdDuration);
                    // 规定，ad video 最多不超过 10s
                    if (videoAdDuration < VIDEO_THRESHOLD) {
                        // A shorter ad counts down from its own length; 7500 ms shows 7 first.
                        mLeftADVideoDuration = videoAdDuration;
                    } else {
                        // A longer ad is cut: 15000 ms becomes 9000, so the label starts at 9 and
                        // the ad player is stopped after nine ticks.
                        mLeftADVideoDuration = VIDEO_THRESHOLD - 1000;
                    }
                    mADVideoCountDownTv.setText(getString(R.string.video_ad_count_down,
                            mLeftADVideoDuration / 1000));
                    // The first tick comes after one second; the countdown handler then keeps
                    // posting itself again.
                    mADVideoCountDowner.sendEmptyMessageDelayed(0, 1000);
                    break;
                case State.INTERRUPTED:
                case State.COMPLETED:
                    // Pending ticks are dropped so a finished ad is not relabeled or stopped a
                    // second time.
                    mADVideoCountDowner.removeCallbacksAndMessages(null);
                    mADVideoContainer.setVisibility(View.GONE);
                    mADVideoContainer.setOnClickListener(null);
                    mVideoContainer.setVisibility(View.VISIBLE);
                    // This path and onNativeFail both post GoPlayEvent and re-enable the controls,
                    // so the lesson resumes whether the ad ends or never loads.
                    EventBus.getDefault().post(new GoPlayEvent());
                    setControlEnable(true);
                    break;
            }
        }
    };
    /**
     * Tracked playback: last state, speed, anchor time in elapsedRealtime ms and anchor position
     * in ms. Every player event moves the anchor, and the progress loop counts forward from it.
     */
    private int mTrackedPlayerState;
    private float mTrackedPlaySpeed;
    private long mLastPositionUpdateTime;
    private int mLastUpdatedPosition;
    /**
     * Item currently shown, set by the sticky PlayItemEvent; used to match detail refreshes, to
     * retry loading and to tag selected words.
     */
    private Voa mCurrentVoa;
    /**
     * Remaining ad countdown in ms, lowered by 1000 per tick.
     */
    private int mLeftADVideoDuration;
    /**
     * Each tick takes one second off. While time remains it relabels and posts itself again;
     * otherwise it stops the ad player if it is playing. 3000 becomes 2000 and shows 2, then 1000
     * shows 1, then 0 stops.
     */
    private Handler mADVideoCountDowner = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mLeftADVideoDuration = mLeftADVideoDuration - 1000;
            if (mLeftADVideoDuration > 0) {
                mADVideoCountDownTv.setText(getString(R.string.video_ad_count_down,
                        mLeftADVideoDuration / 1000));
                mADVideoCountDowner.sendEmptyMessageDelayed(0, 1000);
            } else {
                if (mADPlayer.isInPlayingBackState()) mADPlayer.stopPlay();
            }
            return true;
        }
    });
    /**
     * Ad loader created in onCreate; results of makeRequest arrive in mVideoADListener, and it is
     * destroyed in onDestroy.
     */
    YouDaoNative mVideoADNative;
    private YouDaoNative.YouDaoNativeNetworkListener mVideoADListener = new YouDaoNative.YouDaoNativeNetworkListener() {
        @Override
        public void onNativeLoad(final NativeResponse nativeResponse) {
            // A response with no video or no video URL is treated exactly like a failed load,
            // which falls back to the lesson video.
            if (nativeResponse.getVideoAd() == null || TextUtils.isEmpty(nativeResponse.getVideoAd().getVideoUrl())) {
                onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
            } else {
                // 注册曝光和展示
                nativeResponse.recordImpression(mADVideoContainer);
                // 注册点击
                mADVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeResponse.handleClick(v);
                    }
                });

                // Impression and click handling are registered before playback starts.
                NativeVideoAd ad = nativeResponse.getVideoAd();
                Timber.i("video ad is loaded, url: %s", ad.getVideoUrl());

                // play back
                try {
                    // If the ad cannot be started, the failure path restores the lesson video and
                    // clears the click handler set above.
                    mADPlayer.startToPlay(ad.getVideoUrl());
                } catch (Exception e) {
                    Timber.e(e);
                    onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
                }
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            Timber.i("load video ad failed, error: %s, %s", nativeErrorCode.getCode(),
                    nativeErrorCode.toString());
            // Fallback shared with the missing-consent case: hide the ad area, drop its click
            // handler, show the lesson video, post GoPlayEvent and unlock the controls.
            mADVideoContainer.setVisibility(View.GONE);
            mADVideoContainer.setOnClickListener(null);
            mVideoContainer.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new GoPlayEvent());
            setControlEnable(true);
        }
    };

    /**
     * A text selection looks up a word; a paragraph tap seeks to that sentence.
     */
    private SubtitleView.OnSelectListener mSelectListener = new SubtitleView.OnSelectListener() {
        @Override
        public void onSelectText(String selectText) {
            // 查单词
            if (selectText.matches("^[a-zA-Z]*")) {
                // Only strings made entirely of ASCII letters are looked up, because matches tests
                // the whole string; an empty selection also passes. Anything else gets a toast. A
                // lookup posts SelectWordEvent with the current item id, so mCurrentVoa must
                // already be set.
                mWordDialog.setWordText(selectText).show();
                mWordDialog.search();
                EventBus.getDefault().post(new SelectWordEvent(selectText, mCurrentVoa.voaid));
            } else {
                ToastFactory.showShort(getContext(), R.string.play_please_take_the_word);
            }
        }

        @Override
        public void onSelectParagraph(int paragraph) {
            // 点击跳转
            ChEnSubtitle subtitle = (ChEnSubtitle) mSubtitleView.getSubtitle(paragraph);
            // Start times are already in ms after transDetailToSubtitle, so the value is posted
            // directly as the seek target.
            int newtime = (int) subtitle.mStartTime;
            EventBus.getDefault().post(new SeekToEvent(newtime));
        }
    };
    /**
     * Set on the video view only in landscape. Lifting a finger shows the control panel, and
     * returning true consumes every touch event.
     */
    private View.OnTouchListener mFullScreenTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showVideoControlPanel();
                    break;
            }
            return true;
        }
    };

    public static VideoFragment3 newInstance() {
        return new VideoFragment3();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefHelper = PreferencesHelper.getInstance();
        mPrivacyHelper = PrivacyInfoHelper.getInstance();
        mPlayer = new Player();
        mADPlayer = new Player();
        // The state listener must be in place before any ad plays so PREPARED and COMPLETED reach
        // the ad screen logic.
        mADPlayer.setOnStateChangeListener(mADStateChangeListener);
        mVideoADNative = new YouDaoNative(getContext(), "", mVideoADListener);
        mPresenter = new AVPresenter();

        // Tracking starts idle at position 0 until the first player event or state query reply.
        mTrackedPlayerState = State.IDLE;
        mLastPositionUpdateTime = 0;
        mLastUpdatedPosition = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video3, container, false);

        mADVideoContainer = view.findViewById(R.id.ad_video_container);
        mADVideoView = view.findViewById(R.id.ad_video);
        mADVideoCountDownTv = view.findViewById(R.id.text_ad_video_count_down);
        mVideoContainer = view.findViewById(R.id.video_container);
        mVideoView = view.findViewById(R.id.video);
        mFullScreenIv = view.findViewById(R.id.video_fullscreen_btn);
        mEscapeFullScreenIv = view.findViewById(R.id.image_escape_fullscreen);
        mSubtitleView = view.findViewById(R.id.video_subtitle_view);
        mSubtitleWaitingLayout = view.findViewById(R.id.video_subtitle_waiting_layout);
        mSubtitleWaitingImage =  view.findViewById(R.id.video_subtitle_waiting_image);
        mErrorTv = view.findViewById(R.id.text_error);
        mVideoControllerContainer = view.findViewById(R.id.small_controller);
        mVideoSeekBar = view.findViewById(R.id.small_seekBar_player);
        mCurrentTime = view.findViewById(R.id.textView_currenttime);
        mTotalTime = view.findViewById(R.id.textView_alltime);
        mPreviousBtn = view.findViewById(R.id.imagebutton_former);
        mToggleBtn = view.findViewById(R.id.imagebutton_play_pause);
        mNextBtn =  view.findViewById(R.id.imagebutton_next);
        mABToggleBtn = view.findViewById(R.id.imagebutton_ab);
        mShowChineseBtn = view.findViewById(R.id.imagebutton_show_chinese);
        mSingleLineSubtitle = view.findViewById(R.id.text_video_subtitle);

        // click listener
        if (mPreviousBtn != null) mPreviousBtn.setOnClickListener(this::clickPrevious);
        // Each button gets its handler only if the layout has it; a missing button is skipped.
        if (mNextBtn != null) mNextBtn.setOnClickListener(this::clickNext);
        if (mShowChineseBtn != null) mShowChineseBtn.setOnClickListener(this::clickSubtitleSwitch);
        if (mToggleBtn != null) mToggleBtn.setOnClickListener(this::clickToggle);
        if (mABToggleBtn != null) mABToggleBtn.setOnClickListener(this::clickAB);
        if (mFullScreenIv != null) mFullScreenIv.setOnClickListener(this::clickFullScreen);
        if (mEscapeFullScreenIv != null) mEscapeFullScreenIv.setOnClickListener(this::clickEscapeFullScreen);
        if (mErrorTv != null) mErrorTv.setOnClickListener(this::clickError);
        // dialog
        mWordDialog = new WordDialog(getContext()).setPlayer(mPlayer);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is attached first because the sticky PlayItemEvent delivered at
        // registration calls it at once.
        mPresenter.attachView(this);

        // Only the ad surface callback is added here; the lesson surface callback is added after
        // the controls are set up.
        mADVideoView.getHolder().addCallback(mADSHCallback);

        // Non-VIP users get ChangeHoldPlayEvent(true); onDestroy posts false.
        EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));

        // 设置屏幕设置
        if (getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT) {

            // 监听全屏
            mVideoView.setOnTouchListener(mFullScreenTouchListener);

            // 横屏且不显示单行字幕时，隐藏单行字幕和中文按钮
            if (!VideoHelper.shouldShowSingleSubtitle()) {
                if (mSingleLineSubtitle != null) mSingleLineSubtitle.setVisibility(View.GONE);
                if (mShowChineseBtn != null) mShowChineseBtn.setVisibility(View.GONE);
            }
        }

        // toggle button 的选中状态
        boolean showCN = mPrefHelper.getShowChinese();
        if (mShowChineseBtn != null) mShowChineseBtn.setSelected(showCN);
        // 显示样式，是英文还是中文
        int showMode;
        // Mode 2 is used when Chinese is on and 0 when it is off; clickSubtitleSwitch and the
        // ChangeShowChineseEvent handler use the same mapping.
        if (showCN) {
            showMode = 2;
        } else {
            showMode = 0;
        }
        // 字幕
        if (mSubtitleView != null) {
            mSubtitleView.setIsSyncScroll(mPrefHelper.getSynchronizedScrolling());
            mSubtitleView.setHighlightColor(mPrefHelper.getSubtitleHighlightColor());
            mSubtitleView.setTextSize(mPrefHelper.getSubtitleTextSize());
            mSubtitleView.setLongPressMode(mPrefHelper.getLongPressMode());
            mSubtitleView.setOnSelectListener(mSelectListener);
            mSubtitleView.setSubtitleShowMode(showMode);
        }
        // 单行字幕
        if (mSingleLineSubtitle != null) {
            // The single-line subtitle takes the stored size in sp, as the ChangeTextSizeEvent
            // handler does.
            mSingleLineSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPrefHelper.getSubtitleTextSize());
            mSingleLineSubtitle.setSubtitleShowMode(showMode);
        }
        // 播放进度
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags post a seek. The setProgress calls from the loop and the event
                // handlers arrive with fromUser false, so they never trigger a seek of their own.
                // Dragging to 45000 posts SeekToEvent(45000).
                if (fromUser) {
                    EventBus.getDefault().post(new SeekToEvent(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 平常播放的视频在这里监听
        mVideoView.getHolder().addCallback(mSHCallback);
        // 监听事件
        EventBus.getDefault().register(this);
        // Registration comes last, after the presenter, views and listeners are set, because the
        // sticky PlayItemEvent is delivered during registration and its handler uses the
        // presenter.
        Timber.i("after register this");
    }

    /**
     * Asks the playback side for its state through a callback, then rebuilds the anchor, seek bar
     * range, total time and toggle icon from the reply; beginQuery calls it once the surface has
     * been handed over.
     */
    private void queryState() {
        QueryPlayerStateEvent.StateQueryCallback cb = new QueryPlayerStateEvent.StateQueryCallback() {
            @Override
            public void call(int state, int position, int duration, float speed) {
                // States not listed below, such as IDLE, only update the tracked state.
                mTrackedPlayerState = state;
                switch (state) {
                    case State.PLAYING:
                        // playing
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = position;
                        // speed
                        mTrackedPlaySpeed = speed;
                        // duration
                        mVideoSeekBar.setMax(duration);
                        mTotalTime.setText(msecToFormat(duration));
                        // toggle
                        if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_pause);
                        // Starts the loop; beginQuery has already removed pending loop messages,
                        // so a single chain runs.
                        mProgressHandler.sendEmptyMessage(PROGRESS_WHAT);
                        break;
                    case State.PAUSED:
                    case State.INTERRUPTED:
                    case State.COMPLETED:
                        // not playing
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = position;
                        // speed
                        mTrackedPlaySpeed = speed;
                        // duration
                        mVideoSeekBar.setMax(duration);
                        mTotalTime.setText(msecToFormat(duration));
                        // toggle button
                        if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_play);
                        // Nothing is playing, so no loop runs; the time text and subtitles are set
                        // once from the reported position.
                        mCurrentTime.setText(msecToFormat(position));
                        if (mIsSubtitleLoaded){
                            if (mSubtitleView != null) mSubtitleView.syncProgress(position);
                            if (mSingleLineSubtitle != null) mSingleLineSubtitle.syncProgress(position);
                        }
                        break;
                }
            }
        };
        EventBus.getDefault().post(new QueryPlayerStateEvent(cb));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // release eventBus
        EventBus.getDefault().unregister(this);
        // Unregistering first stops events from reaching the fragment while its players and views
        // are torn down.
        Timber.i("video fragment on destroy after unregister this");
        // Cancels the hold-play request posted in onViewCreated.
        EventBus.getDefault().post(new ChangeHoldPlayEvent(false));

        mIsSubtitleLoaded = false;
        if (mWordDialog.isShowing()) {
            mWordDialog.dismiss();
        }
        // detach view
        mPresenter.detachView();
        // All three handlers are cleared so no delayed countdown, progress or panel-dismiss
        // message runs after destruction.
        mADVideoCountDowner.removeCallbacksAndMessages(null);
        mProgressHandler.removeCallbacksAndMessages(null);
        if (mVideoADNative != null) mVideoADNative.destroy();
        mPlayer.stopAndRelease();
        mADPlayer.stopAndRelease();
        mHandler.removeCallbacksAndMessages(null);

        // reset ab play data
        resetABPlaySetting();
        // AB repeat is cancelled both here and on the playback side.
        EventBus.getDefault().post(new ABCancelEvent());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Locks the controls while an ad is requested or shown and unlocks them when the lesson
     * returns; the seek bar is used without a null check.
     */
    private void setControlEnable(boolean enabled) {
        if (mPreviousBtn != null) mPreviousBtn.setEnabled(enabled);
        if (mNextBtn != null) mNextBtn.setEnabled(enabled);
        if (mToggleBtn != null) mToggleBtn.setEnabled(enabled);
        if (mABToggleBtn != null) mABToggleBtn.setEnabled(enabled);
        if (mShowChineseBtn != null) mShowChineseBtn.setEnabled(enabled);
        mVideoSeekBar.setEnabled(enabled);
    }

    void clickPrevious(View v) {
        if (mIsSubtitleLoaded && mSubtitleView != null) {
            // The target index is checked against the subtitle count, so "previous" does nothing
            // at the first sentence. From sentence 3 it seeks to the start of sentence 2.
            int newPara = mSubtitleView.getCurrParagraph() - 1;
            if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
                int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
                EventBus.getDefault().post(new SeekToEvent(progress));
            }
        }
    }

    void clickNext(View v) {
        if (mIsSubtitleLoaded && mSubtitleView != null) {
            // "Next" does nothing at the last sentence; from sentence 3 it seeks to the start of
            // sentence 4.
            int newPara = mSubtitleView.getCurrParagraph() + 1;
            if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
                int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
                EventBus.getDefault().post(new SeekToEvent(progress));
            }
        }
    }

    void clickSubtitleSwitch(View v) {
        // The flip is based on the stored preference, not the button state, and the new value is
        // written back after both views update.
        boolean isShowChinese = mPrefHelper.getShowChinese();
        boolean newValue = !isShowChinese;
        int mode;
        if (newValue) {
            mode = 2;
        } else {
            mode = 0;
        }
        if (mSubtitleView != null) {
            mSubtitleView.setSubtitleShowMode(mode);
            mSubtitleView.updateContentViews();
        }
        if (mSingleLineSubtitle != null) {
            mSingleLineSubtitle.setSubtitleShowMode(mode);
            mSingleLineSubtitle.updateContentViews();
        }
        // change the preference
        mPrefHelper.putShowChinese(newValue);
        if (mShowChineseBtn != null) mShowChineseBtn.setSelected(newValue);
    }

    void clickToggle(View v) {
        // The icon does not change here; it follows the PlayerStateChangeEvent that comes back.
        EventBus.getDefault().post(new ToggleEvent());
    }

    /**
     * Three-tap AB repeat using the seek bar position. The first tap stores A; the second stores B
     * and posts the pair if checkAB accepts it, otherwise it resets; the tap after a posted pair
     * cancels. A at 12000 and B at 18000 posts one ABPlayEvent.
     */
    void clickAB(View v) {
        if (mIsABPlayEventSended) {
            resetABPlaySetting();
            EventBus.getDefault().post(new ABCancelEvent());
            ToastFactory.showShort(getContext(), R.string.study_ab_cancel);
        } else {
            if (mABPlayEvent == null) {
                mABPlayEvent = new ABPlayEvent(true);
                mABPlayEvent.aPosition = mVideoSeekBar.getProgress(); // a point
                ToastFactory.showShort(getContext(), R.string.study_ab_a);
            } else {
                mABPlayEvent.bPosition = mVideoSeekBar.getProgress();
                if (mABPlayEvent.checkAB()) {
                    EventBus.getDefault().post(mABPlayEvent);
                    mIsABPlayEventSended = true;
                    // send over
                    mABPlayEvent = null;
                    ToastFactory.showShort(getContext(), R.string.study_ab_b);
                } else {
                    // back to initial setting
                    resetABPlaySetting();
                    ToastFactory.showShort(getContext(), R.string.study_ab_error);
                }
            }
        }
    }

    void clickFullScreen(View v) {
        // Only requests landscape; onViewCreated checks the orientation when it attaches the
        // full-screen touch listener.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    void clickEscapeFullScreen(View v) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void clickError(View v) {
        // Retry: requests the details of the current item again; nothing happens before an item
        // arrives.
        if (mCurrentVoa != null) {
            mPresenter.getDetail(mCurrentVoa.voaid);
        }
    }

    //=================================================================================
    //  EventBus event handlers
    //=================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StreamPreparedEvent event) {
        // Sets the bar to 0..duration and stops the loop for the new stream. The surface is handed
        // over here only if both surfaces exist; otherwise checkSurfaceReadyThenInit does it later
        // from the surface callbacks.
        Timber.i("receive stream prepared event");
        // seek bar
        mVideoSeekBar.setMax(event.duration);
        mVideoSeekBar.setProgress(0);
        // total time
        mTotalTime.setText(msecToFormat(event.duration));
        // current time
        mCurrentTime.setText(msecToFormat(0));
        mProgressHandler.removeMessages(PROGRESS_WHAT);

        // The event carries the lesson surface plus two callbacks: showVideoPart hides the ad
        // area, and beginQuery restarts tracking from a state query.
        if (mSHCallback.mIsReady && mADSHCallback.mIsReady) {
            EventBus.getDefault().post(new SurfaceAvailableEvent(mVideoView.getHolder().getSurface(),
                    this::showVideoPart, this::beginQuery));
        } else {
            Timber.i("surface is not ready yet while stream is prepared.");
        }
    }

    /**
     * Each state change moves the anchor to now and the reported position. PLAYING then starts the
     * loop; IDLE, PAUSED, INTERRUPTED and COMPLETED stop it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStateChangeEvent event) {
        Timber.i("receive player state change event");

        mTrackedPlayerState = event.newState;
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mVideoSeekBar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
        if (mSubtitleView != null) mSubtitleView.syncProgress(event.position);
        if (mSingleLineSubtitle != null) mSingleLineSubtitle.syncProgress(event.position);

        mLastUpdatedPosition = event.position;
        mTrackedPlaySpeed = event.speed;
        switch (mTrackedPlayerState) {
            case State.IDLE:
                if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_play);
                mProgressHandler.removeMessages(PROGRESS_WHAT);
                break;
            case State.PLAYING:
                if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_pause);
                mProgressHandler.sendEmptyMessage(PROGRESS_WHAT);
                break;
            case State.PAUSED:
            case State.INTERRUPTED:
            case State.COMPLETED:
                if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_play);
                mProgressHandler.removeMessages(PROGRESS_WHAT);
                break;
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread. With privacy consent it
     * switches to the ad area, locks the controls and requests an ad; without consent it goes
     * straight to the failure path, which resumes the lesson video.
     */
    @Subscribe
    public void onEvent(NextVideoADEvent event) {
        Timber.i("on NextVideoADEvent, privacy approved: %s", mPrivacyHelper.getApproved());
        if (mPrivacyHelper.getApproved()) {
            mVideoContainer.setVisibility(View.GONE);
            mADVideoContainer.setVisibility(View.VISIBLE);
            setControlEnable(false);
            mVideoADNative.makeRequest();
        } else {
            // just treat it as empty AD
            Timber.i("privacy not approved, treat it as native fail.");
            mVideoADListener.onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeekedEvent event) {
        // A finished seek moves the anchor, so the loop continues from the new position instead of
        // jumping back.
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mLastUpdatedPosition = event.position;
        mVideoSeekBar.setProgress(event.position);
        //与seekbar关联
        mCurrentTime.setText(msecToFormat(event.position));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaySpeedChangedEvent event) {
        // The loop is stopped before the anchor moves and restarted only while playing, so the new
        // speed counts from this position with one chain. At 20000 switching to 0.8, the loop
        // shows 20800 one second later.
        mProgressHandler.removeMessages(PROGRESS_WHAT);
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mLastUpdatedPosition = event.position;
        mTrackedPlaySpeed = event.speed;
        mVideoSeekBar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
        if (mSubtitleView != null && mIsSubtitleLoaded) {
            mSubtitleView.syncProgress(event.position);
        }
        if (mTrackedPlayerState == State.PLAYING) mProgressHandler.sendEmptyMessage(PROGRESS_WHAT);
    }

    /**
     * Sticky, so the last item posted before registration arrives on register. It clears AB state
     * and the loaded flag so the loop stops syncing the old subtitles, then loads details for the
     * new item.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PlayItemEvent<Voa> event) {
        resetABPlaySetting();
        mCurrentVoa = event.item;
        mIsSubtitleLoaded = false;
        mPresenter.getDetail(event.item.voaid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BufferingUpdateEvent event) {
        // The buffered share of the bar, with max divided by 100 first; duration 185000 at 40
        // percent gives 1850 * 40 = 74000.
        mVideoSeekBar.setSecondaryProgress(mVideoSeekBar.getMax() / 100 * event.percent);
    }

    @Subscribe
    public void onEvent(ChangeSubtitleSyncScrollEvent event) {
        // Only stores the flag on the subtitle list; no redraw is requested.
        if (mSubtitleView != null) mSubtitleView.setIsSyncScroll(event.isSyncScroll);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeHighlightTextColorEvent event) {
        if (mSubtitleView != null) {
            mSubtitleView.setHighlightColor(event.color);
            mSubtitleView.updateContentViews();
        }
    }

    /**
     * Uses the same 2/0 mapping as the toggle button; the preference and button state are left
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeShowChineseEvent event) {
        if (mSubtitleView != null) {
            if (event.isShowChinese) {
                mSubtitleView.setSubtitleShowMode(2);
            } else {
                mSubtitleView.setSubtitleShowMode(0);
            }
            mSubtitleView.updateContentViews();
        }
        if (mSingleLineSubtitle != null) {
            if (event.isShowChinese) {
                mSingleLineSubtitle.setSubtitleShowMode(2);
            } else {
                mSingleLineSubtitle.setSubtitleShowMode(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTextSizeEvent event) {
        if (mSubtitleView != null) {
            mSubtitleView.setTextSize(event.newsize);
            mSubtitleView.updateContentViews();
        }
        if (mSingleLineSubtitle != null) {
            mSingleLineSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.newsize);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshVoaDetailEvent event) {
        // called on the main thread
        if (mCurrentVoa.voaid == event.voaid) {
            // Ignored unless it is for the item shown now, which needs mCurrentVoa set. The views
            // are refilled and then marked loaded.
            mIsSubtitleLoaded = false;
            fillSubtitleView(event.details);
            mIsSubtitleLoaded = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeLongPressModeEvent event) {
        // No redraw when the mode is unchanged.
        if (mSubtitleView == null || mSubtitleView.getLongPressMode() == event.mode) return;
        mSubtitleView.setLongPressMode(event.mode);
        mSubtitleView.updateContentViews();
    }

    @Subscribe
    public void onEvent(BeginEvaluateEvent event) {
        // An evaluation pauses the ad and its countdown; EndEvaluateEvent resumes both.
        if (mADPlayer.isInPlayingBackState()) {
            mADPlayer.pause();
            mADVideoCountDowner.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe
    public void onEvent(EndEvaluateEvent event) {
        // The countdown restarts with a fresh one-second delay, so a partly elapsed second is
        // counted again.
        if (mADPlayer.isPausing()) {
            mADPlayer.restart();
            mADVideoCountDowner.sendEmptyMessageDelayed(0, 1000);
        }
    }

    //=================================================================================
    //  Utility functions
    //=================================================================================

    private String msecToFormat(int msec) {
        // Formats ms as mm:ss with at least two digits per field. Minutes are not folded into
        // hours: 125000 gives "02:05" and 3725000 gives "62:05".
        StringBuilder sb = new StringBuilder();
        int minute = msec / (1000 * 60);
        int second = (msec / 1000) % 60;

        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute).append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Makes one subtitle per detail row in the same order. startTime is in seconds, so 12.5
     * becomes 12500 ms.
     */
    private List<ChEnSubtitle> transDetailToSubtitle(List<VoaDetail> details) {
        List<ChEnSubtitle> list = new ArrayList<>();
        for (VoaDetail detail: details) {
            ChEnSubtitle sub = new ChEnSubtitle();
            sub.mChContent = detail.sentence_cn;
            sub.mEnContent = detail.sentence;
            sub.mStartTime = (long)(detail.startTime * 1000);
            list.add(sub);
        }
        return list;
    }

    /**
     * Both views share one list, and only the full list gets a content refresh.
     */
    private void fillSubtitleView(List<VoaDetail> details) {
        List<ChEnSubtitle> subtitles = transDetailToSubtitle(details);
        if (mSubtitleView != null) {
            mSubtitleView.setSubtitles(subtitles);
            mSubtitleView.refreshContentViews();
        }
        if (mSingleLineSubtitle != null) {
            mSingleLineSubtitle.setSubtitles(subtitles);
        }
    }

    /**
     * Back to the no-point state, so the next AB tap sets A again.
     */
    private void resetABPlaySetting() {
        mABPlayEvent = null;
        mIsABPlayEventSended = false;
    }

    /**
     * Fades the panel in over 400 ms. The touch listener is removed during the show so taps do not
     * restart it, and 2 s after the fade ends mHandler dismisses the panel.
     */
    private void showVideoControlPanel() {
        mVideoControllerContainer.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp).duration(400).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mVideoView.setOnTouchListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 2000);
            }
        }).playOn(mVideoControllerContainer);
    }

    /**
     * Fades out, hides the panel and attaches the touch listener again so the next tap can show
     * it.
     */
    private void dismissVideoControlPanel() {
        YoYo.with(Techniques.FadeOutDown).duration(400).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mVideoControllerContainer.setVisibility(View.GONE);
                mVideoView.setOnTouchListener(mFullScreenTouchListener);
            }
        }).playOn(mVideoControllerContainer);
    }

    /**
     * Auto-hide for the control panel: any message dismisses it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissVideoControlPanel();
            return true;
        }
    });

    //=================================================================================
    //  Mvp View interface method implementations
    //=================================================================================

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void showMessage(@StringRes int message) {
        ToastFactory.showShort(getContext(), message);
    }

    /**
     * The presenter switches the waiting area, spinner, subtitle list and error view as loading
     * goes on.
     */
    @Override
    public void setWaitingContainer(boolean isVisible) {
        if (mSubtitleWaitingLayout != null) {
            mSubtitleWaitingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoadingImage(boolean isOn) {
        // The waiting image's drawable must be an AnimationDrawable, otherwise the cast throws.
        if (mSubtitleWaitingImage != null) {
            if (isOn) {
                ((AnimationDrawable) mSubtitleWaitingImage.getDrawable()).start();
            } else {
                ((AnimationDrawable) mSubtitleWaitingImage.getDrawable()).stop();
            }
        }
    }

    @Override
    public void setSubtitleView(boolean isVisible) {
        if (mSubtitleView != null) {
            mSubtitleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setErrorView(boolean isVisible) {
        if (mErrorTv != null) {
            mErrorTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDetailsLoaded(List<VoaDetail> details) {
        // The views are filled before the flag is set, so syncing starts only once the list is in
        // place.
        fillSubtitleView(details);
        mIsSubtitleLoaded = true;
    }

    /**
     * Callback carried by SurfaceAvailableEvent: removes the ad area and its click handler and
     * shows the lesson video.
     */
    private void showVideoPart() {
        mADVideoContainer.setVisibility(View.GONE);
        mADVideoContainer.setOnClickListener(null);
        mVideoContainer.setVisibility(View.VISIBLE);
    }

    private void beginQuery() {
        // Pending loop messages are removed before the query, so a PLAYING reply restarts a single
        // chain.
        mProgressHandler.removeMessages(PROGRESS_WHAT);
        queryState();
    }

    /**
     * Called from either surface callback and acts only when both are ready. The first time, with
     * consent, the event also carries a player-idle callback that switches to the ad area and
     * requests an ad. Later calls, or calls without consent, send the plain event.
     */
    private void checkSurfaceReadyThenInit() {
        if (mSHCallback.mIsReady && mADSHCallback.mIsReady) {
            Timber.i("mInitCalled: %s, privacy approve: %s", mInitCalled, mPrivacyHelper.getApproved());
            if (!mInitCalled && mPrivacyHelper.getApproved()) {
                Timber.i("the init action is not called yet and privacy is approved, do it now.");
                mInitCalled = true;
                EventBus.getDefault().post(new SurfaceAvailableEvent(mVideoView.getHolder().getSurface(),
                        this::showVideoPart, this::beginQuery).setPlayerIdleCallback(new Runnable() {
                    @Override
                    public void run() {
                        mVideoContainer.setVisibility(View.GONE);
                        mADVideoContainer.setVisibility(View.VISIBLE);
                        setControlEnable(false);
                        mVideoADNative.makeRequest();
                    }
                }));
            } else {
                Timber.i("the init action already called or privacy not approved.");
                EventBus.getDefault().post(new SurfaceAvailableEvent(mVideoView.getHolder().getSurface(),
                        this::showVideoPart, this::beginQuery));
            }
        } else {
            Timber.i("check failed, video surface ready: %s, ad surface ready: %s",
                    mSHCallback.mIsReady, mADSHCallback.mIsReady);
        }
    }

    /**
     * The first surfaceCreated marks the ad surface ready, gives it to the ad player and checks
     * whether the lesson can start. The flag ignores repeat creations until surfaceDestroyed
     * clears it.
     */
    private class ADSHCallback implements SurfaceHolder.Callback {
        boolean mIsReady;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Timber.i("on ad surface created, mIsReady: %s", mIsReady);
            if (!mIsReady) {
                mIsReady = true;

                mADPlayer.setSurface(holder.getSurface());
                checkSurfaceReadyThenInit();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mIsReady = false;
            holder.getSurface().release();
        }
    }

    /**
     * Readiness of the lesson surface also makes the full-screen buttons clickable. On destroy it
     * posts SurfaceUnavailableEvent and makes them unclickable, so orientation requests happen
     * only while a surface exists.
     */
    private class SHCallback implements SurfaceHolder.Callback {
        boolean mIsReady;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Timber.i("on video surface created, mIsReady: %s", mIsReady);
            if (!mIsReady) {
                mIsReady = true;

                if (mFullScreenIv != null) mFullScreenIv.setClickable(true);
                if (mEscapeFullScreenIv != null) mEscapeFullScreenIv.setClickable(true);
                checkSurfaceReadyThenInit();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Timber.i("surface changed, format: %s, width: %s, height: %s",
                    format, width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Timber.i("video surface is destroyed.");
            mIsReady = false;
            holder.getSurface().release();
            EventBus.getDefault().post(new SurfaceUnavailableEvent());

            if (mFullScreenIv != null) mFullScreenIv.setClickable(false);
            if (mEscapeFullScreenIv != null) mEscapeFullScreenIv.setClickable(false);
        }
    }
}
