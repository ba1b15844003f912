/*
 * Builds and shows a dialog that lets the user pick one string from a list. Builder collects the
 * context, an optional title, the items, the two cancel flags and an optional listener, and
 * build() passes itself to the constructor, which inflates the layout and creates the AlertDialog
 * at once. show() opens the dialog and then puts the inflated view into its window. Tapping a row
 * reports the row's index and string to the listener, then dismisses the dialog and drops it, so
 * each instance can be shown only until its first dismissal.
 */
package com.ralvodor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import java.util.List;

public class ListDialog {

    private ItemSelectedListener itemListener;
    private boolean canceledOnTouchOutside;
    private boolean cancelable;
    private List<String> items;
    private String title;
    private Context context;

    private TextView titleView;
    private View contentView;
    private ListView listView;
    private View divider;
    private AlertDialog dialog;

    /**
     * Every Builder field is copied before initViews runs, because initViews reads them to fill
     * the views and set the dialog's cancel flags.
     */
    public ListDialog(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.items = builder.items;
        this.cancelable = builder.cancelable;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.itemListener = builder.itemListener;
        initViews();
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.bm_layout_item_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        listView = (ListView) contentView.findViewById(R.id.listView);
        divider = contentView.findViewById(R.id.line);
        // A null or empty title hides both the title and its divider line, so the list starts at
        // the top of the dialog.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // Each string in the list becomes one row, in list order, and the row position is the
        // index later passed to the listener.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.bm_layout_item_dialog_list_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional, but the dialog is dismissed after every row tap
                // whether or not a listener is set.
                if (itemListener != null) {
                    itemListener.onItemSelected(position, items.get(position));
                }
                dismiss();
            }
        });
        // The dialog is created with no content; the inflated view is attached only in show().
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            // The content view is set after show(), so the dialog's own setup on first showing
            // does not replace it.
            dialog.getWindow().setContentView(contentView);
        }
    }

    public void dismiss() {
        // Calling dismiss() while the dialog is not showing does nothing. After a real dismissal
        // the dialog field is null, so later show() and dismiss() calls do nothing and a new
        // ListDialog must be built to show the list again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface ItemSelectedListener {

        void onItemSelected(int index, String item);
    }

    public static class Builder {

        private String title;
        private List<String> items;
        private Context context;
        /**
         * Both flags default to true, so the dialog closes on back and on outside taps unless the
         * caller turns these off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private ItemSelectedListener itemListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        public Builder setItemListener(ItemSelectedListener listener) {
            this.itemListener = listener;
            return this;
        }

        public ListDialog build() {
            return new ListDialog(this);
        }
    }
}
