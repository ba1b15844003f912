/*
 * Binds a flat item list that mixes GroupInfo rows with GroupNameViewBean section headers. The
 * click listener passed to the constructor is stored as the adapter's single extra. Each
 * GroupInfoViewHolder receives it through bindExtras and attaches it to its row, with the row's
 * GroupInfo as the tag.
 */
package com.ralvodor.module.chatting.groupchatlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.adapter.BaseMultiTypeAdapter;
import com.ralvodor.adapter.BaseMultiTypeViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

public class GroupChatListAdapter extends BaseMultiTypeAdapter {

    public GroupChatListAdapter(Context context, View.OnClickListener listener) {
        super(context);
        setExtras(new Object[]{listener});
        registerViewTypes();
    }

    private void registerViewTypes() {
        // Keep these registrations in step with getItemViewType: the group row layout goes first
        // for type 0, the header layout second for type 1.
        addViewType(R.layout.bm_chat_layout_item_group_list, GroupInfoViewHolder.class, true);
        addViewType(R.layout.bm_chat_layout_item_group_list_name, GroupNameViewHolder.class, true);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a GroupInfo counts as a header, so every other item must be a
        // GroupNameViewBean or the header holder's cast fails.
        return getItems().get(position) instanceof GroupInfo ? 0 : 1;
    }

    /**
     * Header row data: verify 1 shows the red verified tag with its icon, 0 shows the gray
     * unverified tag, and -1 hides the tag, as the self-created section uses.
     */
    public static class GroupNameViewBean {

        public int verify;
        public String name;

        public GroupNameViewBean(int verify, String name) {
            this.verify = verify;
            this.name = name;
        }

    }

    public static class GroupNameViewHolder extends BaseMultiTypeViewHolder {
        private TextView nameView;
        private View tagLayout;
        private ImageView tagIcon;
        private TextView tagText;

        public GroupNameViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            tagLayout = view.findViewById(R.id.layout_tag);
            tagIcon = (ImageView) view.findViewById(R.id.iv_tag);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
        }

        @Override
        public void bindData(int position, Object data) {
            GroupNameViewBean bean = (GroupNameViewBean) data;
            nameView.setText(bean.name);
            // INVISIBLE rather than GONE keeps the tag's space, so the name sits in the same place
            // on every header.
            tagLayout.setVisibility(bean.verify == -1 ? View.INVISIBLE : View.VISIBLE);
            if (bean.verify == 1) {
                tagLayout.setBackgroundResource(R.drawable.bm_shape_border_red_solid);
                tagIcon.setVisibility(View.VISIBLE);
                tagText.setText(R.string.bm_verify_kindergarten);
            } else if (bean.verify == 0) {
                tagLayout.setBackgroundResource(R.drawable.bm_shape_border_gray_solid);
                tagIcon.setVisibility(View.GONE);
                tagText.setText(R.string.bm_unverify);
            }
        }
    }

    public static class GroupInfoViewHolder extends BaseMultiTypeViewHolder {
        View.OnClickListener clickListener;
        RoundedCornerImageView avatarView;
        TextView nameView;
        View rootView;

        public GroupInfoViewHolder(View view) {
            super(view);
            avatarView = (RoundedCornerImageView) view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            rootView = view;
        }

        @Override
        public void bindExtras(BaseMultiTypeAdapter adapter, Object... extras) {
            super.bindExtras(adapter, extras);
            // extras[0] is the listener that the adapter constructor stored.
            clickListener = (View.OnClickListener) extras[0];
        }

        @Override
        public void bindData(int position, Object data) {
            GroupInfo info = (GroupInfo) data;
            ImageLoaders.displayFadeIn(getContext(), info.photo, avatarView);
            nameView.setText(info.name);
            // The activity's click listener reads this GroupInfo tag back to find the group id.
            rootView.setTag(data);
            rootView.setOnClickListener(clickListener);
        }
    }
}
