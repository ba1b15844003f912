/*
 * Feeds a list of address choices whose source is chosen in the constructor: a province list, a
 * list of Province.City and Province.Country entries, or the ids list of one NearbyProvince.
 * getView keeps one inflated row per position in a WeakHashMap instead of reusing the incoming
 * view. It then binds by the item's runtime type: provinces get group headers and dividers, cities
 * query RegionDatabase to decide whether to show a right arrow, and the rest show only a name.
 * Taps go to the hosting Context, cast to one of two activity types, with the item or its position
 * stored as the row's tag.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.NearbyKindergartenChangeAddressAty;
import com.ralvodor.activity.NearbyKindergartenChangeAddressChildListAty;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.Province;
import com.ralvodor.parseBean.NearbyKindergartenCityParseBean;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.sharelibrary.view.TextFont;
import prefs.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NearbyAddressAdapter extends EventBaseAdapter {

	private List items;
	private Context context;
	private Map<Integer, View> adpterView;
	private List cityList;

	/**
	 * The first non-null source wins, in the order provincelist2, cityList, provinceparsebean.ids.
	 * If all three are null, items stays null and getCount throws NullPointerException. Only the
	 * cityList branch sets the cityList field, and that field is what later selects the city and
	 * county binding path.
	 */
	public NearbyAddressAdapter(ArrayList provincelist2, Context context, NearbyKindergartenCityParseBean.NearbyProvince provinceparsebean, ArrayList cityList) {
		super();
		this.context = context;
		if (provincelist2 != null) {
			items = provincelist2;
		} else {
			if (cityList != null) {
				items = cityList;
				this.cityList = cityList;
			} else {
				if (provinceparsebean != null) {
					items = provinceparsebean.ids;
				}
			}
		}
		adpterView = new WeakHashMap<Integer, View>();
	}

	@Override
        public int getCount() {

		return items.size();
	}

	@Override
        public Object getItem(int i) {

		return items.get(i);
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {

		AddressViewHolder holder = null;
		// The cache is keyed by position and ignores the view passed in, so each position keeps
		// its own row until the WeakHashMap drops the entry, after which the row is inflated
		// again.
		if (adpterView.get(position) == null) {
			holder = new AddressViewHolder();

			view = View.inflate(context, R.layout.activity_address_item, null);
			holder.rootView = view.findViewById(R.id.rel_address);
			holder.lineView = view.findViewById(R.id.line);
			holder.indexView = (TextView) view.findViewById(R.id.text_address_id);
			holder.nameView = (TextView) (holder.rootView.findViewById(R.id.tv_item));
			holder.rightIconView = holder.rootView.findViewById(R.id.tv_right_icon);
			holder.groupNameView = (TextView) (view.findViewById(R.id.groupname));
			AppUtils.setItemText(holder.rootView, "", "", "");
			view.setTag(holder);

			adpterView.put(position, view);
		} else {
			view = adpterView.get(position);
			holder = (AddressViewHolder) view.getTag();
		}
		Object item = items.get(position);
		if (item instanceof NearbyKindergartenCityParseBean.NearbyProvince) {
			NearbyKindergartenCityParseBean.NearbyProvince province = (NearbyKindergartenCityParseBean.NearbyProvince) item;
			// A header shows when the province is first or its groupName differs from the previous
			// one; groups A, A, B get headers at positions 0 and 2. The cast of the previous item
			// means every item in the list must be a NearbyProvince.
			if (position == 0 || !TextUtils.equals(province.groupName, ((NearbyKindergartenCityParseBean.NearbyProvince) getItem(position - 1)).groupName)) {
				holder.groupNameView.setVisibility(View.VISIBLE);
				holder.groupNameView.setText(province.groupName);
			} else {
				holder.groupNameView.setVisibility(View.GONE);
			}
			// For groups A, A, B the divider is visible at position 0, gone at 1, and visible at 2
			// because it is last. So it is hidden only on a group's final row when another group
			// follows.
			if (position == getCount() - 1 || TextUtils.equals(province.groupName, ((NearbyKindergartenCityParseBean.NearbyProvince) getItem(position + 1)).groupName)) {
				holder.lineView.setVisibility(View.VISIBLE);
			} else {
				holder.lineView.setVisibility(View.GONE);
			}
			// The arrow shows only when the province has child ids.
			if (province.ids.isEmpty()) {
				holder.rightIconView.setVisibility(View.GONE);
			} else {
				holder.rightIconView.setVisibility(View.VISIBLE);
			}
			holder.nameView.setText(province.name);
			holder.rootView.setTag(province);
			holder.rootView.setOnClickListener((NearbyKindergartenChangeAddressAty) context);
		} else if (cityList != null) {
			if (item instanceof Province.City) {
				Province.City mItem = (Province.City) item;
				holder.nameView.setText(mItem.name);
				// For these four names, the children are loaded as the cities of the province
				// given by pid, while other cities load their counties by their own id. The query
				// runs on every bind, and its result replaces mSparseArray on the item.
				if ("北京".equals(mItem.name) || "天津".equals(mItem.name) || "重庆".equals(mItem.name) || "上海".equals(mItem.name)) {
					mItem.mSparseArray = RegionDatabase.getCitiesByProvince(context, mItem.pid);
				} else {
					mItem.mSparseArray = RegionDatabase.getCountiesByCity(context, mItem.id);
				}
				if (mItem.mSparseArray.size() > 0) {
					holder.rightIconView.setVisibility(View.VISIBLE);
				} else {
					holder.rightIconView.setVisibility(View.GONE);
				}
				holder.rootView.setTag(mItem);
				holder.rootView.setOnClickListener((NearbyKindergartenChangeAddressAty) context);
			} else {
				// Any non-City item in the city list is cast to Province.Country, so any other
				// type throws ClassCastException.
				Province.Country mItem = (Province.Country) item;
				holder.nameView.setText(mItem.name);
				holder.rightIconView.setVisibility(View.GONE);
				holder.rootView.setTag(mItem);
				holder.rootView.setOnClickListener((NearbyKindergartenChangeAddressChildListAty) context);
			}

		} else {
			// In the remaining case, items from provinceparsebean.ids are cast to NearbyCity, and
			// the row tag holds the position rather than the bean.
			NearbyKindergartenCityParseBean.NearbyCity nearbyBean = (NearbyKindergartenCityParseBean.NearbyCity) item;
			holder.nameView.setText(nearbyBean.name);
			holder.rightIconView.setVisibility(View.GONE);
			holder.rootView.setTag(position);
			holder.rootView.setOnClickListener((NearbyKindergartenChangeAddressChildListAty) context);
		}
		return view;
	}

	@Override
        public long getItemId(int i) {

		return i;
	}

	private static class AddressViewHolder {
		TextView indexView;
		TextView nameView;
		View rightIconView;
		TextView groupNameView;
		View lineView;
		View rootView;
		TextView textA, textB;
		View viewG;
		View viewI;
		TextFont fontE, fontF;
	}

}
