/*
 * Stand-in for the Easemob chat SDK 2.x (not served): the SDK's link to its server, here plain form posts to
 * the backend stand-in on the loopback address (base URL from the app's SERVER_API meta-data), JSON replies
 * with errcode/errmsg.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.easemob.exceptions.EaseMobException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

final class ChatTransport {

    private static String baseUrl = "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/";

    private ChatTransport() {
    }

    static void init(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            String url = meta == null ? null : meta.getString("SERVER_API");
            if (url != null && url.length() > 0) {
                baseUrl = url.endsWith("/") ? url : url + "/";
            }
        } catch (Exception e) {
            // keep the default address
        }
    }

    /** Posts the form and returns the reply; a reply with errcode != 0 or a broken link throws. */
    static JSONObject post(String path, String... keyValues) throws EaseMobException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(keyValues[i], StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = con.getOutputStream()) {
                os.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = con.getResponseCode();
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) > 0) bos.write(buf, 0, n);
            JSONObject reply = new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
            int errcode = reply.optInt("errcode", -1);
            if (errcode != 0) {
                throw new EaseMobException(errcode, reply.optString("errmsg"));
            }
            return reply;
        } catch (IOException | JSONException e) {
            throw new EaseMobException(-1001, "network: " + e);
        } finally {
            if (con != null) con.disconnect();
        }
    }
}
