/*
 * Shows a mixed list of `Province` and `Province.City` objects as address rows, each with a name,
 * an id and an optional arrow. Clicking a province that has cities opens `AddressCityAct` with
 * request code 888. Clicking a province without cities, or any city, returns the chosen ids to the
 * caller with result code 999 and finishes the activity. Row views are recycled, with an
 * `AddressViewHolder` stored as the view tag.
 */
package com.ralvodor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.AddressCityAct;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.Province;
import com.ralvodor.util.RegionDatabase;

import java.util.List;

import prefs.AppUtils;

public class AddressAdapter extends EventBaseAdapter {

	/**
	 * Raw list whose elements may be `Province` or `Province.City`. `getView` binds only those two
	 * types.
	 */
	private List provinces;
	private Activity activity;

	public AddressAdapter(List provinces, Activity activity) {
		this.provinces = provinces;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps the previous row's texts and click listener, so each bind method sets
	 * the name, the id, the arrow visibility and a fresh listener every time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AddressViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(activity,
					R.layout.activity_address_item, null);
			holder = new AddressViewHolder();
			holder.container = convertView.findViewById(R.id.rel_address);
			holder.idView = (TextView) convertView.findViewById(R.id.text_address_id);
			holder.nameView = (TextView) holder.container.findViewById(R.id.tv_item);
			holder.arrowView = holder.container.findViewById(R.id.tv_right_icon);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}

		final Object obj = provinces.get(position);
		AppUtils.setItemText(holder.container, "", "", "");

		if (obj instanceof Province) {
			bindProvince(convertView, holder, obj);
		} else if (obj instanceof Province.City) {
			bindCity(convertView, holder, obj);
		}

		return convertView;
	}

	private void bindProvince(View convertView, AddressViewHolder holder, final Object obj) {
		final Province province = (Province) obj;
		if (null != province) {
			holder.nameView.setText(province.name);
			holder.idView.setText("" + province.id);

			// The city lookup decides whether the province is a final choice. A non-empty result
			// shows the arrow and opens the city list. A null or empty result makes the click
			// return this province alone.
			final SparseArray<String> cities = RegionDatabase.getCitiesByProvince(activity, province.id);
			if (null !=  cities && cities.size() != 0) {
				holder.arrowView.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(activity, AddressCityAct.class);
						intent.putExtra("pid", String.valueOf(province.id));
						intent.putExtra("pname", province.name);
						// The result comes back to this activity under request code 888.
						activity.startActivityForResult(intent, 888);
					}
				});

			} else {
				holder.arrowView.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(activity, UserSettingAct.class);
						intent.putExtra("pid", String.valueOf(province.id));
						// The intent only carries extras back to the caller. Only `pid` is set
						// here, while the city branch also adds `cid`.
						activity.setResult(999, intent);
						activity.finish();
					}
				});
			}
		}
	}

	private void bindCity(View convertView, AddressViewHolder holder, Object obj) {
		final Province.City city = (Province.City) obj;
		if (null != city) {
			holder.nameView.setText(city.name);
			holder.idView.setText("" + city.id);
			holder.arrowView.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, UserSettingAct.class);
					// Both ids go back as strings; `pid` is the parent province id taken from the
					// city.
					intent.putExtra("pid", "" + city.pid);
					intent.putExtra("cid", "" + city.id);
					activity.setResult(999, intent);
					activity.finish();
				}
			});
		}
	}

	private class AddressViewHolder {
		View container, arrowView;
		TextView nameView, idView;
	}

}
