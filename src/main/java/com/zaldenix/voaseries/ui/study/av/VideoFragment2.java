/*
 * Plays a video onto a SurfaceView and keeps a seek bar, time labels and two subtitle views in
 * step with a player that is reached only through EventBus events. Requests go out as posted
 * events such as SeekToEvent, ToggleEvent, ABPlayEvent and QueryPlayerStateEvent. Player state,
 * seeks, speed changes and stream preparation come back through @Subscribe handlers. Between those
 * reports, a 200 ms handler loop estimates the position from an anchor (time, position, speed),
 * and each incoming report resets that anchor. Subtitle text arrives through onDetailsLoaded or
 * RefreshVoaDetailEvent after a presenter getDetail call, and mIsSubtitleLoaded gates most
 * subtitle syncing.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.event.ABCancelEvent;
import com.zaldenix.voaseries.event.ABPlayEvent;
import com.zaldenix.voaseries.event.BufferingUpdateEvent;
import com.zaldenix.voaseries.event.ChangeLongPressModeEvent;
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
import com.zaldenix.voaseries.ui.widget.dialog.WordDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements AVMvpView so AVPresenter can toggle the waiting, error and subtitle views and hand
 * over details. Views are looked up by id and may be absent from a layout, so many are
 * null-checked. mVideoView, mVideoSeekBar, mCurrentTime, mTotalTime and mVideoControllerContainer
 * are used directly and must exist in the layout.
 */
public class VideoFragment2 extends Fragment implements AVMvpView {

    private static final String TAG = VideoFragment2.class.getSimpleName();


    SurfaceView mVideoView;
    SubtitleView mSubtitleView;
    LinearLayout mSubtitleWaitingLayout;
    ImageView mSubtitleWaitingImage;
    TextView mErrorTv;

    LinearLayout mVideoControllerContainer;
    SeekBar mVideoSeekBar;
    TextView mCurrentTime;
    TextView mTotalTime;
    ImageButton mPreviousBtn;
    ImageButton mToggleBtn;
    ImageButton mNextBtn;
    ImageButton mShowChineseBtn;
    ImageView mABToggleBtn;
    SingleLineSubtitleSyncView mSingleLineSubtitle;

    ImageView mFullScreenIv;
    ImageView mEscapeFullScreenIv;


    WordDialog mWordDialog;


    /**
     * The only message code sent to mProgressHandler; removeMessages with this code stops the tick
     * loop.
     */
    private static final int PROGRESS_WHAT = 0;
    private Player mPlayer;

    AVPresenter mPresenter;

    private Voa mCurrentVoa;

    /**
     * AB repeat in progress: holds the A point after the first press and is cleared once B is sent
     * or rejected. mIsABPlayEventSended marks that a complete AB range has been posted, so the
     * next press cancels it.
     */
    ABPlayEvent mABPlayEvent;
    boolean mIsABPlayEventSended = false;

    /**
     * Set only after subtitles have been filled into the views; the tick loop, queryState and
     * prev/next skip subtitle work while it is false.
     */
    boolean mIsSubtitleLoaded = false;

    /**
     * 屏幕可用
     */
    boolean mIsSurfaceReady = false;

    /**
     * Anchor for position estimates: the elapsed-realtime clock value and player position at the
     * last report. The tick loop adds the scaled time since then.
     */
    private long mLastPositionUpdateTime; //毫秒
    private int mLastUpdatedPosition; //毫秒
    /**
     * Playback rate from the last report, used as the multiplier in the tick estimate.
     */
    private float mTrackedPlaySpeed;
    private int mTrackedPlayerState;

    private PreferencesHelper mPrefHelper;


    /**
     * Self-rescheduling loop that runs on this handler's looper until PROGRESS_WHAT messages are
     * removed. Each tick moves the seek bar, current-time label and, once loaded, both subtitle
     * views.
     */
    private Handler mProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int currPos;
            // Speed is kept in tenths and truncated, so 1.25 becomes 12. Example: anchor 10000 ms,
            // 400 ms elapsed, speed 1.5 → 400*15/10 + 10000 = 10600.
            int speed = (int) (mTrackedPlaySpeed * 10);
            long elapsedRealTime = SystemClock.elapsedRealtime();

