/*
 * Builds a title bar from the shared title layout and attaches it to this RelativeLayout, with no
 * list or state views. initAttributes uses cus_titleview_visible to decide whether to build it.
 * initViews inflates the bar, applies button visibility, texts, cancel style and background from
 * attributes, sizes it to the toptitle_height dimension and binds the back click. The bar is added
 * as a child in onFinishInflate during XML inflation, or at once by the code-only constructor.
 */
package com.ralvodor.sharelibrary.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

/**
 * 带标题view的切换界面
 */
public class CusRelativeLayoutOnlyTitle extends RelativeLayout {
    public View titleView;// 头部标题view
    public TextView titleText;
    public View backView;
    public TextView backText;
    public TextFont leftText;
    public Button rightMostButton;
    public Button rightButton;
    public View bottomLine;

    private DisplayMetrics displayMetrics;
    private Context context;


    public CusRelativeLayoutOnlyTitle(Context context) {
        super(context);
        initAttributes(context, null);
        // Created in code, so onFinishInflate never runs to add the title.
        if (titleView != null) {
            addView(titleView);
        }
    }

    public CusRelativeLayoutOnlyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CusRelativeLayoutOnlyTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CusRelativeLayoutOnlyTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Without attrs the title is always built, but no attribute styling runs, so button visibility
     * and texts come from the inflated layout.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray typedArray = null;
        boolean hasTitleView = true; // 默认有titleview
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CusRelativeLayoutOnlyTitle);
            hasTitleView = typedArray.getBoolean(R.styleable.CusRelativeLayoutOnlyTitle_cus_titleview_visible, true);
        }

        if (hasTitleView) {
            initViews(typedArray);
        }
    }

    private void initViews(TypedArray typedArray) {
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        titleView = inflate(context, R.layout.bm_layout_cus_titleview, null);

        rightMostButton = (Button) titleView.findViewById(R.id.btn_right_most);
        rightButton = (Button) titleView.findViewById(R.id.btn_right);
        titleText = (TextView) titleView.findViewById(R.id.tv_title);
        backView = titleView.findViewById(R.id.btn_back);
        leftText = (TextFont) backView.findViewById(R.id.text_left);
        backText = (TextView) backView.findViewById(R.id.text_back);
        bottomLine = titleView.findViewById(R.id.view_bottom_line);

        // Visibility is applied before the texts and the cancel style, so cancel can override back
        // visibility. It is also applied before bindBackClick, which reads it.
        if (typedArray != null) {
            setViewShown(bottomLine, typedArray.getBoolean(R.styleable.CusRelativeLayoutOnlyTitle_cus_titleview_bottom_line_visible, true));
            setViewShown(rightMostButton, typedArray.getBoolean(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_right_most_visible, false));
            setViewShown(rightButton, typedArray.getBoolean(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_right_visible, false));
            setViewShown(backView, typedArray.getBoolean(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_back_visible, false));

            // 以下属性依赖于上面几个对应的view特定为非空时才可显示
            setTextIfNotEmpty(rightButton, typedArray.getString(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_right_text));
            setTextIfNotEmpty(rightMostButton, typedArray.getString(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_right_most_text));
            setTextIfNotEmpty(backText, typedArray.getString(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_back_text));
            setTextIfNotEmpty(leftText, typedArray.getString(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_back_icon));
            // Cancel style forces the back area visible even when cus_btn_back_visible is false,
            // hides the icon and replaces any cus_btn_back_text with the cancel label.
            boolean isCancelStyle = typedArray.getBoolean(R.styleable.CusRelativeLayoutOnlyTitle_cus_btn_back_is_cancel, false);
            if (isCancelStyle) {// 取消状态切换
                backView.setVisibility(VISIBLE);
                leftText.setVisibility(GONE);
                backText.setTextColor(getResources().getColor(R.color._454545));
                backText.setText(R.string.cancel);
            }
            // The default is -1 when the attribute is unset; only a positive resource id replaces
            // the background, otherwise the layout's own background stays.
            int titleBg = typedArray.getResourceId(R.styleable.CusRelativeLayoutOnlyTitle_cus_titleview_background, -1);
            if (titleBg > 0) {
                titleView.setBackgroundResource(titleBg);
            }
        }

        // The height comes from a dimension resource already in pixels, not from a dp constant.
        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.toptitle_height);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, defaultMargin));

        bindBackClick();
    }

    /**
     * Binds only when the back area is visible at this point. Finishing needs the context to be an
     * Activity, or the cast throws.
     */
    private void bindBackClick() {
        if (backView != null && backView.getVisibility() == View.VISIBLE) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) (v.getContext())).finish();
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // titleView is null when cus_titleview_visible is false, so nothing is added.
        if (titleView != null) {
            addView(titleView);
        }
    }

    private void setViewShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /**
     * Null views and null or empty text are skipped, so an unset attribute keeps the layout's own
     * text. Button is tested before TextView because a Button is also a TextView.
     */
    private void setTextIfNotEmpty(View textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            if (textView instanceof Button) {
                ((Button) textView).setText(text);
            } else if (textView instanceof TextView) {
                ((TextView) textView).setText(text);
            } else if (textView instanceof TextFont) {
                ((TextFont) textView).setText(text);
            }
        }
    }

    /**
     * Truncates the result; for example, 10dp at density 2.75 gives 27.5, returned as 27.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics());
    }

    /**
     * Caches the display metrics after the first call.
     */
    public DisplayMetrics getMetrics() {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

}
