/*
 * A full-width dialog anchored to the bottom of the screen that shows strings in a three-column
 * grid. Tapping a cell reports the adapter position to the listener and dismisses the dialog. It
 * can be built directly or through Builder, and both paths run initView, which sets up the window
 * before the content view. The inner adapter is non-static and reads the dialog's listener field
 * at click time, so a listener set after creation still receives clicks.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import java.util.ArrayList;
import java.util.List;

public class BottomGridViewDialog extends Dialog {

    /**
     * Read on each click, so it may be null or replaced at any time.
     */
    private OnItemClickListener listener;
    private List<String> items;

    private RecyclerView recyclerView;
    private Context context;
    private GridAdapter adapter;

    @SuppressWarnings("unused")
    public BottomGridViewDialog(Context context) {
        // Null items give an empty grid, because getItemCount returns 0 for a null list.
        this(context,null);
    }

    @SuppressWarnings("unused")
    public BottomGridViewDialog(Context context, ArrayList<String> items) {
        this(context, items, null);
    }

    @SuppressWarnings("unused")
    public BottomGridViewDialog(Context context, ArrayList<String> items, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        initView();
    }

    public BottomGridViewDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        items = builder.items;
        listener=builder.listener;
        initView();
    }

    private void initView(){
        // Must come first: Android requires requestWindowFeature to be called before
        // setContentView, and throws if content was already added.
        setupWindow();

        View view = View.inflate(context, R.layout.bm_layout_dialog_bottom_grid_view, null);
        setCanceledOnTouchOutside(true);
        setContentView(view);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);

        // Builds the grid from the items passed to the constructor or Builder.
        setItems(items);

    }

    private void setupWindow() {
        Window window = this.getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Full width, content height, anchored to the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.dialog_bottom_menu_animstyle);
    }

    @SuppressWarnings("unused")
    public void setItems(List<String> items) {

        // Each call creates a new layout manager and adapter, replacing the old ones, so the
        // adapter's selection starts over at -1.
        recyclerView.setLayoutManager( new GridLayoutManager(context, 3));
        adapter=new GridAdapter(context, items);
        recyclerView.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener=listener;
    }

    /**
     * GridViewItem点击回调
     */
    public interface OnItemClickListener {
        /**
         * 选中某个item
         *
         * @param index 下标
         */
        void onItemClick(int index);
    }

    public static class Builder {

        private Context context;
        private List<String> items;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder setListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomGridViewDialog build() {
            return new BottomGridViewDialog(this);
        }
    }

    /**
     * Non-static so that handleItemClick can reach the dialog's listener and dismiss it.
     */
    public class GridAdapter extends RecyclerView.Adapter {
        private List<String> items;
        private final LayoutInflater inflater;
        private final Context context;
        /**
         * -1 means nothing is selected; getSelectedItem returns null for any negative value.
         */
        private int selectedPosition = -1;

        public GridAdapter(Context context, List<String> items) {
            this.items = items;
            this.context=context;
            inflater = LayoutInflater.from(context);
        }

        public NormalTextViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The parent supplies the LayoutParams; false leaves attaching to RecyclerView.
            return new NormalTextViewHolder(inflater.inflate(R.layout.bm_layout_dialog_grid_item, parent, false), this);
        }

        public void bindViewHolder(NormalTextViewHolder holder, int position) {
            holder.label.setText(items.get(position));
        }

        /**
         * The listener runs before the dismiss; with no listener, the click only dismisses the
         * dialog.
         */
        public void handleItemClick(int index){
            if (listener != null) {
                listener.onItemClick(index);
            }

            BottomGridViewDialog.this.dismiss();
        }

        @SuppressWarnings("unused")
        public String getSelectedItem() {
            return selectedPosition >= 0 ? items.get(selectedPosition) : null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((NormalTextViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class NormalTextViewHolder extends RecyclerView.ViewHolder {

            GridAdapter adapter;

            RelativeLayout itemLayout;
            TextView label;

            NormalTextViewHolder(View view, GridAdapter adapter) {
                super(view);
                this.adapter = adapter;
                itemLayout = (RelativeLayout)view.findViewById(R.id.rel_item);
                label = (TextView)view.findViewById(R.id.tv_item);

                // Only the rel_item layout inside the cell reacts to taps; getAdapterPosition is
                // RecyclerView.NO_POSITION (-1) while an update is pending, and that value is
                // passed on unchanged.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NormalTextViewHolder.this.adapter.handleItemClick(getAdapterPosition());
                    }
                });
            }
        }
    }

}
