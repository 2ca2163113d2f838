/*
 * Runs a background Android service that owns a list player of Voa items and drives it only
 * through EventBus messages. Screens post events to play an item from a list, toggle, seek, loop
 * an A-B segment, set a sleep timer or query state, and the service answers through callbacks
 * carried inside those events. Player callbacks flow the other way: they become state, buffering,
 * seek and prepared events on the bus, and they also drive the notification, audio focus and
 * StudyRecordManager. Headset plugs and audio focus changes pause or resume playback. onCreate
 * wires the player, receivers, a 200 ms A-B polling timer and bus registration, and onDestroy
 * undoes each of them.
 */
package com.zaldenix.voaseries.service.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;

import com.zaldenix.headlinelibrary.event.HeadlinePlayEvent;
import com.zaldenix.imooclib.event.ImoocPlayEvent;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.PlayerBufferListener;
import com.zaldenix.play.PlayerSeekCompleteListener;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.broadcast.EarphoneButtonReceiver;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ABCancelEvent;
import com.zaldenix.voaseries.event.ABPlayEvent;
import com.zaldenix.voaseries.event.BufferingUpdateEvent;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.DisplayRecordEvent;
import com.zaldenix.voaseries.event.EnterSearchEvent;
import com.zaldenix.voaseries.event.GoPlayEvent;
import com.zaldenix.voaseries.event.NextEvent;
import com.zaldenix.voaseries.event.NextVideoADEvent;
import com.zaldenix.voaseries.event.PauseEvent;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.event.PlayerErrorStopEvent;
import com.zaldenix.voaseries.event.PlayerStateChangeEvent;
import com.zaldenix.voaseries.event.PrevEvent;
import com.zaldenix.voaseries.event.QueryBackStageFlagEvent;
import com.zaldenix.voaseries.event.QueryCurrentItemEvent;
import com.zaldenix.voaseries.event.QueryPlayerStateEvent;
import com.zaldenix.voaseries.event.QueryStreamLengthEvent;
import com.zaldenix.voaseries.event.RestartEvent;
import com.zaldenix.voaseries.event.RunOnlyBackStageEvent;
import com.zaldenix.voaseries.event.SeekToEvent;
import com.zaldenix.voaseries.event.SeekedEvent;
import com.zaldenix.voaseries.event.SleepEvent;
import com.zaldenix.voaseries.event.StopEvent;
import com.zaldenix.voaseries.event.StreamPreparedEvent;
import com.zaldenix.voaseries.event.SurfaceAvailableEvent;
import com.zaldenix.voaseries.event.SurfaceUnavailableEvent;
import com.zaldenix.voaseries.event.ToggleEvent;
import com.zaldenix.voaseries.event.config.ChangeListPlayModeEvent;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class VideoService extends Service {
    private static final String RESET_KEY = "reset";

    /**
     * Set to true by RunOnlyBackStageEvent and cleared by every onStartCommand. While it is true,
     * StopEvent, list completion and retry failure also call stopSelf, so the service ends with
     * the playback.
     */
    private boolean isOnlyBackStage = false;
    /**
     * Mirrors the isShow value of the last DisplayRecordEvent. While it is true, a PAUSED
     * transition does not submit a study record.
     */
    private boolean mIsRecordShowing = false;
    /**
     * True only while a focus request has been granted and not lost. checkAudioFocus uses it to
     * request focus once, and onDestroy uses it to abandon focus only when focus is held.
     */
    private boolean hasAudioFocus = false;

    AudioManager mAudioManager;
    Handler mSleepHandler;
    ComponentName mMediaButtonComponent;
    Handler mSurfaceQueryDelayer;
    ListIJKPlayer<Voa> mListPlayer;
    MediaNotificationManager mMusicNotificationManager;
    PreferencesHelper mPrefHelper;

    /**
     * The active A-B segment, or null when there is none. The timer polls it. It is cleared by
     * ABCancelEvent, by an item switch, or when a non-repeating segment reaches B.
     */
    ABPlayEvent mABPlayEvent;
    /**
     * The Timer runs on its own thread, so its task does not touch the player directly. It posts
     * to mABPlayHandler, which onCreate creates on the service's main thread.
     */
    Timer mABPlayTimer;
    Handler mABPlayHandler;

    StudyRecordManager mStudyRecordManager;

    /**
     * Builds the start intent and stores the speed-reset choice as a boolean extra under
     * RESET_KEY.
     */
    public static Intent buildIntent(Context context, boolean shouldResetSpeed) {
        Intent intent = new Intent(context, VideoService.class);
        intent.putExtra(RESET_KEY, shouldResetSpeed);
        return intent;
    }

    /**
     * Returning null makes the service unbindable. Other code reaches it only by starting it and
     * by posting bus events.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPrefHelper = PreferencesHelper.getInstance();
        mSurfaceQueryDelayer = new Handler();
        mSleepHandler = new Handler();
        mMusicNotificationManager = new MediaNotificationManager(this);

        // All player callbacks are attached before anything can start playback. Bus registration
        // comes last in onCreate, so no event handler runs against fields that are still null.
        mListPlayer = new ListIJKPlayer<>();
        mListPlayer.setOnPlaySwitchCallback(mPlayItemSwitchCB);
        mListPlayer.setOnPlayCompleteCallback(mPlayCompleteCB);
        mListPlayer.setOnRetryFailCallback(mRetryFailCB);
        mListPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
        mListPlayer.setOnStateChangeListener(mStateChangeListener);
        mListPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

        // Restores the saved list play mode. ChangeListPlayModeEvent can change it later for this
        // run.
        int playmode = mPrefHelper.getPlayingMode();
        mListPlayer.setPlayMode(playmode);

        //register headset plug broadcast receiver
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // This receiver is unregistered in onDestroy. Leaving it registered after the service dies
        // would leak the receiver.
        registerReceiver(mHeadsetEventReceiver, headsetFilter);

        //register one key headset operation listener
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMediaButtonComponent = new ComponentName(this, EarphoneButtonReceiver.class);
        // This media-button component is paired with the unregister call in onDestroy.
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonComponent);

        // The delegate gives the manager this service as its context and always reports that no
        // evaluation is in progress.
        mStudyRecordManager = new StudyRecordManager(new StudyRecordManager.ActionDelegate() {
            @Override
            public Context context() {
                return VideoService.this;
            }

            @Override
            public boolean isInEvaluate() {
                return false;
            }
        });
        mStudyRecordManager.start();

        mABPlayHandler = new Handler();
        mABPlayTimer = new Timer();
        // Checks the A-B segment every 200 ms, starting at once. Example: with a=5000, b=12000 and
        // repeat on, the first tick that sees the position at 12000 or later seeks back to 5000.
        // Because of the polling interval, playback can run up to about 200 ms past B. Without
        // repeat, the player stops and the segment is dropped.
        mABPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mABPlayHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mABPlayEvent != null) {
                            int current = mListPlayer.getCurrentPosition();
                            if (current >= mABPlayEvent.bPosition) {
                                if (mABPlayEvent.isRepeat) {
                                    mListPlayer.seekTo(mABPlayEvent.aPosition);
                                } else {
                                    mListPlayer.stopPlay();
                                    mABPlayEvent = null;
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 200);

        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command clears background-only mode. A freshly started service therefore
        // stays alive after a stop or completion until a RunOnlyBackStageEvent arrives again.
        isOnlyBackStage = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending sleep stop, so it cannot fire on a released player.
        mSleepHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        // Cancelling the timer first stops new A-B checks from being posted. Clearing the handler
        // then discards any checks already queued, before the player is released.
        mABPlayTimer.cancel();
        mABPlayHandler.removeCallbacksAndMessages(null);

        mListPlayer.stopAndRelease();
        mMusicNotificationManager.destroy();

        unregisterReceiver(mHeadsetEventReceiver);
        mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonComponent);
        if (hasAudioFocus) {
            mAudioManager.abandonAudioFocus(mFocusListener);
            hasAudioFocus = false;
        }

        mStudyRecordManager.stop();
    }

    /**
     * Both branches clear an earlier sleep timer, so only the newest request counts. A non-cancel
     * request stops playback after minute × 60 × 1000 ms; for example, 30 becomes 1,800,000 ms. At
     * that moment the player is stopped only if it is playing, so a paused player is left as it
     * is.
     */
    @Subscribe
    public void onEvent(SleepEvent event) {
        if (event.isCancel) {
            mSleepHandler.removeCallbacksAndMessages(null);
        } else {
            mSleepHandler.removeCallbacksAndMessages(null);
            mSleepHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListPlayer.isPlaying()) {
                        mListPlayer.stopPlay();
                    }
                }
            }, event.minute * 60 * 1000);
        }
    }

    @Subscribe
    public void onEvent(ChangeHoldPlayEvent event) {
        Timber.i("set player hold play: %s", event.value);
        // The value is written only when it differs from the player's current hold-play setting.
        if (mListPlayer.getHoldPlay() != event.value) {
            mListPlayer.setHoldPlay(event.value);
        }
    }

    /**
     * With the same list (by equals), a different position switches the item. The same position
     * only resumes a player that is paused, completed or interrupted, and otherwise does nothing.
     * With a new list, the player adopts it; the current item keeps playing untouched if it has
     * the same voaid as the requested one. In hold-play mode a switch does not call playItem.
     * Instead it resets the player, moves the position and calls the switch callback by hand,
     * which posts the sticky PlayItemEvent and clears any A-B segment.
     */
    @Subscribe
    public void onEvent(PlayOneInListEvent<Voa> event) {
        if (event.currentList.equals(mListPlayer.getPlayList())) {
            if (event.playedPosition != mListPlayer.getCurrentListPosition()) {
                if (mListPlayer.getHoldPlay()) {
                    mListPlayer.reset();
                    mListPlayer.setCurrentListPosition(event.playedPosition);
                    mPlayItemSwitchCB.call();
                } else {
                    mListPlayer.playItem(event.playedPosition);
                }
            } else {
                if (mListPlayer.isPausing() || mListPlayer.isCompleted() || mListPlayer.isInterrupted()) {
                    mListPlayer.start();
                }
            }
        } else {
            // playedPosition must be a valid index into currentList. oldlistvoa is null when the
            // player has no current item, and that case takes the full switch path.
            Voa newlistvoa = event.currentList.get(event.playedPosition);
            Voa oldlistvoa = mListPlayer.getCurrentItem();
            if (oldlistvoa != null && oldlistvoa.voaid == newlistvoa.voaid) {
                //change the player's playlist and current list position
                mListPlayer.setPlayList(event.currentList);
                mListPlayer.setCurrentListPosition(event.playedPosition);
            } else {
                mListPlayer.setPlayList(event.currentList);
                if (mListPlayer.getHoldPlay()) {
                    mListPlayer.reset();
                    mListPlayer.setCurrentListPosition(event.playedPosition);
                    mPlayItemSwitchCB.call();
                } else {
                    mListPlayer.playItem(event.playedPosition);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(GoPlayEvent event) {
        mListPlayer.playCurrentItem();
    }

    @Subscribe
    public void onEvnet(ToggleEvent event) {
        mListPlayer.toggle();
    }

    @Subscribe
    public void onEvent(PauseEvent event) {
        // A pause request is ignored unless the player is playing.
        if (mListPlayer.isInPlayingBackState()) {
            mListPlayer.pause();
        }
    }

    @Subscribe
    public void onEvent(RestartEvent event) {
        // Only a paused player is restarted. Other states ignore the event.
        if (mListPlayer.isPausing()) {
            mListPlayer.restart();
        }
    }

    @Subscribe
    public void onEvent(StopEvent event) {
        // Acts only when the player is playing or paused. In background-only mode it also ends the
        // service, because nothing else keeps the service in use.
        if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
            mListPlayer.stopPlay();
            if (isOnlyBackStage) {
                stopSelf();
            }
        }
    }

    @Subscribe
    public void onEvent(EnterSearchEvent event) {
        // Search, and the players of the other libraries, stop this player if it is playing or
        // paused, so two streams do not sound at once.
        if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
            mListPlayer.stopPlay();
        }
    }

    @Subscribe
    public void onEvent(ImoocPlayEvent event) {
        if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
            mListPlayer.stopPlay();
        }
    }

    @Subscribe
    public void onEvent(HeadlinePlayEvent event) {
        if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
            mListPlayer.stopPlay();
        }
    }

    @Subscribe
    public void onEvent(NextEvent event) {
        mListPlayer.playNextOne();
    }

    @Subscribe
    public void onEvent(PrevEvent event) {
        mListPlayer.playPriorOne();
    }

    @Subscribe
    public void onEvent(SeekToEvent event) {
        mListPlayer.seekTo(event.progress);
    }

    @Subscribe
    public void onEvent(ChangeListPlayModeEvent event) {
        mListPlayer.setPlayMode(event.newMode);
    }

    @Subscribe
    public void onEvent(ABPlayEvent event) {
        // Stores the segment, jumps to A and starts playback. Enforcing B is left to the 200 ms
        // timer.
        Timber.i("ABPlayEvent a: %s, b: %s", event.aPosition, event.bPosition);
        mABPlayEvent = event;
        mListPlayer.seekTo(event.aPosition);
        mListPlayer.start();
    }

    @Subscribe
    public void onEvent(ABCancelEvent event) {
        // Only forgets the segment. Playback continues from wherever it is.
        mABPlayEvent = null;
    }

    @Subscribe
    public void onEvent(DisplayRecordEvent event) {
        // The assignment inside the condition records the isShow value and branches on it. Showing
        // the recorder turns off instant play and pauses a playing player. Hiding it turns instant
        // play back on. A paused player then restarts only when endFlag is 1, and a prepared,
        // completed or interrupted player is started.
        if (mIsRecordShowing = event.isShow) {
            mListPlayer.setInstantPlay(false);
            if (mListPlayer.isInPlayingBackState()) {
                mListPlayer.pause();
            }
        } else {
            //恢复播放
            mListPlayer.setInstantPlay(true);
            if (mListPlayer.isPausing()) {
                if (event.endFlag == 1) {
                    mListPlayer.restart();
                }
            } else if (mListPlayer.isPrepared() || mListPlayer.isCompleted() || mListPlayer.isInterrupted()) {
                mListPlayer.start();
            }
        }
    }

    @Subscribe
    public void onEvent(final SurfaceAvailableEvent event) {
        // Acts only once the player has been prepared. It runs the pre-set callback, attaches the
        // surface, and then runs the after-set callback 400 ms later. An idle player only gets the
        // optional idle callback. Every other state ignores the event. Unlike playerIdleCallback,
        // the two set-surface callbacks are called without a null check.
        if (mListPlayer.isAlreadyGetPrepared()) {
            event.preSetSurfaceCallback.run();
            mListPlayer.setSurface(event.surface);
            Timber.i("mListPlayer's surface is set");
            //设置显示界面之后，延迟400ms再执行设置后的回调
            mSurfaceQueryDelayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    event.afterSetSurfaceCallback.run();
                    Timber.i("after set surface callback called!");
                }
            }, 400);
        } else if (mListPlayer.isIdle()){
            if (event.playerIdleCallback != null) {
                event.playerIdleCallback.run();
            }
        }
    }

    @Subscribe
    public void onEvent(SurfaceUnavailableEvent event) {
        // Detaches the surface and cancels a pending after-set-surface callback, so that callback
        // cannot run once the surface is gone.
        mListPlayer.setSurface(null);
        mSurfaceQueryDelayer.removeCallbacksAndMessages(null);
    }

    @Subscribe
    public void onEvent(QueryPlayerStateEvent event) {
        // The three callback slots are checked in order, and only the first non-null one is
        // answered. mCb gets an integer code together with the position, duration and speed, but
        // only for playing, paused, completed or interrupted; other states get no call. mqidcb
        // reads the voaid of the current item, so it needs an item to be loaded.
        if (event.mCb != null) {
            if (mListPlayer.isInPlayingBackState()) {
                event.mCb.call(4,
                        mListPlayer.getCurrentPosition(), mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
            } else if (mListPlayer.isPausing()) {
                event.mCb.call(5,
                        mListPlayer.getCurrentPosition(), mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
            } else if (mListPlayer.isCompleted()) {
                event.mCb.call(7,
                        mListPlayer.getCurrentPosition(), mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
            } else if (mListPlayer.isInterrupted()) {
                event.mCb.call(6,
                        mListPlayer.getCurrentPosition(), mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
            }
        } else if (event.mStateQueriedCB != null) {
            event.mStateQueriedCB.call(mListPlayer.getCurrentState());
        } else if (event.mqidcb != null) {
            event.mqidcb.call(mListPlayer.getCurrentItem().voaid);
        }
    }

    @Subscribe
    public void onEvent(QueryCurrentItemEvent<Voa> event) {
        if (event.cb != null) {
            event.cb.call(mListPlayer.getCurrentItem());
        }
    }

    @Subscribe
    public void onEvent(QueryStreamLengthEvent event) {
        // The duration is reported only after preparation. Before that, the callback is not called
        // at all, not even with a default value.
        if (mListPlayer.isAlreadyGetPrepared()) {
            if (event.mcb != null) {
                event.mcb.call(mListPlayer.getDuration());
            }
        }
    }

    @Subscribe
    public void onEvent(RunOnlyBackStageEvent event) {
        this.isOnlyBackStage = true;
    }

    @Subscribe
    public void onEvent(QueryBackStageFlagEvent event) {
        // Answers through exactly one of the two callbacks, chosen by the flag. A null callback
        // for that branch means no reply.
        if (isOnlyBackStage) {
            if (event.mBSCB != null) {
                event.mBSCB.call();
            }
        } else {
            if (event.mNBSCB != null) {
                event.mNBSCB.call();
            }
        }
    }

    /**
     * Requests focus only when it is not already held, and records whether the request was
     * granted. Every PLAYING transition calls it, so focus lost earlier is requested again on the
     * next play.
     */
    private void checkAudioFocus() {
        if (!hasAudioFocus) {
            hasAudioFocus = mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * Turns each player state into a PlayerStateChangeEvent or a StreamPreparedEvent, plus side
     * effects on the notification, audio focus and study records. States not listed in the switch
     * are ignored.
     */
    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            switch (newState) {
                case State.IDLE:
                    // IDLE always reports position 0, without reading the player's position.
                    EventBus.getDefault().post(new PlayerStateChangeEvent(newState,
                            0, mListPlayer.getPlaySpeed()));
                    break;
                // Posts the duration, the video size from the underlying media player and the
                // item's voaid. It then prepares the study record for the same item and duration.
                // This requires a current item.
                case State.PREPARED:
                    int duration = mListPlayer.getDuration();
                    StreamPreparedEvent preparedEvent = new StreamPreparedEvent(duration);
                    preparedEvent.videoWidth = mListPlayer.realPlayer().getMediaPlayer().getVideoWidth();
                    preparedEvent.videoHeight = mListPlayer.realPlayer().getMediaPlayer().getVideoHeight();
                    preparedEvent.voaId = mListPlayer.getCurrentItem().voaid;
                    EventBus.getDefault().post(preparedEvent);
                    Voa curItem = mListPlayer.getCurrentItem();
                    mStudyRecordManager.prepareData(curItem.voaid, duration);
                    break;
                case State.PLAYING:
                    // Starting playback shows the notification, takes audio focus, and starts a
                    // study record from the current position.
                    mMusicNotificationManager.startNotification(mListPlayer.getCurrentItem().title);
                    checkAudioFocus();
                    int posplay = mListPlayer.getCurrentPosition();
                    EventBus.getDefault().post(new PlayerStateChangeEvent(newState,
                            posplay, mListPlayer.getPlaySpeed()));
                    mStudyRecordManager.initialize(posplay);
                    break;
                case State.PAUSED:
                    int pospause = mListPlayer.getCurrentPosition();
                    EventBus.getDefault().post(new PlayerStateChangeEvent(newState,
                            pospause, mListPlayer.getPlaySpeed()));

                    // A pause while the recorder is showing submits nothing. Any other pause
                    // submits the record with flag 0 at the pause position.
                    if (mIsRecordShowing) {
                        Timber.i("record window is showing, ignore this submit point");
                    } else {
                        Timber.i("record window not showing, submit new record");
                        mStudyRecordManager.accomplish(0, pospause);
                    }
                    break;
                case State.INTERRUPTED:
                    // Only INTERRUPTED removes the notification here. PAUSED and COMPLETED leave
                    // it shown.
                    mMusicNotificationManager.stopNotification();
                    EventBus.getDefault().post(new PlayerStateChangeEvent(newState,
                            mListPlayer.getCurrentPosition(), mListPlayer.getPlaySpeed()));
                    break;
                case State.COMPLETED:
                    int poscompleted = mListPlayer.getCurrentPosition();
                    EventBus.getDefault().post(new PlayerStateChangeEvent(newState,
                            poscompleted, mListPlayer.getPlaySpeed()));
                    // Completion submits the record with flag 1. In hold-play mode it also posts
                    // NextVideoADEvent.
                    mStudyRecordManager.accomplish(1, poscompleted);
                    if (mListPlayer.getHoldPlay()) {
                        EventBus.getDefault().post(new NextVideoADEvent());
                    }
                    break;
            }
        }
    };

    private PlayerBufferListener mBufferUpdateListener = new PlayerBufferListener() {
        @Override
        public void onBufferUpdate(int percent) {
            EventBus.getDefault().post(new BufferingUpdateEvent(percent));
        }
    };

    private ListIJKPlayer.OnPlayItemSwitchCallback mPlayItemSwitchCB = new ListIJKPlayer.OnPlayItemSwitchCallback() {
        @Override
        public void call() {
            // A-B positions belong to the previous item, so a switch drops the segment. postSticky
            // keeps the latest PlayItemEvent, so subscribers that register later still receive the
            // current item.
            mABPlayEvent = null;
            Voa curItem = mListPlayer.getCurrentItem();
            EventBus.getDefault().postSticky(new PlayItemEvent<>(curItem));
        }
    };

    private ListIJKPlayer.OnPlayCompleteCallback mPlayCompleteCB = new ListIJKPlayer.OnPlayCompleteCallback() {
        @Override
        public void call() {
            // In background-only mode, finishing playback ends the service.
            if (isOnlyBackStage) {
                stopSelf();
            }
        }
    };

    private ListIJKPlayer.OnRetryFailCallback mRetryFailCB = new ListIJKPlayer.OnRetryFailCallback() {
        @Override
        public void call() {
            // In background-only mode, a failed retry ends the service. Otherwise it removes the
            // notification and reports the error on the bus.
            if (isOnlyBackStage) {
                stopSelf();
            } else {
                mMusicNotificationManager.stopNotification();
                EventBus.getDefault().post(new PlayerErrorStopEvent());
            }
        }
    };

    private PlayerSeekCompleteListener mSeekCompleteListener = new PlayerSeekCompleteListener() {
        @Override
        public void onSeekComplete(int position) {
            EventBus.getDefault().post(new SeekedEvent(position));
        }
    };

    private BroadcastReceiver mHeadsetEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a state extra is ignored. State 1 means plugged in: if the
            // auto-play preference is set and the player is paused or completed, it shows a toast
            // and starts. State 0 means unplugged: if the auto-pause preference is set and the
            // player is playing, it shows a toast and pauses.
            if (intent.hasExtra("state")) {
                //headset plug in
                if (intent.getIntExtra("state", 0) == 1) {
                    boolean isAutoPlay = mPrefHelper.getPlugInAutoPlay();
                    if (isAutoPlay) {
                        if (mListPlayer.isPausing() || mListPlayer.isCompleted()) {
                            ToastFactory.showShort(context, R.string.headset_plug_in);
                            mListPlayer.start();
                        }
                    }
                }
                //headset pull out
                else if (intent.getIntExtra("state", 0) == 0) {
                    boolean isAutoStop = mPrefHelper.getPullOutAutoPause();
                    if (isAutoStop) {
                        if (mListPlayer.isInPlayingBackState()) {
                            ToastFactory.showShort(context, R.string.headset_pull_out);
                            mListPlayer.pause();
                        }
                    }
                }
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        // Remembers whether a transient loss paused playback. A later gain then resumes only
        // pauses caused by focus loss, and never pauses made by the user.
        private boolean loseFocusWhilePlaying = false;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // A duck request is handled like a transient loss: playback pauses instead of
                // lowering its volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Timber.i("focus loss transient can duck");
                    if (mListPlayer.isInPlayingBackState()) {
                        mListPlayer.pause();
                        loseFocusWhilePlaying = true;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Timber.i("focus loss transient");
                    if (mListPlayer.isInPlayingBackState()) {
                        mListPlayer.pause();
                        loseFocusWhilePlaying = true;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss pauses playback, forgets any pending resume, abandons focus
                    // and clears hasAudioFocus. The next PLAYING transition then requests focus
                    // again.
                    Timber.i("focus loss");
                    if (mListPlayer.isInPlayingBackState()) {
                        mListPlayer.pause();
                    }
                    loseFocusWhilePlaying = false;
                    mAudioManager.abandonAudioFocus(this);
                    hasAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Timber.i("focus gain");
                    // Resumes only when the player is still paused and that pause came from a
                    // transient focus loss.
                    if (mListPlayer.isPausing() && loseFocusWhilePlaying) {
                        mListPlayer.restart();
                        loseFocusWhilePlaying = false;
                    }
                    break;
            }
        }
    };
}
