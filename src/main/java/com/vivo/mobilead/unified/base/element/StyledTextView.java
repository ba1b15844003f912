/*
 * A virtual-view text element backed by a BorderTextView, whose label and background follow an
 * ad's button state. The attribute setters collect text, colour, size, spacing, limits and the
 * per-state texts into fields, or pass expression strings to the ViewCache. onParseValueFinished
 * pushes everything onto the native view, scaled by scaleFactor, and shows currentText. bind asks
 * ButtonStateResolver for the AdItem's state, picks one of four configured texts, and applies
 * either a background colour or a loaded image. All text reaches the native view through
 * setDisplayText, which handles HTML and an explicit text size.
 */
package com.vivo.mobilead.unified.base.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;

import com.vivo.ad.model.AdItem;
import com.vivo.advv.StringUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.util.RtlHelper;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.model.AdError;
import com.vivo.mobilead.util.ButtonStateResolver;
import com.vivo.mobilead.util.ColorParser;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import java.io.File;

public class StyledTextView extends NativeViewBase {
    private BorderTextView textView;
    private String currentText;
    /**
     * Opaque black unless a colour attribute sets it.
     */
    private int textColor = 0xff000000;
    private int padding;
    protected NativeText.LineHeightSpannableBuilder spanHelper;
    private boolean isHtml = false;
    private float lineSpacing = 1f;
    private float textSpacing = 0f;
    /**
     * NaN means no explicit size. setDisplayText then sets the text directly instead of through
     * the span builder.
     */
    private float textSize = Float.NaN;
    private int textStyleFlags;
    /**
     * Integer.MAX_VALUE means no limit; only other values are scaled and applied.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private int maxLines;
    private int ellipsizeIndex;
    /**
     * -1 means unset. Any other value takes precedence over the max width and height.
     */
    private int maxEms = -1;
    /**
     * Index into ImageBase.SCALE_TYPES.
     */
    public int scaleType = 1;

    /**
     * Per-state labels chosen by bind from the resolved button state.
     */
    private String downloadText;
    private String state1Text;
    private String state2Text;
    private String appointmentText;
    private String bgImageUrl;
    /**
     * 0 means no colour was set, and bind then substitutes white.
     */
    private int bgColor;

    private int state1BgImgKey;
    private int state2BgImgKey;
    private int state1BgKey;
    private int state2BgKey;
    private int detailKey;
    private int openKey;
    private int downloadKey;
    private int appointmentKey;

    public StyledTextView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        textView = new BorderTextView(context.getContext());
        nativeView = textView;

        StringLoader attributes = context.getStringLoader();

