/*
 * Button whose background and text color are chosen by the btnStyle enum attribute from XML. The
 * two-argument constructor passes R.attr.bmButtonStyle as the default style attribute. The
 * three-argument constructor lets AppCompatButton apply theme styling first, and applyAttributes
 * then overrides the background and text color for style 1 or 2. Style 0, or any other value,
 * keeps the inherited look.
 */
package com.ralvodor.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ralvodor.sharelibrary.R;

/**
 * 封装button，提供不同的style。示例：
 * <p>
 * <pre><code>
 * &lt;declare-styleable name="BLButton">
 *     &lt;attr name="btnStyle" format="enum">
 *         &lt;enum name="default" value="0" />
 *         &lt;enum name="red" value="1" />
 *         &lt;enum name="green" value="2" />
 *     &lt;/attr>
 * &lt;/declare-styleable>
 * </code></pre>
 */
public class BLButton extends AppCompatButton {

    /**
     * Raw enum value read from btnStyle; 0 means the default appearance is kept.
     */
    private int btnStyle;

    public BLButton(Context context) {
        this(context, null);
    }

    public BLButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.bmButtonStyle);
    }

    public BLButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        // Both default style arguments are 0, so btnStyle is resolved from the XML attributes and
        // the theme only.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.BLButton, 0, 0);
        try {
            btnStyle = a.getInteger(R.styleable.BLButton_btnStyle, 0);
            // Returning here still runs the finally block, so the TypedArray is recycled.
            if (btnStyle == 0) {
                return;
            }

            int backgroundRes = 0;
            ColorStateList textColor = null;
            switch (btnStyle) {
                case 1: // red
                    backgroundRes = R.drawable.bm_selector_btn_red_radius_4;
                    textColor = getResources().getColorStateList(R.color.bm_selector_btn_white_text_color);
                    break;
                case 2: // green
                    backgroundRes = R.drawable.bm_selector_btn_green_radius_4;
                    textColor = getResources().getColorStateList(R.color.bm_selector_btn_white_text_color);
                    break;
            }

            // Values other than 1 and 2 leave backgroundRes at 0 and textColor null, so nothing is
            // changed.
            if (textColor != null && backgroundRes > 0) {
                setBackgroundResource(backgroundRes);
                setTextColor(textColor);
            }
        } catch (Exception e) {
            // A failure while reading resources is only logged; the button keeps its inherited
            // styling.
            e.printStackTrace();
        } finally {
            // The array must not be used after recycle.
            a.recycle();
        }
    }
}
