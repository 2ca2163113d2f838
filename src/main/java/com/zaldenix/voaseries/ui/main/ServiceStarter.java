/*
 * Starts MusicService with an intent built from whether the current account is not VIP, and stops
 * it with a plain explicit intent for that service class.
 */
package com.zaldenix.voaseries.ui.main;

import android.content.Context;
import android.content.Intent;

import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.service.music.MusicService;

class ServiceStarter {
    static void start(Context context){
        boolean isVip = AccountManager.getInstance().isVip();
        Intent intent = MusicService.buildIntent(context, !isVip);
        context.startService(intent);
    }

    static void stop(Context context){
        Intent intent = new Intent(context, MusicService.class);
        context.stopService(intent);
    }
}
