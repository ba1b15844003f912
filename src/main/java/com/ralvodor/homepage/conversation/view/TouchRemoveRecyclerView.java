/*
 * Lets a conversation row slide left to reveal its delete button. On press, onTouchEvent picks the
 * touched row's content layout. While moving, it scrolls that layout by each horizontal finger
 * step, clamped to the button's width. On release, it picks open or closed from fling speed or
 * distance and animates with a Scroller that computeScroll applies each frame. A release with no
 * horizontal swipe and no list drag is reported as an item click, and a delete button click as an
 * item selection.
 */
package com.ralvodor.homepage.conversation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ralvodor.homepage.conversation.item.ConversationViewHolder;
import com.ralvodor.homepage.conversation.item.OnItemClickListener;

/**
 * Description:  左滑删除
 */
public class TouchRemoveRecyclerView extends RecyclerView {

    private static final int NONE = 0; //正常状态
    private static final int DRAG = 1; //收缩动画中
    private static final int SHOWED = 2; //展开动画中
    private static final int DELETING = 3; //菜单已展开
    /**
     * Starts at NONE; a new row is only picked on press while it is NONE.
     */
    private int menuState;
    private boolean isAnimating; //是否正在自动展开或收缩的动画
    private boolean isDragging;//是否正在拖动
    private boolean isHorizontalSwipe; //是否水平滚动

    private int menuWidth;//左滑后显示的删除菜单宽度
    /**
     * Read by the delete listener at click time, so it is the position of the most recently picked
     * row.
     */
    private int menuPosition;//当前操作的列表item项
    /**
     * Holds the previous event's position, not the press position, since both are overwritten at
     * the end of each event that reaches the end of onTouchEvent.
     */
    private int downX;
    private int downY;

    private Context context;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private LinearLayout contentLayout;
    private TextView deleteButton;
    private OnItemClickListener itemActionListener;
    private View unusedView;
    AdapterDataObserver emptyObserver;

    public TouchRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public TouchRemoveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchRemoveRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scroller = new Scroller(context, new LinearInterpolator());
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (menuState == 0) {
                    View view = findChildViewUnder(x, y);
                    if (view == null) {
                        return false;
                    }
                    RecyclerView.ViewHolder holder = getChildViewHolder(view);
                    if (holder instanceof ConversationViewHolder) {
                        ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
                        contentLayout = viewHolder.root;
                        menuPosition = viewHolder.getAdapterPosition();
                        deleteButton = viewHolder.deleteText;
                        // The button's laid-out width at press time is the full scroll distance of
                        // an open row.
                        menuWidth = deleteButton.getWidth();
                        deleteButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemActionListener.onItemSelected(menuPosition);
                                contentLayout.scrollTo(0,0);
                                menuState = NONE;
                            }
                        });
                    } else {
                        if (menuState == DELETING) {
                            scroller.startScroll(contentLayout.getScrollX(), 0, -menuWidth, 0, 200);
                            invalidate();
                            menuState = NONE;
                        }
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Positive offsetX means the finger moved left since the previous event; x going
                // from 200 to 190 gives 10, opening the row 10 px further.
                int offsetX = downX - x;
                int offsetY = downY - y;
                int oldScrollX = contentLayout.getScrollX();
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    isHorizontalSwipe = true;
                    int newScrollX = offsetX + oldScrollX;
                    // With menuWidth 100, a scroll of 90 and a step of 15 give 105, so the row
                    // stops at 100. These early returns skip super and the downX update, so the
                    // next step is measured from the last unclamped event.
                    if (newScrollX <= 0) {
                        contentLayout.scrollTo(0, 0);
                        return true;
                    } else if (newScrollX >= menuWidth) {
                        contentLayout.scrollTo(menuWidth, 0);
                        return true;
                    }
                    contentLayout.scrollBy(offsetX, 0);
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!isHorizontalSwipe && !isDragging) {//水平滚动和纵向拖动都不是时，当做点击事件响应

                    if (itemActionListener != null) {
                        View view = findChildViewUnder(x, y);
                        if (view == null) {
                            return false;
                        }
                        // Closes the previously picked row before contentLayout switches to the
                        // tapped one.
                        if (contentLayout != null) {
                            contentLayout.scrollTo(0, 0);
                            menuState = NONE;
                        }
                        ViewHolder holder = getChildViewHolder(view);
                        if (holder instanceof ConversationViewHolder) {
                            ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
                            contentLayout = viewHolder.root;
                            menuPosition = viewHolder.getAdapterPosition();
                            itemActionListener.onItemClick(contentLayout, menuPosition);
                        }
                    }
                }
                isHorizontalSwipe = false;

                // Velocity in pixels per second; a negative xVelocity is a leftward fling.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                int scrollX = contentLayout.getScrollX();
                int dx = 0;
                // A fling faster than 200 px/s that is more horizontal than vertical is decided by
                // its direction alone.
                if (Math.abs(xVelocity) > 200 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    if (xVelocity <= -200) {//显示按钮
                        dx = menuWidth - scrollX;
                        menuState = SHOWED;
                    } else if (xVelocity > 200) {//隐藏
                        dx = -scrollX;
                        menuState = DRAG;
                    }
                } else {
                    // Otherwise position decides: with menuWidth 100, a scroll of 60 reaches the
                    // threshold of 50 and animates 40 px to fully open, while 30 animates -30 px
                    // back to closed.
                    if (scrollX >= menuWidth / 2) {//显示按钮
                        dx = menuWidth - scrollX;
                        menuState = SHOWED;
                    } else if (scrollX >= menuWidth / 2) {//不变
                        dx = 0;
                    } else {//隐藏
                        dx = -scrollX;
                        menuState = DRAG;
                    }
                }

                // The 200 ms animation runs even when dx is 0; invalidate leads to a draw, during
                // which computeScroll advances it.
                scroller.startScroll(scrollX, 0, dx, 0, 200);
                isAnimating = true;
                invalidate();
                velocityTracker.clear();
                break;
            }
        }
        downX = x;
        downY = y;
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            contentLayout.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else {
            // isAnimating makes the state settle once per release animation: DRAG ends as NONE and
            // SHOWED as DELETING.
            if (isAnimating) {
                isAnimating = false;
                if (menuState == DRAG) {//收缩
                    menuState = NONE;
                }
                if (menuState == SHOWED) {//展开
                    menuState = DELETING;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is released on detach and obtained again when the view is reattached.
        velocityTracker.recycle();
        velocityTracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A release that ends a list drag then skips the click handling in onTouchEvent.
        isDragging = state == SCROLL_STATE_DRAGGING;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemActionListener = listener;
    }

    public void setEmptyObserver(AdapterDataObserver observer) {
        emptyObserver = observer;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // Reads the observer stored by setEmptyObserver, so that call has to come before the
            // adapter is set.
            adapter.registerAdapterDataObserver(emptyObserver);
        }
    }
}
