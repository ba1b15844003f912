/*
 * RecyclerView that answers the pull framework's top and bottom questions from its layout
 * manager's visible positions and the edges of its first and last child views. Every constructor
 * installs a FixedLinearLayoutManager, and visible positions are also worked out for staggered
 * grids if such a manager is set instead. headerOffset lets a number of leading positions count as
 * the top. Edge glows are suppressed unless setDrawGlows(true) is called.
 */
package pull.pullableview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.ralvodor.util.ReflectionUtil;

import pull.Pullable;

public class PullableRecyclerView extends RecyclerView implements Pullable {

    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private int headerOffset;
    //选择性禁用OverScroll效果。
    private boolean drawGlows = false;

    public PullableRecyclerView(Context context) {
        super(context);
        initLayoutManager(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayoutManager(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initLayoutManager(context);
    }

    private void initLayoutManager(Context context) {
        // Installed before any caller can set one, so the list works without further setup; a
        // later setLayoutManager call replaces it.
        super.setLayoutManager(new FixedLinearLayoutManager(context));
    }

    @Override
    public void draw(Canvas canvas) {
        if (!drawGlows) {
            // Runs before every draw, so RecyclerView's glow state is reset on each frame while
            // drawGlows is false, which is the default.
            ReflectionUtil.invokeMethod(RecyclerView.class.getName(), "invalidateGlows", this);
        }
        super.draw(canvas);
    }

    @Override
    public boolean isAtTop() {
        return canPullDown && isFirstItemVisible();
    }

    @Override
    public boolean isAtBottom() {
        return canPullUp && isLastItemVisible();
    }

    @Override
    public void setCanPullUp(boolean canPull) {
        this.canPullUp = canPull;
    }

    @Override
    public void setCanPullDown(boolean canPull) {
        this.canPullDown = canPull;
    }

    /**
     * Returns true if the first item is fully visible.
     */
    public boolean isFirstItemVisible() {
        int count = getCount();
        int firstVisiblePosition = getFirstVisiblePosition();
        View child = getChildAt(0);
        // 如果要判断滑到recycleView顶部是否有header的话，可以这样写
        return count == 0 || firstVisiblePosition <= headerOffset
                && child != null && child.getTop() >= 0;
    }

    /**
     * Returns true if the last item is fully visible.
     */
    public boolean isLastItemVisible() {
        int count = getCount();
        int lastVisiblePosition = getLastVisiblePosition();
        // This is an offset into the attached children; for example, positions 3 to 10 visible
        // gives child 7.
        View lastVisibleView = getChildAt(lastVisiblePosition - getFirstVisiblePosition());
        return count == 0
                || (lastVisiblePosition == count - 1
                && lastVisibleView != null
                && lastVisibleView.getBottom() <= getMeasuredHeight());
    }

    public int getFirstVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            return linearManager.findFirstVisibleItemPosition();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridManager = ((StaggeredGridLayoutManager) layoutManager);
            // Passing null lets the manager allocate one entry per span, and the smallest entry is
            // the first visible position, so [4, 2, 5] gives 2.
            int[] firstPositions = staggeredGridManager.findFirstVisibleItemPositions(null);
            if (firstPositions != null && firstPositions.length != 0) {
                int minPosition = -1;
                for (int i = 0; i < firstPositions.length; i++) {
                    if (minPosition == -1 || minPosition > firstPositions[i])
                        minPosition = firstPositions[i];
                }
                return minPosition;
            }
        }
        // Also returned when there is no layout manager.
        return -1;
    }

    public int getLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            return linearManager.findLastVisibleItemPosition();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridManager = ((StaggeredGridLayoutManager) layoutManager);
            // The largest per-span entry is the last visible position, so [7, 9, 8] gives 9.
            int[] lastPositions = staggeredGridManager.findLastVisibleItemPositions(null);
            if (lastPositions != null && lastPositions.length != 0) {
                int maxPosition = -1;
                for (int i = 0; i < lastPositions.length; i++) {
                    if (maxPosition == -1 || maxPosition < lastPositions[i])
                        maxPosition = lastPositions[i];
                }
                return maxPosition;
            }
        }
        return -1;
    }

    public int getCount() {
        Adapter adapter = getAdapter();
        // Counts every adapter position, so headers and footers added through BaseRecyclerAdapter
        // are included.
        return adapter != null ? adapter.getItemCount() : 0;
    }


    /**
     * Positions 0 through count all satisfy the top check in isFirstItemVisible.
     */
    public void setHeaderOffset(int count) {
        this.headerOffset = count;
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    public void setDrawGlows(boolean drawGlows) {
        this.drawGlows = drawGlows;
    }

    public boolean isDrawGlows() {
        return this.drawGlows;
    }

    /**
     * Layout manager whose scroll calls never throw: any exception is printed and the scroll
     * reports 0 pixels consumed.
     */
    public static class FixedLinearLayoutManager extends LinearLayoutManager {

        public FixedLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            try {
                // Returning 0 tells RecyclerView that nothing scrolled for this step.
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            try {
                return super.scrollHorizontallyBy(dx, recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
