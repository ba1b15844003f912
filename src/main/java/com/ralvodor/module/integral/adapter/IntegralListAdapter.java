/*
 * Renders prize categories. Each row holds a title, a more button that opens the full list for
 * that category, and a nested grid of that category's goods. Every bind builds a fresh
 * GoodsGridAdapter for the row's grid, and that adapter also resizes the grid to match the row's
 * item count.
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

import pull.adapter.BaseRecyclerAdapter;

public class IntegralListAdapter extends BaseRecyclerAdapter<IntegralTypeListBean.IntegralTypeItemBeans> {

    private GoodsGridAdapter gridAdapter;
    private final Context mContext;

    public IntegralListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_list_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {

        ListViewHolder viewHolder = (ListViewHolder) holder;

        final IntegralTypeListBean.IntegralTypeItemBeans item = getData().get(position);
        if (item == null) {
            return;
        }

        viewHolder.titleView.setText(item.getTitle());

        // The prize type is read from the captured item when the button is tapped.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralListActivity.startActivity(getContext(),item.getPrizeType());
            }
        });

        // The grid width is the available width less 30dp. The nested adapter derives its column
        // width from this value.
        int gridWidth = PublicUtils.calcAvailableWidth(mContext, DisplayUtil.dipToPx(mContext,30.0F));
        // A new adapter is needed on every bind because column count and width are set in the grid
        // adapter's constructor from the list size. A recycled grid may now hold a category with a
        // different count.
        gridAdapter = new GoodsGridAdapter(mContext,viewHolder.gridView,gridWidth,item.getList());
        viewHolder.gridView.setAdapter(gridAdapter);

    }

    public class ListViewHolder extends ViewHolder {

        private final CustomGridView gridView = itemView.findViewById(R.id.gridview);
        private final TextView titleView = itemView.findViewById(R.id.tv_title);
        private final TextView moreButton = itemView.findViewById(R.id.btn_more);

        public ListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
