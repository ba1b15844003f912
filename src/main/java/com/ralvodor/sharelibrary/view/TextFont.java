/*
 * Text view whose typeface is loaded from the asset font at fonts/image_font.ttf, plus static
 * helpers that build spans putting that font on a single icon character inside ordinary text.
 * Typefaces are created once per asset path and cached statically, so views and spans reuse the
 * same instance.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.HashMap;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextFont(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Skips asset loading inside the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        Typeface typeFace = FontHelper.getTypeface(context);
        setTypeface(typeFace);
    }

    public static class FontHelper {
        private static final String FONT_PATH = "fonts/image_font.ttf";

        /**
         * Keyed by asset path; entries are never removed, so a later call for the same path reuses
         * the cached Typeface.
         */
        private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

        public static Typeface getTypeface(Context context) {
            return getTypefaceByPath(context, FONT_PATH);
        }

        public static Typeface getTypefaceByPath(Context context, String path){
            Typeface typeface = typefaceCache.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                typefaceCache.put(path, typeface);
            }
            return typeface;
        }


        public static TypefaceInSpan createSpan(Context context) {
            return new TypefaceInSpan(getTypeface(context));
        }

        public static TypefaceInSpan createSizedSpan(Context context, int color) {
            // Same span as createSpan, plus the color that TypefaceInSpan applies whenever it is
            // non-zero.
            TypefaceInSpan span = new TypefaceInSpan(getTypeface(context));
            span.setTextColor(color);
            return span;
        }

        public static SpannableStringBuilder createSpacedIcon(Context context, char icon) {
            // The icon sits between two spaces, so the span covers index 1 to 2 only and leaves
            // the spaces in the view's own font.
            String str = String.format(" %s ", icon);
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            ssb.setSpan(createSpan(context), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        public static SpannableStringBuilder createIconPrefix(Context context, char icon, String text) {
            String str = String.format("%s%s", icon, text);
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            ssb.setSpan(createSpan(context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        public static SpannableStringBuilder createIconSuffix(Context context, char icon, String text) {
            String str = String.format("%s%s", text, icon);
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            // The span covers only the last character, the icon appended after the text; text "ab"
            // with icon X gives "abX" and a span from 2 to 3.
            int start = ssb.length();
            ssb.setSpan(createSpan(context), start - 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
    }

}
