/*
 * Shows one section per prize type. Each section has a title, a more button that opens
 * IntegralListActivity for that type, and a grid of that type's goods. Each bind builds a new
 * GoodsGridAdapter for the row's grid from the item's list.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.activity.IntegralListActivity;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.CustomGridView;

import pull.adapter.RAdapter;

public class IntegralTypeListAdapter extends RAdapter<IntegralTypeListBean.IntegralTypeItemBeans> {

    /**
     * Holds the grid adapter of the most recently bound row, since each bind overwrites it.
     */
    private GoodsGridAdapter gridAdapter;

    public IntegralTypeListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final IntegralTypeListBean.IntegralTypeItemBeans item = getData().get(position);
        if (item == null) {
            return;
        }
        myHolder.titleView.setText(item.getTitle());

        // The prize type comes from the item captured at bind time, so the tap opens the list for
        // the section that the row showed then.
        myHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralListActivity.startActivity(getContext(), item.getPrizeType());
            }
        });

        // A fresh grid adapter is made on every bind, so a recycled row never shows the previous
        // section's goods. The width passed is the result of calcAvailableWidth with 30dp
        // converted to pixels.
        gridAdapter = new GoodsGridAdapter(this.context, myHolder.gridView,
                PublicUtils.calcAvailableWidth(this.context, DisplayUtil.dipToPx(this.context, 30f)), item.getList());
        myHolder.gridView.setAdapter(gridAdapter);
    }


    public class MyHolder extends RHolder {

        private final CustomGridView gridView;
        private final TextView titleView;
        private final TextView moreButton;

        public MyHolder(View itemView) {
            super(itemView);
            this.gridView = (CustomGridView) itemView.findViewById(R.id.gridview);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.moreButton = (TextView) itemView.findViewById(R.id.btn_more);
        }
    }

}
