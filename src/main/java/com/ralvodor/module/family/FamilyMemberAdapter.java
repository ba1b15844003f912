/*
 * Renders each FamilyMemberItemParseBean as a row with avatar, name, family-role label and a
 * pending marker, and forwards taps and long presses to a FamilyItemListener. The view holder
 * looks up the row views once when the row is created, and bindItem fills them for each position
 * from getData(). getIdentityName turns the numeric title into a localized role label and is also
 * used by the activity for its dialog text.
 */
package com.ralvodor.module.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.FamilyMemberItemParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import pull.adapter.BaseRecyclerAdapter;

public class FamilyMemberAdapter extends BaseRecyclerAdapter<FamilyMemberItemParseBean> {

    /**
     * Null when built with the one-argument constructor, in which case taps and long presses do
     * nothing.
     */
    private FamilyItemListener listener;

    public FamilyMemberAdapter(Context context) {
        super(context);
    }

    public FamilyMemberAdapter(Context context, FamilyItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_family_list_item, parent, false);
        return new FamilyMemberViewHolder(v);
    }

    @Override
    public void bindItem(final ViewHolder holder, int position) {
        FamilyMemberViewHolder viewHolder = (FamilyMemberViewHolder) holder;
        // The row's member is captured as final so the click listeners report the item bound at
        // this moment.
        final FamilyMemberItemParseBean member = getData().get(position);

        // A null entry is skipped before any view is filled or listener attached.
        if (member == null) {
            return;
        }

        // Row content comes straight from the bean: photo, name, the title mapped through
        // getIdentityName, and a pending label visible only when flag is 0.
        ImageLoaders.displayImage(getContext(), member.photo, viewHolder.avatarView);
        viewHolder.nameView.setText(member.name);

        // 设置身份
        viewHolder.identityView.setText(getIdentityName(member.title));

        // 是否显示待确认
        viewHolder.waitConfirmView.setVisibility(member.flag == 0 ? View.VISIBLE : View.GONE);

        ImageLoaders.displayImage(getContext(), member.photo, viewHolder.avatarView);

        // A tap passes the member to the listener; the activity then opens that member's detail
        // page.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(member);
                }
            }
        });

        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(member);
                }
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });
    }

    // 获取身份
    public String getIdentityName(int title) {
        // Starts empty so any title outside 1 to 7 returns an empty label.
        String identityName = "";
        // Each of 1 to 7 picks a role string resource; for example title 5 yields
        // family_wgfather_name from the context's resources.
        switch (title) {
            case 1: // 爸爸
                identityName = getContext().getString(R.string.family_father_name);
                break;
            case 2: // 妈妈
                identityName = getContext().getString(R.string.family_mother_name);
                break;
            case 3: // 爷爷
                identityName = getContext().getString(R.string.family_gfather_name);
                break;
            case 4: // 奶奶
                identityName = getContext().getString(R.string.family_gmother_name);
                break;
            case 5: // 外公
                identityName = getContext().getString(R.string.family_wgfather_name);
                break;
            case 6: // 外婆
                identityName = getContext().getString(R.string.family_wgmother_name);
                break;
            case 7: // 其他
                identityName = getContext().getString(R.string.family_other_name);
                break;
        }

        return identityName;
    }

    /**
     * Keeps direct references to the row views, found once in the constructor, so binding does no
     * lookups.
     */
    public static class FamilyMemberViewHolder extends ViewHolder {

        public RelativeLayout itemLayout, infoLayout;
        public TextView identityView, nameView, waitConfirmView;
        public RoundedCornerImageView avatarView;
        public View dividerView;

        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            avatarView = (RoundedCornerImageView) itemView.findViewById(R.id.iv_left_icon);
            waitConfirmView = (TextView) itemView.findViewById(R.id.tv_wait_comfirm);
            dividerView = itemView.findViewById(R.id.divider_line);
            infoLayout = (RelativeLayout) itemView.findViewById(R.id.rel_info);
            identityView = (TextView) itemView.findViewById(R.id.tv_identity);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Implemented by the activity; long presses are reported here but the activity's handler does
     * nothing with them.
     */
    interface FamilyItemListener {
        // 点击每一项, 跳转到成员信息
        void onItemClick(FamilyMemberItemParseBean member);

        void onItemLongClick(FamilyMemberItemParseBean member);
    }
}
