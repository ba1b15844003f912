/* Stand-in for the Mercury ad SDK's page load callback of the ad web view: progress (0..100) and page title. */
package com.melsaro.sdk;

public interface WebViewLoadListener {
    void onProgressChanged(int progress);

    void onReceivedTitle(String title);
}
