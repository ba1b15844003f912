/* Stand-in for the Mercury ad SDK's share handler for an ad's landing page (title, picture, summary, link). */
package com.melsaro.sdk;

public interface WebShareHandler {
    void share(String title, String picUrl, String summary, String targetUrl);
}
