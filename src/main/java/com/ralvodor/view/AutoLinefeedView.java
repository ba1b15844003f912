/*
 * Flows its children left to right and wraps to a new row when a child would reach the right edge,
 * like words in a paragraph. onMeasure computes each child's rectangle and stores it in
 * childBounds, keyed by the child view. onLayout only replays those stored rectangles, so it
 * depends on a measure pass having run first. setAdapter fills the layout from a BaseAdapter and
 * reuses detached views per item.
 */
package com.ralvodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.ralvodor.util.AppLog;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 自定义自动换行布局
 *
 */

public class AutoLinefeedView extends RelativeLayout {
    /**
     * 当前的容器区域
     */
    private int currentLeft, currentRight, currentTop, currentBottom;
    /**
     * 给子容器的区域定界
     */
    private class ChildBounds {
        int left, top, right, bottom;
    }
    /**
     * 用于保存所有子视图的区域
     */
    private Hashtable<View, ChildBounds> childBounds = new java.util.Hashtable<>();
    /**
     * view 缓存
     */
    private HashMap<Object, View> viewCache = new HashMap<>();
    /**
     * 默认行间距
     */
    private int spaceVertical = 15;
    /**
     * 默认列间距
     */
    private int spaceHorizontal = 10;

    public AutoLinefeedView(Context context) {
        super(context);
    }

    public AutoLinefeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinefeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        final int childCount = getChildCount();
        ChildBounds bounds;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // 得到子控件的布局区域并进行布局
            bounds = childBounds.get(child);
            if (null != bounds) {
                child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            } else {
                // A child without stored bounds is logged and left unpositioned.
                AppLog.logInfoTagged("MyLayout", "error", new Object[0]);
            }
        }
    }

    /**
     * 得到相应的子容器左边被偏移的尺寸，十分重要
     *
     * @param index 子控件索引
     * @return 返回计算结果
     */
    public int getLeftOffset(int index, int viewIndex) {
        // Recursively sums the widths of the index children just before viewIndex, each followed
        // by spaceHorizontal; e.g. index 2 with viewIndex 5 gives width(4)+10+width(3)+10 at the
        // default spacing, and index 0 gives 0.
        if (index > 0) {
            return getChildAt(viewIndex - 1).getMeasuredWidth() + spaceHorizontal
                    + getLeftOffset(index - 1, viewIndex - 1);
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int arg0, int arg1) {
        // The RelativeLayout pass measures the children, which supplies the measured widths and
        // heights used below.
        super.onMeasure(arg0, arg1);
        //得到最大宽度
        final int width = MeasureSpec.getSize(arg0);
        // 初始化信息
        currentTop = currentLeft = currentBottom = currentRight = 0;
        // 开始调整
        int childCount = getChildCount();
        // Index of the first child in the current row, so i - lineIndex is the number of children
        // before i on that row.
        int lineIndex = 0;
        for (int i = 0; i < childCount; i++) {
            ChildBounds bounds = new ChildBounds();
            View childAt = getChildAt(i);
            // 取得在范围内的左位置
            currentLeft = getLeftOffset(i - lineIndex, i);
            // 进行右偏移
            currentRight = currentLeft + childAt.getMeasuredWidth();
            // Example with width 300, spacing 10 and 120-wide children: child 0 spans 0–120 and
            // child 1 spans 130–250. Child 2 would reach 380, so it wraps to 0–120 on the next
            // row.
            if (currentRight >= width) {
                // 如果超过右边界
                // 重新得到左边以及右边的位置
                currentLeft = getLeftOffset(i - i, i);
                currentRight = currentLeft + childAt.getMeasuredWidth();
                // 并且向下移动
                currentTop += childAt.getMeasuredHeight() + spaceVertical;
                // The step down uses only the wrapping child's own height plus spaceVertical, and
                // this child then starts the new row.
                lineIndex = i;
            }
            currentBottom = currentTop + childAt.getMeasuredHeight();
            bounds.left = currentLeft;
            bounds.top = currentTop;
            bounds.right = currentRight;
            bounds.bottom = currentBottom;
            // put replaces any earlier bounds for the same view. The height reported below is the
            // last child's bottom, or 0 when there are no children.
            childBounds.put(childAt, bounds);
        }
        // 最终设定尺寸
        setMeasuredDimension(width, currentBottom);
    }

    /**
     * 设置行距离
     *
     * @param spaceVertical 距离值
     */
    public void setSpaceVertical(int spaceVertical) {
        this.spaceVertical = spaceVertical;
    }

    /**
     * 设置列距离
     *
     * @param spaceHorizontal 距离值
     */
    public void setSpaceHorizontal(int spaceHorizontal) {
        this.spaceHorizontal = spaceHorizontal;
    }

    /**
     * 设置行、列距离
     *
     * @param spaceVertical   行距离
     * @param spaceHorizontal 列距离
     */
    public void setSpacing(int spaceVertical, int spaceHorizontal) {
        this.spaceHorizontal = spaceHorizontal;
        this.spaceVertical = spaceVertical;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Views are cached by item, so an equal item gets its earlier view back as convertView
        // unless that view is already attached.
        removeAllViewsInLayout();
        // Views are added with addViewInLayout without a per-child layout request, so the single
        // requestLayout at the end triggers one measure and layout.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View view;
            // Items are HashMap keys, so matching relies on the item's equals and hashCode. A
            // duplicate item in the same adapter finds its cached view already attached, gets a
            // fresh view instead and overwrites the cache entry.
            if (viewCache.containsKey(item) && viewCache.get(item).getParent() == null) {
                view = adapter.getView(i, viewCache.get(item), this);
            } else {
                view = adapter.getView(i, null, this);
                viewCache.put(item, view);
            }
            addViewInLayout(view, i, view.getLayoutParams(), true);
        }
        requestLayout();
    }

}
