/*
 * Renders an app's name, version and developer, followed by three tappable labels for function,
 * permission and privacy, into one styled text, and collapses itself to zero size when there is
 * nothing to show. setReaperAppMiitInfo builds the text, colors each label it finds and attaches a
 * click span to it, then restores any saved size before displaying. hideSelf saves the size,
 * margins and padding once into mHiddenSize so that showSelf can put them back. A tap on a label
 * stores the info in a shared holder and opens a permission screen with a tab code chosen by the
 * label. Colors, split mode and text size are read only inside setReaperAppMiitInfo, so their
 * setters must run before it to take effect.
 */
package com.norrinix.loader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.MiitInfoHolder;
import com.norrinix.ReaperAppMiitInfoSetter;
import com.norrinix.ReaperLogger;
import com.norrinix.SpanUtils;
import com.norrinix.downloaddialog.PermissionActivity;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAppMiitInfo;

/**
 * 广告添加“版本 | 开发者 | 隐私协议 | 权限列表”textView
 */
@SuppressLint("AppCompatCustomView")
public class ReaperAppMiitInfoText extends TextView implements ReaperAppMiitInfoSetter {
    public static final String TAG = "ReaperAppMiitInfoText";
    /**
     * Separator placed between the three link labels; SPLIT_4_SPACE follows each of the name,
     * version and developer parts.
     */
    public static final String SPLIT_LINE_SPACE = "  |  ";// 含竖线空格
    public static final String SPLIT_4_SPACE = "  ";
    /**
     * These hold color resource IDs, not color values; they are resolved through the context's
     * resources each time the text is built.
     */
    public static final int LINK_TEXT_COLOR_BLUE = R.color.reaper_link_text_color_blue;
    public static final int APP_INFO_TEXT_COLOR = R.color.reaper_app_info_text_color;

    /**
     * The link color defaults to the same resource as the plain text, so links look like the rest
     * of the text unless setLinkTextColorResId is called.
     */
    public int mLinkTextColorResId = APP_INFO_TEXT_COLOR;
    public int mTextColorResId = APP_INFO_TEXT_COLOR;
    public boolean mSplitTwoLine = false;// 是否分两行显示。默认添加空格间隔
    /**
     * Size in dp, applied with COMPLEX_UNIT_DIP on each setReaperAppMiitInfo call.
     */
    public int mTextSizeDP = 10;
    // Size, margins and padding from before hideSelf, kept so the text can be shown again.
    private int[] mHiddenSize;

    public ReaperAppMiitInfoText(Context context) {
        super(context);
    }

