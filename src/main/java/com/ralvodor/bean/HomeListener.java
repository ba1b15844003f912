/*
 * Registers one BroadcastReceiver for ACTION_CLOSE_SYSTEM_DIALOGS between startWatch and
 * stopWatch, and maps the broadcast's reason extra to the listener's two callbacks. The watching
 * flag pairs each registration with exactly one unregistration, so either call may be repeated
 * safely. stopWatch must be called before the context is destroyed, or the receiver is leaked.
 */
package com.ralvodor.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the Home key (the system's "close system dialogs" broadcast with reason homekey,
 * or recentapps for a long press) while started.
 */
public class HomeListener {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private static final String REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_RECENT = "recentapps";

    private final Context context;
    private OnHomePressedListener listener;
    private boolean watching;

    /**
     * A single instance, so unregisterReceiver receives the same object that was registered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Broadcasts that arrive with no listener set are dropped, and so are reasons other
            // than the two handled.
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || listener == null) {
                return;
            }
            String reason = intent.getStringExtra(REASON);
            if (REASON_HOME.equals(reason)) {
                listener.onHomePressed();
            } else if (REASON_RECENT.equals(reason)) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeListener(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            // Unregistering a receiver that was never registered throws; the watching flag
            // prevents that.
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
