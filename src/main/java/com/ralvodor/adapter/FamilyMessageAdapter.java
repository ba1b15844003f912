/*
 * Shows family join applications and invitations, each with agree and disagree buttons, plus plain
 * notices. A message is marked as handled when local preferences record its id. The constructor
 * reads the current member id from preferences, and getView compares it with each message's
 * memberId to hide the buttons on the member's own messages. Button taps go to the Context, which
 * must implement View.OnClickListener and receives the message as the button's tag. replaceMessage
 * and addMessage change the list and refresh the rows.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.parseBean.FamilyMessageItemParseBean;
import com.ralvodor.view.RoundButton;

import prefs.LocalPrefs;

import java.util.ArrayList;

/**
 * 家庭消息列表
 */
public class FamilyMessageAdapter extends EventBaseAdapter {
    public Context context;
    public ArrayList<FamilyMessageItemParseBean> messages = new ArrayList<FamilyMessageItemParseBean>();// 消息列表
    /**
     * Holds the subType of the row last bound in getView and is overwritten on every bind.
     */
    int subType = 0;
    private int currentMemberId;

    public class MessageItemHolder {
        LinearLayout buttonLayout;
        RelativeLayout row;
        TextView timeText;
        TextView titleText;
        TextView contentText;
        TextView extraContent;
        RoundButton agreeButton;
        RoundButton disagreeButton;
        ImageView icon;
        View divider;
    }

    public FamilyMessageAdapter(Context context, ArrayList<FamilyMessageItemParseBean> list) {
        this.context = context;
        this.messages = list;
        // Integer.valueOf throws NumberFormatException when the stored openid is missing or not a
        // number, so the id must be saved before this adapter is built.
        currentMemberId = Integer.valueOf(LocalPrefs.getString("openid", ""));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * subType=1 申请，其他为邀请；subType=3,4,5 只显示提示内容
     * type=5 本地已处理过，isagree=1 同意，否则拒绝
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemHolder holder = null;
        FamilyMessageItemParseBean itemMsg = messages.get(position);
        // 如果操作过不在操作
        if (TextUtils.equals(LocalPrefs.getString("FAMILY_MESSAGE_ITEM_ID" + itemMsg.msgId, ""), itemMsg.msgId) || itemMsg.type == 5) {
            itemMsg.type = 5;
            itemMsg.isagree = LocalPrefs.getInt("FAMILY_MESSAGE_ITEM_IDopenid" + itemMsg.msgId, 0);
        }
        subType = itemMsg.subType;

        if (convertView == null) {
            holder = new MessageItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_family_msgitem_isagree, null);

            holder.timeText = (TextView) convertView.findViewById(R.id.family_isagree_time);
            holder.titleText = (TextView) convertView.findViewById(R.id.family_isagree_tv_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.family_isagree_tv_content);

            holder.agreeButton = (RoundButton) convertView.findViewById(R.id.family_isagree_bt_agree);
            holder.disagreeButton = (RoundButton) convertView.findViewById(R.id.family_isagree_bt_unagree);
            holder.icon = (ImageView) convertView.findViewById(R.id.family_isagree_iv_icon);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_isagree);
            holder.extraContent = (TextView) convertView.findViewById(R.id.family_aggre_tv_content);
            holder.divider = convertView.findViewById(R.id.family_view);
            convertView.setTag(holder);
        } else {
            holder = (MessageItemHolder) convertView.getTag();
        }
        // Every view is made visible again before the branches below, because a recycled row may
        // have had parts hidden for another kind of message.
        holder.extraContent.setVisibility(View.GONE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.agreeButton.setVisibility(View.VISIBLE);
        holder.contentText.setVisibility(View.VISIBLE);
        holder.disagreeButton.setVisibility(View.VISIBLE);
        holder.titleText.setVisibility(View.VISIBLE);
        if (itemMsg.subType == 1 || itemMsg.subType == 2) {
            holder.titleText.setText(itemMsg.content);
            holder.timeText.setText(itemMsg.time);
            holder.buttonLayout.setVisibility(View.VISIBLE);

            // The member's own application or invitation only gets a status text, with no buttons
            // and no result icon.
            if (currentMemberId == itemMsg.memberId) {
                if (subType == 1) {
                    holder.contentText.setText(R.string.family_message_myitem_applycontent);
                } else {
                    holder.contentText.setText(R.string.family_message_myitem_invitecontent);
                }
                holder.agreeButton.setVisibility(View.GONE);
                holder.disagreeButton.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
            } else {

                if (subType == 1) {
                    holder.contentText.setText(R.string.family_message_item_applycontent);
                } else {
                    holder.contentText.setText(R.string.family_message_item_invitecontent);
                }
                if (itemMsg.type == 5) {
                    holder.icon.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the buttons' space, so handled rows keep
                    // the same layout as pending ones.
                    holder.agreeButton.setVisibility(View.INVISIBLE);
                    holder.disagreeButton.setVisibility(View.INVISIBLE);

                    if (itemMsg.isagree == 1)
                        holder.icon.setBackgroundResource(R.drawable.family_agree);
                    else
                        holder.icon.setBackgroundResource(R.drawable.family_unagree);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    holder.agreeButton.setVisibility(View.VISIBLE);
                    holder.disagreeButton.setVisibility(View.VISIBLE);

                    holder.agreeButton.setOnClickListener((View.OnClickListener) context);
                    holder.disagreeButton.setOnClickListener((View.OnClickListener) context);
                    // Each button carries the message in its tag so the context's click handler
                    // knows which message to act on.
                    holder.agreeButton.setTag(itemMsg);
                    holder.disagreeButton.setTag(itemMsg);
                }
            }
        } else if (itemMsg.subType == 3 || itemMsg.subType == 4 || itemMsg.subType == 5) {
            // Subtypes 3, 4 and 5 are notices: only the time and the text in extraContent are
            // shown.
            holder.icon.setVisibility(View.GONE);
            holder.agreeButton.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.disagreeButton.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.extraContent.setVisibility(View.VISIBLE);
            holder.timeText.setText(itemMsg.time);
            holder.extraContent.setText(itemMsg.content);
        }

        // Only the last row shows the divider.
        if (position == messages.size() - 1)
            holder.divider.setVisibility(View.VISIBLE);
        else
            holder.divider.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * index must be a valid position in messages, because set throws otherwise;
     * notifyDataSetChanged then redraws the rows.
     */
    public void replaceMessage(int index, FamilyMessageItemParseBean bean) {
        if (messages != null) {
            messages.set(index, bean);
            notifyDataSetChanged();
        }
    }

    public void addMessage(FamilyMessageItemParseBean bean) {
        if (messages != null) {
            // The new message is appended at the end, so it becomes the last row and takes the
            // divider.
            messages.add(bean);
            notifyDataSetChanged();
        }
    }
}
