/*
 * Listens for Wi-Fi network state broadcasts and ignores every other action, as well as broadcasts
 * without network info. On DISCONNECTED it only logs. On CONNECTED it reads the current connection
 * from WifiManager, logs its SSID, and then calls AppUtils.isNetworkConnected with the application
 * context. No state is kept between broadcasts.
 */
package com.ralvodor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvodor.util.AppLog;

import prefs.AppUtils;

public class WifiReceiver extends BroadcastReceiver {

    private  String tag =  "WifiReceiver" ;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (TextUtils.equals(action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            AppLog.logInfoTagged(tag,"网络状态改变");
            Parcelable networkNainInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkNainInfo != null) {
                // For NETWORK_STATE_CHANGED_ACTION the platform puts a NetworkInfo in this extra,
                // which makes the cast valid.
                NetworkInfo networkInfo = (NetworkInfo) networkNainInfo;
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    AppLog.logInfoTagged(tag,"wifi网络连接断开");
                } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    // Android returns the SSID in double quotes when it can be decoded as UTF-8,
                    // so the log shows the quotes as well.
                    AppLog.logInfoTagged(tag,"连接到网络 " + connectionInfo.getSSID());

                    // The application context is passed so that nothing holds the receiver's
                    // short-lived context.
                    AppUtils.isNetworkConnected(context.getApplicationContext());
                }
            }
        }
    }
}
