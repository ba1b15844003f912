/*
 * Opens a payment web page for a URL handed over by the payment checkout. It builds an Intent
 * through AppRouter, adds extras that mark the page as an H5 payment with a visible bar, and
 * starts it.
 */
package com.ralvodor.wallet.mywallet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.pay.checkout.PayCallback;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;

public class H5PayCallback implements PayCallback {

    @Override
    public void openUrl(Context context, String url) {
        // Returns without doing anything when there is no context, the URL is empty, or AppRouter
        // gives no Intent for the URL.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = AppRouter.createIntent(context, url, false, "");
        if (intent == null) {
            return;
        }
        AppLog.logDebug("WalletPayH5Callback->handleH5Url=" + url);
        intent.putExtra("weburl", url);
        intent.putExtra("encoded", false);
        intent.putExtra("hideBar", false);
        intent.putExtra("H5_PAY", true);
        ActivityNavigator.startIntent(context, intent);
    }
}
