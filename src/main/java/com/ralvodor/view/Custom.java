package com.ralvodor.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Small custom text spans.
 */
public class Custom {

    /** Colours a run of text: a background colour (0 for none) and a text colour. */
    public static class TopicColorSpan extends CharacterStyle implements UpdateAppearance {
        private final int backgroundColor;
        private final int textColor;

        public TopicColorSpan(int backgroundColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            if (backgroundColor != 0) {
                tp.bgColor = backgroundColor;
            }
            tp.setColor(textColor);
        }
    }
}
