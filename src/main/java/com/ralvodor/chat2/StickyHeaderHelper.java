package com.ralvodor.chat2;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Keeps a floating header over a ListView in sync with the section at the top. It must be
 * registered as the list's scroll listener to keep updating.
 */
public class StickyHeaderHelper implements AbsListView.OnScrollListener, View.OnLayoutChangeListener {

    private static final int MAX_ALPHA = 255;

    /**
     * The header view
     */
    private View mHeaderView;

    /**
     * The list
     */
    private ListView mListView;

    /**
     * The adapter
     */
    private SectionedAdapter mAdapter;

    /**
     * True if the header view is visible, false otherwise
     */
    private boolean mHeaderVisible;

    /**
     * The height of the header view
     */
    private int mHeaderViewHeight;

    /**
     * The width of the header view
     */
    private int mHeaderViewWidth;

    /**
     * Sectioned list adapter extension
     */
    public static interface SectionedAdapter {

        /**
         * No header for this list item
         */
        static final int TYPE_HIDDEN = 0;

        /**
         * Header with normal state; header is at top
         */
        static final int TYPE_STICKY = 1;

        /**
         * Header being pushed up by next; header still attached to top
         */
        static final int TYPE_PUSHED = 2;

        /**
         * @param position position of list item
         * @return one of TYPE_* constants above
         */
        int getSectionType(int position);

        /**
         * @param header         view to reconfigure for use as header
         * @param position       position to apply header state for
         * @param alphaPercent   alpha to apply [0 - MAX_ALPHA]
         */
        void applyHeaderState(View header, int position, int alphaPercent);
    }

    /**
     * Create new sticky header helper
     *
     * @param header
     * @param list
     * @param adapter
     */
    public StickyHeaderHelper(View header, ListView list, SectionedAdapter adapter) {
        mHeaderView = header;
        mAdapter = adapter;
        mListView = list;
        mHeaderView.addOnLayoutChangeListener(this);
        // Lays the header out for position 0 straight away, before any scroll event. The adapter
        // must be able to answer for position 0.
        updateHeader(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Records the header's measured size once, then removes this listener on the next layout
        // change after a non-zero size is known.
        if (mHeaderViewWidth != 0 && mHeaderViewHeight != 0) {
            mHeaderView.removeOnLayoutChangeListener(this);
        } else {
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    /**
     * @param topPosition position of first visible item
     * @see #mHeaderVisible
     * @see #mHeaderViewHeight
     * @see #mHeaderViewWidth
     * @see #mAdapter
     */
    public void updateHeader(int topPosition) {
        if (mHeaderView == null || mListView == null) {
            return;
        }

        int type = mAdapter.getSectionType(topPosition);
        final int top;
        switch (type) {
            case SectionedAdapter.TYPE_HIDDEN:
                mHeaderVisible = false;
                break;

            case SectionedAdapter.TYPE_STICKY:
                mAdapter.applyHeaderState(mHeaderView, topPosition, MAX_ALPHA);
                top = mHeaderView.getTop();
                // Move the header back to the top if needed
                if (top != 0) {
                    // Uses the recorded size; before the first measured layout it is 0x0.
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderVisible = true;
                break;

            case SectionedAdapter.TYPE_PUSHED:
                // Requires at least one list child when the type is PUSHED.
                int bottom = mListView.getChildAt(0).getBottom();
                int headerHeight = mHeaderView.getHeight();
                int alphaPercent = MAX_ALPHA;
                final int topOffset;
                // When the first row's bottom is above the header's bottom, the header shifts up
                // and fades. For example, header 100, bottom 40 gives an offset of -60 and alpha
                // 40*255/100 = 102.
                if (bottom < headerHeight && headerHeight > 0) {
                    topOffset = bottom - headerHeight;
                    alphaPercent = ((headerHeight + topOffset) * MAX_ALPHA) / headerHeight;
                } else {
                    topOffset = 0;
                }
                top = mHeaderView.getTop();
                if (top != topOffset) {
                    mHeaderView.layout(0, topOffset, mHeaderViewWidth, mHeaderViewHeight + topOffset);
                }
                mAdapter.applyHeaderState(mHeaderView, topPosition, alphaPercent);
                mHeaderVisible = true;
                break;
        }
        mHeaderView.setVisibility((!mHeaderVisible ? View.GONE : View.VISIBLE));
    }
}
