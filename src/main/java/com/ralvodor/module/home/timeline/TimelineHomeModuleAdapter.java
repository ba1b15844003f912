/*
 * Shows timeline home modules as fixed-width cards in a RAdapter list, each with a title, slogan,
 * child item, thumbnail and a view or listen count. Binding stores the row position as a tag on
 * two clickable areas, the header and the content container. onClick reads that tag, fetches the
 * item and calls ItemClickListener.onTopClick or onContainerClick. Unless replaced through
 * setItemClickListener, the listener is DefaultItemClickListener, which opens the column or child
 * link through AppRouter and then logs an analytics event chosen by columnType, with the from
 * value added when it is not empty.
 */
package com.ralvodor.module.home.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.timeline.bean.TimelineHomeModuleBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.util.HashMap;
import java.util.List;

import pull.adapter.RAdapter;

public class TimelineHomeModuleAdapter extends RAdapter<TimelineHomeModuleBean> implements View.OnClickListener {

    /**
     * Screen width minus 30dp, computed once in the constructor; if the screen is 1080px and
     * dipToPx(30) returns 90, each card is 990px wide.
     */
    private final int itemWidth;

    /**
     * Optional source label, added to analytics events as "from" only when it is not empty.
     */
    private String from;

    private ItemClickListener itemClickListener;

    public TimelineHomeModuleAdapter(Context context, List<TimelineHomeModuleBean> list, String from) {
        super(context, list);
        this.from = from;
        this.itemWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 30);
        // Clicks work without any setup; setItemClickListener can swap this default listener, and
        // passing null makes onClick ignore every tap.
        setItemClickListener(new DefaultItemClickListener(context));
    }

    @Override
    public RHolder onCreateItemView(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_home_module_item, viewGroup, false);
        return new RHolder(view);
    }

    @Override
    public void onBindItemView(RHolder rHolder, int i) {
        TimelineHomeModuleBean bean = getItem(i);
        View itemView = (View) rHolder.itemView;
        // Width is set on every bind so each card spans itemWidth whatever width the layout file
        // gives.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
        // Left padding is 15dp on the first card and 10dp on the rest, and right padding is 15dp
        // only on the last card; with a single item, position 0 is both first and last, so it gets
        // 15dp on each side.
        itemView.setPadding(i == 0 ? DisplayUtil.dipToPx(getContext(), 15) : DisplayUtil.dipToPx(getContext(), 10), 0, i == getDataCount() - 1 ? DisplayUtil.dipToPx(getContext(), 15) : 0, 0);

        // The video icon shows when columnType is below 3, e.g. 0, 1 or 2, and is hidden for 3 and
        // above.
        CommonViewHolder helper = CommonViewHolder.getHolder(itemView)
                .setText(R.id.tv_title, bean.cnName)
                .setText(R.id.tv_desc, bean.slogan)
                .setText(R.id.tv_content, bean.childTitle)
                .setVisible(R.id.icon_video, bean.columnType < 3)
                .setTag(R.id.lin_top, i)
                .setTag(R.id.rel_container, i)
                .setOnClickListener(R.id.lin_top, this)
                .setOnClickListener(R.id.rel_container, this);

        ImageView imageView = (ImageView) helper.getView(R.id.image);
        ImageLoaders.displayWithRes(getContext(), R.drawable.timeline_module_default, R.drawable.timeline_module_default, bean.childIcon, imageView);


        TextView countView = (TextView) helper.getView(R.id.tv_num);
        // Both branches set the drawable and the text because a recycled row may still show the
        // other kind's icon.
        if (bean.isMusic()) {
            countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_home_module_listen_count, 0, 0, 0);
            countView.setText(getContext().getString(R.string.timeline_module_listen_num, String.valueOf(bean.childReadNum)));
        } else {
            countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_home_module_viewcount, 0, 0, 0);
            countView.setText(getContext().getString(R.string.timeline_module_view_num, String.valueOf(bean.childReadNum)));
        }
    }

    @Override
    public void onClick(View viewS) {
        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (this.itemClickListener == null) {
            return;
        }
        switch (viewS.getId()) {
            case R.id.lin_top:
                // The tag is the Integer position stored in onBindItemView; the bean is looked up
                // again here rather than kept on the view.
                int position = (int) viewS.getTag();
                itemClickListener.onTopClick(position, getItem(position));
                break;
            case R.id.rel_container:
                int clickedPosition = (int) viewS.getTag();
                itemClickListener.onContainerClick(clickedPosition, getItem(clickedPosition));
                break;
            default:
                break;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    //定义Listener
    public interface ItemClickListener {
        public void onTopClick(int position, TimelineHomeModuleBean moduleBean);

        public void onContainerClick(int position, TimelineHomeModuleBean moduleBean);
    }

    /**
     * A non-static inner class, so it can read the adapter's from field when it builds event
     * parameters.
     */
    private class DefaultItemClickListener implements ItemClickListener {

        private final Context context;

        DefaultItemClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onTopClick(int position, TimelineHomeModuleBean moduleBean) {
            if (moduleBean == null) {
                return;
            }
            AppRouter.createIntent(this.context, moduleBean.columnLink);//进入栏目

            HashMap<String, String> maps = new HashMap<>();
            // This starting value is replaced in every branch of the switch, including the
            // default.
            int eventNameId = R.string.event_main_childcare;
            switch (moduleBean.columnType) {
                case 0:
                    eventNameId = R.string.event_main_story;
                    break;
                case 1:
                    eventNameId = R.string.event_main_music;
                    break;
                case 2:
                    eventNameId = R.string.event_main_parent_child;
                    break;
                default:
                    eventNameId = R.string.event_main_childcare;
                    // Only column types outside 0 to 2 record their raw value; columnType 5, for
                    // example, logs the childcare event with columnType=5.
                    maps.put("columnType", String.valueOf(moduleBean.columnType));
                    break;
            }
            if (!CheckUtil.isCharSequenceEmpty(from)) {
                maps.put("from", from);
            }
            AnalyticsTracker.trackEvent(this.context, eventNameId, maps);
        }

        @Override
        public void onContainerClick(int position, TimelineHomeModuleBean moduleBean) {
            if (moduleBean == null) {
                return;
            }
            AppRouter.createIntent(this.context, moduleBean.childLink);//进入内容
            HashMap<String, String> maps = new HashMap<>();
            int eventNameId = R.string.event_recommended_childcare_click;
            // The type parameter does not equal columnType: 0 gives "0", 1 gives "1", 2 gives "3"
            // and any other value gives "2".
            switch (moduleBean.columnType) {
                case 0:
                    eventNameId = R.string.event_recommended_story_click;
                    maps.put("type", "0");
                    break;
                case 1:
                    eventNameId = R.string.event_recommended_songs_click;
                    maps.put("type", "1");
                    break;
                case 2:
                    eventNameId = R.string.event_recommended_video_click;
                    maps.put("type", "3");
                    break;
                default:
                    eventNameId = R.string.event_recommended_childcare_click;
                    maps.put("type", "2");
                    maps.put("columnType", String.valueOf(moduleBean.columnType));
                    break;
            }
            // An empty or null from is left out, so the event carries only type, plus columnType
            // for other column types.
            if (!CheckUtil.isCharSequenceEmpty(from)) {
                maps.put("from", from);
            }
            AnalyticsTracker.trackEvent(this.context, eventNameId, maps);
        }
    }
}
