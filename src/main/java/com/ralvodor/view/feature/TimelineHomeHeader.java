/*
 * Draws a timeline header that shrinks and fades as the page scrolls. setHeader fills the image,
 * title, text colour and background. updateByScroll turns the height of a scrolled rectangle into
 * a 0..1 rate, which sets both the alpha and the laid-out height, and it toggles visibility when
 * the rate hits 0.
 */
package com.ralvodor.view.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

/**
 * timeline首页上方另起，用于跟随滑动缩小头部
 */
public class TimelineHomeHeader extends RelativeLayout {

    private ImageView headerImage;
    private TextView headerText;

    public TimelineHomeHeader(Context context) {
        this(context, null);
    }

    public TimelineHomeHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineHomeHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.bm_timeline_home_header, this);
        headerImage = findViewById(R.id.iv_timeline_home_header);
        headerText = findViewById(R.id.tv_timeline_home_header);
    }

    public void setHeader(Bitmap src, String title, int bgColor, @ColorInt int txtColor) {
        headerImage.setImageBitmap(src);
        headerText.setTextColor(txtColor);
        headerText.setText(title);
        setBackgroundColor(bgColor);
    }

    /**
     * The rate is cutRect's height over the given full height, clamped to [0, 1], and forced to 0
     * when cutRect.top is 0. For example, height 300 with a cut height of 150 and top 20 gives
     * rate 0.5, alpha 0.5 and a drawn height of 150 px. screenPoint is not read.
     */
    public void updateByScroll(Rect cutRect, Point screenPoint, int height) {
        float rate = cutRect.height() * 1f / height;
        if (cutRect.top == 0) {
            rate = 0;
        }
        if (rate > 1) {
            rate = 1;
        } else if (rate < 0) {
            rate = 0;
        }
        setAlpha(rate);
        // Only the bottom edge moves: the header keeps its left, top and right bounds and gets
        // height * rate, truncated to an int.
        layout(getLeft(), getTop(), getRight(), getTop() + (int) (height * rate));

        // A visible header goes GONE only when the rate is 0. Any call that skips that branch
        // while the header is GONE makes it VISIBLE again.
        int visibility = getVisibility();
        if (rate == 0 && visibility == View.VISIBLE) {
            setVisibility(GONE);
        } else if (visibility == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }
}
