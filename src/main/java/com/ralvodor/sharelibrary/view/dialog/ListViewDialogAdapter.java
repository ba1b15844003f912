/*
 * Shows each string from the adapter's data list as one text row using a fixed item layout;
 * onCreateHolder builds MyHolder and onBindHolder casts back to it.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import pull.adapter.RAdapter;

public   class ListViewDialogAdapter extends RAdapter<String> {

    public ListViewDialogAdapter(Context c) {
        super(c);
    }

    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {

        // The parent supplies LayoutParams, while attach false leaves adding the view to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.bm_layout_listview_dialog_item, parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        // The cast holds because onCreateHolder returns only MyHolder.
        MyHolder myHolder=(MyHolder)holder;

        String t=getData().get(position);

        myHolder.textView.setText(t);

    }

    public static class MyHolder extends RHolder{


        public TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused on every bind.
            textView=(TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
