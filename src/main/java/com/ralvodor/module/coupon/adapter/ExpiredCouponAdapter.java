/*
 * Lists the user's expired coupons and opens a coupon's detail through MyCouponPresenter when a
 * row is tapped. getView inflates a row once, keeps its views in a holder stored as the view tag,
 * and then rebinds the name, remark, provider, icon and formatted end date on every call. The
 * holder doubles as the row's click listener and reads the coupon back from a tag set during
 * binding.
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
import com.ralvodor.bean.ExpiredCouponBean;
import com.ralvodor.module.coupon.presenter.MyCouponPresenter;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.CheckUtil;
import com.lantemex.ImageLoaders;

import java.text.SimpleDateFormat;
import java.util.List;

public class ExpiredCouponAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExpiredCouponBean.CouponBean> coupons;
	private Context context;
	private MyCouponPresenter callback;

	/**
	 * One formatter per adapter instance, producing a four-digit year, month and day separated by
	 * dots.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	
	public ExpiredCouponAdapter(Context context,
			List<ExpiredCouponBean.CouponBean> coupons,MyCouponPresenter callback) {
		super();
		this.context = context;
		this.coupons = coupons;
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView still assume a non-null list.
		return coupons == null ?0:coupons.size();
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
		ExpiredCouponHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from the view tag.
		if(convertView == null){
			holder = new ExpiredCouponHolder();
			convertView = inflater.inflate(R.layout.layout_user_expired_coupon_item, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
			holder.couponNameText = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			holder.businessNameText = (TextView) convertView.findViewById(R.id.tv_business_name);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_coupon_remark);
			holder.expirationText = (TextView) convertView.findViewById(R.id.tv_expiration_date);
			holder.businessIcon = (RoundedCornerImageView) convertView.findViewById(R.id.iv_business_icon);

			holder.itemLayout.setOnClickListener(holder);
            convertView.setTag(holder);
		}else{
            holder = (ExpiredCouponHolder) convertView.getTag();
		}
		
		// Re-tagged on every bind so a recycled row's click opens the coupon now shown, not the
		// previous one.
		holder.itemLayout.setTag(R.id.rel_item, coupons.get(position));
		
		ExpiredCouponBean.CouponBean coupon = coupons.get(position);
		holder.couponNameText.setText(coupon.couponName);
		holder.remarkText.setText(coupon.remark);
		holder.businessNameText.setText(coupon.couponProviderName);
		ImageLoaders.displayImage(context, coupon.couponProviderIcon, holder.businessIcon);
		
		// DateFormat.format(Object) accepts a Date or a Number of epoch milliseconds and throws
		// IllegalArgumentException for other types, so effectiveEndTime must be one of those.
		String expirationString = dateFormat.format(coupon.effectiveEndTime);
		// The formatted date fills the coupon_out_of_date string resource's placeholder.
		holder.expirationText.setText(context.getResources().getString(R.string.coupon_out_of_date,expirationString));
		
		
		return convertView;
	}
	
	
	private class ExpiredCouponHolder implements View.OnClickListener{
		public TextView couponNameText;
		public TextView businessNameText;
		public TextView remarkText;
		public TextView expirationText;
		public RelativeLayout stateLayout;
		public RelativeLayout itemLayout;
		public RoundedCornerImageView businessIcon;

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.rel_item:
					if(CheckUtil.isRapidClick()){
						return;
					}
					
					
					ExpiredCouponBean.CouponBean coupon = (ExpiredCouponBean.CouponBean) v.getTag(R.id.rel_item);
					
					// Unlike the coupon center, no login check comes first; ids are turned into
					// strings by concatenation before reaching the presenter.
					callback.openCouponDetail(context,coupon.packageId+"",coupon.couponId+"");
					break;
			}
		}
	}

}
