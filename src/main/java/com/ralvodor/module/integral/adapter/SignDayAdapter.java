/*
 * Shows a row of check-in days, with each cell giving its day number and whether that day is
 * checked in. The checked flag sets the selected state of the icon and container, which lets the
 * layout's selectors restyle a checked day, and it also picks the status text.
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

import pull.adapter.BaseRecyclerAdapter;

public class SignDayAdapter extends BaseRecyclerAdapter<SignDayListBean.DayItemBean> {

    private List<SignDayListBean.DayItemBean> days;
    private final Context context;

    public SignDayAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching gives the cell the list's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.sign_day_item,parent,false);
        return new SignDayViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        SignDayViewHolder viewHolder = (SignDayViewHolder) holder;

        SignDayListBean.DayItemBean item = getData().get(position);
        // A null entry leaves the recycled cell showing its previous day.
        if(item == null){
            return;
        }

        // The day number is followed by the day suffix, so 3 shows "3天".
        viewHolder.dayView.setText(item.getDay()+"天");

        // Both branches set the selected state explicitly, because a recycled cell keeps the state
        // from its previous day.
        if(item.getImgChecked()){
            viewHolder.iconView.setSelected(true);
            viewHolder.layoutView.setSelected(true);
            viewHolder.nameView.setText("已签到");
        }else{
            viewHolder.iconView.setSelected(false);
            viewHolder.layoutView.setSelected(false);
            viewHolder.nameView.setText("未签到");
        }
    }


    public class SignDayViewHolder extends ViewHolder {

        private final LinearLayout layoutView = itemView.findViewById(R.id.ll_day_sign);
        private final TextView nameView = itemView.findViewById(R.id.tv_name);
        private final TextView dayView = itemView.findViewById(R.id.tv_day);
        private final ImageView iconView = itemView.findViewById(R.id.img_icon);

        public SignDayViewHolder(View itemView) {
            super(itemView);
        }
    }
}
