/*
 * Runs audio playback as a started Android service that owns one ListPlayer of Voa items and is
 * controlled entirely through EventBus events posted from elsewhere in the app. Player callbacks
 * flow back out as EventBus events such as state, buffering, seek and item changes, and also drive
 * a StudyRecordManager, the media notification and audio focus. Shared flags for evaluation,
 * record window and background-only mode change how several handlers behave. The play mode and
 * speed are cached so an evaluation can force single-item play at 1.0 and restore the user's
 * choice afterwards. A 200 ms timer enforces A-B segment repeat, and onCreate must finish wiring
 * everything before EventBus registration, which onDestroy undoes first.
 */
package com.zaldenix.voaseries.service.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zaldenix.headlinelibrary.event.HeadlinePlayEvent;
import com.zaldenix.imooclib.event.ImoocPlayEvent;
import com.zaldenix.module.user.LoginEvent;
import com.zaldenix.play.ListPlayMode;
import com.zaldenix.play.ListPlayer;
import com.zaldenix.play.OnChangeSpeedListener;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.PlayerBufferListener;
import com.zaldenix.play.PlayerSeekCompleteListener;
import com.zaldenix.play.PlayerType;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.broadcast.EarphoneButtonReceiver;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ABCancelEvent;
import com.zaldenix.voaseries.event.ABPlayEvent;
import com.zaldenix.voaseries.event.BeginEvaluateEvent;
import com.zaldenix.voaseries.event.BufferingUpdateEvent;
import com.zaldenix.voaseries.event.ChangePlayerTypeEvent;
import com.zaldenix.voaseries.event.DifferentLoginEvent;
import com.zaldenix.voaseries.event.DisplayRecordEvent;
import com.zaldenix.voaseries.event.EndEvaluateEvent;
import com.zaldenix.voaseries.event.EnterSearchEvent;
import com.zaldenix.voaseries.event.NextEvent;
import com.zaldenix.voaseries.event.PauseEvent;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.event.PlaySpeedChangedEvent;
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
import com.zaldenix.voaseries.event.config.ChangePlaySpeedEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * 音频播放service
 * 一些说明：
 * 播放模型：ListPlayer将播放分为两部分，一部分为当前列表的各项，一部分为当前播放项，即播放6条音频时，
 * 当前列表是这6条，当前播放项是其中播放位置为3的一条，这条被叫做"当前播放项"
 * <p>
 * ABPlay（重复片段播放）逻辑：
 * ab事件开始后，由定时器检测当前播放进度，到达B点时，要么回到A点重新播放，要么停止播放并清除ab事件
 * <p>
 * 播放速度：
 * 系统播放器在api 23以下无法切换播放速度，此时接收到速度切换事件只会提示并刷新界面，速度保持为1
 */
public class MusicService extends Service {
  /**
   * Extra key written by buildIntent and read in onStartCommand; a true value makes the start
   * reset the play speed to 1.0.
   */
  private static final String RESET_KEY = "reset";

  /**
   * Set by RunOnlyBackStageEvent and cleared on every onStartCommand; while true, list completion,
   * retry failure and StopEvent also stop the service itself.
   */
  private boolean isOnlyBackStage = false;

  MediaNotificationManager mMusicNotificationManager;
  /**
   * Receives prepareData with the item id and duration on PREPARED, initialize with the start
   * position on PLAYING, and accomplish with 0 on pause or 1 on completion.
   */
  StudyRecordManager mStudyRecordManager;
  AudioManager mAudioManager;

  /**
   * Replaced by a new instance in the ChangePlayerTypeEvent handler, which is why every listener
   * is reattached there; all other code reads this field afresh on each use.
   */
  ListPlayer<Voa> mListPlayer;
  ComponentName mMediaButtonComponent;
  PreferencesHelper mPrefHelper;
  /**
   * The active A-B segment, or null for none; it is cleared when the item switches, on
   * ABCancelEvent, or when B is reached without repeat.
   */
  ABPlayEvent mABPlayEvent;

  /**
   * AB跟读定时器，用来检测当前播放是否到达B点
   */
  Timer mABPlayTimer;

  /**
   * Holds at most one pending sleep runnable, because every SleepEvent clears the queue first and
   * onDestroy clears it again.
   */
  Handler mSleepHandler;
  /**
   * 视频延迟器
   * <p>
   * 设置surface后延迟执行回调
   */
  Handler mSurfaceQueryDelayer;

