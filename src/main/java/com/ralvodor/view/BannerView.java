/*
 * The ViewPager is created in code, and the indicator, if any, is stacked over its bottom edge.
 * setBannerAdapter is the single entry that rebuilds everything: it stops auto play, swaps adapter
 * and indicator, reports page 0 and restarts play. Auto play is one Runnable on a main-thread
 * handler that re-posts itself each interval. It stops when the autoScrolling flag is cleared or
 * fewer than two pages remain. Swiped and auto-played page changes both go through pageShown.
 */
package com.ralvodor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager whose pages come from a BannerAdapter (one page per item, built by
 * its BannerItemFactory), an optional indicator row from a PageIndicatorFactory, and auto play
 * every few seconds while more than one page is shown. The page-select listener hears each page
 * shown together with its item.
 */
public class BannerView extends FrameLayout {

    /**
     * Milliseconds between automatic page advances, and before the first one.
     */
    private static final long AUTO_PLAY_INTERVAL = 4000L;

    /** Builds one banner page from its item. */
    public interface BannerItemFactory<T> {
        View createView(T item);
    }

    /** Builds the indicator row for a banner and marks the shown page. */
    public interface PageIndicatorFactory {
        View createIndicator(int count);

        void selectIndicator(int position);
    }

    /** Hears each banner page shown, with its item. */
    public interface BannerPageSelectListener {
        void onPageSelect(int position, Object item);
    }

    /** The pages of a banner: one view per item, built once. */
    public static class BannerAdapter<T> extends PagerAdapter {
        protected final Context context;
        protected final List<T> items;
        /**
         * Views are built once in the constructor, so later changes to the item list do not add or
         * remove pages.
         */
        private final List<View> views = new ArrayList<>();

        public BannerAdapter(Context context, List<T> items, BannerItemFactory<T> factory) {
            this.context = context;
            // A null list becomes empty, giving a banner with no pages.
            this.items = items == null ? new ArrayList<T>() : items;
            for (T item : this.items) {
                views.add(factory.createView(item));
            }
        }

        public T getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public int getCount() {
            // Counted from the built views, which are what instantiateItem can return.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // A view can have only one parent, so it is taken out of any container it still sits
            // in before being added.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Same pages as BannerAdapter; the name some callers use. */
    public static class BannerViewAdapter<T> extends BannerAdapter<T> {
        public BannerViewAdapter(Context context, List<T> items, BannerItemFactory<T> factory) {
            super(context, items, factory);
        }
    }

    private final ViewPager pager;
    /**
     * Bound to the main looper, so autoPlay always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdapter<?> adapter;
    private PageIndicatorFactory indicatorFactory;
    private View indicatorView;
    private BannerPageSelectListener pageSelectListener;
    /**
     * True only while auto play is running; autoPlay checks it on every run.
     */
    private boolean autoScrolling;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling || adapter == null || adapter.getCount() < 2) return;
            // Wraps to the first page: with 3 pages, page 2 gives (2 + 1) % 3 = 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            // Re-posts itself. Only one run stays pending because startAutoScroll removes the old
            // one before posting.
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The id is generated because the pager is created in code and gets none from a layout.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageShown(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOnPageSelect(BannerPageSelectListener listener) {
        this.pageSelectListener = listener;
    }

    public void setAdapter(BannerAdapter<?> adapter) {
        setBannerAdapter(adapter, null);
    }

    public void setBannerAdapter(BannerAdapter<?> adapter, PageIndicatorFactory factory) {
        // Stopped first so no run fires against the old adapter during the swap.
        stopAutoScroll();
        this.adapter = adapter;
        this.indicatorFactory = factory;
        if (indicatorView != null) {
            removeView(indicatorView);
            indicatorView = null;
        }
        pager.setAdapter(adapter);
        int count = adapter == null ? 0 : adapter.getCount();
        if (factory != null && count > 0) {
            indicatorView = factory.createIndicator(count);
            // Added after the pager, so the FrameLayout draws it over the bottom of the pages.
            addView(indicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (count > 0) {
            // Reports page 0 right away, so the indicator and listener start on the first page.
            pageShown(0);
        }
        startAutoScroll();
    }

    private void pageShown(int position) {
        if (indicatorFactory != null) {
            indicatorFactory.selectIndicator(position);
        }
        if (pageSelectListener != null && adapter != null) {
            // The item is null when the position is outside the adapter's range.
            pageSelectListener.onPageSelect(position, adapter.getItem(position));
        }
    }

    /** Auto play is possible when there is more than one page. */
    public boolean isAutoScrollable() {
        return adapter != null && adapter.getCount() > 1;
    }

    public boolean isAutoPlayEnabled() {
        return isAutoScrollable();
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        // Removing any pending run first keeps repeated starts from stacking runnables.
        handler.removeCallbacks(autoPlay);
        // With one page or none, the flag stays false and nothing is posted.
        autoScrolling = isAutoScrollable();
        if (autoScrolling) {
            handler.postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoPlay);
    }

    public void startAutoPlay() {
        startAutoScroll();
    }

    public void stopAutoPlay() {
        stopAutoScroll();
    }

    public void pause() {
        stopAutoScroll();
    }

    public void resume() {
        startAutoScroll();
    }

    public void release() {
        // Keeps the adapter; destroy also detaches it from the pager.
        stopAutoScroll();
        pageSelectListener = null;
    }

    public void destroy() {
        release();
        pager.setAdapter(null);
        adapter = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending run is removed and autoScrolling keeps its value. After reattaching,
        // play restarts only when startAutoScroll or resume is called.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
