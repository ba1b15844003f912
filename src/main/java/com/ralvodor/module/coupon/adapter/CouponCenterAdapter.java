/*
 * Binds coupon-center entries to list rows and turns row taps into presenter actions. getView
 * chooses a state label, its colour and a remaining-count text from alreadyReceived, expired,
 * total, totalReceivedNum and userReceivedNum. The row holder is the click listener, reads the
 * same fields from the coupon stored as a tag on the row, and then claims the coupon, opens its
 * detail or opens the user's coupon list. The list is kept by reference, so getCount and getItem
 * always reflect the caller's current list contents.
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
import com.ralvodor.bean.CouponCenterBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.coupon.presenter.CouponCenterPresenter;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.CheckUtil;
import com.lantemex.ImageLoaders;

import java.util.List;

public class CouponCenterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CouponCenterBean.CouponBean> coupons;
	private Context context;
	/**
	 * Receives every tap outcome: receiveCoupon, openCouponDetail or openMyCoupons.
	 */
	private CouponCenterPresenter callback;
	
	public CouponCenterAdapter(Context context,
			List<CouponCenterBean.CouponBean> coupons,CouponCenterPresenter callback) {
		super();
		this.context = context;
		this.coupons = coupons;
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView have no such guard and index the
		// list directly.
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
		CouponCenterHolder holder;
		// A holder is built once per inflated row, stored as the view's tag and registered as the
		// row's click listener. Recycled rows reuse both, so only data binding repeats on later
		// calls.
		if(convertView == null){
			holder = new CouponCenterHolder();
			convertView = inflater.inflate(R.layout.layout_coupon_center_item, null);
			holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.rel_coupon_state);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
			holder.couponNameText = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			holder.businessNameText = (TextView) convertView.findViewById(R.id.tv_business_name);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_coupon_remark);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_coupon_num);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_coupon_state);
			holder.businessIcon = (RoundedCornerImageView) convertView.findViewById(R.id.iv_business_icon);

			holder.itemLayout.setOnClickListener(holder);
            convertView.setTag(holder);
		}else{
            holder = (CouponCenterHolder) convertView.getTag();
		}
		
		// The coupon tag must be refreshed on every bind; a recycled row keeps its old listener,
		// and without this a tap would act on the coupon previously shown there.
		holder.itemLayout.setTag(R.id.rel_item, coupons.get(position));
		
		CouponCenterBean.CouponBean coupon = coupons.get(position);
		holder.couponNameText.setText(coupon.couponName);
		holder.remarkText.setText(coupon.remark);
		holder.businessNameText.setText(coupon.couponProviderName);
		ImageLoaders.displayImage(context, coupon.couponProviderIcon, holder.businessIcon);
		
		//代表该用户已领取了此优惠券
		if(coupon.alreadyReceived){
			holder.stateText.setText(R.string.coupon_detail);
			holder.stateText.setTextColor(context.getResources().getColor(R.color._999999));
			holder.numText.setText(R.string.already_take_coupon);
		}
		//该优惠券已过期
		else if(coupon.expired){
			// An expired coupon the user still holds offers its detail, while one never taken is
			// shown as offline with no count.
			if(coupon.userReceivedNum > 0){
				holder.stateText.setText(R.string.coupon_detail);
				holder.stateText.setTextColor(context.getResources().getColor(R.color._999999));
				holder.numText.setText(R.string.already_take_coupon);
			}else{
				holder.stateText.setText(R.string.coupon_off_line);
				holder.stateText.setTextColor(context.getResources().getColor(R.color._999999));
				holder.numText.setText("");
			}
		}else{//总量大于领取量 代表优惠券还有剩余量
			// The remaining count is clamped at 0, for example total 1000 and received 900 gives
			// 100, while total 5 and received 7 gives 0 rather than -2.
			int remainNum = 0;
			if(coupon.total >= coupon.totalReceivedNum){
				remainNum = coupon.total - coupon.totalReceivedNum;
			}
			int userReceivedNum = coupon.userReceivedNum;
			//此用户之前已领取过此优惠券，且优惠券可重复领取
			if(userReceivedNum > 0 && remainNum > 0){
				holder.stateText.setText(R.string.continue_take_coupon);
				holder.stateText.setTextColor(context.getResources().getColor(R.color._ff560c));
				holder.numText.setText("剩余 "+remainNum+" 张");
			}
			//此用户之前已领取过此优惠券，且优惠券不可重复领取
			if(userReceivedNum > 0 && remainNum <= 0){
				holder.stateText.setText(R.string.coupon_detail);
				holder.stateText.setTextColor(context.getResources().getColor(R.color._999999));
				holder.numText.setText(R.string.already_take_coupon);
			}
			//此用户之前没有领取过此优惠券，且优惠券可以领取
			if(userReceivedNum <= 0 && remainNum > 0){
				holder.stateText.setText(R.string.take_coupon);
				holder.stateText.setTextColor(context.getResources().getColor(R.color._ff560c));
				holder.numText.setText("剩余 "+remainNum+" 张");
			}
			//此用户之前没有领取过此优惠券，且优惠券已领完
			if(userReceivedNum <= 0 && remainNum <= 0){
				holder.stateText.setText(R.string.out_of_coupon);
				holder.stateText.setTextColor(context.getResources().getColor(R.color._999999));
				holder.numText.setText("");
			}
			
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Non-static inner class, so onClick can use the adapter's context and callback directly.
	 */
	private class CouponCenterHolder implements View.OnClickListener{
		public TextView couponNameText;
		public TextView businessNameText;
		public TextView remarkText;
		public TextView numText;
		public TextView stateText;
		public RelativeLayout stateLayout;
		public RelativeLayout itemLayout;
		public RoundedCornerImageView businessIcon;

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.rel_item:
					// Rapid repeat taps are dropped before anything else, then a logged-out user
					// (state <= 0) gets the login dialog and the tap stops there.
					if(CheckUtil.isRapidClick()){
						return;
					}
					
					if(LoginChecker.getLoginState() <= 0){
						LoginChecker.showLoginDialog(context,1);
						return;
					}

					
					CouponCenterBean.CouponBean coupon = (CouponCenterBean.CouponBean) v.getTag(R.id.rel_item);
					
					// Not clamped here, but it is only compared against 0, so a negative value
					// takes the same branches as getView's clamped 0.
					int remainNum = coupon.total - coupon.totalReceivedNum;
					int userReceivedNum = coupon.userReceivedNum;
					
					//此用户之前已领取过此优惠券
					if(coupon.alreadyReceived){
						// More than one held coupon opens the user's list; otherwise the detail
						// opens with the first id in receivedCouponIds, which must then hold at
						// least one entry.
						if(userReceivedNum > 1){//已领取多张
							callback.openMyCoupons(context);
						}else{//只领取了一张 进入优惠券详情
							callback.openCouponDetail(context,coupon.packageId+"",coupon.receivedCouponIds.get(0)+"");
						}
						
					}
					//该优惠券已过期
					else if(coupon.expired){
						if(userReceivedNum > 1){//已领取多张
							callback.openMyCoupons(context);
						}else if(userReceivedNum > 0){//只领取了一张 进入优惠券详情
							callback.openCouponDetail(context,coupon.packageId+"",coupon.receivedCouponIds.get(0)+"");
						}else{
							// No coupon id is passed when the user never received this expired
							// coupon.
							callback.openCouponDetail(context,coupon.packageId+"",null);
						}
						
					}else{//总量大于领取量 代表优惠券还有剩余量
						// Any remaining stock means the tap claims another copy, whether or not
						// the user already holds one.
						if(userReceivedNum > 0 && remainNum > 0){
							callback.receiveCoupon(context,coupon.packageId);
						}
						if(userReceivedNum > 0 && remainNum <= 0){
							if(userReceivedNum > 1){//已领取多张
								callback.openMyCoupons(context);
							}else{//只领取了一张 进入优惠券详情
								callback.openCouponDetail(context,coupon.packageId+"",coupon.receivedCouponIds.get(0)+"");
							}
						}
						if(userReceivedNum <= 0 && remainNum > 0){
							callback.receiveCoupon(context,coupon.packageId);
						}
						if(userReceivedNum <= 0 && remainNum <= 0){
							// Sold out and never taken: the detail opens without a coupon id.
							callback.openCouponDetail(context,coupon.packageId+"",null);
						}
						
						
					}
					break;
			}
		}
	}

}