  //TODO 这些状态的标志需要一个类单独维护下
  /**
   * 是否正在显示学习记录
   */
  private boolean mIsRecordShowing = false;
  /**
   * 是否正在进行评测
   */
  private boolean mIsInEvaluate = false;

  /**
   * True only after checkAudioFocus gets a granted request; cleared on permanent focus loss, so
   * the next PLAYING state asks again instead of on every transition.
   */
  private boolean hasAudioFocus = false;

  /**
   * User's list play mode, kept here while an evaluation forces SINGLE so EndEvaluateEvent can
   * restore it.
   */
  private int mListPlayModeCache;
  /**
   * User's speed, kept while an evaluation forces 1.0; e.g. at 1.5 BeginEvaluateEvent stores 1.5,
   * a 2.0 change during evaluation only updates this cache and prefs, and EndEvaluateEvent then
   * applies 2.0.
   */
  private float mPlaySpeedCache;

  /**
   * Both playing-change outcomes post the speed with the current position so the UI refreshes
   * whether or not the change worked; a failed static change only shows a toast.
   */
  private OnChangeSpeedListener mChangeSpeedListener = new OnChangeSpeedListener() {
    @Override public void onPlayingChangeSuccess(float speed) {
      // 两个变化后都用新速度和当前进度更新界面
      EventBus.getDefault().post(new PlaySpeedChangedEvent(speed, mListPlayer.getCurrentPosition()));
    }

    @Override public void onPlayingChangeFail(float speed) {
      ToastFactory.showShort(MusicService.this, R.string.change_play_speed_failed_hint);
      // 两个变化后都用新速度和当前进度更新界面
      EventBus.getDefault().post(new PlaySpeedChangedEvent(speed, mListPlayer.getCurrentPosition()));
    }

    @Override public void onStaticChange(float speed) {
      Timber.i("static change speed to %s", speed);
    }

    @Override public void onStaticChangeFail(float speed) {
      ToastFactory.showShort(MusicService.this, R.string.change_play_speed_failed_hint);
    }
  };