            // estimate the current position from the last known position and the play speed
            currPos = (int) ((elapsedRealTime - mLastPositionUpdateTime) * speed) / 10 + mLastUpdatedPosition;

            mVideoSeekBar.setProgress(currPos);
            mCurrentTime.setText(msecToFormat(currPos));
            if (mIsSubtitleLoaded) {
                if (mSubtitleView != null) mSubtitleView.syncProgress(currPos);
                if (mSingleLineSubtitle != null) mSingleLineSubtitle.syncProgress(currPos);
            }

            // Rescheduling from inside the callback keeps the loop alive; without it the display
            // would freeze after one tick.
            mProgressHandler.sendEmptyMessageDelayed(PROGRESS_WHAT, 200);
            return true;
        }
    });

    /**
     * Tracks the surface lifecycle: it sets mIsSurfaceReady, which StreamPreparedEvent reads, and
     * enables the fullscreen buttons only while a surface exists.
     */
    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mIsSurfaceReady = true;
            // The second Runnable stops any running tick loop and calls queryState, which
            // re-anchors the display and restarts the loop if the player reports PLAYING.
            EventBus.getDefault().post(new SurfaceAvailableEvent(holder.getSurface(), new Runnable() {
                @Override
                public void run() {
                }
            }, new Runnable() {
                @Override
                public void run() {
                    mProgressHandler.removeMessages(PROGRESS_WHAT);
                    queryState();
                }
            }));
            // The orientation buttons are clickable only with a live surface; surfaceDestroyed
            // turns them off again.
            if (mFullScreenIv != null) {
                mFullScreenIv.setClickable(true);
            }
            if (mEscapeFullScreenIv != null) {
                mEscapeFullScreenIv.setClickable(true);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases the destroyed surface, then posts SurfaceUnavailableEvent so the receiver
            // learns the surface is gone.
            holder.getSurface().release();
            mIsSurfaceReady = false;
            EventBus.getDefault().post(new SurfaceUnavailableEvent());
            if (mFullScreenIv != null) {
                mFullScreenIv.setClickable(false);
            }
            if (mEscapeFullScreenIv != null) {
                mEscapeFullScreenIv.setClickable(false);
            }
        }
    };

    private SubtitleView.OnSelectListener mSelectListener = new SubtitleView.OnSelectListener() {
        @Override
        public void onSelectText(String selectText) {
            // matches() tests the whole string, so only text made entirely of ASCII letters opens
            // the word dialog; text with spaces, digits or punctuation shows a hint toast instead.
            if (selectText.matches("^[a-zA-Z]*")) {
                mWordDialog.setWordText(selectText).show();
                mWordDialog.search();
                EventBus.getDefault().post(new SelectWordEvent(selectText, mCurrentVoa.voaid));
            } else {
                ToastFactory.showShort(getContext(), R.string.play_please_take_the_word);
            }
        }

        @Override
        public void onSelectParagraph(int paragraph) {
            // Paragraph entries are cast to ChEnSubtitle to read mStartTime in milliseconds, and
            // the seek goes out as an event rather than to mPlayer.
            int newtime = (int) ((ChEnSubtitle) mSubtitleView.getSubtitle(paragraph)).mStartTime;
            EventBus.getDefault().post(new SeekToEvent(newtime));
        }
    };

    /**
     * Installed only in non-portrait orientation. A tap shows the control panel, and the listener
     * is removed while the panel is up.
     */
    private View.OnTouchListener mFullScreenTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showVideoControlPanel();
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
            }
            // Returning true consumes ACTION_DOWN; returning false there would keep the view from
            // receiving the ACTION_UP that opens the panel.
            return true;
        }
    };

    /**
     * 视频控制面板自动隐藏
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The only messages here are the delayed ones queued when the panel's fade-in ends, so
            // this hides the panel 2000 ms after it finishes appearing.
            dismissVideoControlPanel();
            return true;
        }
    });

    public static VideoFragment2 newInstance() {
        return new VideoFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefHelper = PreferencesHelper.getInstance();
        // This Player is given to WordDialog and released in onDestroy; playback of the video
        // itself is driven only through events in this class.
        mPlayer = new Player();
        mPresenter = new AVPresenter();

        // Starts idle with a zero anchor, so the loop's first estimate is meaningless until a
        // state or query callback sets the anchor.
        mTrackedPlayerState = State.IDLE;
        mLastPositionUpdateTime = 0;
        mLastUpdatedPosition = 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video2, container, false);
        mVideoView = (SurfaceView) view.findViewById(R.id.video);
        mSubtitleView = (SubtitleView) view.findViewById(R.id.video_subtitle_view);
        mSubtitleWaitingLayout = (LinearLayout) view.findViewById(R.id.video_subtitle_waiting_layout);
        mSubtitleWaitingImage = (ImageView) view.findViewById(R.id.video_subtitle_waiting_image);
        mErrorTv = (TextView) view.findViewById(R.id.text_error);
        mVideoControllerContainer = (LinearLayout) view.findViewById(R.id.small_controller);
        mVideoSeekBar = (SeekBar) view.findViewById(R.id.small_seekBar_player);
        mCurrentTime = (TextView) view.findViewById(R.id.textView_currenttime);
        mTotalTime = (TextView) view.findViewById(R.id.textView_alltime);
        mPreviousBtn = (ImageButton) view.findViewById(R.id.imagebutton_former);
        mToggleBtn = (ImageButton) view.findViewById(R.id.imagebutton_play_pause);
        mNextBtn = (ImageButton) view.findViewById(R.id.imagebutton_next);
        mABToggleBtn = (ImageView) view.findViewById(R.id.imagebutton_ab);
        mShowChineseBtn = (ImageButton) view.findViewById(R.id.imagebutton_show_chinese);
        mSingleLineSubtitle = (SingleLineSubtitleSyncView) view.findViewById(R.id.text_video_subtitle);
        mFullScreenIv = (ImageView) view.findViewById(R.id.video_fullscreen_btn);
        mEscapeFullScreenIv = (ImageView) view.findViewById(R.id.image_escape_fullscreen);
        if (mPreviousBtn != null) mPreviousBtn.setOnClickListener(this::clickPrevious);
        if (mNextBtn != null) mNextBtn.setOnClickListener(this::clickNext);
        if (mShowChineseBtn != null) mShowChineseBtn.setOnClickListener(this::clickSubtitleSwitch);
        if (mToggleBtn != null) mToggleBtn.setOnClickListener(this::clickToggle);
        if (mABToggleBtn != null) mABToggleBtn.setOnClickListener(this::clickAB);
        if (mFullScreenIv != null) mFullScreenIv.setOnClickListener(this::clickFullScreen);
        if (mEscapeFullScreenIv != null) mEscapeFullScreenIv.setOnClickListener(this::clickEscapeFullScreen);
        if (mErrorTv != null) mErrorTv.setOnClickListener(this::clickError);
        // The dialog is built per view creation and dismissed in onDestroyView if it is still
        // showing.
        mWordDialog = new WordDialog(getContext()).setPlayer(mPlayer);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with detachView in onDestroyView; the presenter can update views only between the
        // two calls.
        mPresenter.attachView(this);

        // Landscape (any non-portrait orientation) enables tap-to-show controls and can hide the
        // single-line subtitle and the Chinese toggle when VideoHelper says so.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mVideoView.setOnTouchListener(mFullScreenTouchListener);
            if (!VideoHelper.shouldShowSingleSubtitle()) {
                if (mSingleLineSubtitle != null) mSingleLineSubtitle.setVisibility(View.GONE);
                if (mShowChineseBtn != null) mShowChineseBtn.setVisibility(View.GONE);
            }
        }

        //Initialize UI
        boolean showCN = mPrefHelper.getShowChinese();
        if (mShowChineseBtn != null) mShowChineseBtn.setSelected(showCN);
        // Show mode 2 is used when Chinese is shown and 0 otherwise; clickSubtitleSwitch and
        // ChangeShowChineseEvent use the same mapping.
        int showMode = showCN ? 2 : 0;
        if (mSubtitleView != null) {
            mSubtitleView.setIsSyncScroll(mPrefHelper.getSynchronizedScrolling());
            mSubtitleView.setHighlightColor(mPrefHelper.getSubtitleHighlightColor());
            mSubtitleView.setTextSize(mPrefHelper.getSubtitleTextSize());
            mSubtitleView.setLongPressMode(mPrefHelper.getLongPressMode());
            mSubtitleView.setOnSelectListener(mSelectListener);
            mSubtitleView.setSubtitleShowMode(showMode);
        }
        if (mSingleLineSubtitle != null) {
            mSingleLineSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPrefHelper.getSubtitleTextSize());
            mSingleLineSubtitle.setSubtitleShowMode(showMode);
        }

        //拖动Progress的控制
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags post a seek; programmatic setProgress calls from the tick loop
                // and handlers also fire this callback and must not loop back as seeks.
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


        // Adding the callback here means surfaceCreated can fire after views and preferences are
        // set up.
        mVideoView.getHolder().addCallback(mSHCallback);

        // Registering last matters because the sticky PlayItemEvent is delivered at once on
        // registration and needs the presenter attached and views configured.
        EventBus.getDefault().register(this);
    }

    /**
     * Asks the player side for a snapshot through a callback. The callback re-anchors the estimate
     * and restarts the loop only for PLAYING; any other state leaves the display untouched.
     */
    private void queryState() {
        QueryPlayerStateEvent.StateQueryCallback cb = new QueryPlayerStateEvent.StateQueryCallback() {
            @Override
            public void call(int state, int position, int duration, float speed) {
                switch (state) {
                    // For stopped-but-positioned states, the display and subtitles are synced once
                    // to the exact position and no loop is started.
                    case State.PAUSED:
                    case State.INTERRUPTED:
                    case State.COMPLETED:
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = position;
                        mTrackedPlaySpeed = speed;
                        mVideoSeekBar.setMax(duration);
                        mTotalTime.setText(msecToFormat(duration));
                        if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_play);
                        mCurrentTime.setText(msecToFormat(position));

                        if (mIsSubtitleLoaded) {
                            if (mSubtitleView != null) mSubtitleView.syncProgress(position);
                            if (mSingleLineSubtitle != null) mSingleLineSubtitle.syncProgress(position);
                        }
                        break;
                    case State.PLAYING:
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = position;
                        mTrackedPlaySpeed = speed;
                        mVideoSeekBar.setMax(duration);
                        mTotalTime.setText(msecToFormat(duration));
                        if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_pause);
                        // Starting the loop here resumes ticking from the fresh anchor; callers
                        // remove pending ticks first.
                        mProgressHandler.sendEmptyMessage(PROGRESS_WHAT);
                        break;
                    default:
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
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag and stopping ticks here keeps callbacks away from views that are being
        // torn down. Unregistering also stops events, sticky ones included, from reaching them.
        mIsSubtitleLoaded = false;
        mProgressHandler.removeMessages(PROGRESS_WHAT);
        EventBus.getDefault().unregister(this);
        if (mWordDialog.isShowing()) mWordDialog.dismiss();
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player's release, the panel-hide timer and the AB state belong to the fragment, not
        // its view, so they end here. ABCancelEvent tells the player side to drop any active AB
        // range.
        mPlayer.stopAndRelease();
        mHandler.removeCallbacksAndMessages(null);
        resetABPlaySetting();
        EventBus.getDefault().post(new ABCancelEvent());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //上一句
    void clickPrevious(View view) {
        // Needs loaded subtitles. At paragraph 0, newPara is -1 and fails the range check, so the
        // press does nothing.
        if (mIsSubtitleLoaded && mSubtitleView != null) {
            int newPara = mSubtitleView.getCurrParagraph() - 1;
            if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
                int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
                EventBus.getDefault().post(new SeekToEvent(progress));
            }
        }
    }

    //下一句
    void clickNext(View view) {
        if (mIsSubtitleLoaded && mSubtitleView != null) {
            // Same as clickPrevious but one paragraph ahead; on the last paragraph, newPara equals
            // the count and is ignored.
            int newPara = mSubtitleView.getCurrParagraph() + 1;
            if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
                int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
                EventBus.getDefault().post(new SeekToEvent(progress));
            }
        }
    }

    void clickSubtitleSwitch(View view) {
        // The stored preference, not the button state, is the source of truth: it is inverted,
        // applied to both views, persisted and then mirrored on the button.
        boolean isShowChinese = mPrefHelper.getShowChinese();
        boolean newValue = !isShowChinese;
        int mode = newValue ? 2 : 0;
        if (mSubtitleView != null) {
            mSubtitleView.setSubtitleShowMode(mode);
            mSubtitleView.updateContentViews();
        }
        if (mSingleLineSubtitle != null) {
            mSingleLineSubtitle.setSubtitleShowMode(mode);
            mSingleLineSubtitle.updateContentViews();
        }
        mPrefHelper.putShowChinese(newValue);
        if (mShowChineseBtn != null) mShowChineseBtn.setSelected(newValue);
    }

    //播放和暂停
    void clickToggle(View view) {
        EventBus.getDefault().post(new ToggleEvent());
    }

    /**
     * AB复读
     */
    void clickAB(View view) {
        // Three-press cycle. Press 1 records A from the seek bar, press 2 records B and posts the
        // event if checkAB accepts it, and press 3 cancels. A rejected B resets to the start, so
        // the next press records a new A.
        if (mIsABPlayEventSended) {
            resetABPlaySetting();
            EventBus.getDefault().post(new ABCancelEvent());
            ToastFactory.showShort(getContext(), R.string.study_ab_cancel);
        } else if (mABPlayEvent == null) {
            mABPlayEvent = new ABPlayEvent(true);
            mABPlayEvent.aPosition = mVideoSeekBar.getProgress();
            ToastFactory.showShort(getContext(), R.string.study_ab_a);
        } else {
            mABPlayEvent.bPosition = mVideoSeekBar.getProgress();
            if (mABPlayEvent.checkAB()) {
                EventBus.getDefault().post(mABPlayEvent);
                mIsABPlayEventSended = true;
                mABPlayEvent = null;
                ToastFactory.showShort(getContext(), R.string.study_ab_b);
            } else {
                resetABPlaySetting();
                ToastFactory.showShort(getContext(), R.string.study_ab_error);
            }
        }
    }

    /**
     * Click full screen image button
     */
    void clickFullScreen(View view) {
        // Only requests the orientation; the layout and touch handling for the new orientation are
        // set up in onViewCreated.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Click exit full screen image button
     */
    void clickEscapeFullScreen(View view) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 点击下载字幕
     */
    void clickError(View view) {
        // Retries loading details for the current item after a failure; nothing happens if no item
        // has been received yet.
        if (mCurrentVoa != null)
            mPresenter.getDetail(mCurrentVoa.voaid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StreamPreparedEvent event) {
        // Resets the seek bar range and labels for the new stream and stops the old tick loop
        // before anything reports the new position.
        mVideoSeekBar.setMax(event.duration);
        mVideoSeekBar.setProgress(0);
        mTotalTime.setText(msecToFormat(event.duration));
        mCurrentTime.setText(msecToFormat(0));
        mProgressHandler.removeMessages(PROGRESS_WHAT);
        // If the surface already exists, it is offered again for the new stream. Otherwise
        // surfaceCreated posts it when it appears.
        if (mIsSurfaceReady) {
            Surface surface = mVideoView.getHolder().getSurface();
            EventBus.getDefault().post(new SurfaceAvailableEvent(surface, new Runnable() {
                @Override
                public void run() {
                }
            }, new Runnable() {
                @Override
                public void run() {
                    mProgressHandler.removeMessages(PROGRESS_WHAT);
                    queryState();
                }
            }));
        } else {
            Timber.i("surface is not ready yet while stream is prepared.");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStateChangeEvent event) {
        // Each state report re-anchors the estimate and syncs subtitles to the exact position,
        // even before mIsSubtitleLoaded is set.
        mTrackedPlayerState = event.newState;
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mVideoSeekBar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
        if (mSubtitleView != null) mSubtitleView.syncProgress(event.position);
        if (mSingleLineSubtitle != null) mSingleLineSubtitle.syncProgress(event.position);
        mLastUpdatedPosition = event.position;
        mTrackedPlaySpeed = event.speed;
        // Idle, paused, interrupted and completed show the play icon and stop ticking; only
        // PLAYING shows pause and starts the loop.
        switch (mTrackedPlayerState) {
            case State.IDLE:
            case State.PAUSED:
            case State.INTERRUPTED:
            case State.COMPLETED:
                if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_play);
                mProgressHandler.removeMessages(PROGRESS_WHAT);
                break;
            case State.PLAYING:
                if (mToggleBtn != null) mToggleBtn.setImageResource(R.drawable.ic_pause);
                mProgressHandler.sendEmptyMessage(PROGRESS_WHAT);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeekedEvent event) {
        // Re-anchors only; a running loop continues from the new position at the same speed.
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mLastUpdatedPosition = event.position;
        mVideoSeekBar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaySpeedChangedEvent event) {
        // The loop's state is captured before removal so that it restarts only if it was already
        // running; a paused player stays still after a speed change.
        boolean progressRunning = mProgressHandler.hasMessages(PROGRESS_WHAT);
        mProgressHandler.removeMessages(PROGRESS_WHAT);
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mLastUpdatedPosition = event.position;
        mTrackedPlaySpeed = event.speed;
        mVideoSeekBar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
        if (mSubtitleView != null && mIsSubtitleLoaded) mSubtitleView.syncProgress(event.position);
        if (progressRunning) mProgressHandler.sendEmptyMessage(PROGRESS_WHAT);
    }

    /**
     * Sticky delivery means the last posted item arrives as soon as this registers. A new item
     * clears AB state and the loaded flag before requesting its details.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        resetABPlaySetting();
        mCurrentVoa = event.item;
        mIsSubtitleLoaded = false;
        mPresenter.getDetail(event.item.voaid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BufferingUpdateEvent event) {
        // Integer division comes first: max 125000 gives 1250 per percent, so 40% sets 50000.
        mVideoSeekBar.setSecondaryProgress(mVideoSeekBar.getMax() / 100 * event.percent);
    }

    /**
     * No thread mode is given, so this runs on the posting thread.
     */
    @Subscribe
    public void onEvent(ChangeSubtitleSyncScrollEvent event) {
        if (mSubtitleView != null) mSubtitleView.setIsSyncScroll(event.isSyncScroll);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeHighlightTextColorEvent event) {
        if (mSubtitleView != null) {
            mSubtitleView.setHighlightColor(event.color);
            mSubtitleView.updateContentViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeShowChineseEvent event) {
        if (mSubtitleView != null) {
            if (event.isShowChinese) mSubtitleView.setSubtitleShowMode(2);
            else mSubtitleView.setSubtitleShowMode(0);
            mSubtitleView.updateContentViews();
        }
        if (mSingleLineSubtitle != null) {
            if (event.isShowChinese) mSingleLineSubtitle.setSubtitleShowMode(2);
            else mSingleLineSubtitle.setSubtitleShowMode(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTextSizeEvent event) {
        if (mSubtitleView != null) {
            mSubtitleView.setTextSize(event.newsize);
            mSubtitleView.updateContentViews();
        }
        if (mSingleLineSubtitle != null)
            mSingleLineSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.newsize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshVoaDetailEvent event) {
        // Details for any other item are ignored, so a late response for a previous item cannot
        // overwrite the current subtitles.
        if (mCurrentVoa != null && mCurrentVoa.voaid == event.voaid) {
            mIsSubtitleLoaded = false;
            fillSubtitleView(event.details);
            mIsSubtitleLoaded = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeLongPressModeEvent event) {
        // Views are refreshed only when the mode actually changes.
        if (mSubtitleView != null && mSubtitleView.getLongPressMode() != event.mode) {
            mSubtitleView.setLongPressMode(event.mode);
            mSubtitleView.updateContentViews();
        }
    }

    /**
     * 把毫秒转换成形如“50:22”的格式
     */
    private String msecToFormat(int msec) {
        StringBuilder sb = new StringBuilder();

        // Minutes are not wrapped into hours: 3,725,000 ms gives minute 62 and second 5, formatted
        // as "62:05".
        int minute = msec / (1000 * 60);
        int second = (msec / 1000) % 60;
        if (minute < 10) sb.append("0");
        sb.append(minute);
        sb.append(":");
        if (second < 10) sb.append("0");
        sb.append(second);
        return sb.toString();
    }

    private List<ChEnSubtitle> transDetailToSubtitle(List<VoaDetail> details) {
        List<ChEnSubtitle> list = new ArrayList<>();
        for (VoaDetail detail : details) {
            ChEnSubtitle sub = new ChEnSubtitle();
            sub.mChContent = detail.sentence_cn;
            sub.mEnContent = detail.sentence;
            // startTime is multiplied by 1000 into milliseconds, so 12.5 becomes 12500; the
            // fractional part beyond 1 ms is truncated by the long cast.
            sub.mStartTime = (long) (detail.startTime * 1000);
            list.add(sub);
        }
        return list;
    }

    private void fillSubtitleView(List<VoaDetail> details) {
        // Both views receive the same converted list, so paragraph indices match between them.
        List<ChEnSubtitle> subtitles = transDetailToSubtitle(details);
        if (mSubtitleView != null) {
            mSubtitleView.setSubtitles(subtitles);
            mSubtitleView.refreshContentViews();
        }
        if (mSingleLineSubtitle != null) {
            mSingleLineSubtitle.setSubtitles(subtitles);
        }
    }

    private void resetABPlaySetting() {
        // Returns AB repeat to its first-press state.
        mABPlayEvent = null;
        mIsABPlayEventSended = false;
    }

    /**
     * 显示视频播放控制面板
     */
    private void showVideoControlPanel() {
        mVideoControllerContainer.setVisibility(View.VISIBLE);
        // The tap listener is removed when the fade-in starts so repeated taps cannot restart it.
        // The 2000 ms hide timer is queued when the fade-in ends.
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

    private void dismissVideoControlPanel() {
        // The touch listener is reattached only after the fade-out finishes, so a tap
        // mid-animation does nothing.
        YoYo.with(Techniques.FadeOutDown).duration(400).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mVideoControllerContainer.setVisibility(View.GONE);
                mVideoView.setOnTouchListener(mFullScreenTouchListener);
            }
        }).playOn(mVideoControllerContainer);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void showMessage(int message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setWaitingContainer(boolean isVisible) {
        if (mSubtitleWaitingLayout != null) mSubtitleWaitingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingImage(boolean isOn) {
        if (mSubtitleWaitingImage != null) {
            // The image's drawable must be an AnimationDrawable, or the cast throws.
            if (isOn)
                ((AnimationDrawable) mSubtitleWaitingImage.getDrawable()).start();
            else
                ((AnimationDrawable) mSubtitleWaitingImage.getDrawable()).stop();
        }
    }

    @Override
    public void setSubtitleView(boolean isVisible) {
        if (mSubtitleView != null) mSubtitleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setErrorView(boolean isVisible) {
        if (mErrorTv != null) mErrorTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetailsLoaded(List<VoaDetail> details) {
        // Fills first and sets the flag afterwards, so the tick loop never syncs against an empty
        // subtitle list.
        fillSubtitleView(details);
        mIsSubtitleLoaded = true;
    }

}
