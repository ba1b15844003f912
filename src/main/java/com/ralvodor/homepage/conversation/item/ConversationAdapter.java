/*
 * Binds conversation rows: each ConversationItem in the supplied list is drawn into a
 * ConversationViewHolder inflated from the home_recent_item layout. The constructor prepares the
 * identity badge drawable once and records the screen width. onBindViewHolder then sets every
 * per-row widget in both its shown and hidden states, because a recycled holder keeps whatever the
 * previous row left on it.
 */
package com.ralvodor.homepage.conversation.item;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.homepage.conversation.ConversationContract;
import com.ralvodor.sharelibrary.R;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter {

    private List<ConversationItem> items = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    ConversationContract.Presenter presenter;

    Drawable identifyDrawable;
    public int screenWidth;

    public ConversationAdapter(Context context, ConversationContract.Presenter presenter, List<ConversationItem> items) {
        this.presenter = presenter;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // setCompoundDrawables uses the drawable's existing bounds, so they are set once here to
        // the intrinsic size and reused for every row.
        identifyDrawable = this.context.getResources().getDrawable(R.drawable.msg_item_identify);
        identifyDrawable.setBounds(0, 0, identifyDrawable.getIntrinsicWidth(), identifyDrawable.getIntrinsicHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(inflater.inflate(R.layout.home_recent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationViewHolder item = (ConversationViewHolder) holder;
        ConversationItem holderItem = items.get(position);
        item.title.setText(holderItem.title);

        // section 1 - 身份图标
        if (holderItem.showidentify) {
            // The badge goes in the right-hand slot of the title; the else branch clears it so a
            // recycled row does not keep another item's badge.
            item.title.setCompoundDrawables(null, null, identifyDrawable, null);
        } else {
            item.title.setCompoundDrawables(null, null, null, null);
        }

        // section 2 - 内容
        item.content.setText(holderItem.content);

        // section 3 - 头像
        if (holderItem.resIcon > 0) {
            // A positive resIcon is treated as a local drawable resource and takes precedence over
            // the converurl image address.
            ImageLoaders.displayImage(context, Integer.valueOf(holderItem.resIcon), item.avatar);
        } else {
            ImageLoaders.displayImage(context, holderItem.converurl, item.avatar);
        }

        // section 4 - 时间
        item.time.setText(holderItem.msgtime);

        // section 5 - 新消息发送状态
        item.statusIcon.setVisibility(holderItem.status != 0 ? View.VISIBLE : View.GONE);
        // Status 2 shows the sending icon and any other non-zero status shows the failed icon; at
        // status 0 an icon is still set but stays hidden by the line above.
        item.statusIcon.setImageResource(holderItem.status == 2 ? R.drawable.home_recent_sending : R.drawable.home_recent_send_fail);

        // section 6 - 置顶图标
        item.topIcon.setVisibility(holderItem.issettop ? View.VISIBLE : View.GONE);
        // This call overrides the one before it, so the pin icon's final visibility depends only
        // on top being 1.
        item.topIcon.setVisibility(holderItem.top == 1 ? View.VISIBLE : View.GONE);

        // section 7 - 免打扰
        item.interruptionIcon.setVisibility(holderItem.isinterruptionfree ? View.VISIBLE : View.GONE);
        if (holderItem.isinterruptionfree) {
            // With do-not-disturb on, unread messages show only as a small dot without a number,
            // and the numbered badge is hidden.
            item.unreadDotLite.setVisibility(holderItem.unreadCount > 0 ?
                    View.VISIBLE :
                    View.GONE);
            item.unreadDot.setVisibility(View.GONE);
        } else {
            item.unreadDotLite.setVisibility(View.GONE);
            item.unreadDot.setVisibility(holderItem.unreadCount > 0 ? View.VISIBLE : View.GONE);
            // The count becomes text by string concatenation, so 5 shows as "5"; no upper cap is
            // applied.
            item.unreadDot.setText(holderItem.unreadCount > 0 ?
                    holderItem.unreadCount + ""
                    : "");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Converts a value in the given TypedValue unit to pixels using system-wide display metrics,
     * truncating any fraction; 8 dp at density 2.0 gives 16.
     */
    public static int toPixels(int unit, float size) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(unit, size, metrics);
    }
}
