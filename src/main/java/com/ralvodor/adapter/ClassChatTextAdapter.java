/*
 * Lists the class-wide pinned notices. Each row shows the notice text and an info line with a
 * relative time and a view count, for example "<relative time> 12 人已看". The list is held by
 * reference, so changes the caller makes appear on the next redraw.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.util.DateUtils;
import com.ralvodor.view.TextViewConsume;

import java.util.List;

/**
 * 全班通知列表item
 */
public class ClassChatTextAdapter extends EventBaseAdapter {
    private Context context;
    private List<ClassChatItemDataBean> beans;

    public ClassChatTextAdapter(Context context, List<ClassChatItemDataBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatTextHolder holder = null;
        // The holder is stored on the inflated row, so findViewById runs only when a row is first
        // created.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.class_chat_list_alltop_item, null);
            holder = new ChatTextHolder();
            holder.content = (TextViewConsume) convertView.findViewById(R.id.text_content);
            holder.info = (TextView) convertView.findViewById(R.id.text_info);
            convertView.setTag(holder);
        } else {
            holder = (ChatTextHolder) convertView.getTag();
        }

        ClassChatItemDataBean bean = beans.get(position);
        holder.content.setText(bean.content);
        // topTime is in seconds. It is cast to long before being multiplied by 1000 to get
        // milliseconds, so a large seconds value cannot overflow int arithmetic: 100 becomes
        // 100000.
        String info = String.format("%s %s 人已看", DateUtils.formatRelativeTime(((long) bean.topTime) * 1000), bean.viewcount);
        holder.info.setText(info);
        return convertView;
    }

    private class ChatTextHolder {
        TextViewConsume content;
        TextView info;
    }

}
