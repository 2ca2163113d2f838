/*
 * Full-screen alarm that plays an audio file on the alarm stream, showing over the lock screen and
 * waking the device. onCreate prepares the window, a wake lock and the Player. onPostCreate checks
 * storage permission and the file, then starts playback at volume 1 and a handler that raises the
 * volume every 10 seconds. The alarm ends through the randomly placed stop button or certain
 * player states. The back key is ignored, and onDestroy always releases resources and opens the
 * welcome screen.
 */
package com.zaldenix.voaseries.ui.bell;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.welcome.WelcomeActivity;

import java.io.File;
import java.util.Random;

import timber.log.Timber;

public class BellActivity extends AppCompatActivity {

    private static final String TAG = BellActivity.class.getSimpleName();

    Button mStopBtn;

    PowerManager mPowerManager;
    AudioManager mAudioManager;
    PowerManager.WakeLock mWakeLock;

    Player mPlayer;

    private static final String AUDIO_FILE_KEY = "audio_file";

    /**
     * The file path is required: onPostCreate builds a File from this extra, and a missing extra
     * makes that call throw.
     */
    public static Intent buildIntent(Context context, String audioFile) {
        Intent intent = new Intent(context, BellActivity.class);
        intent.putExtra(AUDIO_FILE_KEY, audioFile);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three flags let the alarm show and stay visible while the device is locked or
        // idle.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_bell);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only created here; it is acquired in onPostCreate after the checks pass, and released in
        // onDestroy only if held.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

        mStopBtn = (Button) findViewById(R.id.button_close);
        mStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPlayer = new Player();
        // Playback uses the alarm stream so that the volume changes below apply to what is heard.
        mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        int permission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Without read permission the alarm closes silently, which still opens the welcome screen
        // through onDestroy.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }

        File audioFile = new File(getIntent().getStringExtra(AUDIO_FILE_KEY));
        if (!audioFile.exists()) {
            finish();
        } else {
            mWakeLock.acquire();
            // Playback starts at volume 1 so the ramp in mVolumeAdjuster begins quietly.
            mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
            mPlayer.startToPlay(audioFile.getAbsolutePath());
            // The first raise happens 10 s after playback starts.
            mVolumeAdjuster.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so that it runs after layout, when the button has its size.
        mStopBtn.post(this::randomMoveButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pending raises are dropped before the player is released, so none runs after the
        // activity is destroyed.
        mVolumeAdjuster.removeCallbacksAndMessages(null);
        mPlayer.stopAndRelease();
        if (mWakeLock.isHeld())
            mWakeLock.release();

        // Runs on every exit path, including the early finish calls in onPostCreate.
        startActivity(WelcomeActivity.buildIntent(getApplicationContext()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consuming back leaves only the stop button or a player state able to close the
                // alarm.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int state) {
            switch (state) {
                // Only these three state values close the alarm; every other state is ignored.
                case State.ERROR:
                case State.INTERRUPTED:
                case State.COMPLETED:
                    finish();
                    break;
            }
        }
    };

    // 每10秒调高一次闹钟音量，直到音量达到4
    private Handler mVolumeAdjuster = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Trace: starting at 1, the raises happen at 10 s (to 2), 20 s (to 3) and 30 s (to 4).
            // At 40 s the handler sees 4 and stops rescheduling. A volume already at 4 or more
            // stops the ramp on the first message.
            if (mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) < 4) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, 0);
                mVolumeAdjuster.sendEmptyMessageDelayed(0, 10 * 1000);
            } else {
                mVolumeAdjuster.removeMessages(0);
            }

            return true;
        }
    });

    private void randomMoveButton() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Random random = new Random();
        // The margin is below the screen size minus the button size, so the button stays fully on
        // screen. For example, a 1080 px wide screen and a 200 px button give a left margin of 0
        // to 879. nextInt needs a positive bound, so the button must be smaller than the screen.
        int marginLeft = random.nextInt(dm.widthPixels - mStopBtn.getWidth());
        int marginTop = random.nextInt(dm.heightPixels - mStopBtn.getHeight());
        Timber.i("margin left : %s top : %s", marginLeft, marginTop);
        // The params are copied from the current ones, so only the margins change.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mStopBtn.getLayoutParams());
        params.setMargins(marginLeft, marginTop, 0, 0);
        mStopBtn.setLayoutParams(params);
    }
}
