/*
 * Shows a list of strings with one TextView row per string, drawing the text from the base
 * adapter's data list through its create and bind hooks.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import pull.adapter.BaseRecyclerAdapter;

public class StringListAdapter extends BaseRecyclerAdapter<String> {
    public StringListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The view is returned unattached (attachToRoot false) so the parent's layout params apply
        // to it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.bm_layout_listview_dialog_item, parent, false);
        return new TextViewHolder(itemView);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder holder, int position) {
        // The cast holds because createItemHolder here returns a TextViewHolder for every view
        // type.
        TextViewHolder txtHolder = (TextViewHolder) holder;
        String textContent = getData().get(position);
        txtHolder.textView.setText(textContent);
    }

    public static class TextViewHolder extends BaseRecyclerAdapter.ViewHolder {
        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
