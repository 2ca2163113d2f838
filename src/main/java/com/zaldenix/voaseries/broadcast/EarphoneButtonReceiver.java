/*
 * Turns hardware media-button broadcasts into app-wide EventBus events. Only a key release is
 * acted on: play/pause posts a ToggleEvent, next posts a NextEvent and previous posts a PrevEvent.
 * Every media-button intent that reaches the key-code switch is then aborted, so lower-priority
 * receivers of an ordered broadcast don't get it.
 */
package com.zaldenix.voaseries.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zaldenix.voaseries.event.NextEvent;
import com.zaldenix.voaseries.event.PrevEvent;
import com.zaldenix.voaseries.event.ToggleEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class EarphoneButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("%s happened!", intent.getAction());
        // Any other action falls through and leaves the broadcast untouched.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }
            // Only the release is handled, so one physical press posts one event rather than two.
            // Key-down intents return here, before abortBroadcast, so they still reach other
            // receivers.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            Timber.i("keyEvent %s %s %s %s",
                    keyEvent.getAction(),
                    keyEvent.getKeyCode(),
                    keyEvent.getEventTime(),
                    keyEvent.getDownTime());
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    EventBus.getDefault().post(new ToggleEvent());
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    EventBus.getDefault().post(new NextEvent());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    EventBus.getDefault().post(new PrevEvent());
                    break;
                // Other key codes post nothing, but the release is still aborted below.
                default:
                    break;
            }
            // 阻止此广播再向其它应用广播
            abortBroadcast();
        }
    }
}