  /**
   * Maps each player state to a PlayerStateChangeEvent carrying position and speed, plus
   * notification, focus and study record side effects; states not listed in the switch post
   * nothing.
   */
  private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
    @Override public void onStateChange(final int newState) {

      switch (newState) {
        case State.IDLE:
          EventBus.getDefault()
              .post(new PlayerStateChangeEvent(newState, 0, mListPlayer.getPlaySpeed()));
          break;
        case State.PREPARED:
          // 准备完成，发送流准备事件并准备学习记录数据
          final int duration = mListPlayer.getDuration();
          StreamPreparedEvent streamPreparedEvent = new StreamPreparedEvent(duration);
          streamPreparedEvent.voaId = mListPlayer.getCurrentItem().voaid;
          EventBus.getDefault().post(streamPreparedEvent);
          final Voa curItem = mListPlayer.getCurrentItem();
          mStudyRecordManager.prepareData(curItem.voaid, duration);
          break;

        case State.PLAYING:
          mMusicNotificationManager.startNotification(mListPlayer.getCurrentItem().title);
          // Runs on every transition to PLAYING, but it only issues a request when focus is not
          // already held.
          checkAudioFocus();
          int posplay = mListPlayer.getCurrentPosition();
          EventBus.getDefault()
              .post(new PlayerStateChangeEvent(newState, posplay, mListPlayer.getPlaySpeed()));
          // Starts the study record at the position where playing actually began, which may be
          // mid-item after a seek or resume.
          mStudyRecordManager.initialize(posplay);
          break;

        case State.PAUSED:
          int pospause = mListPlayer.getCurrentPosition();
          EventBus.getDefault()
              .post(new PlayerStateChangeEvent(newState, pospause, mListPlayer.getPlaySpeed()));
          // The pause triggered by DisplayRecordEvent happens after the flag is set to true, so
          // that pause is not submitted as a record.
          if (mIsRecordShowing) {
            Timber.i("record window is showing, ignore this submit point");
          } else {
            Timber.i("record window not showing, submit new record");
            mStudyRecordManager.accomplish(0, pospause);
          }
          break;

        // An interruption removes the notification but submits no study record, unlike pause or
        // completion.
        case State.INTERRUPTED:
          mMusicNotificationManager.stopNotification();
          EventBus.getDefault()
              .post(new PlayerStateChangeEvent(newState, mListPlayer.getCurrentPosition(),
                  mListPlayer.getPlaySpeed()));
          break;

        case State.COMPLETED:
          final int poscompleted = mListPlayer.getCurrentPosition();
          EventBus.getDefault().post(
              new PlayerStateChangeEvent(newState, poscompleted, mListPlayer.getPlaySpeed()));
          mStudyRecordManager.accomplish(1, poscompleted);
          break;
      }
    }
  };

  private PlayerBufferListener mBufferUpdateListener = new PlayerBufferListener() {
    @Override public void onBufferUpdate(int percent) {
      EventBus.getDefault().post(new BufferingUpdateEvent(percent));
    }
  };

  /**
   * A new item invalidates the old A-B positions; the sticky post lets subscribers that register
   * later still receive the current item.
   */
  private ListPlayer.OnPlayItemSwitchCallback mPlayItemSwitchCB =
      new ListPlayer.OnPlayItemSwitchCallback() {
        @Override public void call() {
          // 播放项改变，去除ab跟读
          mABPlayEvent = null;
          Voa curItem = mListPlayer.getCurrentItem();
          EventBus.getDefault().postSticky(new PlayItemEvent<>(curItem));
        }
      };

  /**
   * Outside background-only mode, list completion needs no action here because the COMPLETED state
   * is handled by the state listener.
   */
  private ListPlayer.OnPlayCompleteCallback mPlayCompleteCB =
      new ListPlayer.OnPlayCompleteCallback() {
        @Override public void call() {
          if (isOnlyBackStage) {
            stopSelf();
          }
        }
      };

  /**
   * After retries fail, a background-only service just stops; otherwise the notification is
   * removed and the UI is told playback stopped on error.
   */
  private ListPlayer.OnRetryFailCallback mRetryFailCB = new ListPlayer.OnRetryFailCallback() {
    @Override public void call() {
      if (isOnlyBackStage) {
        stopSelf();
      } else {
        //TODO 暂停播放还应该通知通知栏、push等模块和媒体按钮控件，都是媒体主控
        mMusicNotificationManager.stopNotification();
        EventBus.getDefault().post(new PlayerErrorStopEvent());
      }
    }
  };

  private PlayerSeekCompleteListener mSeekCompleteListener =
      new PlayerSeekCompleteListener() {
        @Override public void onSeekComplete(int position) {
          EventBus.getDefault().post(new SeekedEvent(position));
        }
      };

  /**
   * Reads the headset plug broadcast's "state" extra, where 1 means plugged in and 0 means pulled
   * out; a broadcast without the extra is ignored, so the default of 0 never applies.
   */
  private BroadcastReceiver mHeadsetEventReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent.hasExtra("state")) {
        if (intent.getIntExtra("state", 0) == 1) {
          // 插入耳机事件
          boolean isAutoPlay = mPrefHelper.getPlugInAutoPlay();
          // Plugging in resumes only from paused or completed, and only when the user preference
          // allows it.
          if (isAutoPlay &&//启用了自动播放
              (mListPlayer.isPausing() || mListPlayer.isCompleted())) {
            ToastFactory.showShort(context, R.string.headset_plug_in);
            mListPlayer.start();
          }
        } else if (intent.getIntExtra("state", 0) == 0) {
          // 拔出耳机事件
          boolean isAutoStop = mPrefHelper.getPullOutAutoPause();
          // Pulling out pauses only active playback when the preference is on; a paused player is
          // left alone.
          if (isAutoStop && mListPlayer.isInPlayingBackState()) {
            ToastFactory.showShort(context, R.string.headset_pull_out);
            mListPlayer.pause();
          }
        }
      }
    }
  };

  /**
   * loseFocusWhilePlaying records that a transient loss paused active playback, so a later GAIN
   * resumes only that case; if the user had already paused, the flag stays false and playback
   * stays paused.
   */
  private AudioManager.OnAudioFocusChangeListener mFocusListener =
      new AudioManager.OnAudioFocusChangeListener() {
        private boolean loseFocusWhilePlaying = false;

        @Override public void onAudioFocusChange(int focusChange) {
          switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去焦点
              Timber.i("focus loss transient");
              if (mListPlayer.isInPlayingBackState()) {
                mListPlayer.pause();
                loseFocusWhilePlaying = true;
              }
              break;
            // Duckable loss is handled exactly like transient loss: playback pauses instead of
            // lowering volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
              Timber.i("focus loss transient can duck");
              if (mListPlayer.isInPlayingBackState()) {
                mListPlayer.pause();
                loseFocusWhilePlaying = true;
              }
              break;
            // Permanent loss gives focus up and clears both flags, so a later GAIN will not resume
            // and the next PLAYING state requests focus again.
            case AudioManager.AUDIOFOCUS_LOSS://永久失去焦点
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
              // isPausing guards against resuming when the user started or stopped playback during
              // the loss.
              if (mListPlayer.isPausing() && loseFocusWhilePlaying) {
                mListPlayer.restart();
                loseFocusWhilePlaying = false;
              }
              break;
          }
        }
      };

  /**
   * The boolean is read in onStartCommand, so passing true resets the speed to 1.0 on that start.
   */
  public static Intent buildIntent(Context context, boolean shouldResetSpeed) {
    Intent intent = new Intent(context, MusicService.class);
    intent.putExtra(RESET_KEY, shouldResetSpeed);
    return intent;
  }

  /**
   * Binding is not supported; all control and queries go through EventBus.
   */
  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Builds the player, attaches every listener, applies stored mode and speed, registers
   * receivers, starts the record manager and timer, and registers for events only at the end so no
   * handler sees half-built fields.
   */
  @Override public void onCreate() {
    super.onCreate();

    mPrefHelper = PreferencesHelper.getInstance();

    mSurfaceQueryDelayer = new Handler();
    mSleepHandler = new Handler();

    mMusicNotificationManager = new MediaNotificationManager(this);

    mListPlayer = PlayerInitializer.buildPlayer(this);
    mListPlayer.setOnPlaySwitchCallback(mPlayItemSwitchCB);
    mListPlayer.setOnPlayCompleteCallback(mPlayCompleteCB);
    mListPlayer.setOnRetryFailCallback(mRetryFailCB);
    mListPlayer.setOnChangeSpeedListener(mChangeSpeedListener);
    mListPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
    mListPlayer.setOnStateChangeListener(mStateChangeListener);
    mListPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

    int playmode = mPrefHelper.getPlayingMode();
    mListPlayer.setPlayMode(playmode);
    mListPlayModeCache = playmode;

    // A stored speed the current device and player cannot use is replaced and written back; e.g.
    // below API 23 with a non-extended player, a stored 1.5 becomes 1.0 in both player and prefs.
    float playspeed = mPrefHelper.getPlayingSpeed();
    final float adjustedSpeed = adjustPlayerSpeed(playspeed);
    if (playspeed != adjustedSpeed) {
      playspeed = adjustedSpeed;
      mPrefHelper.putPlayingSpeed(playspeed);
    }
    mListPlayer.setPlaySpeed(playspeed);
    mPlaySpeedCache = playspeed;

    // The headset receiver and media button component registered here are both unregistered in
    // onDestroy.
    IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    registerReceiver(mHeadsetEventReceiver, headsetFilter);
    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    mMediaButtonComponent = new ComponentName(this, EarphoneButtonReceiver.class);
    mAudioManager.registerMediaButtonEventReceiver(mMediaButtonComponent);

    // The delegate gives the record manager this service as context and a live view of the
    // evaluation flag.
    mStudyRecordManager = new StudyRecordManager(new StudyRecordManager.ActionDelegate() {
      @Override public Context context() {
        return MusicService.this;
      }

      @Override public boolean isInEvaluate() {
        return mIsInEvaluate;
      }
    });

    mStudyRecordManager.start();

    // Checks every 200 ms from time 0 on the timer's own thread, so playback may run up to about
    // one period past B; e.g. A=10000, B=15000 with repeat seeks back to 10000 at the first tick
    // reading 15000 or more.
    mABPlayTimer = new Timer();
    mABPlayTimer.schedule(new TimerTask() {
      @Override public void run() {
        // Copied to a local so one tick works on a single snapshot even if a handler clears the
        // field meanwhile.
        final ABPlayEvent abPlayEvent = mABPlayEvent;
        if (abPlayEvent == null) {
          return;
        }
        int current = mListPlayer.getCurrentPosition();
        if (current >= abPlayEvent.bPosition) {
          if (abPlayEvent.isRepeat) {
            mListPlayer.seekTo(abPlayEvent.aPosition);
          } else {
            mListPlayer.stopPlay();
            mABPlayEvent = null;
          }
        }
      }
    }, 0, 200);

    EventBus.getDefault().register(this);
  }

  /**
   * Every start clears background-only mode; the intent is null when the system restarts the
   * service, and then no speed reset happens.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    isOnlyBackStage = false;

    if (intent != null) {
      boolean shouldReset = intent.getBooleanExtra(RESET_KEY, false);
      if (shouldReset) {
        resetPlaySpeed();
      }
    }

    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Pending sleep work and event delivery are stopped before the player is released, so no handler
   * or timer tick is meant to run against the released player.
   */
  @Override public void onDestroy() {
    super.onDestroy();

    mSleepHandler.removeCallbacksAndMessages(null);

    EventBus.getDefault().unregister(this);

    mABPlayTimer.cancel();
    mListPlayer.stopAndRelease();
    mMusicNotificationManager.destroy();
    unregisterReceiver(mHeadsetEventReceiver);
    mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonComponent);
    // Focus is only abandoned when held, matching the flag kept by checkAudioFocus and the focus
    // listener.
    if (hasAudioFocus) {
      mAudioManager.abandonAudioFocus(mFocusListener);
      hasAudioFocus = false;
    }

    mStudyRecordManager.stop();
  }

  /**
   * Each event replaces any earlier timer; the delay is minute * 60 * 1000 ms, e.g. 30 gives
   * 1,800,000 ms, and when it fires playback stops only if the player is playing.
   */
  @Subscribe public void onEvent(SleepEvent event) {
    if (event.isCancel) {
      mSleepHandler.removeCallbacksAndMessages(null);
    } else {
      mSleepHandler.removeCallbacksAndMessages(null);
      mSleepHandler.postDelayed(new Runnable() {
        @Override public void run() {
          if (mListPlayer.isPlaying()) {
            mListPlayer.stopPlay();
          }
        }
      }, event.minute * 60 * 1000);
    }
  }

  /**
   * 处理任意列表项播放事件
   * <p>
   * 通过传递整个播放列表的事件处理动作，根据list是老列表或新列表来决定是需要进行列表切换或是单纯的播放当前列表项
   */
  @Subscribe public void onEvent(PlayOneInListEvent<Voa> event) {

    // 判断是老列表还是新列表
    if (event.currentList.equals(mListPlayer.getPlayList())) {
      //当前列表
      if (event.playedPosition != mListPlayer.getCurrentListPosition()) {
        // 播放的不是当前项
        mListPlayer.playItem(event.playedPosition);
      } else {
        // 播放的是当前项
        if (mListPlayer.isPausing()
            || mListPlayer.isCompleted()
            || mListPlayer.isInterrupted()) {
          // 条件：被暂停了
          // 条件变动：播放完了
          // 条件变动：被中断了
          mListPlayer.start();
        }
      }
    } else {
      // 肯定是其他列表，但也可能只是列表顺序变了

      Voa newlistvoa = event.currentList.get(event.playedPosition);
      // Null when nothing has been loaded yet, which always takes the new-list branch below.
      Voa oldlistvoa = mListPlayer.getCurrentItem();

      // Same voaid means only the order changed; e.g. old [A,B,C] playing B, new [C,B,A] with
      // index 1 picks B, so the list and index are swapped in without restarting playback.
      if (oldlistvoa != null && oldlistvoa.voaid == newlistvoa.voaid) {
        // 只是顺序变了，纯粹变更列表和切换播放列表项就可以继续播放了
        mListPlayer.setPlayList(event.currentList);
        mListPlayer.setCurrentListPosition(event.playedPosition);
      } else {
        // 确实不是一个列表
        mListPlayer.setPlayList(event.currentList);
        // A different item replaces the list and starts the chosen index from the start.
        mListPlayer.playItem(event.playedPosition);
      }
    }
  }

  /**
   * Delegates the play or pause decision entirely to the player.
   */
  @Subscribe public void onEvnet(ToggleEvent event) {
    mListPlayer.toggle();
  }

  @Subscribe public void onEvent(PauseEvent event) {
    // Pausing is only valid from active playback; other states ignore the event.
    if (mListPlayer.isInPlayingBackState()) {
      mListPlayer.pause();
    }
  }

  @Subscribe public void onEvent(RestartEvent event) {
    // Restart continues a paused item; it does nothing from completed or interrupted states.
    if (mListPlayer.isPausing()) {
      mListPlayer.restart();
    }
  }

  /**
   * 停止整个播放
   * <p>
   * 停止当前播放音频，仅后台运行时同时停止此service
   */
  @Subscribe public void onEvent(StopEvent event) {
    // Only acts while playing or paused; in any other state the event is ignored, and a
    // background-only service keeps running.
    if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
      mListPlayer.stopPlay();
      if (isOnlyBackStage) {
        stopSelf();
      }
    }
  }

  @Subscribe public void onEvent(EnterSearchEvent event) {
    // Starting search stops this player when it is playing or paused, but the service itself keeps
    // running.
    if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
      mListPlayer.stopPlay();
    }
  }

  @Subscribe public void onEvent(ImoocPlayEvent event) {
    // This other module's play event stops this player when it is playing or paused.
    if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
      mListPlayer.stopPlay();
    }
  }

  @Subscribe public void onEvent(HeadlinePlayEvent event) {
    // This other module's play event stops this player when it is playing or paused.
    if (mListPlayer.isInPlayingBackState() || mListPlayer.isPausing()) {
      mListPlayer.stopPlay();
    }
  }

  @Subscribe public void onEvent(NextEvent event) {
    mListPlayer.playNextOne();
  }

  @Subscribe public void onEvent(PrevEvent event) {
    mListPlayer.playPriorOne();
  }

  @Subscribe public void onEvent(SeekToEvent event) {
    // An active A-B segment is not cleared here, so seeking past B jumps back to A at the next
    // timer tick.
    mListPlayer.seekTo(event.progress);
  }

  /**
   * 列表播放模式改变响应
   * <p>
   * 评测期间只缓存新模式，评测结束后再应用到播放器
   */
  @Subscribe public void onEvent(ChangeListPlayModeEvent event) {
    // The cache always gets the new mode; the player only gets it outside an evaluation, and
    // EndEvaluateEvent applies it later.
    mListPlayModeCache = event.newMode;
    if (!mIsInEvaluate) {
      mListPlayer.setPlayMode(event.newMode);
    }
  }

  @Subscribe public void onEvent(ABPlayEvent event) {
    Timber.i("ABPlayEvent a: %s, b: %s", event.aPosition, event.bPosition);
    // Set before seeking so the timer checks against the new B right away; start runs whether or
    // not the player was already playing.
    mABPlayEvent = event;
    mListPlayer.seekTo(event.aPosition);
    mListPlayer.start();
  }

  @Subscribe public void onEvent(ABCancelEvent event) {
    // Playback just continues past B once the segment is cleared.
    mABPlayEvent = null;
  }

  @Subscribe public void onEvent(BeginEvaluateEvent event) {
    // Saves the current mode and speed before forcing single-item play at 1.0, so EndEvaluateEvent
    // can put them back.
    mIsInEvaluate = true;
    mListPlayModeCache = mListPlayer.getPlayMode();
    mListPlayer.setPlayMode(ListPlayMode.SINGLE);
    mPlaySpeedCache = mListPlayer.getPlaySpeed();
    mListPlayer.setPlaySpeed(1.0f);
  }

  @Subscribe public void onEvent(EndEvaluateEvent event) {
    // Restores the cached values, which may include mode or speed changes received during the
    // evaluation.
    mIsInEvaluate = false;
    mListPlayer.setPlayMode(mListPlayModeCache);
    mListPlayer.setPlaySpeed(mPlaySpeedCache);
  }

  @Subscribe public void onEvent(DisplayRecordEvent event) {
    // Assigns the flag and branches on the new value, so the PAUSED handler sees it already set.
    if (mIsRecordShowing = event.isShow) {
      //正在显示学习界面
      mListPlayer.setInstantPlay(false);
      //原先是播放的就要暂停
      if (mListPlayer.isInPlayingBackState()) {
        // This pause produces a PAUSED state whose record submission is skipped because the flag
        // is already true.
        mListPlayer.pause();
      }
    } else {
      //学习界面退出
      mListPlayer.setInstantPlay(true);
      // From pause, only an endFlag of 1 resumes; any other value leaves playback paused as after
      // a normal pause.
      if (mListPlayer.isPausing()) {
        if (event.endFlag == 1) {
          //完成后恢复播放，未完成的和普通的暂停一样
          mListPlayer.restart();
        }
      } else if (mListPlayer.isPrepared()
          || mListPlayer.isCompleted()
          || mListPlayer.isInterrupted()) {
        //已准备、播放完成或被中断时开始播放
        mListPlayer.start();
      }
    }
  }

  /**
   * surface可用事件
   * <p>
   * 播放器已准备好时为其设置surface，并延迟执行回调
   */
  @Subscribe public void onEvent(final SurfaceAvailableEvent event) {
    // Before preparation the surface is dropped and the callback never runs; the view has to post
    // the event again.
    if (mListPlayer.isAlreadyGetPrepared()) {
      mListPlayer.setSurface(event.surface);
      Timber.i("mListPlayer's surface is set");
      if (event.afterSetSurfaceCallback != null) {
        // The callback runs 400 ms after the surface is set; SurfaceUnavailableEvent cancels it if
        // it is still pending.
        mSurfaceQueryDelayer.postDelayed(new Runnable() {
          @Override public void run() {
            event.afterSetSurfaceCallback.run();
            Timber.i("surface avaliable event's callback called!");
          }
        }, 400);
      }
    }
  }

  @Subscribe public void onEvent(SurfaceUnavailableEvent event) {
    //直接将surface还原为null
    mListPlayer.setSurface(null);
    // Drops any pending after-surface callbacks so they cannot run for a surface that is gone.
    mSurfaceQueryDelayer.removeCallbacksAndMessages(null);
  }

  //--------------------- 查询类事件 -------------------------

  /**
   * 查询当前播放器状态
   * <p>
   * 通过事件中不为空的回调返回状态信息或当前播放项id
   */
  @Subscribe public void onEvent(QueryPlayerStateEvent event) {
    // Only the first non-null callback is used, checked in the order mCb, mStateQueriedCB, mqidcb.
    if (event.mCb != null) {
      if (mListPlayer.isInPlayingBackState()) {
        // Each branch passes a fixed code (4, 5, 7, 6 in check order) with position, duration and
        // speed; if none of the four checks matches, no callback is made.
        event.mCb.call(4, mListPlayer.getCurrentPosition(),
            mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
      } else if (mListPlayer.isPausing()) {
        event.mCb.call(5, mListPlayer.getCurrentPosition(),
            mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
      } else if (mListPlayer.isCompleted()) {
        event.mCb.call(7, mListPlayer.getCurrentPosition(),
            mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
      } else if (mListPlayer.isInterrupted()) {
        event.mCb.call(6, mListPlayer.getCurrentPosition(),
            mListPlayer.getDuration(), mListPlayer.getPlaySpeed());
      }
    } else if (event.mStateQueriedCB != null) {
      event.mStateQueriedCB.call(mListPlayer.getCurrentState());
    } else if (event.mqidcb != null) {
      //查询当前id
      event.mqidcb.call(mListPlayer.getCurrentItem().voaid);
    }
  }

  /**
   * 查询当前播放项
   */
  @Subscribe public void onEvent(QueryCurrentItemEvent<Voa> event) {
    if (event.cb != null) {
      // Passes the player's current item as returned, which may be null when nothing is loaded.
      event.cb.call(mListPlayer.getCurrentItem());
    }
  }

  /**
   * 查询流总时长
   */
  @Subscribe public void onEvent(QueryStreamLengthEvent event) {
    // Answers only after preparation; otherwise the caller gets no call at all.
    if (mListPlayer.isAlreadyGetPrepared() && event.mcb != null) {
      event.mcb.call(mListPlayer.getDuration());
    }
  }

  @Subscribe public void onEvent(RunOnlyBackStageEvent event) {
    isOnlyBackStage = true;
  }

  @Subscribe public void onEvent(QueryBackStageFlagEvent event) {
    // Exactly one of the two callbacks may run, chosen by the background-only flag; a null
    // callback means no reply.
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

  @Subscribe public void onEvent(ChangePlaySpeedEvent event) {
    // When speed cannot change, the current speed is echoed so the UI reverts its selection;
    // otherwise the new speed is stored in prefs and cache and applied only outside an evaluation.
    if (!isPlaySpeedChangeable()) {
      ToastFactory.showShort(this, R.string.system_play_speed_change_unable_hint);
      //速度没有改变，发送当前速度以刷新界面显示
      EventBus.getDefault().post(
          new PlaySpeedChangedEvent(mListPlayer.getPlaySpeed(), mListPlayer.getCurrentPosition()));
    } else {
      mPrefHelper.putPlayingSpeed(event.newSpeed);
      mPlaySpeedCache = event.newSpeed;
      if (!mIsInEvaluate) {
        mListPlayer.setPlaySpeed(event.newSpeed);
      }
    }
  }

  /**
   * 切换播放器类型
   * <p>
   * 已准备或正在准备时保留播放列表并继续播放当前项
   */
  @Subscribe public void onEvent(ChangePlayerTypeEvent event) {
    // A type switch replaces the player entirely, so every listener is attached to the new
    // instance; the saved mode and speed carry over.
    if (mListPlayer.getPlayerType() != event.type) {
      List<Voa> currentPlayList;
      int currentListPosition;
      int currentPlayMode;
      float currentPlaySpeed;
      // 只要没有准备，就没必要保留列表
      if (mListPlayer.isAlreadyGetPrepared() || mListPlayer.isPreparing()) {
        currentPlayList = mListPlayer.getPlayList();
        currentListPosition = mListPlayer.getCurrentListPosition();
        currentPlayMode = mListPlayer.getPlayMode();
        currentPlaySpeed = mListPlayer.getPlaySpeed();

        mListPlayer.stopAndRelease();

        mListPlayer = new ListPlayer<>(MusicService.this, event.type);
        mListPlayer.setOnPlaySwitchCallback(mPlayItemSwitchCB);
        mListPlayer.setOnPlayCompleteCallback(mPlayCompleteCB);
        mListPlayer.setOnRetryFailCallback(mRetryFailCB);
        mListPlayer.setOnChangeSpeedListener(mChangeSpeedListener);
        mListPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
        mListPlayer.setOnStateChangeListener(mStateChangeListener);
        mListPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

        mListPlayer.setPlayMode(currentPlayMode);
        // Checks against the new player's type, because isPlaySpeedChangeable reads the replaced
        // field; e.g. below API 23, switching away from the extended player turns 1.5 into 1.0 in
        // cache and prefs.
        final float adjustedSpeed = adjustPlayerSpeed(currentPlaySpeed);
        if (currentPlaySpeed != adjustedSpeed) {
          mPlaySpeedCache = adjustedSpeed;
          mPrefHelper.putPlayingSpeed(adjustedSpeed);
        }
        mListPlayer.setPlaySpeed(adjustedSpeed);

        mListPlayer.setPlayList(currentPlayList);
        mListPlayer.playItem(currentListPosition);
      } else {
        //列表没有准备，播放器可能都没准备
        currentPlayMode = mListPlayer.getPlayMode();
        currentPlaySpeed = mListPlayer.getPlaySpeed();

        mListPlayer.stopAndRelease();

        mListPlayer = new ListPlayer<>(MusicService.this, event.type);
        mListPlayer.setOnPlaySwitchCallback(mPlayItemSwitchCB);
        mListPlayer.setOnPlayCompleteCallback(mPlayCompleteCB);
        mListPlayer.setOnRetryFailCallback(mRetryFailCB);
        mListPlayer.setOnChangeSpeedListener(mChangeSpeedListener);
        mListPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
        mListPlayer.setOnStateChangeListener(mStateChangeListener);
        mListPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

        mListPlayer.setPlayMode(currentPlayMode);
        final float adjustedSpeed = adjustPlayerSpeed(currentPlaySpeed);
        if (currentPlaySpeed != adjustedSpeed) {
          mPlaySpeedCache = adjustedSpeed;
          mPrefHelper.putPlayingSpeed(adjustedSpeed);
        }
        mListPlayer.setPlaySpeed(adjustedSpeed);
      }
    }
  }

  /**
   * 登陆事件
   */
  @Subscribe public void onEvent(LoginEvent event) {
    //只有非VIP才需要重置播放速度
    if (!AccountManager.getInstance().isVip()) {
      // Non-VIP accounts lose any custom speed on login.
      resetPlaySpeed();
    }
  }

  /**
   * 其他登陆事件
   */
  @Subscribe public void onEvent(DifferentLoginEvent event) {
    //只有非VIP才需要重置播放速度
    if (!AccountManager.getInstance().isVip()) {
      // Same reset as on LoginEvent, for non-VIP accounts only.
      resetPlaySpeed();
    }
  }

  private void resetPlaySpeed() {
    // When the player already runs at 1.0, cache and prefs are left untouched.
    if (mListPlayer.getPlaySpeed() != 1.0f) {
      mListPlayer.setPlaySpeed(1.0f);
      mPlaySpeedCache = 1.0f;
      mPrefHelper.putPlayingSpeed(1.0f);
    }
  }

  private void checkAudioFocus() {
    if (!hasAudioFocus) {
      // Requests gain of the music stream; a denied request leaves the flag false, so the next
      // PLAYING state tries again.
      int result = mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN);
      hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
  }

  private float adjustPlayerSpeed(float speed) {
    // Falls back to 1.0 whenever the device and player combination cannot change speed.
    return isPlaySpeedChangeable() ? speed : 1.0f;
  }

  private boolean isPlaySpeedChangeable() {
    // Speed can change on API 23 or later, or with the extended player type on any level.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        || mListPlayer.getPlayerType() == PlayerType.MEDIA_PLAYER_EXTENDED;
  }
}
