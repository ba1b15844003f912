/*
 * Wraps a list of data items in a RecyclerView adapter that puts header views before them and
 * footer views after them, so adapter positions run headers, then data, then footers. Header and
 * footer views are stored in viewCache under their hashCode, and getItemViewType returns that same
 * hashCode. obtainViewHolder therefore finds the cached view and wraps it, instead of asking the
 * subclass for a holder. Data rows are created by createItemHolder and bound by bindItem, with the
 * adapter position translated to a data index. Grid layouts get a span lookup and staggered grids
 * get full-span params, so headers and footers fill a whole row.
 */
package pull.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 自定义的Adapter，包含了
 * 1.HeaderView和FooterView支持
 * 2.StaggeredGridLayoutManager的FullSpan支持
 * 3.GridLayoutManager的SpanSize处理
 * 4.ViewHolder支持Extra，可以简单方便地对ViewHolder附加数据。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Returned by getItemViewType for a null header or footer entry and for a position past the
     * footers.
     */
    public static final int NO_POSITION = -1;
    private List<T> items;
    private List<View> headers;
    private List<View> footers;
    /**
     * Maps a view type, which is a header or footer view's hashCode, to that view; addHeader and
     * addFooter fill it and obtainViewHolder reads it.
     */
    private SparseArray<View> viewCache;//view 缓存。
    protected Context context;
    /**
     * Set only by the FragmentActivity constructors; the Context constructors leave it null.
     */
    public FragmentActivity activity;

    /**
     * Every row must use this holder type, because onBindViewHolder and onViewAttachedToWindow
     * cast to it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<Object> extras;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The map is created on the first put, so holders that never get extras allocate nothing,
         * and getExtra returns null for them.
         */
        public void setExtra(int index, Object extra) {
            if (extras == null) {
                extras = new SparseArray<>();
            }
            extras.put(index, extra);
        }

        public Object getExtra(int index) {
            if (extras != null) {
                return extras.get(index);
            }
            return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because obtainViewHolder returns either a new ViewHolder or the
        // subclass's createItemHolder result, and both are this type.
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return obtainViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Runs on every attach, so a recycled header or footer gets full span in a staggered grid
        // each time it reappears.
        applyFullSpan(((ViewHolder) holder));
    }

    public BaseRecyclerAdapter(FragmentActivity context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    /**
     * The passed list becomes the backing list without a copy, so adapter edits change the
     * caller's list. Null is replaced by a new empty ArrayList, and context and activity point at
     * the same object.
     */
    public BaseRecyclerAdapter(FragmentActivity context, List<T> items) {
        this.activity = context;
        this.context = activity;
        this.items = items == null ? new ArrayList<T>() : items;
        this.headers = new ArrayList<View>();
        this.footers = new ArrayList<View>();
        this.viewCache = new SparseArray<>();
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        this.headers = new ArrayList<View>();
        this.footers = new ArrayList<View>();
        this.viewCache = new SparseArray<>();
    }

    /**
     * A viewType found in viewCache means a header or footer, and each call wraps the same cached
     * View in a new ViewHolder. A data view type from getItemViewTypeForData that equals a cached
     * hashCode would also be served the cached view.
     */
    public ViewHolder obtainViewHolder(ViewGroup parent, int viewType) {
        View itemView = viewCache.get(viewType);
        return itemView != null
                ? new ViewHolder(itemView) : createItemHolder(parent, viewType);
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        int footerCount = getFooterCount();
        int dataCount = getDataCount();
        // Because && binds tighter than ||, this returns for a null holder, for header positions
        // and for positions at or past the first footer, so only data rows reach bindItem.
        if (holder == null || position >= 0
                && position < headerCount || position >= headerCount
                + dataCount) {
            return;
        }
        // Example: with 2 headers, adapter position 5 is data index 3.
        int dataPosition = position - headerCount;
        // The item is stored in the holder under its data index before bindItem runs, so bindItem
        // can read it with holder.getExtra(position).
        holder.setExtra(dataPosition, items.get(dataPosition));
        bindItem(holder, dataPosition);
    }

    public abstract ViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();
        int headCount = getHeaderCount();
        int footCount = getFooterCount();
        // Example with 2 headers, 5 items and 1 footer: positions 0 and 1 return header hashCodes,
        // 2 to 6 return getItemViewTypeForData(0 to 4), 7 returns the footer's hashCode (index
        // 7-5-2=0), and 8 or more return NO_POSITION.
        if (position >= 0 && position < headCount) {
            View head = headers.get(position);
            return head != null ? head.hashCode() : NO_POSITION;
        }
        if (position < headCount + dataCount) {
            return getItemViewTypeForData(position - headCount);
        }
        if (position < headCount + dataCount + footCount) {
            View foot = footers.get(position - dataCount - headCount);
            return foot != null ? foot.hashCode() : NO_POSITION;
        }
        return NO_POSITION;
    }

    /**
     * By default every data row shares type 0; override this to use several data layouts.
     */
    public int getItemViewTypeForData(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        return getHeaderCount() + dataCount + getFooterCount();
    }

    /**
     * 拿到Recyclerview 的Adapter之后。需要给Recyclerview和Adapter之间建立桥梁。
     *
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //recyclerView的布局管理器。
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if the layout manager is a GridLayoutManager at attach
        // time; a manager set later gets no lookup from here.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Data rows take one span, while headers and footers take the full span count,
                    // so each one sits on its own row.
                    return isDataPosition(position) ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }


    public void applyFullSpan(ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Has an effect only when the item's params are the staggered-grid kind, and only for
        // non-data positions; data rows are left untouched.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && !isDataPosition(holder.getAdapterPosition())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    private boolean isDataPosition(int position) {
        int headerCount = getHeaderCount();
        int dataCount = getDataCount();
        // A holder whose getAdapterPosition is -1 counts as non-data.
        return position >= headerCount
                && position < headerCount + dataCount;
    }

    public List<View> getHeaders() {
        return headers;
    }

    public List<View> getFooters() {
        return footers;
    }

    public List<T> getData() {
        return items;
    }

    /**
     * Null clears the current list in place and keeps it, while a non-null list replaces the
     * reference without a copy. Neither path notifies, so the view refreshes only when the caller
     * notifies.
     */
    public void setData(List<T> items) {
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
    }

    public SparseArray<View> getViewCache() {
        return viewCache;
    }

    public int getHeaderCount() {
        return headers == null ? 0 : headers.size();
    }

    public int getFooterCount() {
        return footers == null ? 0 : footers.size();
    }

    public int getDataCount() {

        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public int getDataSize() {
        return getDataCount();
    }

    public Context getContext() {
        return context;
    }

    public void addHeader(View header) {
        // The view is cached under its hashCode first, so obtainViewHolder can return it for the
        // view type getItemViewType reports.
        viewCache.put(header.hashCode(), header);
        // The old header count is the new header's index and also its adapter position.
        int position = getHeaderCount();
        headers.add(header);
        notifyItemInserted(position);
    }

    public boolean removeHeader(View header) {
        viewCache.remove(header.hashCode());
        // indexOf runs before remove so the removed row can be notified at its old position; an
        // unknown view gives -1 and falls back to notifyDataSetChanged.
        int position = headers.indexOf(header);
        boolean success = headers.remove(header);
        if (position > -1) {
            notifyItemRemoved(position);
        } else {
            notifyDataSetChanged();
        }
        return success;
    }

    public void addFooter(View footer) {
        viewCache.put(footer.hashCode(), footer);
        // getItemCount before the add is the end of the list, which is where the new footer lands.
        int position = getItemCount();
        footers.add(footer);
        notifyItemInserted(position);
    }

    public boolean removeFooter(View footer) {
        viewCache.remove(footer.hashCode());
        int position = footers.indexOf(footer);
        boolean success = footers.remove(footer);
        if (position > -1) {
            // The footer index is offset past headers and data; for example, 2 headers, 5 items
            // and footer index 0 give position 7.
            notifyItemRemoved(getHeaderCount() + getDataCount() + position);
        } else {
            notifyDataSetChanged();
        }
        return success;
    }

    public void addItem(T t) {
        // The new item goes right after the current last data row and ahead of any footers.
        int position = getHeaderCount() + getDataCount();
        items.add(t);
        notifyItemInserted(position);
    }

    public void addItems(List<T> itemList) {
        int dataCount = getDataCount();
        int position = getHeaderCount() + dataCount;
        items.addAll(itemList);
        // The range starts at the old end of the data and spans the added count; an empty list
        // notifies a zero-length range.
        notifyItemRangeInserted(position, itemList.size());
    }

    /**
     * 只添加数据，不进行notify
     * @param t
     */
    public void appendItem(T t) {
        items.add(t);
    }
    /**
     * 只清空数据，不进行notify
     */
    public void clearItems() {
        items.clear();
    }
    /**
     * 只添加数据，不进行notify
     * @param collection
     */
    public void appendItems(Collection<T> collection) {
        items.addAll((Collection<? extends T>) collection);
    }

}
