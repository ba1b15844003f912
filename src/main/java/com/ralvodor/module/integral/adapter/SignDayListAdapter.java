/*
 * Shows a check-in calendar with one cell per day, giving the day number and whether that day has
 * been signed. Signed days set the selected state on both the icon and the cell layout and show
 * the signed label. Unsigned days clear both and show the unsigned label.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.bean.SignDayListBean;

import java.util.List;

import pull.adapter.RAdapter;

public class SignDayListAdapter extends RAdapter<SignDayListBean.DayItemBean> {
    /**
     * Holds its own copy of the context and uses it in place of context.
     */
    private final Context context;
    private List<SignDayListBean.DayItemBean> dayItems;

    public SignDayListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_day_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final SignDayListBean.DayItemBean item = getData().get(position);
        if (item == null) {
            return;
        }

        // The day number gets a day suffix, so 3 becomes "3天".
        myHolder.dayView.setText(item.getDay() + "天");

        // Both branches set all three views, so a recycled cell never keeps the previous day's
        // selection or label.
        if (item.getImgChecked()) {
            myHolder.iconView.setSelected(true);
            myHolder.signLayout.setSelected(true);
            myHolder.nameView.setText("已签到");
        } else {
            myHolder.iconView.setSelected(false);
            myHolder.signLayout.setSelected(false);
            myHolder.nameView.setText("未签到");
        }

    }

    /**
     * Views are looked up once per inflated cell; signLayout and iconView carry the selected
     * state.
     */
    public class MyHolder extends RHolder {
        private final LinearLayout signLayout;
        private final TextView nameView;
        private final TextView dayView;
        private final ImageView iconView;

        public MyHolder(View itemView) {
            super(itemView);
            this.signLayout = (LinearLayout) itemView.findViewById(R.id.ll_day_sign);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.dayView = (TextView) itemView.findViewById(R.id.tv_day);
            this.iconView = (ImageView) itemView.findViewById(R.id.img_icon);
        }
    }
}
