/*
 * Shows the avatars of users who liked a chat item, with one leading icon cell in front of them.
 * The constructor marks that icon cell by putting a null into the caller's list at index 0.
 * getView then draws null entries as the icon cell, tinted by the optional bgColor, and draws
 * every other entry as a resized avatar. Because the list is changed in place, the caller sees the
 * extra element too, and the list must allow add.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ClassChatItemDataBean.LikeData;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

/**
 * 聊天点赞item - 头像
 */
public class ClassChatLikeAdapter extends EventBaseAdapter {
    private Context context;
    private List<LikeData> likes;
    private ImageCacheManager imageLoader;
    private ImageOptions imageOptions;
    /**
     * Color string for the icon cell, such as "#RRGGBB". It is read on each getView, so a change
     * applies only to rows bound after it; while null, the background is left untouched.
     */
    private String bgColor;
    private int limit;

    public ClassChatLikeAdapter(Context context, List<LikeData> likes, int limit) {
        this.context = context;
        this.limit = limit;
        // The null is inserted only into a non-empty list that has no null yet. An empty list gets
        // no icon cell, and building a second adapter over the same list does not add a second
        // marker.
        if (!likes.isEmpty() && !likes.contains(null)) {
            likes.add(0, null);
        }
        this.likes = likes;
        this.imageLoader = ImageCacheManager.getInstance();
        this.imageOptions = ImageOptions.headOptions();
    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Object getItem(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.class_chat_list_zan_item, null);

            holder = new LikeHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.imgUserIcon);
            holder.fontIcon = convertView.findViewById(R.id.fontIcon);
            convertView.setTag(holder);
        } else {
            holder = (LikeHolder) convertView.getTag();
        }

        LikeData item = likes.get(position);

        // Both views are hidden first because a recycled row may still be showing the other kind
        // of cell.
        holder.fontIcon.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        if (item == null) {
            holder.fontIcon.setVisibility(View.VISIBLE);
            if (bgColor != null) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                holder.fontIcon.setBackgroundColor(Color.parseColor(bgColor));
            }
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            //设置scaleType防止icon拉伸
            holder.avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Passes 70 to ImageUrlHelper.resizeImage before loading, with the avatar options
            // created in the constructor.
            imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(item.photo, 70), holder.avatar, imageOptions);
        }

        return convertView;
    }

    private class LikeHolder {
        ImageView avatar;
        View fontIcon;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

}
