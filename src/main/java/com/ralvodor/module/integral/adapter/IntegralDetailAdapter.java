/*
 * Shows a history of point changes, one row per entry, with its title, creation time and signed
 * amount. Rows are inflated once per holder and filled in bindItem, which colours the amount by
 * its sign.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.bean.IntegralDetailListBean;

import pull.adapter.BaseRecyclerAdapter;

public class IntegralDetailAdapter extends BaseRecyclerAdapter<IntegralDetailListBean.DetailItemBean> {

    private GoodsGridAdapter gridAdapter;
    private final Context mContext;

    public IntegralDetailAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_detail_item, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {

        DetailViewHolder viewHolder = (DetailViewHolder) holder;

        IntegralDetailListBean.DetailItemBean item = getData().get(position);
        // A null entry leaves the recycled row showing its previous content.
        if (item == null) {
            return;
        }

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.dateView.setText(item.getCreateTime());
        // Only a positive delta gets an explicit plus sign and red text. Zero and negative values
        // go to the else branch and are shown in green with their own sign, so 5 shows "+5", -3
        // shows "-3" and 0 shows "0".
        if(item.getDelta() > 0){
            viewHolder.integralView.setText("+"+ item.getDelta());
            viewHolder.integralView.setTextColor(getContext().getResources().getColor(R.color.red));
        }else {
            viewHolder.integralView.setText(""+ item.getDelta());
            viewHolder.integralView.setTextColor(getContext().getResources().getColor(R.color.green));
        }
    }


    /**
     * Child views are found once when the holder is built and reused for every bind.
     */
    public class DetailViewHolder extends ViewHolder {

        private final TextView titleView = itemView.findViewById(R.id.tv_title);
        private final TextView integralView = itemView.findViewById(R.id.tv_integral);
        private final TextView dateView = itemView.findViewById(R.id.tv_date);

        public DetailViewHolder(View itemView) {
            super(itemView);
        }
    }
}
