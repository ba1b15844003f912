/*
 * A list footer inflated from bm_my_listview_footer whose setState switches between a hint text
 * (normal or ready) and an animated row of points (loading). setBottomMargin grows the content's
 * bottom padding and a vertical line by the same amount, and getBottomMargin reads that padding
 * back. Every public method uses views found in initView, which each constructor runs first.
 * setProgress reuses setState and then writes a percentage into the hint.
 */
package com.ralvodor.sharelibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

public class MyListViewFooter extends LinearLayout {

    /**
     * setState treats any value other than STATE_READY and STATE_LOADING as STATE_NORMAL.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    private View contentView;
    private View relContentView;
    private View progressBar;
    private TextView hintTextView;

    private View verticalLineView;
    private View pointsView;
    /**
     * Base line height in pixels, read from footview_line_height; setBottomMargin adds the pull
     * distance to it.
     */
    private int lineHeight;

    public MyListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public MyListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Kept so updatePointAnimation can check whether the host is finishing; it is cast to Activity
     * there whenever the points are hidden.
     */
    private Context context;
    private ImageView pointImage;
    /**
     * Created lazily from listview_point_list the first time the points are shown, and set back to
     * null when the host is finishing so the drawable is reloaded next time.
     */
    private AnimationDrawable pointAnimation;
    /**
     * Hint string resources; setHintResources replaces them, and a new pair shows from the next
     * setState call.
     */
    private int normalHintRes = R.string.my_listview_footer_hint_normal;
    private int readyHintRes = R.string.my_listview_footer_hint_ready;

    public void setState(int state) {
        // Every indicator is hidden first so exactly one of hint text or points ends up visible;
        // progressBar is never made visible by this method.
        hintTextView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        pointsView.setVisibility(View.INVISIBLE);

        hintTextView.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(readyHintRes);
        } else if (state == STATE_LOADING) {
            pointsView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(normalHintRes);
        }
        // 加载更多 动画
        updatePointAnimation(pointsView);
    }

    /**
     * Reads the visibility setState just applied, so it must run after those visibility changes:
     * visible points start the frame animation, hidden ones stop it, or drop it if the context is
     * null or the Activity is finishing.
     */
    private void updatePointAnimation(View pointsView) {
        if (pointsView.getVisibility() == VISIBLE) {
            if (pointAnimation == null) {
                pointImage.setImageResource(R.drawable.listview_point_list);
                pointAnimation = (AnimationDrawable) pointImage.getDrawable();
            }
            pointAnimation.start();
        } else {
            if (null == context || ((Activity) context).isFinishing()) {
                if (null != pointImage) {
                    pointImage.clearAnimation();
                    pointAnimation = null;
                }
            } else {
                if (pointAnimation != null) {
                    // 停止动画帧
                    pointAnimation.stop();
                }
            }
        }
    }

    public void setBottomMargin(int height) {
        // Negative pulls are ignored; e.g. lineHeight 40 and height 25 give a 65 px line and 25 px
        // of bottom padding. The line's params are cast to RelativeLayout params, so its parent
        // must be a RelativeLayout.
        if (height < 0) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLineView.getLayoutParams();
        lp.height = lineHeight + (int) (height * 1.0f);
        verticalLineView.setLayoutParams(lp);
        contentView.setPadding(0, 0, 0, height);
    }

    public int getBottomMargin() {
		return contentView.getPaddingBottom();
    }

    public void hideRelContent() {
        relContentView.setVisibility(View.GONE);
    }

    public void showRelContent() {
        relContentView.setVisibility(View.VISIBLE);
    }

    public void setLine(boolean show) {
        if (show) {
            verticalLineView.setVisibility(View.VISIBLE);
        } else {
            verticalLineView.setVisibility(View.GONE);
        }
    }

    public void setLine(int marginLeft) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLineView.getLayoutParams();
        lp.leftMargin = marginLeft;
        verticalLineView.setLayoutParams(lp);
    }

    /**
     * Only stores the new base height; the line keeps its current height until the next
     * setBottomMargin call.
     */
    public void setLineMarginAndHeight(int marginLeft, int lineHeight) {
        setLine(marginLeft);
        this.lineHeight = lineHeight;
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root means the root's layout_ attributes from XML are ignored and
        // addView supplies default params.
        View view = LayoutInflater.from(this.context).inflate(R.layout.bm_my_listview_footer, null);
        addView(view);
        contentView = view.findViewById(R.id.xlistview_footer_content);
        relContentView = view.findViewById(R.id.rel_content);
        progressBar = view.findViewById(R.id.progressBar);
        hintTextView = view.findViewById(R.id.xlistview_footer_hint_textview);
        pointImage = view.findViewById(R.id.iv_point);
        pointsView = view.findViewById(R.id.ly_points);
        verticalLineView = view.findViewById(R.id.ly_v_line);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.footview_line_height);
    }

    public void setHintResources(int normalRes, int readyRes) {
        this.normalHintRes = normalRes;
        this.readyHintRes = readyRes;
    }

    /**
     * Hides the footer's content; the footer keeps its place in the list with no height.
     */
    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.GONE);
    }

    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the state with a percentage in the hint (an upload or download in progress).
     */
    public void setProgress(int state, int progress) {
        setState(state);
        // setState hides the hint in the loading state, so it is shown again here; e.g.
        // STATE_LOADING with 45 shows the animated points and the text 45%.
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(progress + "%");
    }

}
