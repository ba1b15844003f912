/*
 * Logs Wi-Fi broadcasts and starts Wi-Fi work when a connection comes up. Each broadcast is
 * matched by its action. A network-state change to CONNECTED logs the SSID and calls
 * WifiTaskManager.onWifiConnected, but only while the screen is on. A DISCONNECTED change and a
 * Wi-Fi radio switching on or off are only logged.
 */
package com.ralvodor.broadcast_receiver;

import com.ralvodor.util.ScreenUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ralvodor.manager.WifiTaskManager;
import com.ralvodor.util.AppLog;

/**
 * @ClassName WifiReceiver
 * @Description wifi广播
 */
public class WifiReceiver extends BroadcastReceiver {
    private String TAG = "WifiReceiver";
    /**
     *
     * 接收WIFI各种状态广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (TextUtils.equals(action, WifiManager.RSSI_CHANGED_ACTION)) {// 信号强度变化

        } else if (TextUtils.equals(action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {// 网络状态变化广播
            AppLog.logInfoTagged(TAG, "网络状态改变");
            // A broadcast without network info is ignored.
            NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (info != null) {
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    AppLog.logInfoTagged(TAG, "wifi网络连接断开");
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // The service is fetched from the context handed to this broadcast, so the
                    // SSID reflects the connection current at the moment of receipt.
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    AppLog.logInfoTagged(TAG, "连接到网络 " + wifiInfo.getSSID());
                    // With the screen off the connection is only logged and no Wi-Fi task is
                    // started.
                    if(ScreenUtil.isScreenOn(context.getApplicationContext())){
                        WifiTaskManager.getInstance().onWifiConnected();
                    }
                }
            }
        } else if (TextUtils.equals(action, WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to DISABLED, so it is logged as the radio being turned off.
            // The intermediate states are not logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if(wifiState==WifiManager.WIFI_STATE_DISABLED){
                AppLog.logInfoTagged(TAG, "系统关闭wifi");
            }else if(wifiState==WifiManager.WIFI_STATE_ENABLED){
                AppLog.logInfoTagged(TAG, "系统开启wifi");
            }
        }
    }

}
