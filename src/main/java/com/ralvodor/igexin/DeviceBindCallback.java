/*
 * Parses the bind reply into a BasisBean and writes the client id to LocalPrefs only when errcode
 * is 0. Any other reply, or one that parses to null, leaves the stored deviceid as it was.
 */
package com.ralvodor.igexin;

import android.content.Context;

import com.ralvodor.http.BaseHttpCallback;
import com.ralvodor.parseBean.base.BasisBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;

import prefs.LocalPrefs;

/**
 * Reply to the upload of the push client id: only an accepted upload (errcode 0) stores the id as
 * "deviceid", so a rejected one is sent again when the id is next reported.
 */
public class DeviceBindCallback extends BaseHttpCallback {
    private final String tag;
    private final Context context;
    private final String clientId;

    public DeviceBindCallback(Object owner, Context context, String clientId) {
        // Only the owner's class name is kept, as the log tag, so the owner object itself is not
        // held.
        this.tag = owner.getClass().getSimpleName();
        this.context = context;
        this.clientId = clientId;
    }

    @Override
    public void handleResponse(int id, String response) {
        BasisBean bean = GsonUtil.fromJson(response, BasisBean.class);
        if (bean != null && bean.errcode == 0) {
            // LocalPrefs is set up with the stored context before the write.
            LocalPrefs.init(context);
            LocalPrefs.putString("deviceid", clientId);
            AppLog.logDebugTagged(tag, "device bound, clientid:" + clientId);
        }
    }
}
