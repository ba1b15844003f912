/*
 * Plain fields filled from the page's JSON; any show value other than 1 leaves the share button
 * hidden.
 */
package com.ralvodor.parseBean;

/**
 * What a web page asks of the title bar's share button (WebviewAct.jsSetControl): show (1 = show) and the
 * page's share content.
 */
public class JsWebViewParseBean {
    public int show;
    public String url;
    public String title;
    public String image;
    public String content;
}
