/*
 * Two nested types: a text with its colour, and a button with text and background colours plus the
 * page callback and parameter invoked on a tap.
 */
package com.ralvodor.bean;

/** A web page's confirm dialog: title and content (text, colour) and its two buttons with their callbacks. */
public class WebDialogConfirmParseBean {
    public WebDialogConfirmText title;
    public WebDialogConfirmText content;
    public WebDialogConfirmBtn left_btn;
    public WebDialogConfirmBtn right_btn;

    public static class WebDialogConfirmText {
        public String text;
        public String color;
    }

    public static class WebDialogConfirmBtn {
        public String text;
        public String text_color;
        public String btn_color;
        /**
         * The button's background colour while it is pressed.
         */
        public String btn_color_press;
        public String callback_method;
        public String callback_param;
    }
}
