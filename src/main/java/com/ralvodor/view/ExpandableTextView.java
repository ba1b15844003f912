/*
 * Shows a block of text cut to a maximum number of lines with a toggle label beneath it, and
 * measures both the collapsed and the full height so the view can switch between them. After
 * inflation it looks up two child TextViews by id and makes the whole layout clickable. A click
 * flips collapsed, updates the label, informs the listener, builds a height animation and requests
 * a layout with pendingMeasure set. onMeasure then recomputes the heights; setText and
 * setExpandedText also mark the text for remeasuring.
 */
package com.ralvodor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

/**
 * 描述：根据高度进行展开收起
 */

public class ExpandableTextView extends LinearLayout{
    TextView     sourceTextView; //原始文本内容
    TextView     expandTextView; //展开标识
    /** 两种状态的监听回调 */
    ExpandListener listener;

    /**
     * Read from attributes with a default of 5; text with no more lines than this never shows the
     * toggle label.
     */
    int     maxExpandLines = 0; //最大行数
    int     duration       = 0; //动画时长
    /**
     * Set by setText and by clicks; onMeasure does its multi-pass measurement only while this is
     * true and clears it first, so the extra work runs once per change.
     */
    boolean pendingMeasure = false; //是否需要测量
    int     fullTextHeight = 0; //完整文本的高度

    /**
     * True in the collapsed, line-limited state; the label then reads "展开".
     */
    boolean collapsed = true; //为true时限制最大行数显示
    /**
     * Filled in by a runnable posted from onMeasure, so it is 0 until the first collapsed layout
     * has completed.
     */
    int     collapsedHeight = 0; //限制行数时控件的高度
    /**
     * Height of everything in the layout except the source text, such as the label;
     * ExpandAnimation subtracts it to get the text's max height.
     */
    int     extraHeight    = 0; //控件中除原始文本外占用的高度

    boolean animating = false; //是否处于动画过程中

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        this.setOrientation(LinearLayout.VERTICAL); //控件中控件竖向排列
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxExpandLines = typedArray.getInteger(R.styleable.ExpandableTextView_ep_maxExpandLines, 5);
        duration = typedArray.getInteger(R.styleable.ExpandableTextView_ep_duration, 250);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sourceTextView = (TextView) findViewById(R.id.id_source_textview);
        expandTextView = (TextView) findViewById(R.id.id_expand_textview);

        //设置展开，收起监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = null;
                collapsed = !collapsed; //展开状态取反

                if (collapsed){
                    expandTextView.setText("...展开");
                    if (listener != null) {
                        // The listener receives the new collapsed value: true here after
                        // collapsing, false in the expand branch.
                        listener.onExpandChanged(true);
                    }
                    //创建动画
                    animation = new ExpandAnimation(getHeight(), collapsedHeight);
                }else{
                    expandTextView.setText("收起");
                    if (listener != null){
                        listener.onExpandChanged(false);
                    }
                    //创建动画
                    animation = new ExpandAnimation(getHeight(), fullTextHeight + extraHeight);
                }

                animation.setFillAfter(true); //动画结束停在结束位置
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearAnimation();
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                pendingMeasure = true;
                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating is true, all touches are intercepted so the children do not receive
        // them.
        return animating;
    }

    /**
     *测量两种状态的展开收起的高度
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getVisibility() != GONE && pendingMeasure){
            pendingMeasure = false;
            // The label is hidden and the line limit lifted so this pass gives the text's full
            // line count and height.
            expandTextView.setVisibility(GONE);
            sourceTextView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Short text keeps the label GONE and the unlimited line count from the pass above.
            if (sourceTextView.getLineCount() <= maxExpandLines){
                //不超过最大展开行数，不需要任何处理
                return;
            }

            //大于最大展开行数，进行收起处理
            fullTextHeight = measureTextHeight(sourceTextView);
            if (collapsed){
                sourceTextView.setMaxLines(maxExpandLines);
            }
            expandTextView.setVisibility(VISIBLE);

            // Remeasures with the line limit (when collapsed) and the visible label, so the final
            // measured size reflects what is shown.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (collapsed){
                sourceTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so it runs after layout, when getHeight values are current; the
                        // difference between this layout and the text view is the space taken by
                        // the label.
                        extraHeight = getHeight() - sourceTextView.getHeight();
                        collapsedHeight = getMeasuredHeight();
                    }
                });
            }
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureTextHeight(TextView text){
        // getLineTop(lineCount) is the bottom of the last line; adding the compound top and bottom
        // padding gives the full text view height. It needs a non-null Layout, so it is only
        // called after a measure pass.
        return text.getLayout().getLineTop(text.getLineCount()) + text.getCompoundPaddingBottom() + text.getCompoundPaddingTop();
    }

    public void setText(String text){
        pendingMeasure = true;
        sourceTextView.setText(text);
    }

    public void setExpandedText(String text, boolean collapsedStatus){
        collapsed = collapsedStatus;
        if (collapsedStatus){
            expandTextView.setText("展开");
        }else{
            expandTextView.setText("收起");
        }
        clearAnimation();
        setText(text);
        // Resets the height to wrap content, replacing any fixed height that ExpandAnimation wrote
        // into the layout params.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }
    private class ExpandAnimation extends Animation {
        int startHeight = 0;
        int endHeight   = 0;
        public ExpandAnimation(int startHeight, int endHeight){
            setDuration(duration);
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear in interpolatedTime: going from 300 to 120, time 0.5 gives 210; the text
            // view's max height is that minus extraHeight, and the new height goes into the layout
            // params before relayout.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            sourceTextView.setMaxHeight(newHeight - extraHeight);
            getLayoutParams().height = newHeight;
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework this animation changes the view's bounds.
            return true;
        }
    }

    /**
     * 收起监听
     */
    public interface ExpandListener{
        /**
         * 状态改变回调
         * @param expandStatus 切换后的expanded状态
         */
        void onExpandChanged(boolean expandStatus);
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }
}
