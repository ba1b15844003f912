/*
 * Fills location rows from Baidu map POI results through BaseBindingAdapter, which supplies the
 * holder, item and position for each row. A check mark goes on the row whose position equals
 * selectIndex. The name is prefixed with the city in brackets when a city is present.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.util.ViewHolder;
import com.ralvodor.sharelibrary.view.TextFont;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地址列表展示
 *
 */
public class PoiLocationAdapter extends BaseBindingAdapter<PoiInfo> {

    /**
     * Defaults to 0, so the first row is checked until setSelectedIndex is called.
     */
    private int selectIndex;
    public PoiLocationAdapter(Context context, List<PoiInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, PoiInfo poiInfo, int position) {

        TextView nameText = (TextView) holder.getView(R.id.adapter_baidumap_location_name);
        TextView addressText = (TextView) holder.getView(R.id.adapter_baidumap_location_address);
        TextFont checkedText = (TextFont) holder.getView(R.id.adapter_baidumap_location_checked);

        if(position == selectIndex){
            checkedText.setVisibility(View.VISIBLE);
        }else{
            checkedText.setVisibility(View.GONE);
        }

        // With a city, the name reads like "[City]  Name", with two spaces after the bracket;
        // otherwise only the name is shown.
        if(TextUtils.isEmpty(poiInfo.city))
            nameText.setText(poiInfo.name);
        else
            nameText.setText("[" + poiInfo.city + "]  " + poiInfo.name);

        addressText.setText(poiInfo.address);

    }


    /**
     * Only stores the index; rows already on screen change their check mark on their next bind.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectIndex = selectedIndex;
    }
}
