/*
 * Plain mutable holder that pairs an integer type code with a URL string.
 */
package com.ralvodor.activity.webview;

public class WebViewParams {
    public int type;
    public String url;

}
