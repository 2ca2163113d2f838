/*
 * Shows the music service's foreground notification and turns taps on its buttons into EventBus
 * events. The constructor prepares one broadcast PendingIntent per action and, from Android O on,
 * creates the notification channel. startNotification registers this object as a receiver for the
 * previous, next and stop actions, then puts the service in the foreground with the built
 * notification. onReceive posts a NextEvent, PrevEvent or StopEvent for each matching broadcast.
 * stopNotification and destroy undo this by cancelling the notification, unregistering the
 * receiver, leaving the foreground and, on O and later, deleting the channel.
 */
package com.zaldenix.voaseries.service.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RemoteViews;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.event.NextEvent;
import com.zaldenix.voaseries.event.PrevEvent;
import com.zaldenix.voaseries.event.StopEvent;
import com.zaldenix.voaseries.ui.study.StudyActivity2;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MediaNotificationManager extends BroadcastReceiver {

    /**
     * Intent action strings for the notification's broadcast PendingIntents, matched again in
     * onReceive; only PREV, NEXT and STOP are added to the receiver's filter and handled there.
     */
    public interface Action {
        String PLAY = "com.zaldenix.voaseries.music.play";
        String PAUSE = "com.zaldenix.voaseries.music.pause";
        String PREV = "com.zaldenix.voaseries.music.previous";
        String NEXT = "com.zaldenix.voaseries.music.next";
        String STOP = "com.zaldenix.voaseries.music.stop";
    }

    private static final int REQUEST_CODE = 100;
    /**
     * Both startForeground and cancel use this id, so stopNotification removes the same
     * notification that startNotification posted.
     */
    private static final int NOTIFICATION_ID = 412;
    /**
     * The constructor creates the channel under this id, createNotification builds against it and
     * destroy deletes it, so all three must use the same value.
     */
    private static final String CHANNEL_ID = "media";

    private final Service mService;
    private final NotificationManager mNotificationManager;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;
    private final PendingIntent mStopIntent;
    private NotificationChannel mChannel;

    public MediaNotificationManager(Service service) {
        mService = service;

        mNotificationManager = (NotificationManager)
                service.getSystemService(Context.NOTIFICATION_SERVICE);
        String pkg = service.getPackageName();
        // All five share REQUEST_CODE but stay separate PendingIntents because their intent
        // actions differ. setPackage limits delivery to this app, and FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent with the same action.
        mPauseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(Action.PAUSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(Action.PLAY).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(Action.PREV).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(Action.NEXT).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(Action.STOP).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Channels exist only from Android O, and the builder in createNotification takes the
        // channel id only on the same versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = service.getString(R.string.app_name);
            // The package name given here is only the first name; setName replaces it with the app
            // name before the channel is registered.
            mChannel = new NotificationChannel(CHANNEL_ID, service.getPackageName(),
                    NotificationManager.IMPORTANCE_LOW);
            mChannel.setBypassDnd(true);
            // VISIBILITY_SECRET keeps these notifications off the lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mChannel.setDescription(appName);
            mChannel.setLightColor(service.getColor(R.color.colorPrimary));
            mChannel.setName(appName);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // Clears any notifications this app still has posted, such as one left by an earlier
        // instance of the service, before a new one is shown.
        mNotificationManager.cancelAll();
    }

    /**
     * Builds an ongoing notification that shows the given title as its text and ticker, with
     * previous, next and stop buttons in that order, each tied to its broadcast PendingIntent.
     */
    private Notification createNotification(String title) {
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mService, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mService);
        }
        // setOngoing keeps the user from swiping the notification away while the service is
        // playing.
        builder.setOngoing(true)
                .setContentTitle(mService.getString(R.string.music_noti_current))
                .setContentText(title)
                .setContentIntent(createContentIntent())
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(title)

                .addAction(android.R.drawable.ic_media_previous,
                        mService.getString(R.string.music_noti_previous), mPreviousIntent)

                .addAction(android.R.drawable.ic_media_next,
                        mService.getString(R.string.music_noti_next), mNextIntent)

                .addAction(android.R.drawable.ic_lock_power_off,
                        mService.getString(R.string.music_noti_stop), mStopIntent);

        return builder.build();
    }

    /**
     * Tapping the notification body opens StudyActivity2 through the intent it builds.
     */
    private PendingIntent createContentIntent() {
        Intent intent = StudyActivity2.buildIntent(mService);
        return PendingIntent.getActivity(
                mService, REQUEST_CODE, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private RemoteViews createContentViews() {
        RemoteViews views = new RemoteViews(mService.getPackageName(),
                R.layout.partial_music_notification);
        return views;
    }

    public void destroy() {
        // The notification and receiver are removed before the channel is deleted.
        stopNotification();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
    }

    /**
     * get the notification on status bar
     */
    public void startNotification(String title) {
        Notification notification = createNotification(title);

        if (notification != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(MediaNotificationManager.Action.NEXT);
            filter.addAction(MediaNotificationManager.Action.PREV);
            filter.addAction(MediaNotificationManager.Action.STOP);
            // The receiver is registered before the notification is shown, so the buttons work as
            // soon as they appear, and it only gets the three actions that onReceive handles.
            mService.registerReceiver(this, filter);
            // Shows the notification under NOTIFICATION_ID and moves the service into the
            // foreground.
            mService.startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * cancel notification
     */
    public void stopNotification() {
        // unregisterReceiver throws IllegalArgumentException when this receiver is not registered,
        // for example when stop runs before any start. The cancel has already run by then, and
        // stopForeground still runs after the catch.
        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mService.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            Timber.e(ignored);
        }
        // Passing true also removes the foreground notification.
        mService.stopForeground(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored, and unlisted actions fall through the switch
        // with no effect.
        if (action == null) return;
        switch (action) {
            case Action.NEXT:
                // Playback code elsewhere is expected to subscribe to these events. This receiver
                // only forwards them.
                EventBus.getDefault().post(new NextEvent());
                break;

            case Action.PREV:
                EventBus.getDefault().post(new PrevEvent());
                break;

            case Action.STOP:
                EventBus.getDefault().post(new StopEvent());
                break;
        }
    }
}
