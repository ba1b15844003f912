/*
 * Plain data holder for a web page's title bar settings. It carries the title text, status and
 * navigation bar colours, a hide flag, and left and right button lists. Each button carries a
 * callback name with its parameters, text, icon and style.
 */
package com.ralvodor.bean;

import java.util.List;

public class WebviewTitleParseBean {

    public String navigationBarTitle;
    public String statusBarColor;
    public String navBarColor;
    public int hideTitle;
    public List<TitleButton> leftButtons;
    public List<TitleButton> rightButtons;

    /**
     * hideTitle does not appear in this text.
     */
    @Override
    public String toString() {
        return "WebviewTitleParseBean{" +
                "navigationBarTitle='" + navigationBarTitle + '\'' +
                ", statusBarColor='" + statusBarColor + '\'' +
                ", navBarColor='" + navBarColor + '\'' +
                ", leftButtons=" + leftButtons +
                ", rightButtons=" + rightButtons +
                '}';
    }

    public static class TitleButton {
        public String callback;
        public String callbackParameters;
        public String title;//按钮文字
        public String icon;//按钮图标
        public String style;

        @Override
        public String toString() {
            return "TitleButton{" +
                    "callback='" + callback + '\'' +
                    ", callbackParameters='" + callbackParameters + '\'' +
                    ", title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", style='" + style + '\'' +
                    '}';
        }
    }
}
