/*
 * Shows a coupon's related links as list rows and reports each tap to a CouponDetailCallback and,
 * for the first two rows, to analytics. Rows are bound through CommonViewHolder, which stores the
 * link bean and its position as keyed tags on the container. The adapter itself is the click
 * listener and reads both tags back in onClick.
 */
package com.ralvodor.module.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.coupon.presenter.callback.CouponDetailCallback;
import com.ralvodor.parseBean.CouponDetailParseBean.CouponLinksBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;

/**
 * 优惠券详情中的相关链接的adapter
 */
public class CouponDetailLinkAdapter extends ArrayAdapter<CouponLinksBean>
		implements OnClickListener {
	private LayoutInflater inflater;

	private CouponDetailCallback callback;
	
	public CouponDetailLinkAdapter(Context context,CouponDetailCallback callback) {
		super(context, 0);
		this.callback = callback;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponLinksBean item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_coupon_detail_item, parent, false);
		}
		// The last row gets the bottom drawable and every other row plain white; with three links,
		// only position 2 gets the bottom background. Both tags are rewritten on each bind so
		// recycled rows carry the current link.
		CommonViewHolder.getHolder(convertView)
				.setText(R.id.tv_title, item.linkTitle)
				.setText(R.id.tv_content, item.linkContent)
				.setTag(R.id.rel_container, R.id.rel_container, item).setTag(R.id.rel_container, R.id.tv_tag, position)
				.setBackgroundRes(
						R.id.rel_container,
						position == getCount() - 1 ? R.drawable.item_coupon_bottom
								: R.color.white).setOnClickListener(
								R.id.rel_container, this).getItemView();
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if(CheckUtil.isRapidClick()){
			return;
		}
		CouponLinksBean link = (CouponLinksBean) v.getTag(R.id.rel_container);
		callback.onLinkClicked(link);
		
		// Only positions 0 and 1 have analytics events; later links reach the callback alone.
		int tag = (Integer) v.getTag(R.id.tv_tag);
		Context context = v.getContext();
		if(tag == 0){
			AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_coupon_externallinkFirst));
		} else if(tag == 1){
			AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_coupon_externallinkSecond));
		}
	}

}
