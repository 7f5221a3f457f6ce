package com.dradavia.leravanapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * App-wide broadcasts on the application context (not LocalBroadcastManager), so receivers also
 * get the system broadcasts they register for, such as the Bluetooth state.
 */
public class BroadCastManager {

    private static final BroadCastManager INSTANCE = new BroadCastManager();

    public static BroadCastManager getInstance() {
        return INSTANCE;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered (already unregistered on another path)
        }
    }

    public void sendBroadCast(Context context, Intent intent) {
        context.getApplicationContext().sendBroadcast(intent);
    }
}
