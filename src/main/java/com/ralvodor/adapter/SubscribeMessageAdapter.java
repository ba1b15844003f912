/*
 * Lists official-account messages, with each row showing an icon and a title and carrying a link
 * taken from a String[] item. getView stores the link as a keyed tag on the row and routes clicks
 * to the adapter itself. onClick reports the click with an MD5 of the link, opens the link through
 * AppRouter and logs an analytics event. Long presses go to the given MessageLongClickListener,
 * prepared with the row's link.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.AppRouter;
import com.lantemex.ImageOptions;
import com.ralvodor.util.Md5Util;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import com.umeng.analytics.MobclickAgent;

import easemob.ext.chatmenu.MessageLongClickListener;

import java.util.List;

/**
 * <p>
 * 正式家长圈中公众号消息列表adapter
 * <p/>
 */

public class SubscribeMessageAdapter extends EventBaseAdapter implements View.OnClickListener {

    private Context context;
    private List<String[]> items;
    private MessageLongClickListener longClickListener;
    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;

    public SubscribeMessageAdapter(Context context, List<String[]> items, MessageLongClickListener longClickListener) {
        this.context = context;
        this.items = items;
        this.longClickListener = longClickListener;
        this.imageLoader = ImageCacheManager.getInstance();
        this.displayOptions = ImageOptions.bigImageOptions();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new SubscribeViewHolder();
            convertView = View.inflate(context, R.layout.layout_mp_lv_child_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubscribeViewHolder) convertView.getTag();
        }
        final String[] strings = items.get(position);

        // 0: 标题，1: 图标，3: 链接
        imageLoader.displayWithOptions(strings[1], viewHolder.icon, displayOptions);
        viewHolder.title.setText(strings[0]);
        String link = strings[3];
        // The link is stored under the R.id.rel_list_item key because the plain tag already holds
        // the view holder.
        convertView.setTag(R.id.rel_list_item, link);
        convertView.setOnClickListener(this);
        // withExtUrl is called on each bind with this row's link, and its result replaces the
        // field, so the next bind starts from the listener it returned.
        longClickListener = longClickListener.withExtUrl(link);
        convertView.setOnLongClickListener(longClickListener);
        // Only the last row hides its bottom divider, and every other row shows it again because
        // rows are recycled.
        if (position == this.getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void reportClick(String url) {
        RequestParam params = new RequestParam();
        // Only an MD5 hash of the URL is sent, under the "source" parameter, with no callback for
        // the response.
        params.addParam("source", Md5Util.md5(url));
        ApiClient.getInstance().getApi3Https(R.string.parent_question_click, params, null);
    }

    @Override
    public void onClick(View v) {
        String link = (String) v.getTag(R.id.rel_list_item);
        // A row without a link does nothing: no report, no navigation and no event.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // 统计url
        reportClick(link);

        // 打开页面
        AppRouter.createIntent(context, link);

        // 统计应用
        MobclickAgent.onEvent(context, "CLK_SUBSCRIBE_MESSAGE");
    }

    private static class SubscribeViewHolder {

        ImageView icon;
        TextView title;
        View bottomLine;
    }
}
