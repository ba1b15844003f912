/*
 * Lists points history entries, each row showing a title, the creation time and the signed change
 * in points, coloured by direction.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.bean.IntegralDetailListBean;

import pull.adapter.RAdapter;

public class IntegralDetailListAdapter extends RAdapter<IntegralDetailListBean.DetailItemBean> {

    private GoodsGridAdapter listener;

    /**
     * Takes no click listener, and the rows are display only.
     */
    public IntegralDetailListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_detail_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final IntegralDetailListBean.DetailItemBean item = getData().get(position);
        if (item == null) {
            return;
        }

        myHolder.titleView.setText(item.getTitle());
        myHolder.dateView.setText(item.getCreateTime());

        // Only a positive delta gets an explicit plus sign and red; zero and negatives fall to the
        // else branch. For example, 5 shows "+5" in red, while -3 shows "-3" and 0 shows "0", both
        // in green.
        if (item.getDelta() > 0) {
            myHolder.integralView.setText("+" + item.getDelta());
            myHolder.integralView.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            // Prefixing "" turns the number into text, so setText takes it as a string and not as
            // a resource id; a negative value keeps its own minus sign.
            myHolder.integralView.setText("" + item.getDelta());
            myHolder.integralView.setTextColor(getContext().getResources().getColor(R.color.green));
        }
    }


    public class MyHolder extends RHolder {

        private final TextView titleView;
        private final TextView integralView;
        private final TextView dateView;

        public MyHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.integralView = (TextView) itemView.findViewById(R.id.tv_integral);
            this.dateView = (TextView) itemView.findViewById(R.id.tv_date);

        }
    }

}
