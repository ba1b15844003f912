/*
 * Draws a circular progress ring with a percentage label and an optional tip line, and runs a
 * repeating animator that reports where a dot should sit on the ring. The constructor reads styled
 * attributes and starts that loop. onDraw and the loop's update listener repeat the same geometry,
 * so the reported dot position lands on the end of the drawn arc. setProgress animates the shared
 * progress field toward a clamped target and redraws each frame. The loop is cancelled on detach
 * and restarted on attach, while stopLoop discards it so only startLoop can build a new one.
 */
package com.ralvodor.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;

/**
 * 描述： 点 圆环
 */

public class DotProgressBar extends View{
    /**
     * One Paint is reused for the track, the arc and both texts, so each drawing step in onDraw
     * sets its own colour, style, stroke and text size before use.
     */
    private Paint paint          = new Paint();
    private RectF arcBounds;

    private int   roundColor;                 //圆环的颜色
    private int   roundProgressColor;         //圆环进度的颜色
    private float roundWidth;                 //圆环的宽度
    /**
     * Extra space in pixels kept free outside the ring on every side, read as a dimension and
     * truncated to int, so a dot wider than the stroke can overhang the ring inside the view.
     */
    private int   dotExtra;                   //点的多出圆环宽度

    private float max;                        //最大进度
    /**
     * Read by onDraw and by the loop listener; setProgress moves it gradually over several frames
     * rather than assigning the target at once.
     */
    private float progress;                   //当前进度


    private boolean textIsDisplayable;        //文字是否显示
    private float   progressTextSize;             //中间进度百分比的字符串的字体大小
    private int     progressTextColor;

    private String tipText;               //标语
    private float  tipTextSize;
    private int    tipTextColor;

