/*
 * Shows the subtitle text and transport controls for the current audio item and drives them
 * entirely through EventBus: taps post SeekToEvent, ToggleEvent, AB and speed events, while player
 * events flow back in to update the seek bar, clock and highlighted subtitle. Between player
 * reports, a self-rescheduling Handler estimates the position from the last reported position, the
 * time since then and the playback speed, so every handler that receives a position must re-anchor
 * those values. A sticky PlayItemEvent supplies the item, AVPresenter loads its sentences, and
 * onDetailsLoaded turns them into ChEnSubtitle rows. Bus registration and the tick loop live
 * between onViewCreated and onDestroyView, while the local Player handed to the word dialog lives
 * until onDestroy.
 */
package com.zaldenix.voaseries.ui.study.av;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.zaldenix.voaseries.event.ToggleEvent;
import com.zaldenix.voaseries.event.config.ChangeHighlightTextColorEvent;
import com.zaldenix.voaseries.event.config.ChangePlaySpeedEvent;
import com.zaldenix.voaseries.event.config.ChangeShowChineseEvent;
import com.zaldenix.voaseries.event.config.ChangeSubtitleSyncScrollEvent;
import com.zaldenix.voaseries.event.config.ChangeTextSizeEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.widget.dialog.WordDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class AudioFragment2 extends Fragment implements AVMvpView {

    private static final String TAG = AudioFragment2.class.getSimpleName();

    LinearLayout mWaitingLayout;
    ImageView mWaitingImage;
    TextView mErrorTv;
    SubtitleView mSubtitleView;
    SeekBar mSeekbar;
    TextView mCurrentTime;
    TextView mTotalTime;
    TextView mPlaySpeedTv;
    ImageButton mToggleBtn;
    ImageButton mShowChineseBtn;
    PreferencesHelper mPrefHelper;
    Voa mCurrentVoa;
    /**
     * Holds an A point that is waiting for its B point; null when no AB selection is in progress.
     */
    ABPlayEvent mABPlayEvent;

    WordDialog mWordDialog;

    /**
     * True once a valid AB pair has been posted; the next AB tap then cancels instead of setting a
     * new A point.
     */
    boolean mIsABPlayEventSended = false;
    /**
     * Gates the Chinese toggle, ChangeShowChineseEvent and the subtitle sync in queryState;
     * cleared whenever a new item or a refresh starts and in onDestroyView.
     */
    boolean mIsSubtitleLoaded = false;

    AVPresenter mPresenter;
    /**
     * Created once per fragment in onCreate, handed to WordDialog in onCreateView, and released
     * and nulled in onDestroy.
     */
    private Player mPlayer;
    /**
     * These three fields are the anchor for position estimation: the tick computes the position as
     * mLastUpdatedPosition plus the time since mLastPositionUpdateTime, scaled by
     * mTrackedPlaySpeed.
     */
    private float mTrackedPlaySpeed;
    private int mTrackedPlayerState;
    private long mLastPositionUpdateTime;
    private int mLastUpdatedPosition;
    /**
     * Lets the compatibility hint toast appear only on the first speed change for this fragment
     * instance.
     */
    private boolean mShowSpeedHint = true;

    public static AudioFragment2 newInstance() {
        return new AudioFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefHelper = PreferencesHelper.getInstance();
        // The presenter is only attached to this view in onViewCreated, once the views it toggles
        // exist.
        mPresenter = new AVPresenter();
        mPlayer = new Player();
        mTrackedPlayerState = State.IDLE;
        mLastPositionUpdateTime = 0;
        mLastUpdatedPosition = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio2, container, false);
        mWaitingLayout = (LinearLayout) view.findViewById(R.id.subtitle_waiting_layout);
        mWaitingImage = (ImageView) view.findViewById(R.id.subtitle_waiting_imageview);
        mErrorTv = (TextView) view.findViewById(R.id.text_error);
        mSubtitleView = (SubtitleView) view.findViewById(R.id.subtitle_view);
        mSeekbar = (SeekBar) view.findViewById(R.id.small_seekBar_player);
        mCurrentTime = (TextView) view.findViewById(R.id.textView_currenttime);
        mTotalTime = (TextView) view.findViewById(R.id.textView_alltime);
        mPlaySpeedTv = (TextView) view.findViewById(R.id.text_play_speed);
        mToggleBtn = (ImageButton) view.findViewById(R.id.imagebutton_play_pause);
        mShowChineseBtn = (ImageButton) view.findViewById(R.id.imagebutton_show_chinese);
        mErrorTv.setOnClickListener(this::clickRetry);
        mPlaySpeedTv.setOnClickListener(this::clickPlaySpeed);
        view.findViewById(R.id.imagebutton_former).setOnClickListener(this::clickPrev);
        view.findViewById(R.id.imagebutton_next).setOnClickListener(this::clickNext);
        mToggleBtn.setOnClickListener(this::clickToggle);
        view.findViewById(R.id.imagebutton_ab).setOnClickListener(this::clickAB);
        mShowChineseBtn.setOnClickListener(this::clickShowChinese);
        // The dialog is rebuilt with each view but shares the single Player created in onCreate.
        mWordDialog = new WordDialog(getContext()).setPlayer(mPlayer);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        mPlaySpeedTv.setText(buildSpeedText(mPrefHelper.getPlayingSpeed()));
        mSubtitleView.setIsSyncScroll(mPrefHelper.getSynchronizedScrolling());
        mSubtitleView.setHighlightColor(mPrefHelper.getSubtitleHighlightColor());
        mSubtitleView.setTextSize(mPrefHelper.getSubtitleTextSize());
        mSubtitleView.setLongPressMode(mPrefHelper.getLongPressMode());
        boolean showChinese = mPrefHelper.getShowChinese();
        mShowChineseBtn.setSelected(showChinese);
        // Mode 2 is used when Chinese is shown and 0 otherwise, the same mapping setShowChinese
        // applies later.
        mSubtitleView.setSubtitleShowMode(showChinese ? 2 : 0);
        mSubtitleView.setOnSelectListener(mSelectListener);

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls made by the tick and the event
                // handlers also reach this listener, but with fromUser false, so they never turn
                // into seeks.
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
        // Registering delivers the sticky PlayItemEvent right away, which starts loading the
        // item's sentences.
        EventBus.getDefault().register(this);
        // Asks whoever owns playback for its current state, so a recreated view shows the right
        // position, duration and button icon instead of starting from zero.
        queryState();
    }

    private void queryState() {

        QueryPlayerStateEvent.StateQueryCallback cb = new QueryPlayerStateEvent.StateQueryCallback() {
            @Override
            public void call(int state, int position, int duration, float speed) {
                mTrackedPlayerState = state;
                // Only state 4 restarts the tick loop; states 5 to 7 show a fixed position with
                // the play icon, and any other state leaves the views as inflated.
                switch (state) {
                    // playing: resume progress updates
                    case State.PLAYING:
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = position;
                        mTrackedPlaySpeed = speed;
                        mSeekbar.setMax(duration);
                        mTotalTime.setText(msecToFormat(duration));
                        mToggleBtn.setImageResource(R.drawable.ic_pause);
                        mProgressHandler.sendEmptyMessage(0);
                        break;
                    case State.PAUSED:
                    case State.INTERRUPTED:
                    case State.COMPLETED: {
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = position;
                        mTrackedPlaySpeed = speed;
                        mSeekbar.setMax(duration);
                        mTotalTime.setText(msecToFormat(duration));
                        mToggleBtn.setImageResource(R.drawable.ic_play);
                        mCurrentTime.setText(msecToFormat(position));
                        // The highlight is moved only when subtitles are already loaded.
                        if (mIsSubtitleLoaded) {
                            mSubtitleView.syncProgress(position);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        QueryPlayerStateEvent event = new QueryPlayerStateEvent(cb);
        EventBus.getDefault().post(event);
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
        // Dismissed here so the dialog does not stay open over a view that is being torn down.
        if(mWordDialog.isShowing()){
            mWordDialog.dismiss();
        }
        mPresenter.detachView();
        mIsSubtitleLoaded = false;
        // Stops the tick loop, which otherwise reschedules itself every 200 ms and keeps writing
        // into the destroyed views.
        mProgressHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stopAndRelease();
        mPlayer = null;
        mCurrentVoa = null;
        resetABPlaySetting();
        // Tells listeners to drop any active AB loop, since the fields that tracked it have just
        // been reset.
        EventBus.getDefault().post(new ABCancelEvent());
    }

    void clickRetry(View view) {
        // Retry reloads the current item's sentences; with no item yet, the tap does nothing.
        if (mCurrentVoa != null) {
            mPresenter.getDetail(mCurrentVoa.voaid);
        }
    }

    void clickPlaySpeed(View view) {
        // Speed changes are allowed only for VIP accounts; everyone else gets a toast and nothing
        // is posted.
        if(AccountManager.getInstance().isVip()){
            // Starts from the speed stored in preferences, not mTrackedPlaySpeed, and steps it
            // with stepIncrease, so 1.0 becomes 1.2.
            float currentSpeed = mPrefHelper.getPlayingSpeed();
            currentSpeed = stepIncrease(currentSpeed);
            mPlaySpeedTv.setText(buildSpeedString(currentSpeed));
            EventBus.getDefault().post(new ChangePlaySpeedEvent(currentSpeed));
            if (mShowSpeedHint) {
                mShowSpeedHint = false;
                ToastFactory.showShort(getContext(), "若调节播放速度后无声音请在播放设置中选择兼容播放器！");
            }
        }else{
            Toast.makeText(getContext(), "成为VIP用户即可调节播放速度！", Toast.LENGTH_SHORT).show();
        }



    }

    void clickPrev(View view) {
        // Steps back one paragraph from the highlighted one and seeks to its start; on the first
        // paragraph newPara is -1, and the bounds check turns the tap into a no-op.
        int newPara = mSubtitleView.getCurrParagraph() - 1;
        if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
            int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
            EventBus.getDefault().post(new SeekToEvent(progress));
        }
    }

    void clickNext(View view) {
        // Steps forward one paragraph; on the last paragraph newPara equals the count and the tap
        // does nothing.
        int newPara = mSubtitleView.getCurrParagraph() + 1;
        if (newPara >= 0 && newPara < mSubtitleView.getSubtitleCount()) {
            int progress = (int) mSubtitleView.getSubtitle(newPara).getStartTime();
            EventBus.getDefault().post(new SeekToEvent(progress));
        }
    }

    void clickToggle(View view) {
        // The subscriber decides whether to play or pause; the icon changes only when the
        // resulting PlayerStateChangeEvent arrives.
        EventBus.getDefault().post(new ToggleEvent());
    }

    /**
     * AB taps cycle through three steps: the first sets A at the seek bar position, the second
     * sets B and posts the pair if checkAB accepts it, and the third cancels. A rejected B clears
     * both points, so the next tap starts over at A.
     */
    void clickAB(View view) {
        if (mIsABPlayEventSended) { // if ab already started
            resetABPlaySetting();
            EventBus.getDefault().post(new ABCancelEvent());
            ToastFactory.showShort(getActivity(), R.string.study_ab_cancel);
        } else {
            if (mABPlayEvent == null) { // if ab is none
                mABPlayEvent = new ABPlayEvent(true);
                mABPlayEvent.aPosition = mSeekbar.getProgress();
                ToastFactory.showShort(getActivity(), R.string.study_ab_a);
            } else { // if one a point
                mABPlayEvent.bPosition = mSeekbar.getProgress();
                if (mABPlayEvent.checkAB()) { // if new b is legal
                    EventBus.getDefault().post(mABPlayEvent);
                    mIsABPlayEventSended = true;
                    // The pending event is cleared after posting, so from now on
                    // mIsABPlayEventSended alone marks the active loop.
                    mABPlayEvent = null;
                    ToastFactory.showShort(getActivity(), R.string.study_ab_b);
                } else {
                    resetABPlaySetting();
                    ToastFactory.showShort(getActivity(), R.string.study_ab_error);
                }
            }
        }
    }

    void clickShowChinese(View view) {
        // Ignored until subtitles are loaded; the preference is written before the view is
        // updated.
        if (mIsSubtitleLoaded) {
            boolean newValue = !mPrefHelper.getShowChinese();
            mPrefHelper.putShowChinese(newValue);
            setShowChinese(newValue);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StreamPreparedEvent event) {
        Timber.w("stream is prepared!");
        // A fresh stream resets the bar to 0 and stops the tick loop until a state change reports
        // state 4.
        mSeekbar.setMax(event.duration);
        mSeekbar.setProgress(0);
        mTotalTime.setText(msecToFormat(event.duration));
        mCurrentTime.setText(msecToFormat(0));
        mProgressHandler.removeMessages(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStateChangeEvent event) {
        // Each state report re-anchors the estimate with the player's exact position and speed,
        // which corrects any drift built up by the tick.
        mTrackedPlayerState = event.newState;
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        Timber.w("tracked state : %s position : %s", mTrackedPlayerState, event.position);
        mSeekbar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
        mPlaySpeedTv.setText(buildSpeedString(event.speed));
        mSubtitleView.syncProgress(event.position);
        mLastUpdatedPosition = event.position;
        mTrackedPlaySpeed = event.speed;
        // State 0 and states 5 to 7 stop the tick; state 4 starts it.
        switch (mTrackedPlayerState) {
            case State.IDLE:
                mToggleBtn.setImageResource(R.drawable.ic_play);
                mProgressHandler.removeMessages(0);
                break;
            // playing: resume progress updates
            case State.PLAYING:
                mToggleBtn.setImageResource(R.drawable.ic_pause);
                mProgressHandler.sendEmptyMessage(0);
                break;
            case State.PAUSED:
            case State.INTERRUPTED:
            case State.COMPLETED:
                mToggleBtn.setImageResource(R.drawable.ic_play);
                mProgressHandler.removeMessages(0);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeekedEvent event) {
        // Re-anchoring here makes a running tick continue from the seek target rather than from
        // the old position.
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mLastUpdatedPosition = event.position;
        mSeekbar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaySpeedChangedEvent event) {
        // Removing before sending keeps exactly one tick chain alive, and the anchor is reset
        // first so the new speed applies only from the moment of the change.
        mProgressHandler.removeMessages(0);
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mLastUpdatedPosition = event.position;
        mTrackedPlaySpeed = event.speed;
        mSeekbar.setProgress(event.position);
        mPlaySpeedTv.setText(buildSpeedString(event.speed));
        mCurrentTime.setText(msecToFormat(event.position));
        mSubtitleView.syncProgress(event.position);
        if (mTrackedPlayerState == State.PLAYING) {
            mProgressHandler.sendEmptyMessage(0);
        }
    }

    // Estimates the current position from the last reported position, elapsed time and speed.
    private Handler mProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Speed is scaled to tenths and truncated, so 1.5 becomes 15; with 400 ms since the
            // anchor at position 10000, the result is 400 * 15 / 10 + 10000 = 10600.
            int speed = (int) (mTrackedPlaySpeed * 10);
            final int newProgress = (int) ((SystemClock.elapsedRealtime() - mLastPositionUpdateTime) * speed) / 10 + mLastUpdatedPosition;
            mSeekbar.setProgress(newProgress);
            mCurrentTime.setText(msecToFormat(newProgress));
            mSubtitleView.syncProgress(newProgress);
            // Reschedules itself every 200 ms; only removeMessages(0) or
            // removeCallbacksAndMessages ends the chain.
            mProgressHandler.sendEmptyMessageDelayed(0, 200);
            return true;
        }
    });

    /**
     * Formats 1.2f as "1.2x", the same output as buildSpeedText.
     */
    private String buildSpeedString(float speed) {
        return speed + "x";
    }

    /**
     * Steps the speed by 0.2 in tenths and wraps past 2.0: 1.0 gives 1.2, 1.8 gives 2.0, and 2.0
     * gives 0.6. The int cast truncates, so the float's tenths value decides each step.
     */
    private float stepIncrease(float speed) {
        int temp = (int) (speed * 10);
        temp = temp >= 20 ? 6 : temp + 2;
        return temp / 10.0f;
    }

    /**
     * updateContentViews applies the new show mode to the rows that are already built.
     */
    private void setShowChinese(boolean show) {
        mShowChineseBtn.setSelected(show);
        mSubtitleView.setSubtitleShowMode(show ? 2 : 0);
        mSubtitleView.updateContentViews();
    }

    private String buildSpeedText(float speed) {
        return speed + "x";
    }

    private SubtitleView.OnSelectListener mSelectListener = new SubtitleView.OnSelectListener() {
        @Override
        public void onSelectText(String selectText) {
            // matches requires the whole selection to be ASCII letters, so "word" opens the dialog
            // while "don't" or a selection with spaces shows the hint toast; an empty selection
            // also passes.
            if (selectText.matches("^[a-zA-Z]*")) {
                mWordDialog.setWordText(selectText).show();
                mWordDialog.search();
                EventBus.getDefault().post(new SelectWordEvent(selectText, mCurrentVoa.voaid));
            } else {
                ToastFactory.showShort(getActivity(), R.string.play_please_take_the_word);
            }
        }

        @Override
        public void onSelectParagraph(int paragraph) {
            // Tapping a paragraph seeks to its start; the row is cast to ChEnSubtitle to read
            // mStartTime.
            int newtime = (int) ((ChEnSubtitle)mSubtitleView.getSubtitle(paragraph)).mStartTime;
            EventBus.getDefault().post(new SeekToEvent(newtime));
        }
    };

    /**
     * Formats milliseconds as mm:ss with zero padding: 125000 gives minute 2 and second 5, so
     * "02:05". Minutes are not capped, so 6000000 gives "100:00".
     */
    private String msecToFormat(int msec) {
        StringBuilder sb = new StringBuilder();
        int minute = msec / 60000;
        int second = msec / 1000 % 60;
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Sticky, so an item posted before this fragment registers is still delivered at registration.
     * A new item clears any AB selection and marks the subtitles unloaded until onDetailsLoaded
     * runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PlayItemEvent<Voa> event) {
        resetABPlaySetting();
        mCurrentVoa = event.item;
        mIsSubtitleLoaded = false;
        mPresenter.getDetail(event.item.voaid);
    }

    private void fillSubtitleView(List<VoaDetail> details) {
        List<ChEnSubtitle> subtitles = transDetailToSubtitle(details);
        mSubtitleView.setSubtitles(subtitles);
        mSubtitleView.refreshContentViews();
    }

    /**
     * Builds one row per detail, in the same order; startTime is multiplied by 1000, so 12.5
     * becomes 12500, the scale clickPrev and clickNext pass to SeekToEvent.
     */
    private List<ChEnSubtitle> transDetailToSubtitle(List<VoaDetail> details) {
        List<ChEnSubtitle> list = new ArrayList<>();
        ChEnSubtitle sub;
        for (VoaDetail detail : details) {
            sub = new ChEnSubtitle();
            sub.mChContent = detail.sentence_cn;
            sub.mEnContent = detail.sentence;
            sub.mStartTime = (long) (detail.startTime * 1000);
            list.add(sub);
        }
        return list;
    }

    private void resetABPlaySetting() {
        mABPlayEvent = null;
        mIsABPlayEventSended = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BufferingUpdateEvent event) {
        // Maps the buffered percent onto the bar's range: with a max of 200000 and 50 percent,
        // this gives 2000 * 50 = 100000.
        mSeekbar.setSecondaryProgress(mSeekbar.getMax() / 100 * event.percent);
    }

    /**
     * With no thread mode given, EventBus delivers this on the thread that posts it.
     */
    @Subscribe
    public void onEvent(ChangeSubtitleSyncScrollEvent event) {
        mSubtitleView.setIsSyncScroll(event.isSyncScroll);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeHighlightTextColorEvent event) {
        mSubtitleView.setHighlightColor(event.color);
        mSubtitleView.updateContentViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeShowChineseEvent event) {
        if (mIsSubtitleLoaded) {
            setShowChinese(event.isShowChinese);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTextSizeEvent event) {
        mSubtitleView.setTextSize(event.newsize);
        mSubtitleView.updateContentViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshVoaDetailEvent event) {
        // Only a refresh for the item on screen is applied; the loaded flag stays false while the
        // rows are rebuilt.
        if (mCurrentVoa.voaid == event.voaid) {
            mIsSubtitleLoaded = false;
            mSubtitleView.setSubtitles(transDetailToSubtitle(event.details));
            mSubtitleView.refreshContentViews();
            mIsSubtitleLoaded = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeLongPressModeEvent event) {
        // Redraws only when the mode actually changes.
        if (mSubtitleView.getLongPressMode() != event.mode) {
            mSubtitleView.setLongPressMode(event.mode);
            mSubtitleView.updateContentViews();
        }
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
        mWaitingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubtitleView(boolean isVisible) {
        mSubtitleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setErrorView(boolean isVisible) {
        mErrorTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingImage(boolean isOn) {
        // The waiting image's drawable must be an AnimationDrawable, or the cast throws.
        if (isOn) {
            ((AnimationDrawable) mWaitingImage.getDrawable()).start();
        } else {
            ((AnimationDrawable) mWaitingImage.getDrawable()).stop();
        }
    }

    @Override
    public void onDetailsLoaded(List<VoaDetail> details) {
        // The flag is set only after the rows exist, which enables the Chinese toggle and the
        // subtitle sync in queryState.
        fillSubtitleView(details);
        mIsSubtitleLoaded = true;
    }
}
