/*
 * Builds list rows for a user's unexpired coupons and opens a coupon's detail when a row is
 * tapped. getView recycles rows through ViewHolder, binds the coupon's texts and icon, and picks
 * the expiry label by comparing the current time with effectiveEndTime. Each row stores its coupon
 * as a tag, and the holder, acting as click listener, reads that tag and asks MyCouponPresenter to
 * open the detail.
 */
package com.ralvodor.module.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.UnExpiredCouponBean;
import com.ralvodor.module.coupon.presenter.MyCouponPresenter;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.CheckUtil;
import com.lantemex.ImageLoaders;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * description ： 优惠券列表适配器
 */
public class UnExpiredCouponAdapter extends BaseAdapter {

    private Context context;
    private List<UnExpiredCouponBean.CouponBean> coupons;
    private MyCouponPresenter itemListener;
    private LayoutInflater inflater;
    /**
     * Day-level format used both to compare calendar days and to show the end date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public UnExpiredCouponAdapter(Context context, List<UnExpiredCouponBean.CouponBean> coupons,
                                  MyCouponPresenter itemListener) {
        this.context = context;
        this.coupons = coupons;
        this.itemListener = itemListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index the list directly.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, and its views are cached in the holder, which
            // is also stored as the row's tag for reuse.
            convertView = inflater.inflate(R.layout.layout_user_unexpired_coupon_item, null);
            holder.relItem = (RelativeLayout) convertView.findViewById(R.id.rel_item);
            holder.rlCouponState = convertView.findViewById(R.id.rel_coupon_state);
            holder.tvCouponName = convertView.findViewById(R.id.tv_coupon_name);
            holder.tvBusinessName = convertView.findViewById(R.id.tv_business_name);
            holder.tvCouponRemark = convertView.findViewById(R.id.tv_coupon_remark);
            holder.tvExpirationDate = convertView.findViewById(R.id.tv_expiration_date);
            holder.tvCouponState = convertView.findViewById(R.id.tv_coupon_state);
            holder.ivBusinessIcon = convertView.findViewById(R.id.iv_business_icon);
            // The holder itself is the click listener, and it finds its coupon through the tag
            // that is set again on every bind.
            holder.relItem.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.relItem.setTag(R.id.rel_item, coupons.get(position));
        UnExpiredCouponBean.CouponBean coupon = coupons.get(position);
        holder.tvCouponName.setText(coupon.couponName);
        holder.tvBusinessName.setText(coupon.couponProviderName);
        holder.tvCouponRemark.setText(coupon.remark);
        ImageLoaders.displayImage(context, coupon.couponProviderIcon, holder.ivBusinessIcon);
        long currentTime = System.currentTimeMillis();
        String currentDate = dateFormat.format(new Date(currentTime));
        String endDate = dateFormat.format(new Date(coupon.effectiveEndTime));
        // Three cases: an end on today's calendar date gets tip1, an end 24 to 48 hours away gets
        // tip, and anything else shows the formatted date in grey. For example, at 09:00 an end of
        // 23:00 the same day gives tip1; an end of tomorrow 10:00, 25 hours away, gives tip; an
        // end of tomorrow 08:00, 23 hours away on a different date, shows the date.
        if (currentDate.equals(endDate)) {
            holder.tvExpirationDate.setText(R.string.coupon_deadline_tip1);
            holder.tvExpirationDate.setTextColor(context.getResources().getColor(R.color._ff560c));
        } else if (isExpiringInOneDay(currentTime, coupon.effectiveEndTime)) {
            holder.tvExpirationDate.setText(R.string.coupon_deadline_tip);
            holder.tvExpirationDate.setTextColor(context.getResources().getColor(R.color._ff560c));
        } else {
            holder.tvExpirationDate.setText(context.getResources().getString(R.string.coupon_deadline, endDate));
            holder.tvExpirationDate.setTextColor(context.getResources().getColor(R.color._999999));
        }
        return convertView;
    }

    /**
     * 距离结束时间超过一天且不足两天
     *
     * @param currentTime 当前时间
     * @param endTime     结束时间
     */
    private boolean isExpiringInOneDay(long currentTime, long endTime) {
        // An end time at or before now returns false; otherwise only a gap strictly between 24 and
        // 48 hours returns true.
        if (endTime > currentTime) {
            long between = endTime - currentTime;
            return between > 24 * 60 * 60 * 1000L && between < 48 * 60 * 60 * 1000L;
        }
        return false;
    }

    private class ViewHolder implements View.OnClickListener {
        public RelativeLayout relItem, rlCouponState;
        public TextView tvCouponName;
        public TextView tvBusinessName;
        public TextView tvCouponRemark;
        public TextView tvExpirationDate;
        public TextView tvCouponState;
        public RoundedCornerImageView ivBusinessIcon;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_item:
                    // Rapid repeated taps are ignored, so a burst of taps cannot open the detail
                    // more than once.
                    if (CheckUtil.isRapidClick()) {
                        return;
                    }
                    UnExpiredCouponBean.CouponBean coupon = (UnExpiredCouponBean.CouponBean) v.getTag(R.id.rel_item);
                    itemListener.openCouponDetail(context, "" + coupon.packageId, "" + coupon.couponId);
                    break;

                default:
                    break;
            }

        }
    }
}
