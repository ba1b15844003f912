/*
 * List view that tells the pull framework whether it is at its top or bottom, each answer gated by
 * a canPull flag, and that defines ScrollListener. The wrapper is installed once in each
 * constructor, and setOnScrollListener only swaps its delegate. Every scroll state change
 * therefore reaches ImageLoaders before any client listener sees it.
 */
package pull.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lantemex.ImageLoaders;

import pull.Pullable;

public class PullableListView extends ListView implements Pullable {

    private ScrollListener scrollListener;
    private boolean canPullUp = true;
    private boolean canPullDown = true;

    public PullableListView(Context context) {
        super(context);
        initScrollListener(context);
    }

    public PullableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScrollListener(context);
    }

    public PullableListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initScrollListener(context);
    }

    private void initScrollListener(Context context) {
        scrollListener = new ScrollListener();
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public boolean isAtTop() {
        int count = getCount();
        int firstVisiblePosition = getFirstVisiblePosition();
        View child = getChildAt(0);
        // Example: first visible position 0 with the first child's top at 0 counts as top, but a
        // top of -12 means that row is partly scrolled off and it does not count.
        return canPullDown && (count == 0 || firstVisiblePosition == 0 && child != null && child.getTop() >= 0);
    }

    @Override
    public boolean isAtBottom() {
        int count = getCount();
        int lastVisiblePosition = getLastVisiblePosition();
        View lastVisibleView = getChildAt(lastVisiblePosition - getFirstVisiblePosition());
        // Both checks are needed: the last adapter position must be on screen, and its bottom edge
        // must be within the measured height, as with count 11 and last visible position 10.
        return canPullUp && (count == 0 || lastVisiblePosition == count - 1 && lastVisibleView != null && lastVisibleView.getBottom() <= getMeasuredHeight());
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
     * 为了在滚动时,关闭图片加载
     */
    public static class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * A single delegate; while it is null, scroll events stop after the image handling.
         */
        private AbsListView.OnScrollListener listener;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Once idle, image requests resume. Any other state pauses them until scrolling stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                ImageLoaders.resumeRequests(absListView.getContext());
            } else {
                ImageLoaders.pauseRequests(absListView.getContext());
            }
            // Forwarded after the image handling, with the same arguments.
            if (listener != null) {
                listener.onScrollStateChanged(absListView, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A pure pass-through; no image handling depends on scroll offsets.
            if (listener != null) {
                listener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void setListener(OnScrollListener listener) {
            this.listener = listener;
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Replaces the previous delegate while the wrapper itself stays registered as the list's
        // listener.
        scrollListener.setListener(onScrollListener);
    }
}
