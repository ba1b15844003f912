/* Stand-in for the Mercury ad SDK's ad action manager (what a tap on a BC ad does). Here no BC ad is ever
 * served, so a tap only marks the ad clicked and opens its landing page URL in the browser when it has one. */
package com.melsaro.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenvabex.bc.model.BCData;

public final class AdActionManager {
    private static AdActionManager instance;

    /** The event callback the app set on a BC ad view. */
    public static AdEventListener eventListener;

    private AdActionManager() {
    }

    public static synchronized AdActionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdActionManager();
        }
        return instance;
    }

    /** Marks the ad as shown once. */
    public void reportImpression(BCData data) {
        if (data != null) {
            data.isShowed = true;
        }
    }

    /** Returns whether a page was opened. shareListener is the caller's share callback, unused here. */
    public boolean handleClick(Context context, BCData data, Object shareListener, boolean fromDownloadButton) {
        if (context == null || data == null) {
            return false;
        }
        data.isClicked = true;
        String url = data.content == null ? null : data.content.url;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