    public ReaperAppMiitInfoText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaperAppMiitInfoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 隐藏自身TextView
     */
    public void hideSelf(){
        ReaperLogger.log(TAG, "hideSelf");
        // The layout params are used without a null check, so hideSelf needs the view to be
        // attached to a parent that gave it layout params.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Saving only when nothing is saved yet means a second hide in a row keeps the original
        // size instead of overwriting it with the zeros set by the first hide.
        if (mHiddenSize == null) {
            ViewGroup.MarginLayoutParams m = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            // Index layout: 0-1 width and height, 2-5 left, top, right and bottom margins (0 when
            // the params carry no margins), 6-9 padding in the same order; showSelf reads the same
            // indexes.
            mHiddenSize = new int[]{layoutParams.width, layoutParams.height,
                    m != null ? m.leftMargin : 0, m != null ? m.topMargin : 0, m != null ? m.rightMargin : 0, m != null ? m.bottomMargin : 0,
                    getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
        }
        // Zero width and height, together with cleared margins and padding, make the view take no
        // space in its parent without changing its visibility.
        layoutParams.width = 0;
        layoutParams.height = 0;
        // Only these three params types get their margins cleared; any other margin params keep
        // their margins while hidden.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        }
        this.setPadding(0,0,0,0);
        // Setting the params back is what makes the parent lay out again with the new size;
        // changing the fields alone does not.
        this.setLayoutParams(layoutParams);
    }

    private void showSelf() {
        // Nothing saved means the view was never hidden or has already been restored, so its
        // current size is left as it is.
        if (mHiddenSize == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = mHiddenSize[0];
        layoutParams.height = mHiddenSize[1];
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(mHiddenSize[2], mHiddenSize[3], mHiddenSize[4], mHiddenSize[5]);
        }
        this.setPadding(mHiddenSize[6], mHiddenSize[7], mHiddenSize[8], mHiddenSize[9]);
        // Clearing the saved array lets the next hideSelf capture fresh values.
        mHiddenSize = null;
        this.setLayoutParams(layoutParams);
    }

    /**
     * 设置链接文本颜色资源Id.
     */
    public void setLinkTextColorResId(int linkTextColorResId) {
        mLinkTextColorResId = linkTextColorResId;
    }

    /**
     * 设置其他非链接文本颜色资源ID
     */
    public void setTextColorResId(int textColorResId) {
        mTextColorResId = textColorResId;
    }

    /**
     * 是否分两行显示。默认添加空格间隔
     */
    public void setSplitTwoLine(boolean splitTwoLine) {
        this.mSplitTwoLine = splitTwoLine;
    }

    /**
     * Takes effect on the next setReaperAppMiitInfo call.
     */
    public void setTextSizeDP(int textSizeDP) {
        this.mTextSizeDP = textSizeDP;
    }

    @Override
    public void setReaperAppMiitInfo(ReaperAppMiitInfo reaperAppMiitInfo) {
        // The text is assembled in a fixed order: name, version, developer, each followed by a
        // two-space gap only when non-empty, then the three labels. For example, with only the
        // name "Foo" and split mode on, the result is "Foo  \n" + function label + "  |  " +
        // permission label + "  |  " + privacy label.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (reaperAppMiitInfo != null) {
            String appName = reaperAppMiitInfo.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                spannableString.append(appName);
                spannableString.append(SPLIT_4_SPACE);
            }
            String versionName = reaperAppMiitInfo.getVersionName();
            if (!TextUtils.isEmpty(versionName)) {
                CharSequence format = String.format(getContext().getString(R.string.reaper_install_dialog_version_name), versionName);
                spannableString.append(format);
                spannableString.append(SPLIT_4_SPACE);
            }

            String developName = reaperAppMiitInfo.getAuthorName();
            if (!TextUtils.isEmpty(developName)) {
                CharSequence format = String.format(getContext().getString(R.string.reaper_install_dialog_develop), developName);
                spannableString.append(format);
                spannableString.append(SPLIT_4_SPACE);
            }

            // The labels are added only when at least one of name, version or developer is
            // present, so null info or info with all three empty gives empty text and hides the
            // view.
            if (!TextUtils.isEmpty(spannableString)) {
                if (mSplitTwoLine) {
                    spannableString.append("\n");
                }
                spannableString.append(getContext().getString(R.string.reaper_appinfo_function));
                spannableString.append(SPLIT_LINE_SPACE);
                spannableString.append(getContext().getString(R.string.reaper_appinfo_permission));
                spannableString.append(SPLIT_LINE_SPACE);
                spannableString.append(getContext().getString(R.string.reaper_appinfo_privacy));
            }
        }

