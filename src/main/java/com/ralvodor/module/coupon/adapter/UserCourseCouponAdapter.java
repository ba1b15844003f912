/*
 * Lists the user's course coupons, greys out expired ones, flags a coupon obtained today at the
 * top of the list, and opens a tapped coupon's url through AppRouter. getView inflates each row
 * once and keeps its views in a holder stored as the view tag. It re-tags the row with its coupon
 * and delegates field binding to bindCoupon. The holder is also the row's click listener and
 * ignores taps on expired coupons or those with no url.
 */
package com.ralvodor.module.coupon.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CourseCouponBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.lantemex.ImageLoaders;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserCourseCouponAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CourseCouponBean.CourseCoupon> coupons;
	private Context context;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

	public UserCourseCouponAdapter(Context context, List<CourseCouponBean.CourseCoupon> coupons) {
		super();
		this.context = context;
		this.coupons = coupons;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and bindCoupon still index the list directly.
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
		CourseCouponHolder holder;
		if (convertView == null) {
			holder = new CourseCouponHolder();
			convertView = inflater.inflate(R.layout.layout_user_course_coupon_item, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
			holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.rel_coupon_state);
			holder.couponNameText = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			holder.businessNameText = (TextView) convertView.findViewById(R.id.tv_business_name);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_coupon_remark);
			holder.expirationText = (TextView) convertView.findViewById(R.id.tv_expiration_date);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_coupon_state);
			holder.businessIcon = (RoundedCornerImageView) convertView.findViewById(R.id.iv_business_icon);
			holder.expiredIcon = (ImageView) convertView.findViewById(R.id.iv_expired_icon);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new_icon);
			holder.verticalLine = convertView.findViewById(R.id.vertical_line);

			holder.itemLayout.setOnClickListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (CourseCouponHolder) convertView.getTag();
		}

		// Tag refreshed each bind because recycled rows keep their listener and would otherwise
		// open the previous coupon.
		holder.itemLayout.setTag(R.id.rel_item, coupons.get(position));
		bindCoupon(holder, position);

		return convertView;
	}

	private void bindCoupon(CourseCouponHolder holder, int position) {
		CourseCouponBean.CourseCoupon coupon = coupons.get(position);
		// An effectState of 2 counts as expired here; any other value is treated as usable.
		boolean expired = coupon.effectState==2;
		holder.couponNameText.setText(coupon.title);
		holder.businessNameText.setText(coupon.subtitle);
		holder.remarkText.setText(coupon.tailText);
		ImageLoaders.displayImage(context, coupon.photo, holder.businessIcon);

		// Comparing formatted strings tests for the same calendar day in the device time zone,
		// ignoring the time of day.
		String nowString = dateFormat.format(new Date(System.currentTimeMillis()));
		// exchangeTime and endTime are read as epoch milliseconds by the Date(long) constructor.
		String getTimeString = dateFormat.format(new Date(coupon.exchangeTime));
		String expirationString = dateFormat.format(new Date(coupon.endTime));

		// Only the first row can be new: for example a coupon exchanged earlier today at position
		// 0 shows the icon, while the same coupon at position 1 does not.
		boolean isNew = position==0 && !expired && nowString.equals(getTimeString);
		holder.newIcon.setVisibility(isNew ? View.VISIBLE:View.GONE);

		holder.expirationText.setText(context.getResources().getString(R.string.coupon_deadline,expirationString));
		holder.expirationText.setTextColor(context.getResources().getColor(R.color._999999));
		// Both visibility states are set explicitly because a recycled row may still carry the
		// other coupon's expired look.
		holder.expiredIcon.setVisibility(expired?View.VISIBLE:View.GONE);
		holder.stateText.setVisibility(expired?View.GONE:View.VISIBLE);

		holder.verticalLine.setVisibility(expired?View.GONE:View.VISIBLE);
	}

	/**
	 * True only when nowTime is later than getTime by strictly more than one day (86400000 ms) and
	 * less than two (172800000 ms); a 30-hour gap gives true, exactly 24 hours gives false.
	 */
	private boolean isBetweenOneAndTwoDays(long getTime, long nowTime) {
		if (nowTime > getTime) {
			long gap = nowTime - getTime;
			return (gap > 86400000L && gap < 172800000L) ? true : false;
		}
		return false;

	}

	private class CourseCouponHolder implements View.OnClickListener {
		public TextView couponNameText;
		public TextView businessNameText;
		public TextView remarkText;
		public TextView expirationText;
		public TextView stateText;
		public RelativeLayout stateLayout;
		public RelativeLayout itemLayout;
		public RoundedCornerImageView businessIcon;
		public ImageView expiredIcon;
		public ImageView newIcon;
		public View verticalLine;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rel_item:
					// Rapid repeat taps are ignored.
					if (CheckUtil.isRapidClick()) {
						return;
					}

					CourseCouponBean.CourseCoupon coupon = (CourseCouponBean.CourseCoupon) v.getTag(R.id.rel_item);
					boolean expired = coupon.effectState==2;
					// Expired coupons and coupons without a url ignore the tap, so nothing is
					// opened.
					if(coupon==null || expired || TextUtils.isEmpty(coupon.url)){
						//无效的优惠券，直接退出
						return;
					}

					// Adds canSetTitleAuto=true while keeping the existing query, so a url ending
					// in ?id=3 becomes ?id=3&canSetTitleAuto=true.
					String url = Uri.parse(coupon.url).buildUpon().appendQueryParameter("canSetTitleAuto", "true").build()
							.toString();
					// The rebuilt url is passed with the adapter's context to
					// AppRouter.createIntent.
					AppRouter.createIntent(context, url);
					break;
			}
		}
	}

}
