/*
 * Binds the member tiles of the group chat settings screen: member avatars plus add and remove
 * buttons. Each ViewBean's type doubles as its view type (0 avatar, 1 add, 2 remove), and types 1
 * and 2 share the operation layout and holder. The constructor's click listener reaches only
 * OperationViewHolder. That holder tags its button with the ViewBean, so the listener can tell add
 * from remove by the tag's type.
 */
package com.ralvodor.module.chatting.groupchatsetting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.module.chatting.R;
import com.lantemex.ImageLoaders;

public class GroupChatSettingAdapter extends BaseListAdapter<GroupChatSettingAdapter.ViewBean> {

    public GroupChatSettingAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        setExtras(new Object[]{clickListener});
        registerViewTypes();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type, so it must be one of the registered
        // values 0 to 2.
        return (int) getData().get(position).type;
    }

    private void registerViewTypes() {
        addItemType(R.layout.bm_chat_layout_groupchat_setting_item_avator, AvatorViewHolder.class, true);
        addItemType(R.layout.bm_chat_layout_groupchat_setting_item_operation, OperationViewHolder.class, true);
        // Registered a second time so that type 2 (remove) also maps to the operation layout.
        addItemType(R.layout.bm_chat_layout_groupchat_setting_item_operation, OperationViewHolder.class, true);
    }

    public static class AvatorViewHolder extends BaseViewHolder<ViewBean> {
        public ImageView imageView;

        public AvatorViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }

        @Override
        public void bind(int position, ViewBean data) {
            ImageLoaders.displayImage(getContext(), data.url, imageView);
        }
    }

    public static class OperationViewHolder extends BaseViewHolder<ViewBean> {
        public ImageView imageView;

        public OperationViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }

        @Override
        public void bindAdapter(BaseListAdapter<ViewBean> adapter, Object... extras) {
            super.bindAdapter(adapter, extras);
            clickListener = (View.OnClickListener) extras[0];
        }

        private View.OnClickListener clickListener;

        @Override
        public void bind(int position, ViewBean data) {
            // Any type other than TYPE_ADD gets the remove drawable.
            imageView.setBackgroundResource(data.type == ViewBean.TYPE_ADD ? R.drawable.bm_selector_chatting_add : R.drawable.bm_selector_chatting_remove);
            imageView.setTag(data);
            imageView.setOnClickListener(clickListener);
        }
    }

    public static class ViewBean {
        public static int TYPE_AVATOR = 0;
        public static int TYPE_ADD = 1;
        public static int TYPE_REMOVE = 2;

        public int type = 0;
        public String url;
        public String imid;
        public String nick;

        /**
         * Used for add and remove tiles, which carry no member data.
         */
        public ViewBean(int type) {
            this.type = type;
        }

        /**
         * Arguments come as type, imid, url, nick; the avatar holder reads only url.
         */
        public ViewBean(int type, String imid, String url, String nick) {
            this.type = type;
            this.url = url;
            this.imid = imid;
            this.nick = nick;

        }
    }
}
