/*
 * Forwards every broadcast it receives to MediaPlayerManager.onVolumeChanged, ignoring the
 * intent's action and extras.
 */
package cn.zenvabex.bc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsaro.sdk.MediaPlayerManager;

public class VolumnChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MediaPlayerManager.onVolumeChanged();
    }
}
