/*
 * Lays out community plates as fixed-width tiles, each showing a photo and a name. The tile width,
 * a quarter of the screen width minus a margin, is computed once in the constructor, and a single
 * layout params object is shared by every tile. Each tile's PlateViewHolder is its click listener
 * and uses the bound position to open either the plate's link through AppRouter or a topic list
 * screen, logging an analytics event in the latter case.
 */
package com.ralvodor.adapter.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.parseBean.CommunityParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import prefs.AppUtils;

public class PlateListAdapter extends EventBaseAdapter {
    private Context context;
    private ImageCacheManager imageLoader;
    private ArrayList<CommunityParseBean.Plate> plates;
    private com.lantemex.ImageOptions plateOptions;
    private int itemWidth;
    private int itemHeight;
    private ViewGroup.LayoutParams itemLayoutParams;

    public PlateListAdapter(Context context, ArrayList<CommunityParseBean.Plate> plate) {
        this.context = context;
        this.plates = plate;
        plateOptions = ImageOptions.bigImageOptions();
        imageLoader = ImageCacheManager.getInstance();
        // The context must be an Activity for the cast. Integer division rounds down; for example,
        // a 1080 px screen with a 40 px margin gives (1080 - 40) / 4 = 260 px.
        itemWidth = (AppUtils.getScreenWidth((Activity) context)
                - context.getResources().getDimensionPixelSize(R.dimen.discovery_margin)) / 4;

        // Only the width is fixed; the height wraps the tile's content.
        itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // This single params instance is shared by every tile created.
        itemLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
    }

    @Override
    public int getCount() {
        return plates.size();
    }

    @Override
    public Object getItem(int position) {
        return plates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlateViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new PlateViewHolder();
            view = View.inflate(context, R.layout.layout_discovery_plate, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_plate);
            holder.iconView = (RoundedCornerImageView) view.findViewById(R.id.img_plate);
            holder.layoutView = view.findViewById(R.id.ly_plate);
            // Size and listener are applied once, when the tile is inflated.
            holder.layoutView.setLayoutParams(itemLayoutParams);
            holder.layoutView.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            holder = (PlateViewHolder) convertView.getTag();
            view = convertView;
        }

        // Data, photo and holder.position are set only when the position equals the parent's
        // current child count, as for position 4 while the parent holds four children. Any other
        // call returns the view unchanged.
        if (position == parent.getChildCount()) {
            CommunityParseBean.Plate plate = plates.get(position);
            imageLoader.displayWithOptions(plate.photo, holder.iconView, plateOptions);
            holder.nameView.setText(plate.name);
            holder.position = position;
        }

        return view;
    }

    private class PlateViewHolder implements View.OnClickListener {
        private RoundedCornerImageView iconView;
        private TextView nameView;
        private View layoutView;

        int position;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ly_plate:
                    // Uses the position recorded at the last bind of this tile.
                    CommunityParseBean.Plate plate = plates.get(position);
                    if (plate != null) {
                        // A non-empty link takes precedence and opens through AppRouter; no
                        // analytics event is sent in that branch.
                        if(!TextUtils.isEmpty(plate.link)){
                            AppRouter.createIntent(context,plate.link);
                        }else{
                        Intent intent = new Intent(v.getContext(), HuatiListActivity.class);
                        // The whole plate object travels as an extra, so it must be a Serializable
                        // or Parcelable type for putExtra.
                        intent.putExtra("COMMUNITY_PLATE", plate);
                        intent.putExtra("backString", context.getString(R.string.classguide2));
                        v.getContext().startActivity(intent);
                        AppLog.logInfo("进入话题列表: plate = " + plate);

                        // The event carries the plate id and name as parameters.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("plate_id", plate.plate_id);
                        map.put("name", plate.name);
                        MobclickAgent.onEvent(v.getContext(), "EVENT_DISCOVER_PLATE", map);
                        }
                    }

                    break;
            }
        }
    }
}
