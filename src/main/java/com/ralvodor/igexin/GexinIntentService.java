/*
 * Handles callbacks from the Getui push SDK's intent service. A new client id is sent to the
 * server, but only when it differs from the id stored under "deviceid" and a user is logged in. A
 * transmitted message gets two feedback reports, and its JSON payload, tagged with task and
 * message ids, is passed to MessageCache. Notification arrival and click each send one feedback
 * code and are logged. The other callbacks do nothing or only log.
 */
package com.ralvodor.igexin;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.base.BasisBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.LocalPrefs;

public class GexinIntentService extends GTIntentService {
    private static final String TAG = "GexinIntentService";

    public GexinIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        uploadClientId(context, clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if(msg == null)
            return;

        String appid            = msg.getAppid();
        String taskid           = msg.getTaskId();
        String messageid        = msg.getMessageId();
        byte[] payload          = msg.getPayload();

        // Both feedback codes are reported for the same task and message ids. The boolean results
        // are only logged and never change what follows.
        boolean b1 = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,  60001);
        boolean b2 = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        AppLog.logDebugTagged(TAG, String.format("个推回执上报结果：taskid=%s, messageid=%s, b1=%s, b2=%s", taskid, messageid, b1, b2));

        if (payload != null) {
            // The bytes are decoded with the platform default charset. A payload that is not a
            // JSON object is dropped after its stack trace is printed.
            String data = new String(payload);
            AppLog.logDebugTagged(TAG, "Got Payload:" + data);

            try {
                JSONObject json = new JSONObject(data);
                // These keys overwrite any same-named keys in the payload, so MessageCache always
                // sees the SDK's ids.
                json.put("taskid", taskid);
                json.put("messageid", messageid);
                MessageCache.getInstance().handlePushMessage(context, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLog.logDebugTagged(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        if(msg == null)
            return;

        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        AppLog.logInfoTagged(TAG, String.format("onNotificationMessageArrived, taskid=%s, messageid=%s, title=%s, content=%s", taskid, messageid, msg.getTitle(), msg.getContent()));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        if(msg == null)
            return;

        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // A click reports 90002, while arrival (above) reports 90001.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90002);

        AppLog.logInfoTagged(TAG, String.format("onNotificationMessageClicked, taskid=%s, messageid=%s, title=%s, content=%s", taskid, messageid, msg.getTitle(), msg.getContent()));
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a matching stored id sends nothing. A server
     * reply with errcode 0 stores the new id, which suppresses later uploads of that id. A failed
     * request clears the stored id, so the next client-id callback compares against "" and uploads
     * again.
     */
    private void uploadClientId(final Context context, final String clientid) {
        final String cid = LocalPrefs.getString("deviceid", "");
        AppLog.logDebugTagged(TAG, "uploadDeviceId-->cid:" + cid + " clientid:" + clientid);
        if (!TextUtils.equals(cid, clientid)) {
            // 如果登录则 更新getui clientid
            if (LoginChecker.isLoggedIn()) {
                RequestParam params = new RequestParam();
                params.addParam("deviceid", clientid);
                ApiClient.getInstance().getApi3(R.string.parent_member_device, params, new HttpCallback() {
                    @Override
                    public void onSuccess(int what, String raw) {
                        BasisBean bean = GsonUtil.fromJson(raw, BasisBean.class);
                        // A response that Gson cannot parse gives a null bean. That case, or a
                        // nonzero errcode, leaves the stored id unchanged.
                        if (bean != null && bean.errcode == 0) {
                            LocalPrefs.init(context);
                            LocalPrefs.putString("deviceid", clientid);
                            AppLog.logDebugTagged(TAG, "Update Getui clientid sucess--》clientid:" + clientid);
                        }
                    }

                    @Override
                    public void onFailure(int what, Throwable err) {
                        LocalPrefs.putString("deviceid", "");
                    }

                    @Override
                    public void onStart(int what) {
                    }

                    @Override
                    public void onProgress(int what, float progress) {
                    }
                });
            }
        }
    }

}
