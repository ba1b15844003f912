package com.ralvodor.pay.checkout;

import android.content.Context;

/** Opens a pay page (a bank's H5 pay url) for PayLauncher.invokePay. */
public interface PayCallback {
    /**
     * A single method; each implementation decides how the url is opened.
     */
    void openUrl(Context context, String url);
}
