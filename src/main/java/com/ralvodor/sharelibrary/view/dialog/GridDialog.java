/*
 * Shows a list of strings as a GridView inside a Dialog and reports the tapped position to an
 * ItemSelectListener. GridDialogBuilder collects the items and the listener, and build() passes
 * them, with a fixed column count, to the private constructor, which wires the adapter and the
 * click handler. The dialog closes before the listener hears the position. A touch outside closes
 * it with no callback.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that offers a list of choices as a grid of texts; picking one reports its position and closes
 * the dialog.
 */
public class GridDialog extends Dialog {

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private final GridView gridView;

    /**
     * items becomes the adapter's backing list as is; the builder hands in its own copy, so the
     * caller's list is not shared.
     */
    private GridDialog(Context context, List<String> items, int columns, final ItemSelectListener listener) {
        super(context);
        gridView = new GridView(context);
        gridView.setNumColumns(columns);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback, so it is already closing when the
                // listener runs.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        setContentView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the same GridView that is the content view; setting a new adapter or click listener
     * on it replaces the ones set in the constructor.
     */
    public GridView getGridView() {
        return gridView;
    }

    public static class GridDialogBuilder {
        private final Context context;
        private List<String> items = new ArrayList<>();
        private ItemSelectListener listener;
        /**
         * No setter changes this, so every grid has three columns; seven items, for example, fill
         * rows of 3, 3 and 1.
         */
        private final int columns = 3;

        public GridDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The list is copied, so later changes to the caller's list do not reach the dialog; a
         * null argument throws in the ArrayList constructor.
         */
        public GridDialogBuilder setItems(List<String> items) {
            this.items = new ArrayList<>(items);
            return this;
        }

        public GridDialogBuilder setItemListener(ItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public GridDialog build() {
            return new GridDialog(context, items, columns, listener);
        }
    }
}
