/*
 * Builds a WeChat launch request for a mini program and sends it through an IWXAPI created for the
 * given app id, after logging the target name and path. Both overloads fill the request the same
 * way and differ only in miniprogramType.
 */
package com.ralvodor.miniprogram;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.util.AppLog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramLauncher {
    public static void launchMiniProgram(Context context, String wxAppid, String miniProgramUserName,
                                         String decodePath) {
        AppLog.logInfo("miniProgramUserName=" + miniProgramUserName + " decodePath=" + decodePath);
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramUserName; //填小程序原始id
        // A null or empty path leaves req.path unset, so the request carries no page path.
        if (!TextUtils.isEmpty(decodePath)) {
            req.path = decodePath;
        }
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wxAppid, String miniProgramUserName,
                                         String decodePath, boolean isOnline) {
        AppLog.logInfo("miniProgramUserName=" + miniProgramUserName + " decodePath=" + decodePath);
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramUserName; //填小程序原始id
        if (!TextUtils.isEmpty(decodePath)) {
            req.path = decodePath;
        }
        // isOnline true gives type 0, the value the shorter overload always sends; false gives 2.
        req.miniprogramType = isOnline ? 0 : 2;
        api.sendReq(req);
    }
}
