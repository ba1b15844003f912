/*
 * The header view is never added as a child. setPinnedHeaderView keeps it, onMeasure measures it
 * with the list's specs, onLayout places it at the top, and dispatchDraw paints it over the rows
 * while headerVisible is set. configureHeaderView runs from onLayout and from every onScroll; it
 * asks the adapter for the top row's state and sets the header's alpha and vertical offset. The
 * list is its own scroll listener.
 */
package com.ralvodor.chat2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the title of the section shown at its top pinned over the rows; when the
 * last row of a section scrolls up the pinned title is pushed up with it. The adapter says for a
 * row whether the header shows (SectionedAdapter.getPinnedHeaderState) and fills it in
 * (configurePinnedHeader).
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * GONE hides the header, VISIBLE pins it fully opaque at the top, and PUSHED_UP slides it up
     * with the first child.
     */
    public interface SectionedAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private SectionedAdapter sectionedAdapter;
    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to itself; a later setOnScrollListener call replaces this listener, and
        // the header then no longer follows scrolls.
        super.setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // Default params are needed because measureChild reads the header's layout params.
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // For an adapter that isn't a SectionedAdapter, configureHeaderView returns early and
        // headerVisible keeps its last value.
        sectionedAdapter = adapter instanceof SectionedAdapter ? (SectionedAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places the pinned header for the row at the top of the list. */
    public void configureHeaderView(int position) {
        if (headerView == null || sectionedAdapter == null) {
            return;
        }
        switch (sectionedAdapter.getPinnedHeaderState(position)) {
            case SectionedAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case SectionedAdapter.PINNED_HEADER_VISIBLE:
                sectionedAdapter.configurePinnedHeader(headerView, position, 255);
                // The header is laid out again only when it has moved, which spares a layout pass
                // on every scroll.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case SectionedAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                if (firstView == null) {
                    headerVisible = false;
                    break;
                }
                int bottom = firstView.getBottom();
                // Example: headerHeight 60 and a first-row bottom of 40 give y = -20 and alpha
                // 255*40/60 = 170; a bottom of 60 or more keeps y at 0 and alpha at 255.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                int alpha = bottom < headerHeight ? 255 * (headerHeight + y) / headerHeight : 255;
                sectionedAdapter.configurePinnedHeader(headerView, position, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it sits on top; the header isn't a child, so the list must
            // draw it itself.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