        state1BgImgKey = attributes.getStringId("state1BgImg", false);
        state2BgImgKey = attributes.getStringId("state2BgImg", false);
        state1BgKey = attributes.getStringId("state1Bg", false);
        state2BgKey = attributes.getStringId("state2Bg", false);
        detailKey = attributes.getStringId("detail", false);
        openKey = attributes.getStringId("open", false);
        downloadKey = attributes.getStringId("download", false);
        appointmentKey = attributes.getStringId("appointment", false);
    }

    @Override
    public void onParseValueFinished(float scale) {
        super.onParseValueFinished(scale);
        // Gravity bits are resolved for right-to-left layouts before they are mapped below.
        if (isRtl()) {
            gravityFlags = RtlHelper.resolveRtlGravity(gravityFlags);
        }

        textView.setScaleType(ImageBase.SCALE_TYPES.get(scaleType));
        // When maxEms is set, the width and height limits are not applied at all.
        if (maxEms != -1) {
            textView.setMaxEms(maxEms);
        } else {
            if (maxWidth != Integer.MAX_VALUE) {
                textView.setMaxWidth((int) (maxWidth * scaleFactor));
            }
            if (maxHeight != Integer.MAX_VALUE) {
                textView.setMaxHeight((int) (maxHeight * scaleFactor));
            }
        }

        // The padding value is scaled before being passed to the view.
        textView.setTextSizeValue(0, padding * scaleFactor);
        textView.setBorderTopLeftRadius((int) (borderTopLeftRadius * scaleFactor));
        textView.setBorderTopRightRadius((int) (borderTopRightRadius * scaleFactor));
        textView.setBorderBottomLeftRadius((int) (borderBottomLeftRadius * scaleFactor));
        textView.setBorderBottomRightRadius((int) (borderBottomRightRadius * scaleFactor));
        textView.setTextColor(textColor);

        int paintFlags;
        // Anti-aliasing is always on. Bit 1 adds fake bold, 8 adds strike-through and 4 adds
        // underline; for example, flags 5 give anti-alias, bold and underline.
        if ((textStyleFlags & 1) != 0) {
            paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG;
        } else {
            paintFlags = Paint.ANTI_ALIAS_FLAG;
        }

        if ((textStyleFlags & 8) != 0) {
            paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }

        if ((textStyleFlags & 4) != 0) {
            paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        textView.setPaintFlags(paintFlags);

        // Bit 2 sets typeface style 3.
        if ((textStyleFlags & 2) != 0) {
            textView.setTypefaceStyle(null, 3);
        }

        // With the default maxLines of 0, the line count is left untouched.
        if (maxLines > 0) {
            textView.setLines(maxLines);
        }

        // The index selects from TextUtils.TruncateAt.values(). The default of 0 passes this test,
        // so the first constant is applied.
        if (ellipsizeIndex >= 0) {
            textView.setEllipsize(TextUtils.TruncateAt.values()[ellipsizeIndex]);
        }

        // Horizontal bits are checked in the order 1, 2, 4, and the first match wins. Vertical
        // bits 8, 0x10 and 0x20 are checked the same way. For example, flags 0x24 give
        // CENTER_HORIZONTAL with CENTER_VERTICAL.
        int gravity = 0;
        if ((gravityFlags & 1) != 0) {
            gravity = Gravity.LEFT;
        } else if ((gravityFlags & 2) != 0) {
            gravity = Gravity.RIGHT;
        } else if ((gravityFlags & 4) != 0) {
            gravity = Gravity.CENTER_HORIZONTAL;
        }

        if ((gravityFlags & 8) != 0) {
            gravity |= Gravity.TOP;
        } else if ((gravityFlags & 0x10) != 0) {
            gravity |= Gravity.BOTTOM;
        } else if ((gravityFlags & 0x20) != 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }

        textView.setGravity(gravity);

        textView.setLineSpacingValues(textSpacing, lineSpacing);

        // A null or empty currentText shows an empty string.
        if (!TextUtils.isEmpty(currentText)) {
            setDisplayText(currentText);
        } else {
            setDisplayText("");
        }
    }

    /**
     * Some ids are compared with fixed constants and others with keys resolved in the constructor.
     * Expression values are deferred to the ViewCache with a type code. Several ids are sent to
     * the cache whether or not they are expressions. Literal text and state labels are stored
     * directly.
     */
    @Override protected boolean setAttribute(int attrId, String value) {
        boolean ret = super.setAttribute(attrId, value);

        if (!ret) {
            if (3556653 == attrId) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, 3556653, value, 2);
                } else {
                    currentText = value;
                }
            } else if (-675792745 == attrId) {
                // 不处理
                ret = true;
            } else if (-1003668786 == attrId) {
                ret = true;
                viewCache.put(this, -1003668786, value, 1);
            } else if (-1063571914 == attrId) {
                // 字体颜色
                ret = true;
                viewCache.put(this, -1063571914, value, 3);
            } else if (-1048634236 == attrId) {
                // 字体样式
                ret = true;
                viewCache.put(this, -1048634236, value, 8);
            } else if (-515807685 == attrId) {
                ret = true;
                viewCache.put(this, -515807685, value, 1);
            } else if (state1BgImgKey == attrId) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, attrId, value, 2);
                } else {
                    // A literal state1BgImg value becomes the background image URL that bind
                    // loads.
                    bgImageUrl = value;
                }
            } else if (state2BgImgKey == attrId) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, attrId, value, 2);
                }
            } else if (state1BgKey == attrId) {
                ret = true;
                viewCache.put(this, attrId, value, 3);
            } else if (state2BgKey == attrId) {
                ret = true;
                viewCache.put(this, attrId, value, 3);
            } else if (detailKey == attrId) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, attrId, value, 2);
                } else {
                    state1Text = value;
                }
            } else if (openKey == attrId) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, attrId, value, 2);
                } else {
                    state2Text = value;
                }
            } else if (downloadKey == attrId) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, attrId, value, 2);
                } else {
                    downloadText = value;
                }
            } else if (appointmentKey == attrId) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, attrId, value, 2);
                } else {
                    appointmentText = value;
                }
            }
        }
        return ret;
    }

    /**
     * Sets ret to true first and resets it to false for ids it does not handle, so unknown ids
     * still report as unhandled.
     */
    @Override
    protected boolean setRPAttribute(int attrId, int value) {
        boolean ret = super.setRPAttribute(attrId, value);
        if (!ret) {
            ret = true;
            if (attrId == -1003668786) {
                padding = rpToPx((double) value);
            } else if (attrId == -906066005) {
                maxHeight = rpToPx((double) value);
            } else if (attrId == 400381634) {
                maxWidth = rpToPx((double) value);
            } else if (attrId == -515807685) {
                textSize = rpToPx((double) value);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    protected void setDisplayText(String text) {
        // Null becomes an empty string. With an explicit textSize, a single span builder is reused
        // across calls at textSize times scaleFactor; for example, 14 at scale 2 gives 28.
        if (text == null) {
            text = "";
        }
        CharSequence tempText = text;
        if (isHtml) {
            tempText = Html.fromHtml(text);
        }

        if (!Float.isNaN(textSize)) {
            if (spanHelper == null) {
                spanHelper = new NativeText.LineHeightSpannableBuilder();
            }
            spanHelper.setContent(tempText, textSize * scaleFactor);
            textView.setText(spanHelper);
        } else {
            textView.setText(tempText);
        }
    }

    /**
     * Returns without changes if the item, the VafContext or its Android context is missing.
     */
    public void bind(AdItem data) {
        if (data == null) {
            return;
        }
        VafContext c = vafContext;
        if (c == null) {
            return;
        }
        Context content = c.getContext();
        if (content == null) {
            return;
        }
        // States 1 to 4 select the detail, open, download and appointment texts. Any other state
        // shows an empty string, and a null label also ends up empty in setDisplayText.
        int interResult = ButtonStateResolver.getButtonState(content, data);
        String text = "";
        switch (interResult) {
            case 1:
                text = state1Text;
                break;
            case 2:
                text = state2Text;
                break;
            case 3:
                text = downloadText;
                break;
            case 4:
                text = appointmentText;
                break;
            default:
                break;
        }
        // Kept so that a later onParseValueFinished shows the same text.
        currentText = text;

        String bgUrl = bgImageUrl;
        int localBgColor = bgColor;
        if (localBgColor == 0) {
            localBgColor = ColorParser.parseColor("#ffffff");
        }

        // Without an image URL, the colour is applied directly. With one, a successful load clears
        // the colour and sets the bitmap or bytes, and a failure falls back to the colour.
        if (StringUtils.isEmpty(bgUrl)) {
            textView.setTvBg(localBgColor);
        } else {
            final int finalLocalBgColor = localBgColor;
            ImageLoader.getInstance().load(bgUrl, new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String bgImageUrl, Bitmap bgBitmap) {
                    super.onBitmapLoaded(bgImageUrl, bgBitmap);
                    textView.setTvBg(0);
                    textView.setPicBg(bgBitmap);
                }

                @Override
                public void onBytesLoaded(String bgImageUrl, byte[] bgImageBytes, File bgImageFile) {
                    super.onBytesLoaded(bgImageUrl, bgImageBytes, bgImageFile);
                    textView.setTvBg(0);
                    textView.setPicBgData(bgImageBytes, bgImageFile);
                }

                @Override
                public void onFailed(AdError error) {
                    textView.setTvBg(finalLocalBgColor);
                }
            });
        }

        // The text is set right away; the background image may arrive later.
        setDisplayText(text);
    }

    @Override
    protected boolean setRPAttribute(int attrId, float value) {
        boolean ret = super.setRPAttribute(attrId, value);

        if (!ret) {
            ret = true;
            if (attrId == -1003668786) {
                padding = rpToPx((double) value);
            } else if (attrId == -515807685) {
                textSize = rpToPx((double) value);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Each matched id ends at ret = true. An unmatched id returns early with the superclass
     * result. state2Bg counts as handled, but nothing is stored for it.
     */
    @Override
    protected boolean setAttribute(int attrId, int value) {
        boolean ret = super.setAttribute(attrId, value);
        if (!ret) {
            if (-1003668786 == attrId) {
                padding = Utils.dpToPx((double) value);
            } else if (-1063571914 == attrId) { // 字体颜色
                textColor = value;
            } else if (-1048634236 == attrId) { // 字体样式
                textStyleFlags = value;
            } else if (102977279 == attrId) {
                maxLines = value;
            } else if (1554823821 == attrId) { // 字体超出最大行的省略区域
                ellipsizeIndex = value;
            } else if (506010071 == attrId) {
                // Any positive value turns on HTML parsing in setDisplayText.
                isHtml = value > 0 ? true : false;
            } else if (-667362093 == attrId) {
                lineSpacing = value;
            } else if (-1118334530 == attrId) {
                textSpacing = value;
            } else if (390232059 == attrId) {
                // Applied straight to the view, unlike maxLines, which waits for
                // onParseValueFinished.
                textView.setMaxLines(value);
            } else if (-515807685 == attrId) {
                textSize = Utils.dpToPx((double) value);
            } else if (400381634 == attrId) { // 最大宽度
                maxWidth = Utils.dpToPx((double) value);
            } else if (-906066005 == attrId) { // 最大高度
                maxHeight = Utils.dpToPx((double) value);
            } else if (-1081163577 == attrId) {// 最大em宽度
                maxEms = value;
            } else if (-1877911644 == attrId) {// ScaleType
                scaleType = value;
            } else if (state1BgKey == attrId) {
                bgColor = value;
            } else if (state2BgKey != attrId) {
                return ret;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Float overload. Padding is rounded before the dp conversion; for example, 4.6 becomes 5 dp.
     */
    @Override
    protected boolean setAttribute(int attrId, float value) {
        boolean ret = super.setAttribute(attrId, value);

        if (!ret) {
            ret = true;
            if (attrId == -1003668786) {
                padding = Utils.dpToPx((double) Math.round(value));
            } else if (attrId == -515807685) {
                textSize = Utils.dpToPx((double) value);
            } else if (attrId == 506010071) { // 文本是否html
                isHtml = value > 0 ? true : false;
            } else if (attrId == -667362093) {
                lineSpacing = value;
            } else if (attrId == -1118334530) {
                textSpacing = value;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Builder that the virtual-view framework uses to create this element.
     */
    public static class Factory implements ViewBase.Builder {
        @Override
        public ViewBase build(VafContext c, ViewCache viewCache) {
            return new StyledTextView(c, viewCache);
        }
    }
}
