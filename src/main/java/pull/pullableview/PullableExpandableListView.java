/*
 * Expandable list that tells the pull framework whether it sits at its top or bottom, with each
 * answer gated by a canPull flag. It installs PullableListView's ScrollListener as its only real
 * scroll listener and routes any listener set later into that wrapper.
 */
package pull.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import pull.Pullable;

public class PullableExpandableListView extends ExpandableListView implements Pullable {

    private PullableListView.ScrollListener scrollListener;
    private boolean canPullUp = true;
    private boolean canPullDown = true;

    public PullableExpandableListView(Context context) {
        super(context);
        initScrollListener(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScrollListener(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initScrollListener(context);
    }

    private void initScrollListener(Context context) {
        scrollListener = new PullableListView.ScrollListener();
        // super is used because this class's setOnScrollListener only forwards into the wrapper.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public boolean isAtTop() {
        int count = getCount();
        int firstVisiblePosition = getFirstVisiblePosition();
        View child = getChildAt(0);
        // An empty list counts as top; otherwise the first row must be position 0 and its top edge
        // must not be scrolled above the list.
        return canPullDown && (count == 0 || firstVisiblePosition == 0 && child != null && child.getTop() >= 0);
    }

    @Override
    public boolean isAtBottom() {
        int count = getCount();
        int lastVisiblePosition = getLastVisiblePosition();
        // The child index is the position's offset among the visible children; for example,
        // positions 3 to 10 visible gives child 7.
        View lastVisibleView = getChildAt(lastVisiblePosition - getFirstVisiblePosition());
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

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Keeps the wrapper installed so image pausing still runs; only one delegate is held at a
        // time.
        scrollListener.setListener(onScrollListener);
    }
}