        ReaperLogger.log(TAG, "setReaperAppMiitInfo spannableString: " + spannableString);
        // Empty text collapses the view instead of showing an empty box.
        if (spannableString.length() == 0) {
            hideSelf();
        } else {
            // Each label gets its own ForegroundColorSpan because one span object attached a
            // second time to a Spannable moves to the new range instead of covering both.
            int linkTextColor = getContext().getResources().getColor(mLinkTextColorResId);
            ForegroundColorSpan foregroundColorSpanPermission = new ForegroundColorSpan(linkTextColor);
            ForegroundColorSpan foregroundColorSpanPrivacy = new ForegroundColorSpan(linkTextColor);
            ForegroundColorSpan foregroundColorSpanFunction = new ForegroundColorSpan(linkTextColor);
            // Each range is used as a start and end offset pair; the checks below skip a label
            // whose range has a negative entry.
            int[] spanRangePermission = SpanUtils.getSpanRange(spannableString.toString(), getContext().getString(R.string.reaper_appinfo_permission));
            int[] spanRangePrivacy = SpanUtils.getSpanRange(spannableString.toString(), getContext().getString(R.string.reaper_appinfo_privacy));
            int[] spanRangeFunction = SpanUtils.getSpanRange(spannableString.toString(), getContext().getString(R.string.reaper_appinfo_function));
            // A bad range makes setSpan throw; catching it here lets the view still be shown with
            // whatever spans were set before the failure.
            try {
                if (spanRangePermission[0] >= 0 && spanRangePermission[1] >= 0) {
                    // SPAN_EXCLUSIVE_INCLUSIVE would extend the span over text inserted at a
                    // label's end; nothing is appended after these calls, so each span covers
                    // exactly its label.
                    spannableString.setSpan(new MyClickableSpan(getContext(), MyClickableSpan.TYPE_PERMISSION, reaperAppMiitInfo), spanRangePermission[0], spanRangePermission[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(foregroundColorSpanPermission, spanRangePermission[0], spanRangePermission[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (spanRangePrivacy[0] >= 0 && spanRangePrivacy[1] >= 0) {
                    spannableString.setSpan(new MyClickableSpan(getContext(), MyClickableSpan.TYPE_PRIVACY, reaperAppMiitInfo), spanRangePrivacy[0], spanRangePrivacy[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(foregroundColorSpanPrivacy, spanRangePrivacy[0], spanRangePrivacy[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (spanRangeFunction[0] >= 0 && spanRangeFunction[1] >= 0) {
                    spannableString.setSpan(new MyClickableSpan(getContext(), MyClickableSpan.TYPE_FUNCTION,reaperAppMiitInfo), spanRangeFunction[0], spanRangeFunction[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(foregroundColorSpanFunction, spanRangeFunction[0], spanRangeFunction[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // 设置文本样式
            showSelf();
            // Restoring the size before setting visibility and text undoes an earlier hideSelf, so
            // the same view can switch between empty and filled info.
            this.setVisibility(VISIBLE);
            // LinkMovementMethod routes taps on the text to the ClickableSpan under the finger;
            // without it the labels would be colored but not clickable.
            this.setMovementMethod(LinkMovementMethod.getInstance());
            this.setText(spannableString);
            // The plain color applies to the whole view; the ForegroundColorSpans override it only
            // on the three labels.
            int textColor = getContext().getResources().getColor(mTextColorResId);
            this.setTextColor(textColor);
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeDP);
        }
    }

    /**
     * One span per label; the type decides which tab code the permission screen is started with.
     */
    public static class MyClickableSpan extends ClickableSpan {
        public Context mContext;
        public int mType;
        public static final int TYPE_PERMISSION = 0;
        public static final int TYPE_PRIVACY = 1;
        public static final int TYPE_FUNCTION = 2;
        public ReaperAppMiitInfo mAppInfo;

        public MyClickableSpan(Context context, int type, ReaperAppMiitInfo appInfo) {
            super();
            // The application context outlives any activity, which is why onClick must add
            // FLAG_ACTIVITY_NEW_TASK when starting from it.
            this.mContext = context.getApplicationContext();
            this.mType = type;
            this.mAppInfo = appInfo;
        }

        @Override
        public void onClick(View widget) {
            // The info is handed over through the shared holder, not the intent, so a later tap on
            // any label overwrites what the previous tap stored.
            MiitInfoHolder.getInstance().setAppMiitInfo(mAppInfo);
            Intent intent = new Intent();
            intent.setClass(mContext, PermissionActivity.class);
            // Starting an activity from a non-activity context needs a new task flag, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Type to "firstType" mapping: function 1, permission 2, privacy 3; an unknown type
            // starts the screen with no extra.
            switch (mType) {
                case TYPE_PERMISSION:
                    intent.putExtra("firstType", 2);
                    break;
                case TYPE_PRIVACY:
                    intent.putExtra("firstType", 3);
                    break;
                case TYPE_FUNCTION:
                    intent.putExtra("firstType", 1);
                    break;
                default:
            }
            mContext.startActivity(intent);
        }
    }
}
