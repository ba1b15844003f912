/*
 * Binds a list of timeline home module beans to fixed-width horizontal cards and routes taps on a
 * card's top row or its content area to a ModuleClickListener. bindItem stores the item position
 * as a tag on both clickable views, and onClick reads that tag back to find the bean and choose
 * which listener method to call. The constructor installs the inner handler as the default
 * listener. That handler opens the bean's link through AppRouter and reports an analytics event
 * whose id and extra fields depend on columnType, adding the constructor's fromSource when it is
 * non-empty. setClickListener replaces that default, and passing null makes taps do nothing.
 */
package com.ralvodor.module.home.classtimeline;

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
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;
import pull.adapter.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.List;

public class ModuleAdapter extends BaseRecyclerAdapter<TimelineHomeModuleBean> implements View.OnClickListener {

    /**
     * Card width in pixels, computed once from the screen width minus 30dp; e.g. a 1080px screen
     * at density 3 gives 1080 - 90 = 990px.
     */
    private final int itemWidth;
    private ModuleClickListener clickListener;
    /**
     * Optional source label, sent as "from" in every analytics map when it is non-empty.
     */
    private String fromSource;

    public ModuleAdapter(Context context, List<TimelineHomeModuleBean> list, String fromSource) {
        super(context, list);
        this.fromSource = fromSource;
        int width = DisplayUtil.getScreenWidth(context);
        itemWidth = width - DisplayUtil.dipToPx(context, 30.0F);
        // The default handler makes taps open links and get tracked without any setup by the
        // caller; a later setClickListener call overrides it.
        setClickListener(new ModuleClickHandler(context));
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_home_module_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        TimelineHomeModuleBean bean = getItem(position);
        View itemView = holder.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Each bind resets the inflated width, so every card gets the same computed width whatever
        // the layout file says.
        params.width = itemWidth;
        itemView.setLayoutParams(params);
        // 设置 item 边距
        int start = position == 0 ? DisplayUtil.dipToPx(getContext(), 15.0F) : DisplayUtil.dipToPx(getContext(), 10.0F);
        // Only the last card gets 15dp of right padding; the first gets 15dp on the left and the
        // others 10dp as the gap to the previous card, so a single-item list has 15dp on both
        // sides.
        int end = position == getDataCount() - 1 ? DisplayUtil.dipToPx(getContext(), 15.0F) : 0;
        itemView.setPadding(start, 0, end, 0);

        CommonViewHolder viewHolder = CommonViewHolder.getHolder(itemView);
        // The video icon shows only for columnType below 3. The position tags are what onClick
        // casts back to int, so both views must keep them.
        viewHolder.setText(R.id.tv_title, bean.cnName)
                .setText(R.id.tv_desc, bean.slogan)
                .setText(R.id.tv_content, bean.childTitle)
                .setVisible(R.id.icon_video, bean.columnType < 3)
                .setTag(R.id.lin_top, position)
                .setTag(R.id.rel_container, position)
                .setOnClickListener(R.id.lin_top, this)
                .setOnClickListener(R.id.rel_container, this);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.image);
        ImageLoaders.displayWithRes(getContext(), R.drawable.timeline_module_default, R.drawable.timeline_module_default, bean.childIcon, imageView);

        TextView tv_num = (TextView) viewHolder.getView(R.id.tv_num);
        // Music items show a listen-count icon and string, and all others a view count; both put
        // childReadNum, as text, into the string template.
        if (bean.isMusic()) {
            tv_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_home_module_listen_count, 0, 0, 0);
            tv_num.setText(getContext().getString(R.string.timeline_module_listen_num, String.valueOf(bean.childReadNum)));
        } else {
            tv_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_home_module_viewcount, 0, 0, 0);
            tv_num.setText(getContext().getString(R.string.timeline_module_view_num, String.valueOf(bean.childReadNum)));
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before any lookup, so one gesture cannot open two pages or
        // log two events.
        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (clickListener == null) {
            return;
        }
        // Taps on any other view id match no case and are ignored.
        switch (v.getId()) {
            case R.id.lin_top: {
                int pos = (int) v.getTag();
                clickListener.onModuleClick(pos, getItem(pos));
                break;
            }
            case R.id.rel_container: {
                int pos = (int) v.getTag();
                clickListener.onRecommendedClick(pos, getItem(pos));
                break;
            }
        }
    }

    public void setClickListener(ModuleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Default listener: both methods ignore a null bean, open a link, then build and send one
     * analytics event with the Context given at construction.
     */
    private class ModuleClickHandler implements ModuleClickListener {

        private final Context context;

        ModuleClickHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onModuleClick(int position, TimelineHomeModuleBean bean) {
            if (bean == null) {
                return;
            }
            // A top-row tap opens the whole module's columnLink.
            AppRouter.createIntent(context, bean.columnLink);
            HashMap<String, String> map = new HashMap<>();
            int event;
            // columnType 0, 1 and 2 pick the story, music and parent-child events; any other
            // value, e.g. 3, falls to the childcare event and also records the raw columnType.
            switch (bean.columnType) {
                case 0:
                    event = R.string.event_main_story;
                    break;
                case 1:
                    event = R.string.event_main_music;
                    break;
                case 2:
                    event = R.string.event_main_parent_child;
                    break;
                default:
                    event = R.string.event_main_childcare;
                    map.put("columnType", String.valueOf(bean.columnType));
                    break;
            }
            if (!CheckUtil.isCharSequenceEmpty(fromSource)) {
                map.put("from", fromSource);
            }
            AnalyticsTracker.trackEvent(context, event, map);
        }

        @Override
        public void onRecommendedClick(int position, TimelineHomeModuleBean bean) {
            if (bean == null) {
                return;
            }
            // A content tap opens the recommended child item's link, not the module's.
            AppRouter.createIntent(context, bean.childLink);
            HashMap<String, String> map = new HashMap<>();
            int event;
            // The reported "type" follows the key in the comment below, not columnType: columnType
            // 2 reports "3" and the default reports "2"; e.g. columnType 5 sends the childcare
            // event with type "2" and columnType "5".
            switch (bean.columnType) {
                case 0:
                    event = R.string.event_recommended_story_click;
                    map.put("type", "0"); // type 0 故事 1 歌曲 2 育儿 3 视频
                    break;
                case 1:
                    event = R.string.event_recommended_songs_click;
                    map.put("type", "1");
                    break;
                case 2:
                    event = R.string.event_recommended_video_click;
                    map.put("type", "3");
                    break;
                default:
                    event = R.string.event_recommended_childcare_click;
                    map.put("type", "2");
                    map.put("columnType", String.valueOf(bean.columnType));
                    break;
            }
            if (!CheckUtil.isCharSequenceEmpty(fromSource)) {
                map.put("from", fromSource);
            }
            AnalyticsTracker.trackEvent(context, event, map);
        }
    }

    /**
     * Position and bean come from the adapter's tag lookup: onModuleClick fires for the top row
     * and onRecommendedClick for the content container.
     */
    public interface ModuleClickListener {

        void onModuleClick(int position, TimelineHomeModuleBean bean);

        /**
         * 推荐内容
         */
        void onRecommendedClick(int position, TimelineHomeModuleBean bean);
    }
}
