/*
 * A subclass registers this receiver with getIntentFilter(). Each connectivity broadcast is first
 * passed to onStateChanged. The receiver then checks the active network itself and calls either
 * onConnected or onDisconnected, never both.
 */
package com.ralvodor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Listens to connectivity changes (register it with getIntentFilter()): every change is reported to
 * onStateChanged, then onConnected when a network is up or onDisconnected when none is.
 */
public abstract class NetworkStateChangedReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or a broadcast with any other action, is ignored and triggers none of the
        // three callbacks.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // onStateChanged always runs first, before the connected or disconnected callback.
        onStateChanged(context, intent);
        if (isConnected(context)) {
            onConnected(context, intent);
        } else {
            onDisconnected(context, intent);
        }
    }

    /**
     * Reads the state from the active network at that moment rather than from the intent's extras.
     * A missing ConnectivityManager or no active network counts as disconnected.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected abstract void onConnected(Context context, Intent intent);

    protected abstract void onDisconnected(Context context, Intent intent);

    protected abstract void onStateChanged(Context context, Intent intent);
}
