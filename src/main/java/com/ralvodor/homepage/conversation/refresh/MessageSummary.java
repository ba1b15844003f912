/*
 * Builds the one-line preview for a conversation: either a draft tagged in red, or short text
 * chosen by message type, with emoticon spans from ExpressionUtil sized at 14sp converted to
 * pixels. summarize tries the draft first and otherwise goes through summaryText. summaryText adds
 * a group sender prefix and, for text messages, prefers structured JSON attributes decoded by
 * mpAttributeText over the body. draftSummary returns the draft half alone, keyed by a chat id the
 * caller supplies.
 */
package com.ralvodor.homepage.conversation.refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ralvodor.R;
import com.ralvodor.bean.MpDpBean;
import com.ralvodor.bean.MpMbBean;
import com.ralvodor.bean.MpQrBean;
import com.ralvodor.module.chatting.util.ChatMessageCtrl;
import com.ralvodor.module.chatting.util.DraftCache;
import com.ralvodor.module.chatting.util.GroupMemberCache;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessageSummary {

    /**
     * tochatid is used only for the group member lookup behind the sender prefix.
     */
    public static CharSequence summarize(Context context, EMMessage emmessage, String tochatid) {
        SpannableStringBuilder summary = new SpannableStringBuilder();
        int textsize = 14;
        // The draft is looked up by the group, or else the other side of the message, not by tochatid.
        String chatid = (emmessage.getChatType() == EMMessage.ChatType.GroupChat
                || emmessage.direct == EMMessage.Direct.SEND) ? emmessage.getTo() : emmessage.getFrom();
        String drfatText = DraftCache.getDraft(chatid);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 14sp becomes pixels through the display's scaled density; for example, a scaled density
        // of 3 gives 42.
        textsize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textsize, dm);
        if (!TextUtils.isEmpty(drfatText)) {
            SpannableStringBuilder draftSSB = new SpannableStringBuilder(
                    "[草稿] " + drfatText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    Color.parseColor("#fe4444"));
            int start = 0;
            // An end of 5 covers the four-character tag plus its trailing space, so only the tag
            // prefix is drawn in red.
            int end = 5;
            draftSSB.setSpan(colorSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summary.append(draftSSB);
            // 添加表情
            return ExpressionUtil
                    .getInstance(context.getApplicationContext())
                    .createExpressionText(summary, textsize);
        }
        String st = summaryText(emmessage, context,tochatid);
        summary.append(ExpressionUtil.getInstance(context).createExpressionText(st, textsize));
        return summary;
    }

    /**
     * Returns plain text for the message type. A received location returns early with the sender
     * id and skips truncation. Enquiry control messages return a fixed string without the sender
     * prefix. Unsupported types give an empty string.
     */
    private static String summaryText(EMMessage emmessage, Context context, String tochatid) {
        String prefix = "";
        if (emmessage.getChatType() == EMMessage.ChatType.GroupChat) {
            prefix = groupSenderPrefix(emmessage, context,tochatid);
        }
        String summary = "";
        switch (emmessage.getType()) {
            case LOCATION:
                if (emmessage.direct == EMMessage.Direct.RECEIVE) {
                    return prefix + String.format(
                            getResText(context, R.string.location_recv),
                            emmessage.getFrom());
                }
                summary = prefix
                        + getResText(context, R.string.location_prefix);
                break;
            case IMAGE:
                summary = prefix + getResText(context, R.string.picture);
                break;
            case VOICE:
                summary = prefix + getResText(context, R.string.voice);
                break;
            case VIDEO:
                summary = prefix + getResText(context, R.string.video);
                break;
            case TXT:
                String mpText = mpAttributeText(context, emmessage);
                String ctrlType = ChatMessageCtrl.getCtrlType(emmessage);
                if ("inviteEnquiry".equals(ctrlType)) {
                    summary = context.getString(R.string.chat_enquiry_invite);
                    break;
                } else if ("enquiry".equals(ctrlType)) {
                    summary = context.getString(R.string.chat_enquiry_commit);
                    break;
                }
                // Decoded attribute text wins; the raw body is used only when no structured text
                // was decoded.
                if (TextUtils.isEmpty(mpText)) {
                    TextMessageBody body = (TextMessageBody) emmessage.getBody();
                    summary = prefix + body.getMessage();
                } else {
                    summary = prefix + mpText;
                }
                break;
            case FILE:
                summary = prefix + getResText(context, R.string.file);
                break;
            default:
                System.err.println("error, unknow type");
                return "";
        }
        // 内容超过30个字符时截断并加省略号
        if (summary.length() > 30) {
            String temp = summary.substring(0, 30);
            int last = temp.lastIndexOf("]") + 1;
            if (last <= 27) {
                last = 27;
            }
            summary = temp.substring(0, last) + "...";
        }
        return summary;
    }

    @NonNull
    private static String groupSenderPrefix(EMMessage emmessage, Context context,String groupid) {
        GroupMemberCache cache = new GroupMemberCache(context, groupid);
        String nickname = cache.getNick(emmessage.getFrom());
        if (TextUtils.isEmpty(nickname)){
            nickname = emmessage.getStringAttribute("hx_nick", "");
        }
        String prefix = "";
        if (!TextUtils.isEmpty(nickname) && emmessage.direct == EMMessage.Direct.RECEIVE) {
            prefix = nickname + ":";
        }
        return prefix;
    }

    /**
     * Decodes the JSON attribute chosen by the integer type attribute. Type 9 reads dp and takes
     * the first string of the first data entry. Types 10 and 11 read mb and qr, and use head_text,
     * or a default string when it is empty or the result is null. Parse failures and other types
     * leave null, which summaryText treats as no structured text.
     */
    private static String mpAttributeText(Context context, EMMessage emmsg) {
        String text = null;
        Gson gson = GsonUtil.getGson();
        if (emmsg == null) {
            return text;
        }
        int type = emmsg.getIntAttribute("type", -1);
        String str;
        switch (type) {
            case 9:// 文本
                try {
                    str = emmsg.getStringAttribute("dp", "");
                    MessageBody body = emmsg.getBody();
                    // This block only logs the body and identity attributes; the returned text
                    // comes from dp.
                    if (body instanceof TextMessageBody) {
                        String txt = ((TextMessageBody) body).getMessage();
                        String conversationid = emmsg.getStringAttribute("hx_openid", "null");
                        String nameString = emmsg.getStringAttribute("hx_nick", "null");
                        AppLog.logDebug("文本消息=[" + txt + "],HX_OPENID=" + conversationid + ",HX_NICK=" + nameString);
                    }
                    AppLog.logInfo("str9=" + str);
                    Type newsType = new TypeToken<MpDpBean>() {
                    }.getType();
                    MpDpBean mpfmbBean = gson.fromJson(str, newsType); // 对应的JavaBean
                    String[] first = (String[]) mpfmbBean.getData().get(0);
                    String txt = first[0];
                    text = txt;

                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            case 10:// 图文
                try {
                    str = emmsg.getStringAttribute("mb", "");
                    AppLog.logInfo("str10=" + str);
                    Type newsType = new TypeToken<MpMbBean>() {
                    }.getType();
                    MpMbBean mpMbBean = gson.fromJson(str, newsType); // 对应的JavaBean
                    if (mpMbBean == null || TextUtils.isEmpty(mpMbBean.head_text)) {
                        text = context.getString(R.string.chathome_tuwen);
                    } else {
                        text = mpMbBean.head_text;
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            case 11:
                try {
                    str = emmsg.getStringAttribute("qr", "");
                    AppLog.logInfo("str11=" + str);
                    Type newsType = new TypeToken<MpQrBean>() {
                    }.getType();
                    MpQrBean mpQrBean = gson.fromJson(str, newsType); // 对应的JavaBean
                    if (mpQrBean == null || TextUtils.isEmpty(mpQrBean.head_text)) {
                        text = context.getString(R.string.chathome_tuwen);
                    } else {
                        text = mpQrBean.head_text;
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
        }
        return text;
    }

    private static String getResText(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Returns an empty builder when the chat has no draft, which buildItem detects with
     * TextUtils.isEmpty.
     */
    public static CharSequence draftSummary(String compareChatid, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SpannableStringBuilder summary = new SpannableStringBuilder();

        int textsize = 14; // 内容字体大小
        textsize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textsize, dm);
        String chatid = compareChatid;
        String drfatText = DraftCache.getDraft(chatid);
        if (!TextUtils.isEmpty(drfatText)) {
            SpannableStringBuilder draftSSB = new SpannableStringBuilder("[草稿] " + drfatText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fe4444"));
            int start = 0;
            int end = 5;
            draftSSB.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summary.append(draftSSB);
            //添加表情
            return ExpressionUtil.getInstance(context.getApplicationContext()).createExpressionText(summary, textsize);
        }
        return summary;
    }
}
