/*
 * Drives a study screen's info panel and compact player controls. It shows an item's description
 * and image, a single-line bilingual subtitle, a seek bar with elapsed and total times, and
 * buttons for play/pause, previous and next sentence, A-B repeat, Chinese display and speed. The
 * fragment never calls the player directly: it posts EventBus requests (seek, toggle, speed, A-B)
 * and updates its views from player events delivered on the main thread. Between events, a Handler
 * extrapolates the position from the last reported position, the time it arrived and the speed, so
 * those tracking fields must be re-anchored whenever a real position comes in.
 */
package com.zaldenix.voaseries.ui.study.info;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.event.ABCancelEvent;
import com.zaldenix.voaseries.event.ABPlayEvent;
import com.zaldenix.voaseries.event.BufferingUpdateEvent;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlaySpeedChangedEvent;
import com.zaldenix.voaseries.event.PlayerStateChangeEvent;
import com.zaldenix.voaseries.event.QueryPlayerStateEvent;
import com.zaldenix.voaseries.event.RefreshVoaDetailEvent;
import com.zaldenix.voaseries.event.SeekToEvent;
import com.zaldenix.voaseries.event.SeekedEvent;
import com.zaldenix.voaseries.event.StreamPreparedEvent;
import com.zaldenix.voaseries.event.ToggleEvent;
import com.zaldenix.voaseries.event.config.ChangeHighlightTextColorEvent;
import com.zaldenix.voaseries.event.config.ChangePlaySpeedEvent;
import com.zaldenix.voaseries.event.config.ChangeShowChineseEvent;
import com.zaldenix.voaseries.event.config.ChangeTextSizeEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.study.av.ChEnSubtitle;
import com.zaldenix.voaseries.ui.study.av.SingleLineSubtitleSyncView;
import com.zaldenix.voaseries.ui.widget.Edge;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.ui.widget.RoundEdgeDrawable;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class InfoFragment2 extends Fragment {

    private static final String TAG = InfoFragment2.class.getSimpleName();

    ImageView mInfoIv;

    TextView mDescriptionTv;

    SingleLineSubtitleSyncView mSubtitleView;

    EndlessListRecyclerView mRecyclerView;

    SeekBar mSeekbar;

    TextView mCurrentTime;

    TextView mTotalTime;

    TextView mPlaySpeedTv;

    ImageButton mToggleBtn;

    ImageButton mShowChineseBtn;

    PreferencesHelper mPrefHelper;

    /**
     * Set by the sticky PlayItemEvent and compared with RefreshVoaDetailEvent's voaid, so only
     * subtitles for the item on screen are accepted; cleared when the view is destroyed.
     */
    Voa mCurrentVoa;
    /**
     * Holds a half-built A-B range: non-null means point A has been recorded and the next tap
     * supplies B; it is dropped once the range is posted, at which point the sent flag turns true.
     */
    ABPlayEvent mABPlayEvent;
    boolean mIsABPlayEventSended = false;
    boolean mShowChinese = true;
    /**
     * Guards the actions that need subtitle data; it is false while a new subtitle list is being
     * swapped in.
     */
    boolean mIsSubtitleLoaded = false;
    /**
     * Per-instance flag, so the speed hint toast appears at most once for each fragment object.
     */
    private boolean mShowSpeedHint = true;

    /**
     * Anchor for extrapolation: the elapsedRealtime at which a real position was last learned,
     * paired with that position and the speed in force then.
     */
    private long mLastPositionUpdateTime;
    private int mLastUpdatedPosition;
    private float mTrackedPlaySpeed;
    private int mTrackedPlayerState;

    public static InfoFragment2 newInstance() {
        return new InfoFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefHelper = PreferencesHelper.getInstance();

        // State starts as IDLE and the speed keeps its default 0 until a player event arrives, so
        // a tick before then would not move the position.
        mTrackedPlayerState = State.IDLE;
        mLastPositionUpdateTime = 0;
        mLastUpdatedPosition = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info2, container, false);
        mInfoIv = (ImageView) view.findViewById(R.id.image_info);
        mDescriptionTv = (TextView) view.findViewById(R.id.text_abstract);
        mSubtitleView = (SingleLineSubtitleSyncView) view.findViewById(R.id.subtitle);
        mRecyclerView = (EndlessListRecyclerView) view.findViewById(R.id.recycler);
        mSeekbar = (SeekBar) view.findViewById(R.id.small_seekBar_player);
        mCurrentTime = (TextView) view.findViewById(R.id.textView_currenttime);
        mTotalTime = (TextView) view.findViewById(R.id.textView_alltime);
        mPlaySpeedTv = (TextView) view.findViewById(R.id.text_play_speed);
        mToggleBtn = (ImageButton) view.findViewById(R.id.imagebutton_play_pause);
        mShowChineseBtn = (ImageButton) view.findViewById(R.id.imagebutton_show_chinese);

        mShowChineseBtn.setOnClickListener(this::clickShowChinese);
        view.findViewById(R.id.imagebutton_ab).setOnClickListener(this::clickAB);
        mToggleBtn.setOnClickListener(this::clickToggle);
        view.findViewById(R.id.imagebutton_former).setOnClickListener(this::clickPrev);
        view.findViewById(R.id.imagebutton_next).setOnClickListener(this::clickNext);
        mPlaySpeedTv.setOnClickListener(this::clickPlaySpeed);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Converts an 8 dp corner radius to pixels for the description's background, rounded only
        // on its bottom edge.
        int edge = DensityUtil.dp2px(getContext(), 8.0F);
        mDescriptionTv.setBackground(new RoundEdgeDrawable(Color.parseColor("#88ffffff"), edge, Edge.BOTTOM));

        mPlaySpeedTv.setText(buildSpeedText(mPrefHelper.getPlayingSpeed()));
        mShowChineseBtn.setSelected(mPrefHelper.getShowChinese());

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user become seeks; progress set by this class's own updates
                // would otherwise be posted back to the player as seeks.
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

        // Registration is done after the views are bound because the sticky PlayItemEvent is
        // delivered right away and writes into them; the state query follows so the controls
        // reflect a player that is already running.
        EventBus.getDefault().register(this);

        queryState();
    }

    /**
     * Posts a query carrying a callback; the player side answers with state, position, duration
     * and speed, which re-anchor the tracking fields and set the controls.
     */
    private void queryState() {
        // query player state, update ui
        QueryPlayerStateEvent.StateQueryCallback cb = new QueryPlayerStateEvent.StateQueryCallback() {
            @Override
            public void call(int state, int pos, int duration, float speed) {
                mTrackedPlayerState = state;
                // States not listed here, such as IDLE, leave the views untouched apart from the
                // stored state.
                switch (state) {
                    case State.PLAYING:
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = pos;
                        mTrackedPlaySpeed = speed;

                        mSeekbar.setMax(duration);
                        mTotalTime.setText(msecToFormat(duration));
                        mToggleBtn.setImageResource(R.drawable.ic_pause);
                        // While playing, the seek bar and time are left to the Handler's first
                        // tick, which extrapolates from the anchor just set.
                        mProgressHandler.sendEmptyMessage(0);
                        break;
                    case State.PAUSED:
                    case State.INTERRUPTED:
                    case State.COMPLETED:
                        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
                        mLastUpdatedPosition = pos;
                        mTrackedPlaySpeed = speed;

                        mSeekbar.setMax(duration);
                        mSeekbar.setProgress(pos);
                        mTotalTime.setText(msecToFormat(duration));
                        mToggleBtn.setImageResource(R.drawable.ic_play);
                        mCurrentTime.setText(msecToFormat(pos));
                        // The subtitle view is synced only once a subtitle list has been
                        // installed.
                        if (mIsSubtitleLoaded) {
                            mSubtitleView.syncProgress(pos);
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
    public void onDestroyView() {
        super.onDestroyView();

        mCurrentVoa = null;

        // Pending ticks are removed so the Handler stops touching views that no longer belong to a
        // live layout.
        mProgressHandler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Advances the speed one step from the stored preference, not from the label, shows it and
     * asks the player to switch; non-VIP users only get a toast.
     */
    void clickPlaySpeed(View v) {
        if (AccountManager.getInstance().isVip()) {
            float currentSpeed = mPrefHelper.getPlayingSpeed();

            currentSpeed = stepIncrease(currentSpeed);

            mPlaySpeedTv.setText(buildSpeedString(currentSpeed));

            EventBus.getDefault().post(new ChangePlaySpeedEvent(currentSpeed));

            if (mShowSpeedHint) {
                mShowSpeedHint = false;
                ToastFactory.showShort(getContext(), "若调节播放速度后无声音请在播放设置中选择兼容播放器！");
            }
        } else {
            Toast.makeText(getContext(), "成为VIP用户即可调节播放速度！", Toast.LENGTH_SHORT).show();
        }
    }

    void clickPrev(View v) {
        // this method might be called when subtitle is not loaded.
        int cap = mSubtitleView.getCurrentParagraph() - 1;

        // The bounds check turns an empty list, or a step before the first or past the last
        // sentence, into a no-op; otherwise the target sentence's start time is posted as a seek.
        if (cap >= 0 && cap < mSubtitleView.getSubtitles().size()) {
            ChEnSubtitle subtitle = (ChEnSubtitle) mSubtitleView.getSubtitles().get(cap);
            int pos = (int) subtitle.getStartTime();
            EventBus.getDefault().post(new SeekToEvent(pos));
        }
    }

    void clickNext(View v) {
        // this method might be called when subtitle is not loaded.
        int cap = mSubtitleView.getCurrentParagraph() + 1;

        if (cap >= 0 && cap < mSubtitleView.getSubtitles().size()) {
            ChEnSubtitle subtitle = (ChEnSubtitle) mSubtitleView.getSubtitles().get(cap);
            int pos = (int) subtitle.getStartTime();
            EventBus.getDefault().post(new SeekToEvent(pos));
        }
    }

    void clickToggle(View v) {
        EventBus.getDefault().post(new ToggleEvent());
    }

    /**
     * Three-tap cycle: the first tap records A from the seek bar, the second records B and posts
     * the range if checkAB accepts it, and a tap after a range was sent cancels it; a rejected
     * pair resets to the start.
     */
    void clickAB(View v) {
        if (mIsABPlayEventSended) {
            resetABPlaySetting();
            EventBus.getDefault().post(new ABCancelEvent());
            ToastFactory.showShort(getActivity(),  R.string.study_ab_cancel);
        } else {
            if (mABPlayEvent == null) {
                mABPlayEvent = new ABPlayEvent(true);
                mABPlayEvent.aPosition = mSeekbar.getProgress();

                ToastFactory.showShort(getActivity(), R.string.study_ab_a);
            } else {
                mABPlayEvent.bPosition = mSeekbar.getProgress();

                if (mABPlayEvent.checkAB()) {
                    EventBus.getDefault().post(mABPlayEvent);
                    mIsABPlayEventSended = true;
                    mABPlayEvent = null;

                    ToastFactory.showShort(getActivity(),  R.string.study_ab_b);
                } else {
                    resetABPlaySetting();
                    ToastFactory.showShort(getActivity(), R.string.study_ab_error);
                }
            }
        }
    }

    void clickShowChinese(View v) {
        if (mIsSubtitleLoaded) {
            // The new value is the negation of the stored preference, which is then saved and
            // applied to the button and subtitle view.
            mShowChinese = !mPrefHelper.getShowChinese();
            mPrefHelper.putShowChinese(mShowChinese);
            setShowChinese(mShowChinese);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BufferingUpdateEvent e) {
        // Integer division happens first: with max 250000 ms, max/100 is 2500, so a 40 percent
        // buffer gives a secondary progress of 100000.
        mSeekbar.setSecondaryProgress(mSeekbar.getMax() / 100 * e.percent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeHighlightTextColorEvent e) {
        mSubtitleView.setHighlightColor(e.color);
        mSubtitleView.updateContentViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeShowChineseEvent event) {
        // Ignored until subtitles exist, since the show mode applies to the loaded list.
        if (mIsSubtitleLoaded) {
            setShowChinese(event.isShowChinese);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTextSizeEvent e) {
        mSubtitleView.setTextSize(e.newsize);
        mSubtitleView.updateContentViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshVoaDetailEvent e) {
        if (mCurrentVoa.voaid == e.voaid) {
            // The flag is cleared during the swap and set again only after the new list is
            // installed and drawn.
            mIsSubtitleLoaded = false;
            mSubtitleView.setSubtitles(transDetailToSubtitle(e.details));
            mSubtitleView.updateContentViews();
            mIsSubtitleLoaded = true;
        }
    }

    /**
     * Maps each detail to a subtitle in list order, keeping both sentences; an empty detail list
     * yields an empty subtitle list.
     */
    private List<ChEnSubtitle> transDetailToSubtitle(List<VoaDetail> details) {
        List<ChEnSubtitle> result = new ArrayList<>();

        for (VoaDetail d : details) {
            ChEnSubtitle s = new ChEnSubtitle();
            s.mChContent = d.sentence_cn;
            s.mEnContent = d.sentence;
            // Scales startTime by 1000 and truncates, so 12.345 becomes 12345, the unit used by
            // seeks and syncProgress.
            s.mStartTime = (long) (d.startTime * 1000.0d);
            result.add(s);
        }

        return result;
    }

    // step : 0.2, wraps back to 0.6 after 2.0
    private float stepIncrease(float currentSpeed) {
        // Works in tenths: 1.0 gives 10, plus 2 is 12, returning 1.2; 2.0 gives 20, which hits the
        // limit and returns 0.6.
        int num = (int) (currentSpeed * 10);

        if (num >= 20) {
            num = 6;
        } else {
            num += 2;
        }

        return num / 10.0f;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final StreamPreparedEvent event) {
        Timber.w("stream is prepared!");
        // A newly prepared stream resets the bar and both time labels to its duration and zero,
        // and stops ticking until a state change says playback runs.
        mSeekbar.setMax(event.duration);
        mSeekbar.setProgress(0);
        mTotalTime.setText(msecToFormat(event.duration));
        mCurrentTime.setText(msecToFormat(0));
        mProgressHandler.removeMessages(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStateChangeEvent event) {
        // Every state change re-anchors the tracking fields with the reported position and speed
        // before the switch below starts or stops the ticks.
        mTrackedPlayerState = event.newState;
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        Timber.w("tracked state : %s position : %s", mTrackedPlayerState, event.position);

        mSeekbar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
        mPlaySpeedTv.setText(buildSpeedString(event.speed));
        mSubtitleView.syncProgress(event.position);
        mLastUpdatedPosition = event.position;
        mTrackedPlaySpeed = event.speed;

        // Only PLAYING starts the ticker; IDLE, PAUSED, INTERRUPTED and COMPLETED stop it so the
        // shown position stays at the reported one.
        switch (mTrackedPlayerState) {
            case State.IDLE:
                mToggleBtn.setImageResource(R.drawable.ic_play);
                mProgressHandler.removeMessages(0);
                break;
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
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeekedEvent event) {
        // A completed seek re-anchors position and time without touching state or speed, so a
        // running ticker continues from the new spot.
        mLastPositionUpdateTime = SystemClock.elapsedRealtime();
        mLastUpdatedPosition = event.position;

        mSeekbar.setProgress(event.position);
        mCurrentTime.setText(msecToFormat(event.position));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaySpeedChangedEvent event) {
        // The pending tick is removed before re-anchoring with the new speed, and ticking resumes
        // only if playback is tracked as PLAYING.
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

    /**
     * Appends an x to the float's string form, so 1.2f shows as 1.2x.
     */
    private String buildSpeedString(float speed) {
        return speed + "x";
    }

    private void setShowChinese(boolean show) {
        mShowChineseBtn.setSelected(show);
        // Passes mode 2 when Chinese is shown and 0 otherwise, then redraws the subtitle content.
        mSubtitleView.setSubtitleShowMode(show ? 2 : 0);
        mSubtitleView.updateContentViews();
    }

    private String buildSpeedText(float speed) {
        return speed + "x";
    }

    /**
     * Splits milliseconds into zero-padded minutes and seconds: 125000 gives 02:05; minutes are
     * not wrapped into hours, so 3700000 gives 61:40.
     */
    private String msecToFormat(int msec) {
        StringBuilder sb = new StringBuilder();
        int minutes = (msec / 60000);
        int seconds = (msec / 1000) % 60;

        if (minutes < 10) {
            sb.append("0");
        }

        sb.append(minutes);
        sb.append(":");

        if (seconds < 10) {
            sb.append("0");
        }

        sb.append(seconds);

        return sb.toString();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        // Sticky delivery means the latest item arrives on each registration; the description and
        // a rounded image are shown, with Glide caching the source on disk and skipping the memory
        // cache.
        Voa voa = event.item;
        mCurrentVoa = event.item;

        mDescriptionTv.setText(voa.desccn);

        // load pic
        Glide.with(getContext())
                .load(voa.getPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .transform(
                        new GlideRoundTransform(getContext(), 8))
                .into(mInfoIv);
    }

    /**
     * Returns A-B to its start: no pending point and nothing sent.
     */
    private void resetABPlaySetting() {
        mABPlayEvent = null;
        mIsABPlayEventSended = false;
    }

    // extrapolates the playback position from the last known position and speed, every 200 ms
    private Handler mProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Speed is taken in tenths and the elapsed time scaled by it: at 1.5x, speed10 is 15,
            // and 400 ms after the anchor at 30000 the position is 400*15/10 + 30000 = 30600.
            int speed10 = (int) (mTrackedPlaySpeed * 10);
            int passed = (int) (SystemClock.elapsedRealtime() - mLastPositionUpdateTime);
            int pos = (passed * speed10) / 10 + mLastUpdatedPosition;

            mSeekbar.setProgress(pos);
            mCurrentTime.setText(msecToFormat(pos));
            mSubtitleView.syncProgress(pos);
            // Each tick schedules the next 200 ms later, so the loop runs until removeMessages or
            // removeCallbacksAndMessages clears it.
            mProgressHandler.sendEmptyMessageDelayed(0, 200);
            return true;
        }
    });
}
