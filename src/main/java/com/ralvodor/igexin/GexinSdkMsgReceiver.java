/*
 * Handles broadcasts from the igexin push SDK, branching on the integer "action" extra. For action
 * 10001 it sends a feedback receipt through PushManager and passes the payload, as text, to
 * PushMessageHandler. For 10002 it compares the client id in the bundle with the stored "deviceid"
 * and, for parent users, sends the new id to the server. Other actions, and intents with no
 * extras, do nothing.
 */
package com.ralvodor.igexin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.http.RequestParams;
import com.ralvodor.http.RequestUtil;
import com.ralvodor.user.UserType;
import com.ralvodor.util.AppLog;
import com.igexin.sdk.PushManager;

/**
 * 个推消息接收广播接收器
 *
 */

public class GexinSdkMsgReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            AppLog.logDebug("onReceive() action=" + bundle.getInt("action"));
            // getInt returns 0 when "action" is absent, so such an intent falls to the default
            // branch and is ignored.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");

                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                    if (payload != null) {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        AppLog.logDebugTagged(getClass().getSimpleName(), "Got Payload:" + data);
                        PushMessageHandler.getInstance().handleMessage(context, data);
                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    bindClientId(context, bundle);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindClientId(final Context context, Bundle bundle) {
        String clientid = prefs.LocalPrefs.getString("deviceid", "");
        String serverCid = bundle.getString("clientid");
        // TextUtils.equals treats two nulls as equal, so nothing is sent when both ids are
        // missing. The request runs only when the ids differ and UserType.isParent() is true,
        // while the log line below runs in every case.
        if (!TextUtils.equals(clientid, serverCid)) {
            if (UserType.isParent()) {
                RequestParams params = new RequestParams();
                params.put("deviceid", serverCid);
                RequestUtil.getInstance().requestServerApi3(R.string.parent_member_device, params, new DeviceBindCallback(this, context, serverCid));
            }
        }
        AppLog.logDebugTagged(getClass().getSimpleName(), "clientid:" + clientid + " serverCid:" + serverCid);
    }
}
