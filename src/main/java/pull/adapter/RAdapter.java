/*
 * Adapts a list of items to a RecyclerView, laid out as headers, then data items, then footers.
 * Header and footer views are kept in viewsByHash under their hashCode, and that hashCode is also
 * their view type, so obtainViewHolder wraps the stored view and sends any other type to the
 * subclass creation hooks. Data rows are bound by subtracting the header count from the adapter
 * position and storing the item in the holder before the bind hooks run. In grid and staggered
 * layouts, headers and footers fill the whole row. The add and remove methods notify the exact
 * positions changed, while the Silently variants, setData and clearItems do not notify.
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

public abstract class RAdapter<T> extends RecyclerView.Adapter {

    /**
     * Returned for null header or footer entries and positions past the end; obtainViewHolder
     * treats it like any other type.
     */
    public static final int NO_VIEW_TYPE = -1;
    protected Context context;
    /**
     * Set only by the FragmentActivity constructors; it stays null when a plain Context is used.
     */
    public FragmentActivity activity;
    private List<T> data;
    private List<View> headerViews;
    private List<View> footerViews;

    /**
     * Entries are added by addHeaderView and addFooterView and removed by the matching remove
     * methods.
     */
    private SparseArray<View> viewsByHash;

    public RAdapter(Context context){
        this(context,null);
    }

    public RAdapter(FragmentActivity activity){
        this(activity,null);
    }
    public RAdapter(FragmentActivity activity, List<T> data) {
        this.activity = activity;
        this.context = activity;
        // A null list becomes a new ArrayList so that later add calls work; a non-null list is
        // kept by reference, so changes made through the adapter show up in the caller's list.
        this.data = data == null ? new ArrayList<T>() : data;
        headerViews = new ArrayList<>();
        footerViews = new ArrayList<>();
        viewsByHash = new SparseArray<>();
    }

    public RAdapter(Context context, List<T> data){
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
        headerViews = new ArrayList<>();
        footerViews = new ArrayList<>();
        viewsByHash = new SparseArray<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return obtainViewHolder(parent,viewType);
    }

    /**
     * Example: a header whose hashCode is 12345 gets view type 12345 from getItemViewType, and
     * here its stored view is wrapped in a fresh RHolder.
     */
    public RHolder obtainViewHolder(ViewGroup parent, int viewType){
        View view = viewsByHash.get(viewType);
        if (view != null) {
            return new RHolder(view);
        } else {
            return onCreateItemView(parent, viewType);
        }
    }

    /**
     * Builds the holder of a data row. Subclasses override either this or onCreateHolder.
     */
    public RHolder onCreateItemView(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("override onCreateItemView or onCreateHolder");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RHolder) holder,position);
    }

    public void bindViewHolder(RHolder holder, int position){
        int header = getHeaderCount();
        int footer = getFooterCount();
        int dataSize = getDataCount();
        // With 2 headers and 3 items, positions 0 to 1 and 5 or more return here, and positions 2
        // to 4 become data indexes 0 to 2.
        if (holder == null || ((position >= 0 && position < header) || position >= header + dataSize)) {
            return;
        }
        position -= header;
        // The value key is the data index, so holder.getValue(position) returns this row's item.
        holder.putValue(position, data.get(position));
        onBindItemView(holder, position);
    }

    /**
     * Binds a data row. Subclasses override either this or onBindHolder.
     */
    public void onBindItemView(RHolder holder, int position) {
        onBindHolder(holder, position);
    }

    /**
     * Default does nothing, so subclasses that bind nothing may skip it.
     */
    public void onBindHolder(RHolder holder, int position) {
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Headers and footers are made full span when they attach in a staggered grid.
        applyFullSpan((RHolder) holder);
    }

    @Override
    public int getItemViewType(int position) {
        int dataSize = getDataCount();
        int header = getHeaderCount();
        int footer = getFooterCount();
        int value;
        // With 1 header, 2 items and 1 footer: position 0 gives the header's hashCode, positions 1
        // to 2 give the data types of indexes 0 to 1, position 3 gives the footer's hashCode, and
        // anything else gives NO_VIEW_TYPE.
        if (position >= 0 && position < header) {
            View view = headerViews.get(position);
            if (view == null) {
                value = NO_VIEW_TYPE;
            } else {
                value = view.hashCode();
            }
        } else if (position < (header + dataSize)) {
            value = getDataItemViewType(position - header);
        } else if (position < (header + dataSize + footer)) {
            View view = footerViews.get(position - header - dataSize);
            if (view == null) {
                value = NO_VIEW_TYPE;
            } else {
                value = view.hashCode();
            }
        } else {
            value = NO_VIEW_TYPE;
        }
        return value;
    }

    @Override
    public int getItemCount() {
        int dataSize = getDataCount();
        int header = getHeaderCount();
        int footer = getFooterCount();
        return dataSize + header + footer;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if the layout manager is already set when the adapter is
        // attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A data item takes one span, and a header or footer takes the whole row.
                    return isDataPosition(position) ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    public void applyFullSpan(RHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        boolean staggered = lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams;
        // A position of -1 lies outside the data range, so it is treated as a header or footer.
        if (staggered && !isDataPosition(holder.getAdapterPosition())) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    private boolean isDataPosition(int position) {
        int header = getHeaderCount();
        int dataSize = getDataCount();
        return header <= position && position < header + dataSize;
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    public List<View> getFooterViews() {
        return footerViews;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Null empties the current list in place; otherwise the reference is replaced. Neither case
     * notifies the view.
     */
    public void setData(List<T> data) {
        if (data == null) {
            this.data.clear();
        } else {
            this.data = data;
        }
    }

    public SparseArray<View> getViewsByHash() {
        return viewsByHash;
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    public int getFooterCount() {
        return footerViews == null ? 0 : footerViews.size();
    }

    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    public int getDataItemViewType(int dataPosition) {
        return myGetItemViewType(dataPosition);
    }

    /**
     * The view type of the data item at this data position; 0 unless a subclass says otherwise.
     */
    public int myGetItemViewType(int position) {
        return 0;
    }

    /**
     * Takes a data index, not an adapter position, and returns null when it is out of range.
     */
    public T getItem(int position) {
        if (data != null && position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public int getDataSize() {
        return getDataCount();
    }

    public Context getContext(){
        return context;
    }

    public void addHeaderView(View headerView) {
        viewsByHash.put(headerView.hashCode(), headerView);

        int header = getHeaderCount();
        headerViews.add(headerView);
        // The old header count is the adapter position of the new last header.
        notifyItemInserted(header);
    }

    public boolean removeHeaderView(View headerView) {
        viewsByHash.remove(headerView.hashCode());

        // The index is read before removal so that the notice targets the old position; if the
        // view was absent (-1), the whole list is refreshed.
        int index = headerViews.indexOf(headerView);
        boolean isRemoved = headerViews.remove(headerView);
        if (index > -1) {
            notifyItemRemoved(index);
        } else {
            notifyDataSetChanged();
        }

        return isRemoved;
    }

    public void addFooterView(View footerView) {
        viewsByHash.put(footerView.hashCode(), footerView);

        // The item count taken before adding is the new footer's adapter position.
        int size = getItemCount();
        footerViews.add(footerView);
        notifyItemInserted(size);
    }

    public boolean removeFooterView(View footerView) {
        viewsByHash.remove(footerView.hashCode());

        int index = footerViews.indexOf(footerView);
        boolean isRemoved = footerViews.remove(footerView);
        if (index > -1) {
            // A footer's adapter position is the header count plus the data count plus its footer
            // index.
            notifyItemRemoved(getHeaderCount() + getDataCount() + index);
        } else {
            notifyDataSetChanged();
        }

        return isRemoved;
    }

    public void addItem(T item) {
        // The first new item's position sits just before the footers.
        int rear = getHeaderCount() + getDataCount();
        data.add(item);
        notifyItemInserted(rear);
    }

    public void addItems(List<T> items) {
        int rear = getHeaderCount() + getDataCount();
        data.addAll(items);
        notifyItemRangeInserted(rear, items.size());
    }

    /**
     * Changes the data without notifying; the caller must refresh the view.
     */
    public void addItemSilently(T item) {
        data.add(item);
    }

    public void clearItems() {
        data.clear();
    }

    public void addItemsSilently(Collection<T> collection){
        data.addAll(collection);
    }

    public static class RHolder extends RecyclerView.ViewHolder {
        public RHolder(View itemView) {
            super(itemView);
        }
        /**
         * Created on first put; keyed by data index.
         */
        private SparseArray<Object> values;
        public void putValue(int i, Object object) {
            if (values == null) {
                values = new SparseArray<>();
            }
            values.put(i, object);
        }

        /**
         * Returns null when nothing has been stored.
         */
        public Object getValue(int i) {
            if (values != null) {
                return values.get(i);
            }
            return null;
        }
    }
}
