package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.MpDpBean;
import com.ralvodor.bean.MpMbBean;
import com.ralvodor.bean.MpQrBean;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.module.chatting.util.DraftCache;
import com.ralvodor.module.chatting.util.ChatMessageCtrl;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TypefaceInSpan;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantemex.ImageLoaders;

import java.util.List;

import org.json.JSONObject;

public class ChatHomeAdapter extends EventBaseAdapter {

    private Gson gson = new Gson();
    private Context context;
    private List<ChatUser> users;

    /**
     * 构造函数
     */
    public ChatHomeAdapter(Context context, List<ChatUser> users) {
        super();
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        final Object itemObject = getItem(position);
        // This returns -1 for null items. The adapter declares no type count above one, and
        // ListView expects types to lie between 0 and the count minus 1, so a null entry would
        // give an invalid type.
        return itemObject == null ? -1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new HomeViewHolder();
            view = View.inflate(context, R.layout.activity_chathome_item, null);

            holder.avatarView = (ImageView) view.findViewById(R.id.img_title);
            holder.iconFont = (TextFont) view.findViewById(R.id.text_icon);
            holder.cornerCountText = (TextView) view.findViewById(R.id.textCornerNum);
            holder.nameText = (TextView) view.findViewById(R.id.textName);
            holder.contentText = (TextView) view.findViewById(R.id.textContent);
            holder.timeText = (TextView) view.findViewById(R.id.textTime);
            holder.familyIconFont = (TextFont) view.findViewById(R.id.text_family_icon);

            view.setTag(holder);
        } else {
            holder = (HomeViewHolder) view.getTag();
        }
        // These are reset because recycled views may still carry the state of another kind of row.
        holder.contentText.setVisibility(View.VISIBLE);
        holder.familyIconFont.setVisibility(View.GONE);
        final ChatUser bean = users.get(position);
        if (null != bean) {
            if (bean instanceof ChatItemBean) {
                final ChatItemBean item = (ChatItemBean) bean;
                holder.iconFont.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
                // Public items use their remote photo, except one cid, which falls back to the
                // local icon resource like non-public items.
                if (item.isPublic() && item.cid != 6500000) {
                    ImageLoaders.displayImage(context, item.photo, holder.avatarView);
                } else {
                    // ImageLoaders.displayImage is called with a resource here and with a URL
                    // (cast to Object) elsewhere, so the overloads stay separate.
                    ImageLoaders.displayImage(context, item.itemIconRes, holder.avatarView);
                }
                holder.nameText.setText(item.itemName);

                final String msg = item.itemMsg;
                if (TextUtils.isEmpty(msg)) {
                    holder.contentText.setVisibility(View.GONE);
                } else {
                    holder.contentText.setText(msg);
                }
                holder.cornerCountText.setVisibility(View.GONE);
                if (0 != item.itemUnread) {
                    holder.cornerCountText.setVisibility(View.VISIBLE);
                    holder.cornerCountText.setText(String.valueOf(item.itemUnread));
                }

                if (0 != item.itemTime) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(DateUtils.formatRelativeTime(item.itemTime));
                } else {
                    holder.timeText.setVisibility(View.GONE);
                }
            } else if (null != bean && "5".equals(bean.getUserId())) {
                holder.iconFont.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarView.setImageResource(R.drawable.family_message_bg);

                holder.cornerCountText.setVisibility(View.GONE);
                if (bean.getUnReadMsgCount() != 0) {
                    holder.cornerCountText.setVisibility(View.VISIBLE);
                    holder.cornerCountText.setText(String.valueOf(bean.getUnReadMsgCount()));
                }
                EMMessage lastMessage = bean.getLastMessage();
                if (lastMessage != null) {
                    // The time is set here without making timeText visible, so it depends on the
                    // visibility left over from a recycled row.
                    holder.timeText.setText(DateUtils.formatRelativeTime(lastMessage.getMsgTime()));
                    bindLastMessage(lastMessage, holder);
                }
                holder.nameText.setText(R.string.family_message);
                // bindLastMessage is called a second time with the same message, so the content is
                // built twice. The result is the same.
                if (lastMessage != null) {
                    bindLastMessage(lastMessage, holder);
                }
            } else {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.iconFont.setVisibility(View.GONE);
                // The customer-service account falls back to a local icon only when it has no
                // photo of its own.
                if (CustomerServiceHelper.getInstance().getKefuImid().equals(bean.getImid()) && TextUtils.isEmpty(bean.getPhoto())) {
                    holder.avatarView.setImageResource(R.drawable.online_kefu);
                    ImageLoaders.displayImage(context, R.drawable.online_kefu, holder.avatarView);
                } else {
                    ImageLoaders.displayImage(context, bean.getHeadIcon(), holder.avatarView);
                }
                holder.nameText.setText(CustomerServiceHelper.getInstance().getDisplayName(context, bean));
                holder.cornerCountText.setVisibility(View.GONE);
                // When formatUnreadCount returns null, the badge stays hidden.
                String count = ChatHelper.formatUnreadCount(bean.getUnReadMsgCount());
                if (null != count) {
                    holder.cornerCountText.setVisibility(View.VISIBLE);
                    holder.cornerCountText.setText(count);
                }
                // 最后一条消息的时间显示
                EMMessage lastMessage = bean.getLastMessage();
                if (lastMessage != null) {
                    if (lastMessage.getMsgTime() != 0) {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(DateUtils.formatRelativeTime(lastMessage.getMsgTime()));
                    } else {
                        holder.timeText.setVisibility(View.GONE);
                    }
                    bindLastMessage(lastMessage, holder);
                }
            }
        }
        return view;
    }

    private void bindLastMessage(EMMessage lastMessage, HomeViewHolder holder) {
        // 如果失败或者发送中，显示图标
        SpannableStringBuilder messageContent;
        // Failed messages get a red "u" glyph in the icon font, and outgoing messages still
        // sending get a green "r" glyph, each followed by a space.
        if (lastMessage.status == EMMessage.Status.FAIL) {
            SpannableStringBuilder durationContent = new SpannableStringBuilder("u");
            TypefaceInSpan typefaceInSpan = new TypefaceInSpan(TextFont.FontHelper.getTypeface(context));
            typefaceInSpan.setColor(context.getResources().getColor(R.color.format_red));
            durationContent.setSpan(typefaceInSpan,
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            durationContent.append(" ");
            messageContent = new SpannableStringBuilder(durationContent);//对话的前缀
        } else if (lastMessage.status == EMMessage.Status.INPROGRESS && lastMessage.direct == EMMessage.Direct.SEND) {
            SpannableStringBuilder durationContent = new SpannableStringBuilder("r");
            TypefaceInSpan typefaceInSpan = new TypefaceInSpan(TextFont.FontHelper.getTypeface(context));
            typefaceInSpan.setColor(context.getResources().getColor(R.color.format_green));
            durationContent.setSpan(typefaceInSpan,
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            durationContent.append(" ");
            messageContent = new SpannableStringBuilder(durationContent);
        } else {
            messageContent = new SpannableStringBuilder();
        }

        // Drafts are stored by the other party's id: the recipient for sent messages and the
        // sender for received ones.
        String draftContent = DraftCache.getDraft(lastMessage.direct ==
                EMMessage.Direct.SEND ? lastMessage.getTo() : lastMessage.getFrom());
        int expresionTextSize = (int) holder.contentText.getTextSize();
        // A saved draft takes the place of the message summary, and it is marked with a red "[草稿]
        // " prefix.
        if (!TextUtils.isEmpty(draftContent)) {
            String draftPrefix = "[草稿] ";
            SpannableStringBuilder draftSpan = new SpannableStringBuilder(draftPrefix + draftContent);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fe4444"));
            draftSpan.setSpan(span, 0, draftPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageContent.append(draftSpan);
            // 处理消息中的表情
            messageContent = ExpressionUtil.getInstance(context).createExpressionText(messageContent, expresionTextSize);
        } else {
            // 设置内容
            String summaryContent = getMessageSummary(lastMessage, context);
            messageContent.append(ExpressionUtil.getInstance(context).createExpressionText(summaryContent, expresionTextSize));
        }
        holder.contentText.setText(messageContent);
    }

    private class HomeViewHolder {
        ImageView avatarView;
        TextFont iconFont;
        TextFont familyIconFont;
        TextView cornerCountText;
        TextView nameText;
        TextView contentText;
        TextView timeText;
    }

    /**
     * This returns "" for unknown message types, and it can return null if getAttributeSummary
     * yields null for a non-TXT case. Received location messages return early and skip truncation.
     */
    private String getMessageSummary(EMMessage msg, Context context) {
        String ctrlType;
        String digest = "";
        switch (msg.getType()) {
            case LOCATION: // 位置消息
                if (msg.direct == EMMessage.Direct.RECEIVE) {
                    digest = getStringById(context, R.string.location_recv);
                    digest = String.format(digest, msg.getFrom());
                    return digest;
                } else {
                    digest = getStringById(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getStringById(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getStringById(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getStringById(context, R.string.video);
                break;
            case TXT: // 文本消息
                digest = getAttributeSummary(msg);
                ctrlType = ChatMessageCtrl.getCtrlType(msg);
                if ("inviteEnquiry".equals(ctrlType)) {
                    digest = context.getString(R.string.chat_enquiry_invite);
                } else if ("enquiry".equals(ctrlType)) {
                    digest = context.getString(R.string.chat_enquiry_commit);
                } else if (TextUtils.isEmpty(digest)) {
                    // This cast assumes that every TXT message has a TextMessageBody.
                    TextMessageBody txtBody = (TextMessageBody) msg.getBody();
                    digest = txtBody.getMessage();
                }
                break;
            case FILE: //普通文件消息
                digest = getStringById(context, R.string.file);
                break;
            default:
                AppLog.logError("error, unknow type");
                return "";
        }
        // Long digests are cut at 30 characters, but on the last "]" when one lies after index 26,
        // so a bracketed expression code is not split. Example: with the last "]" at index 28, the
        // cut is at 29. With no "]", the cut is at 27, and "..." is then added.
        if (digest.length() > 30) {
            int endIndex = digest.substring(0, 30).lastIndexOf("]") + 1;
            if (endIndex <= 27) {
                endIndex = 27;
            }
            digest = digest.substring(0, endIndex) + "...";
        }
        return digest;
    }

    private String getStringById(Context context, int resid) {
        return context.getResources().getString(resid);
    }

    private String getAttributeSummary(EMMessage emMessage) {
        if (emMessage == null) {
            return null;
        }
        // The custom "type" attribute decides which payload is read. When it is missing, -1 falls
        // to the default text.
        int type = emMessage.getIntAttribute("type", -1);
        String textMsg = null;
        try {
            switch (type) {
                case 9: {
                    String str9 = emMessage.getStringAttribute("dp", "");
                    AppLog.logInfo("str9=" + str9);
                    MpDpBean dpBean = gson.fromJson(str9, new TypeToken<MpDpBean>() {
                    }.getType());
                    // Any failure here, such as null data or an empty list, is caught below and
                    // leaves textMsg null.
                    textMsg = dpBean.getData().get(0)[0];
                    break;
                }
                case 10: {
                    String str10 = emMessage.getStringAttribute("mb", "");
                    AppLog.logInfo("str10=" + str10);
                    MpMbBean mbBean = gson.fromJson(str10, new TypeToken<MpMbBean>() {
                    }.getType());
                    if (null != mbBean && !TextUtils.isEmpty(mbBean.head_text)) {
                        textMsg = mbBean.head_text;
                    } else {
                        textMsg = context.getString(R.string.chathome_tuwen);
                    }
                    break;
                }
                case 11: {
                    String str11 = emMessage.getStringAttribute("qr", "");
                    AppLog.logInfo("str11=" + str11);
                    MpQrBean qrBean = gson.fromJson(str11, new TypeToken<MpQrBean>() {
                    }.getType());
                    if (null != qrBean && !TextUtils.isEmpty(qrBean.head_text)) {
                        textMsg = qrBean.head_text;
                    } else {
                        textMsg = context.getString(R.string.chathome_tuwen);
                    }
                    break;
                }
                case 302: {
                    String str302 = emMessage.getStringAttribute("ln", "");
                    JSONObject jsonObject = new JSONObject(str302);
                    textMsg = jsonObject.optString("title");
                    break;
                }
                default:
                    textMsg = com.ralvodor.chat.message.CmdMessageHelper.getMessageText(emMessage);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textMsg;
    }

}