    /**
     * Null until startLoop builds it, and set back to null by stopLoop; a cancelled but non-null
     * animator is restarted by onAttachedToWindow.
     */
    private ValueAnimator animator;           //循环动画
    /**
     * Without a listener the loop still runs, but each frame returns early and computes nothing.
     */
    private DotUpdateListener dotListener;

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true); // 消除锯齿

        arcBounds = new RectF();

        //配置参数
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DotProgressBar);
        roundColor = arr.getColor(R.styleable.DotProgressBar_dpb_roundColor, 0xFFEEEEEE);
        roundProgressColor = arr.getColor(R.styleable.DotProgressBar_dpb_roundProgressColor, 0xFFFDDD33);
        roundWidth = arr.getDimension(R.styleable.DotProgressBar_dpb_roundWidth, DisplayUtil.dipToPx(context, 4));
        max = arr.getInt(R.styleable.DotProgressBar_dpb_max, 100);
        progress = arr.getInt(R.styleable.DotProgressBar_dpb_progress, 0);
        textIsDisplayable = arr.getBoolean(R.styleable.DotProgressBar_dpb_textIsDisplayable, true);
        progressTextSize = arr.getDimension(R.styleable.DotProgressBar_dpb_progressTextSize, DisplayUtil.spToPx(context, 20));
        progressTextColor = arr.getColor(R.styleable.DotProgressBar_dpb_progressTextColor, 0xFF333333);

        tipText = arr.getString(R.styleable.DotProgressBar_dpb_tipText);
        tipTextSize = arr.getDimension(R.styleable.DotProgressBar_dpb_tipTextSize, DisplayUtil.spToPx(context, 12));
        tipTextColor = arr.getColor(R.styleable.DotProgressBar_dpb_tipTextColor, 0xFF333333);
        dotExtra = (int) arr.getDimension(R.styleable.DotProgressBar_dpb_dotExtra, 0);

        arr.recycle();
        // The loop starts during construction, before the view has a width; frames before layout
        // are skipped by the width check in the listener.
        startLoop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        //圆绘制的范围
        int realWidth = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        // Radius of the outer edge, leaving dotExtra free on each side so the dot can overhang the
        // ring. Example: width 200, padding 10+10, dotExtra 6 gives radius 84, and with roundWidth
        // 8 innerRadius is 76.
        int radius = (realWidth - paddingLeft - paddingRight) / 2 - dotExtra; //绘制的半径
        int innerRadius = (int) (radius - roundWidth);            //内切圆的半径
        // The vertical centre is also built from the width-based radius, so the ring is sized from
        // the width alone and the view's height does not enter the geometry.
        int centerX = paddingLeft + radius + dotExtra;   //绘制中心点X
        int centerY = paddingTop + radius + dotExtra;   //绘制中心点Y

        float fraction;                             //进度百分比
        // Progress outside 0..max, or a zero max, yields an empty ring and 0% instead of a
        // division by zero or an overfull arc.
        if (progress < 0 || max == 0 || progress > max){
            fraction = 0;
        }else{
            fraction = progress / max;
        }

        //绘制圆环底部
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        // The circle is stroked at innerRadius, so half the stroke lies inside and half outside
        // that radius; the track is drawn first so the progress arc paints over it.
        canvas.drawCircle(centerX, centerY, innerRadius, paint);

        //绘制圆环进度
        paint.setColor(roundProgressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        arcBounds.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
        // Starts at -90 degrees so progress grows clockwise from twelve o'clock; fraction = 0.25 sweeps
        // 90 degrees.
        canvas.drawArc(arcBounds, -90, 360 * fraction, false, paint);

        if (textIsDisplayable){
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            //绘制进度百分比
            paint.setColor(progressTextColor);
            paint.setTextSize(progressTextSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // The percentage is truncated, not rounded: fraction 0.456 gives "45%".
            String text = (int) (fraction * 100) + "%";
            float textWidth = paint.measureText(text);
            // The percentage baseline is lifted by half the tip text size and the tip baseline
            // sits one tip size below the centre, so the two lines straddle the centre vertically;
            // each is centred horizontally by subtracting half its measured width.
            canvas.drawText(text, centerX - textWidth / 2, centerY - tipTextSize / 2, paint);
            //绘制提示文字
            if (tipText != null){
                paint.setColor(tipTextColor);
                paint.setTextSize(tipTextSize);
                paint.setTypeface(Typeface.DEFAULT);
                textWidth = paint.measureText(tipText);
                canvas.drawText(tipText, centerX - textWidth / 2, centerY + tipTextSize, paint);
            }
        }
        canvas.restore();
    }

    public synchronized float getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max resets max to 100 and progress to 0; a max of zero is kept and makes
        // onDraw show an empty ring.
        if (max < 0){
            max = 100;
            progress = 0;
        }
        this.max = max;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 添加进度
     */
    public synchronized void setProgress(float progress) {
        // The target is clamped to [0, max] before animating, so -5 ends at 0 and max + 10 ends at
        // max.
        if (progress<0)
            progress=0;
        if (progress>max)
            progress=max;

        final float startProgress=this.progress;
        final float target =progress;
        //变化量更新的动画
        ValueAnimator progressAnimator=ObjectAnimator.ofFloat(1f).setDuration(300);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value= (float) valueAnimator.getAnimatedValue(); //[0，1]
                DotProgressBar.this.progress=startProgress + (target - startProgress) * value;
                postInvalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * 开始任务
     */
    public void startLoop(){
        if (animator != null){
            // An existing animator is restarted from the beginning rather than rebuilt.
            animator.start();
        }else{
            animator = ObjectAnimator.ofFloat(1).setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // REVERSE with INFINITE repeats makes the animated value swing 0 to 1 and back to 0
            // every two seconds, which the listener passes on as animatedValue.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (dotListener == null)
                        return;

                    float currentValue = (float) valueAnimator.getAnimatedValue(); //[0,1]
                    long playTime = valueAnimator.getCurrentPlayTime();

                    //计算点的位置
                    int realWidth = getWidth();
                    // Before the first layout the width is 0 and the geometry below would give a
                    // meaningless position, so the frame is only logged and skipped.
                    if (realWidth == 0){
                        AppLog.logInfoFormat("width=%s", realWidth);
                        return;
                    }

                    int paddingLeft = getPaddingLeft();
                    int paddingRight = getPaddingRight();
                    int paddingTop = getPaddingTop();

                    int radius = (realWidth - paddingLeft - paddingRight) / 2 - dotExtra; //绘制的半径
                    int innerRadius = (int) (radius - roundWidth);            //内切圆的半径
                    int centerX = paddingLeft + radius + dotExtra;   //绘制中心点X
                    int centerY = paddingTop + radius + dotExtra;   //绘制中心点Y

                    float fraction;
                    if (progress < 0 || max == 0 || progress > max){
                        fraction = 0;
                    }else{
                        fraction = progress / max;
                    }

                    //点在圆环上的坐标
                    double angle = fraction * 2 * Math.PI;
                    int x = (int) (centerX + innerRadius * Math.sin(angle));
                    int y = (int) (centerY - innerRadius * Math.cos(angle));
                    // Coordinates are relative to this view; the position follows the progress
                    // fraction, while currentValue and playTime come from the loop's own timing.
                    dotListener.onDotUpdate(x, y, currentValue, playTime);
                }
            });
            animator.start();
        }
    }
    /**
     * 结束任务
     */
    public void stopLoop(){
        if (animator != null) {
            // end() jumps the animator to its final value and stops it; nulling the field then
            // keeps onAttachedToWindow from restarting it.
            animator.end();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a loop that detaching cancelled, so a view re-added to a window resumes
        // reporting; a loop discarded by stopLoop stays off.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // cancel() stops updates while the view is off-window but keeps the animator for reuse
            // on the next attach.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setDotListener(DotUpdateListener dotListener) {
        this.dotListener = dotListener;
    }

    public interface DotUpdateListener{
        /**
         *
         * @param x 坐标原点为该View
         * @param y 坐标原点为该View
         * @param animatedValue
         * @param currentPlayTime
         */
        void onDotUpdate(int x, int y, float animatedValue, long currentPlayTime);
    }
}
