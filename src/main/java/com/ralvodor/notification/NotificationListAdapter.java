package com.ralvodor.notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.adapter2.BaseViewHolder;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.notification.view.CircleProgressBar;
import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;
import com.windin.notification.R;

import java.util.List;

/**
 * Binds notification list items. When showDivider is set, a "past" tip marks where the list passes
 * from unexpired to expired items.
 */
public class NotificationListAdapter extends ListItemAdapter<NotificationListBean, NotificationListAdapter.ViewHolder> {

    boolean showDivider;

    public NotificationListAdapter(Context context, boolean showDivider) {
        super(context);
        this.showDivider = showDivider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm_notification_layout_list_item;
    }

    @Override
    public ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindItemView(int position, View itemView, ViewHolder holder, final NotificationListBean data) {
        final Context context = getContext();
        holder.titleView.setText(data.title);
        holder.timeView.setText(data.createTime);

        // Holders are recycled, so key/value rows from the previously bound item must be cleared
        // before new ones are added.
        holder.contentLayout.removeAllViews();

        boolean itemPast = isItemExpired(data);
        // The item compared against for the past tip is the nearest earlier untagged item. If the
        // one just above has a tag, the one two above is used. Tagged items never get a tip.
        NotificationListBean prevItem = null;
        if (position > 0) {
            if (TextUtils.isEmpty(data.tag)) {
                List<NotificationListBean> items = getItems();
                if (TextUtils.isEmpty(items.get(position - 1).tag)) {
                    prevItem = getItems().get(position - 1);
                } else {
                    if (position > 1) {
                        prevItem = getItems().get(position - 2);
                    }
                }
            }
        }
        // The tip shows only on the first expired item after an unexpired one, e.g. prev not
        // expired and this one expired.
        holder.pastTipView.setVisibility(showDivider && prevItem != null && position > 0 && itemPast && !isItemExpired(prevItem) ? View.VISIBLE : View.GONE);
        if (data.item != null) {
            for (NotificationListBean.ItemBean item : data.item) {
                holder.contentLayout.addView(createKeyValueView(item));
            }
        }
        if (TextUtils.isEmpty(data.tag)) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(data.tag);
        }
        ImageLoaders.displayWithRes(context, 0, 0, data.icon, holder.iconView);

        // Status source in order of priority: explicit status text, then notifyResult status, then
        // the expired label. With none of these the view is hidden.
        holder.statusView.setVisibility(View.VISIBLE);
        // A single space counts as no status text.
        if (!TextUtils.isEmpty(data.notifyStatusText) && !" ".equals(data.notifyStatusText)) {
            // The same drawable resource is fetched for each branch and tinted per item. Only
            // GradientDrawable instances can be recoloured.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bm_notification_corner_gray).mutate();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(StringUtils.parseColorOrDefault(data.notifyStatusBackgroundColor, Color.TRANSPARENT));
            }
            holder.statusView.setBackgroundDrawable(drawable);
            holder.statusView.setText(data.notifyStatusText);
        } else if (data.notifyResult != null && !TextUtils.isEmpty(data.notifyResult.status)) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bm_notification_corner_gray).mutate();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(StringUtils.parseColorOrDefault(data.notifyResult.backgroundColor, ContextCompat.getColor(context, R.color._f2f2f2)));
            }
            holder.statusView.setBackgroundDrawable(drawable);
            holder.statusView.setText(data.notifyResult.status);
        } else if (itemPast) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bm_notification_corner_gray).mutate();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(ContextCompat.getColor(context, R.color._f2f2f2));
            }
            holder.statusView.setBackgroundDrawable(drawable);
            holder.statusView.setText(R.string.bm_notification_list_item_expired);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        // The text colour is applied in every branch, falling back to dark grey when
        // notifyStatusTextColor is missing or unparsable.
        holder.statusView.setTextColor(StringUtils.parseColorOrDefault(data.notifyStatusTextColor, 0xFF333333));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a url are not clickable and do not reach onItemClick.
                if (TextUtils.isEmpty(data.url)) {
                    return;
                }
                AppRouter.createIntent(context, data.url);
                onItemClick(data);
            }
        });
    }

    /**
     * Null items count as not expired, so a missing neighbour never triggers the past tip.
     */
    protected boolean isItemExpired(NotificationListBean itemData) {
        return itemData != null && itemData.isExpired();
    }

    /**
     * Builds one key/value row. The key and value share the item colour, grey by default. The icon
     * shows only for a url, and an empty key hides the key view.
     */
    private View createKeyValueView(NotificationListBean.ItemBean item) {
        Context context = getContext();
        // Inflated with a null parent. The caller adds the row to contentLayout.
        View itemView = getInflater().inflate(R.layout.bm_notification_layout_list_item_key_value, null);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        TextView keyView = (TextView) itemView.findViewById(R.id.tv_key);
        TextView valueView = (TextView) itemView.findViewById(R.id.tv_value);

        int color = StringUtils.parseColorOrDefault(item.color, Color.GRAY);
        keyView.setTextColor(color);
        valueView.setTextColor(color);

        if (StringUtils.isUrl(item.icon)) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoaders.displayWithRes(context, 0, 0, item.icon, iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.key)) {
            keyView.setVisibility(View.GONE);
        } else {
            keyView.setVisibility(View.VISIBLE);
            keyView.setText(item.key);
        }
        valueView.setText(item.value);
        return itemView;
    }

    protected void onItemClick(NotificationListBean data) {
        // override in sub adapter class
    }

    protected class ViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView timeView;
        public TextView statusView;
        public TextView tagView;
        public ImageView iconView;
        public LinearLayout contentLayout;
        public CircleProgressBar progressBar;
        public View pastTipView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            progressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);
            pastTipView = view.findViewById(R.id.layout_past_tip);
        }
    }
}
