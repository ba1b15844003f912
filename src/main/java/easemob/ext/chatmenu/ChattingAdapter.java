/*
 * Supplies the rows of a chat ListView from one conversation's messages. Each message gets a row
 * type from its kind, direction and integer "type" attribute, and createHolder inflates the
 * matching layout and builds a holder whose onResult binds the row. Refresh requests go through a
 * Handler: it reloads every message of the conversation on an AsyncTask, replaces the list and
 * notifies the view, then, if asked, posts a scroll to the bottom or to a given position. Card
 * rows parse JSON attributes with Gson into beans. Text, image and voice rows share base binding
 * for avatars, bubbles, timestamps, read receipts and send or download progress.
 */
package easemob.ext.chatmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.adapter.SubscribeMessageAdapter;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.MpDpBean;
import com.ralvodor.bean.MpMbBean;
import com.ralvodor.bean.MpQrBean;
import com.ralvodor.bean.MpQrBtnBean;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.module.chatting.util.ChatMessageCtrl;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.parseBean.ImMsgEventParseBean;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.Md5Util;
import com.ralvodor.util.ResultCallback;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.view.CircleImageView;
import com.ralvodor.view.CustomListView;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.MBubbleImageView;
import com.ralvodor.view.TextViewConsume;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.FileUtils;
import com.easemob.util.LatLng;
import com.easemob.util.TextFormater;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import com.umeng.analytics.MobclickAgent;

import easemob.ext.activity.ChattingActivity;
import easemob.ext.activity.ChattingAlertDialog;
import easemob.ext.activity.ChattingContextMenu;
import easemob.ext.bean.ImageShowBean;
import easemob.ext.task.ImageDownloadTask;
import easemob.ext.image.ImageCache;
import easemob.ext.image.ImageLoadHelper;

import prefs.AppUtils;
import prefs.LocalPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * getView binds only through ResultCallback.onResult, so every holder that createHolder returns
 * implements ResultCallback; a new holder class that does not will leave its rows unbound.
 */
public class ChattingAdapter extends EventBaseAdapter
{
    /**
     * Formatted with a keyword name to build the placeholder that bindMbContent replaces; for the
     * name "a" it yields "{a.DATA}".
     */
    private static final String DATA_PLACEHOLDER_FORMAT= "{%s.DATA}";

    private static final int ALIGN_LEFT= 0;
    private static final int ALIGN_CENTER= 1;
    private static final int ALIGN_RIGHT= 2;

    /**
     * Passed to ImageDownloadTask as the download target when a sent image's local file no longer
     * exists.
     */
    public static final String IMAGE_DIR= "chat/image/";
    private static final int FLAG_ON= 1;

    private static final int FLAG_OFF= 0;

    public static final String AUDIO_DIR= "chat/audio/";
    public static final String VIDEO_DIR= "chat/video";

    private static final String FIXED_OPENID= "85020";

    /**
     * ListView uses view type ids as indexes into its recycle bins, so this must stay greater than
     * the largest id getItemViewType returns (RECEIVED_LEAVE, 18).
     */
    private static final int VIEW_TYPE_COUNT= 20;

    /**
     * Intent extra key under which showResendDialog passes the confirmation text to
     * ChattingAlertDialog.
     */
    private static final String MSG_KEY= "msg";

    /**
     * Row type ids. getItemViewType returns them, getLayoutRes maps them to layouts and
     * createHolder maps them to holders; all three switches must agree when an id is added.
     */
    private static final int RECEIVED_TEXT= 0;
    private static final int SENT_TEXT= 1;
    private static final int SENT_PICTURE= 2;
    private static final int SENT_LOCATION= 3;
    private static final int RECEIVED_LOCATION= 4;
    private static final int RECEIVED_PICTURE= 5;
    private static final int SENT_VOICE= 6;
    private static final int RECEIVED_VOICE= 7;
    private static final int SENT_VIDEO= 8;
    private static final int RECEIVED_VIDEO= 9;
    private static final int SENT_FILE= 10;
    private static final int RECEIVED_FILE= 11;
    private static final int DP_CARD= 12;
    private static final int MB_CARD= 13;
    private static final int QR_CARD= 14;
    /**
     * Besides sitting among the row type ids, this value is compared with the message's "type"
     * attribute in GagHolder.bindGag to turn a text row into the ban notice.
     */
    private static final int GAG_MESSAGE_TYPE= 15;
    private static final int ENQUIRY= 16;
    private static final int SENT_LEAVE= 17;
    private static final int RECEIVED_LEAVE= 18;

    private Context context;
    /**
     * Snapshot of the conversation that every position lookup uses. It starts empty and is
     * replaced only in onMessagesLoaded on the main thread, so nothing shows until the first
     * refresh call.
     */
    private List<EMMessage> messages= null;
    private EMConversation conversation;
    private LayoutInflater inflater;

    private String tagW;
    private String tagV;
    private String unusedTag;
    /**
     * Holds the username given to the constructor; each VoiceHelper created in bindVoiceMessage
     * receives it.
     */
    private String conversationId;
    /**
     * Bottom paddings read from dimension resources; MessageHolder.onResult picks one per row
     * depending on the next message.
     */
    private int paddingSmall;
    private int paddingMedium;
    private int paddingLarge;

    /**
     * ctx is cast to ChattingActivity without a check, so the adapter can only be built from that
     * activity. conversation may be null, in which case every refresh loads nothing and the list
     * stays empty. The stored QR button records are read once here and reloaded only by
     * ImMsgEventCallback.
     */
    public ChattingAdapter(Context ctx, String username, EMConversation conversation, int type) {
        messageIdToPosition= new HashMap<String, Integer>();
        messages= new ArrayList<EMMessage>();
        this.conversationId= username;
        context= ctx;
        paddingSmall= (int) ctx.getResources().getDimension(R.dimen.padding_5);
        paddingMedium= (int) ctx.getResources().getDimension(R.dimen.padding_10);
        paddingLarge= (int) ctx.getResources().getDimension(R.dimen.padding_15);
        inflater= LayoutInflater.from(ctx);
        this.chattingActivity= (ChattingActivity) ctx;
        // A single long-press helper shared by all card rows; bind methods reset its URL before
        // building each row's listener.
        menuHelper= new MessageLongClickListener(chattingActivity);
        this.conversation= conversation;
        AppLog.logWarn("getMsgCount()=" + (conversation != null ? conversation.getMsgCount() : 0));
        imageLoader= ImageCacheManager.getInstance();
        avatarOptions= ImageOptions.headOptions();
        bigImageOptions= ImageOptions.bigImageOptions();
        pendingQueue= new LinkedList<Long>();

        thumbWidth= AppUtils.getScreenWidth(chattingActivity) / 3;
        // Upper bound for the voice length label: screen width minus four avatar sizes. A 1080 px
        // screen with a 120 px avatar gives 600 px.
        maxVoiceWidth= AppUtils.getScreenWidth(chattingActivity) - chattingActivity.getResources().getDimension(R.dimen.size_avatar) * 4;

        // DP card images span the screen minus the list margin on both sides, at a 2:1 width to
        // height ratio; a 1080 px screen with a 30 px margin gives 1020 x 510.
        final int screenWidth= AppUtils.getScreenWidth(chattingActivity);
        final int margin= ctx.getResources().getDimensionPixelSize(R.dimen.chat_mp_lv_margin);
        final int width= screenWidth - margin * 2;
        this.cardLayoutParams= new RelativeLayout.LayoutParams(width, (int) (width * 0.5f));
        qrButtons= MessageCache.getInstance().queryMpQrButtons();
    }

    /**
     * When true, avatar clicks do nothing and updateAckStatus keeps the read-receipt label
     * invisible.
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly= readOnly;
    }

    @Override
    public int getCount()
    {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Posts what 0 with arg2 0, so ChatHandler reloads the messages without scrolling afterwards.
     */
    public void refresh()
    {
        android.os.Message msg= chatHandler.obtainMessage(0);
        chatHandler.sendMessage(msg);
    }

    /**
     * arg2 1 tells ChatHandler to post a scroll to the last row once the reload has been applied.
     */
    public void refreshToBottom()
    {
        android.os.Message msg= chatHandler.obtainMessage(0);
        msg.arg2= 1;
        chatHandler.sendMessage(msg);
    }

    /**
     * position is an adapter index; ChatHandler adds the ListView's header count before selecting
     * it.
     */
    public void refreshToPosition(int position)
    {
        android.os.Message msg= chatHandler.obtainMessage(0);
        msg.arg1= position;
        msg.arg2= 2;
        chatHandler.sendMessage(msg);
    }

    /**
     * Throws IndexOutOfBoundsException outside the loaded list. Callers use ListView positions or
     * neighbours checked against 0 and getCount.
     */
    public EMMessage getMessage(int position)
    {
        return messages.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they shift whenever messages are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Image and voice messages are split by direction. Every other kind, including video, file and
     * location, falls into the text branch. There the "type" attribute (missing reads as -1) picks
     * a card or leave row, and otherwise direction picks received or sent text.
     */
    @Override
    public int getItemViewType(int position)
    {
        EMMessage message= getMessage(position);
        EMMessage.Type type= message.getType();
        int typeId= -1;
        switch(type)
        {
        case IMAGE: // 图片消息
            typeId= message.direct == EMMessage.Direct.RECEIVE ? RECEIVED_PICTURE : SENT_PICTURE;
            break;
        case VOICE: // 语音消息
            typeId= message.direct == EMMessage.Direct.RECEIVE ? RECEIVED_VOICE : SENT_VOICE;
            break;
        case TXT:
        default:
            int appType= message.getIntAttribute("type", -1);

            if(appType == 9)
            {
                typeId= DP_CARD;
            }
            else if(appType == 10)
            {
                typeId= MB_CARD;
            }
            else if(appType == 11)
            {
                typeId= QR_CARD;
            }
            else if(ChatMessageCtrl.isEnquiry(message))
            {
                typeId= ENQUIRY;
            }
            else if(appType == 302)
            {
                // A leave row counts as sent only when its "hx_openid" equals the openid stored in
                // LocalPrefs; a missing attribute or any other id makes it a received row,
                // whatever the message's direct field says.
                String openid= message.getStringAttribute("hx_openid", null);
                typeId= openid != null && CheckUtil.isEqual(openid, this.openId) ? SENT_LEAVE : RECEIVED_LEAVE;
            }
            else
            { // 普通文字
                typeId= message.direct == EMMessage.Direct.RECEIVE ? RECEIVED_TEXT : SENT_TEXT;
            }
            break;
        }
        return typeId;
    }

    /**
     * Holders are created only for fresh views. A recycled view keeps its holder because ListView
     * recycles only views of the same type. Binding runs on every call, so holders must reset
     * every view they change conditionally.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder= null;
        if(convertView == null)
        {
            holder= createHolder(parent, getItemViewType(position));
            convertView= holder.view;
            convertView.setTag(holder);
        }
        else
        {
            holder= (ViewHolder) convertView.getTag();
        }
        EMMessage message= getMessage(position);
        if(holder instanceof ResultCallback)
        {
            ((ResultCallback) holder).onResult(position, message);
        }
        return convertView;
    }

    /**
     * Layout and holder class must match. Types with no case here, including sent and received
     * text, location, video and file, get a GagHolder, which looks up the generic text row ids.
     */
    public ViewHolder createHolder(ViewGroup parent, int type)
    {
        int viewLayout= getLayoutRes(type);
        View view= inflater.inflate(viewLayout, parent, false);
        switch(type)
        {
        case SENT_PICTURE:
        case RECEIVED_PICTURE:
            return new PictureHolder(view);
        case SENT_VOICE:
        case RECEIVED_VOICE:
            return new VoiceHolder(view);
        case DP_CARD:
            return new DpHolder(view);
        case MB_CARD:
            return new MbHolder(view);
        case QR_CARD:
            return new QrHolder(view);
        case ENQUIRY:
            return new EnquiryHolder(view);
        case SENT_LEAVE:
        case RECEIVED_LEAVE:
            return new LinkHolder(view);
        default:
            return new GagHolder(view);
        }
    }

    /**
     * Shows the time above the first row and above any row at least RECENT_WINDOW_MS after the
     * previous one. Messages at 10:00:00 and 10:04:59 share one stamp, while one at 10:05:00 gets
     * its own.
     */
    private void bindTimestamp(MessageHolder holder, int position)
    {
        TextView timestampView= holder.timestamp;
        // Holders whose layout has no R.id.timestamp view skip the stamp entirely.
        if(timestampView == null)
        {
            return;
        }

        EMMessage message= getMessage(position);
        if(position == 0)
        {
            String timestamp= DateUtils.getTimestampString(new Date(message.getMsgTime()));
            timestampView.setText(timestamp);
            timestampView.setVisibility(View.VISIBLE);
        }
        else
        {
            // 两条消息时间离得如果稍长，显示时间
            EMMessage prevMessage= getMessage(position - 1);
            boolean showTime= message.getMsgTime() - prevMessage.getMsgTime() >= RECENT_WINDOW_MS;
            if(!showTime)
            {
                timestampView.setVisibility(View.GONE);
            }
            else
            {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** QR小卡片 */
    private void bindQrMessage(EMMessage message, QrHolder holder, int position)
    {
        // The "qr" attribute defaults to an empty string; if it does not parse to a bean, the
        // method returns before touching any view of the row.
        String qrStr= message.getStringAttribute("qr", "");
        MpQrBean bean= (MpQrBean) parseAttachment(qrStr, QR_CARD);
        if(bean == null)
        {
            return;
        }

        // 时间，消息
        bindCardHeader(message, holder, position, bean.head_image, bean.head_text, bean.head_card);

        // 内容
        bindQrContent(message, bean, holder);

        // 长按
        menuHelper.setExtUrl(null);
        View.OnLongClickListener longClickListener= menuHelper.setMenuParams(position, message, true);
        holder.parentLayout.setOnLongClickListener(longClickListener);
    }

    /**
     * 点击过的按钮已保存消息时，显示该消息文案；否则显示按钮列表。
     */
    private void bindQrContent(EMMessage message, MpQrBean bean, QrHolder holder)
    {
        MpQrBean.QrData data= bean.data;
        final String content= data.content;
        final String eventType= data.etype;
        final String eid= data.eid;

        // 内容
        if(!TextUtils.isEmpty(content))
        {
            // Turns literal backslash-n sequences in the payload into real line breaks.
            holder.contentText.setText(content.replace("\\n", "\n"));
        }

        // 底部按钮列表
        final String msgId= message.getMsgId();
        String qrMsg= "";
        // Linear search of the cached records by message id; a message with an empty id never
        // matches.
        if(qrButtons != null && qrButtons.size() > 0 && !TextUtils.isEmpty(msgId))
        {
            for(MpQrBtnBean qr : qrButtons)
            {
                if(msgId.equals(qr.getMsgId()))
                {
                    qrMsg= qr.getMyMsg();
                    break;
                }
            }
        }

        // Both areas are hidden first so a recycled row does not keep whichever state it showed
        // before.
        holder.msgText.setVisibility(View.GONE);
        holder.buttonLayout.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(qrMsg))
        {// 本地点击过按钮，直接显示消息
            holder.msgText.setVisibility(View.VISIBLE);
            holder.msgText.setText(qrMsg);
        }
        else
        {
            ArrayList<String[]> events= data.events;
            if(events != null && events.size() != 0)
            {
                holder.buttonLayout.setVisibility(View.VISIBLE);
                // Buttons are rebuilt on every bind, so removing the old ones prevents duplicates
                // on recycled rows.
                holder.buttonLayout.removeAllViews();
                // Buttons get ids from 2001 upward in event order; a skipped event does not use up
                // an id.
                int id= 1;

                for(final String[] array : events)
                {
                    // Each event array must have at least two entries, type then label, or this
                    // indexing throws.
                    final String event= array[0]; // 事件类型
                    final String eventName= array[1]; // 按钮文本
                    if(TextUtils.isEmpty(event) || TextUtils.isEmpty(eventName))
                    {
                        continue;
                    }
                    Button button= new Button(context);
                    button.setId(id + 2000);
                    button.setText(eventName);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                    button.setTextSize(15);
                    button.setBackgroundResource(R.drawable.selector_btn_login);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0)
                        {
                            // The click only sends the request; the row changes after the server's
                            // reply is handled by httpCallback.
                            postEvent(event, eid, eventType, msgId);
                        }
                    });
                    View line= new View(context);
                    line.setBackgroundColor(context.getResources().getColor(R.color.toolbar_normal));
                    holder.buttonLayout.addView(button, fullParams);
                    holder.buttonLayout.addView(line, shortVoiceParams); // 间隔
                    id++ ;
                }
            }
        }
    }

    /** 微杂志按钮事件回调 */
    private ImMsgEventCallback httpCallback= new ImMsgEventCallback();
    /** 微杂志底部按钮事件 */
    private List<MpQrBtnBean> qrButtons= null;

    /**
     * Sends the chosen event with caching disabled. Nothing changes on screen until
     * ImMsgEventCallback receives a reply carrying both a message and a message id.
     */
    private void postEvent(final String event, final String eid, final String etype, final String msgId)
    {
        RequestParam param= new RequestParam();
        param.setLoadCache(false);
        param.addParam("event", event);
        param.addParam("eid", eid);
        param.addParam("etype", etype);
        param.addParam("msgid", msgId);

        ApiClient.getInstance().requestApi(R.string.im_msg_event, param, httpCallback);
    }

    /** MB小卡片 */
    private void bindMbMessage(EMMessage message, MbHolder holder, int position)
    {
        // The "mb" attribute defaults to an empty string; an unparseable value returns before the
        // row is touched.
        String mbStr= message.getStringAttribute("mb", "");
        MpMbBean bean= (MpMbBean) parseAttachment(mbStr, MB_CARD);
        if(bean == null)
        {
            return;
        }

        // 时间，消息
        bindCardHeader(message, holder, position, bean.head_image, bean.head_text, bean.head_card);

        // 内容
        bindMbContent(bean, holder);

        // 链接
        final String url= bean.url;
        // The listener is replaced on every bind; an empty url makes the click do nothing.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!TextUtils.isEmpty(url))
                {
                    openUrl(url);
                }
            }
        });

        // 长按
        menuHelper.setExtUrl(null);
        View.OnLongClickListener longClickListener= menuHelper.setMenuParams(position, message, true);
        holder.parentLayout.setOnLongClickListener(longClickListener);
    }

    /** 打开链接 */
    private void openUrl(String url)
    {
        // Routes the url through AppRouter with a fixed source tag, so card clicks are recorded
        // under one source.
        AppRouter.createIntent(this.context, url, "post_source_7");
    }

    /** 卡片头部：时间以及头图、标题或名片 */
    private void bindCardHeader(EMMessage message, CardBaseHolder holder, int position, String headImage, String headText,
            MpMbBean.HeadCard headCard)
    {
        bindTimestampView(message, holder.timeText, position);

        // 数据来源
        final boolean isImageEmpty= TextUtils.isEmpty(headImage);
        final boolean isTextEmpty= TextUtils.isEmpty(headText);
        final boolean hasCard= headCard != null;
        int type= -1;
        if(!isImageEmpty)
        {
            type= 0;
        }
        else if(!isTextEmpty)
        {
            type= 1;
        }
        else if(hasCard)
        {
            type= 2;
        }
        final boolean all= !isImageEmpty && !isTextEmpty && hasCard;
        if(all)
        {
            type= cardRatioMode;
        }

        // Header views are reset before one is shown, because a recycled row may still show
        // another variant.
        hideCardViews(holder);
        // The plain background is restored here because the card variant replaces it.
        holder.parentLayout.setBackgroundResource(R.drawable.selector_bg_mp_white_gray);
        switch(type)
        {
        case 0: // 头图
            holder.iconView.setVisibility(View.VISIBLE);
            // The head image is 200/540 of its width in height. A 1080 px screen with 40 px
            // padding on each side gives 1000 x 370.
            final int padding2= context.getResources().getDimensionPixelSize(R.dimen.padding_20);
            final int width= AppUtils.getScreenWidth(this.chattingActivity) - padding2 * 2;
            final int height= width * 200 / 540;
            holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayWithOptions(headImage, holder.iconView, bigImageOptions);
            break;
        case 1: // 标题
            holder.titleText.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
            holder.titleText.setText(headText);
            break;
        case 2: // 名片
            // Only the card variant uses the orange-cornered background and shows the divider line
            // and content block.
            holder.parentLayout.setBackgroundResource(R.drawable.selector_bg_mp_orangecorner_gray);

            holder.cardLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);

            holder.contentLayout.setVisibility(View.VISIBLE);

            String image= headCard.image;
            String t1= headCard.text1;
            String t2= headCard.text2;

            // Empty card fields leave their views unchanged.
            if(!TextUtils.isEmpty(image))
            {
                imageLoader.displayWithOptions(image, holder.avatarView, avatarOptions);
            }

            if(!TextUtils.isEmpty(t1))
            {
                holder.bigText.setText(t1);
            }
            if(!TextUtils.isEmpty(t2))
            {
                holder.smallText.setText(t2);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Each keyword entry is {name, value, color}. Every "{name.DATA}" in the content is replaced
     * by value. Then, for entries with a color, value is used as a regular expression over the
     * result and only one match is coloured: the one whose order equals the entry's index among
     * coloured entries. With [a, 5, red] and [b, 5, blue] and content "{a.DATA} and {b.DATA}", the
     * text becomes "5 and 5", the first 5 red and the second blue.
     */
    private void bindMbContent(MpMbBean bean, MbHolder holder)
    {
        String tailText= bean.tail_text;
        MpMbBean.MbData data= bean.data;

        if(!TextUtils.isEmpty(tailText))
        {
            holder.bottomText.setText(tailText);
        }

        // Without keywords the content text is not set at all. With keywords, data and its content
        // must be non-null.
        ArrayList<String[]> arrayList= data.keywords;
        if(arrayList != null && arrayList.size() > 0)
        {
            final String text= data.content.replace("\\n", "\n");
            String content= text;
            for(String[] strArray : arrayList)
            {
                String key= String.format(DATA_PLACEHOLDER_FORMAT, strArray[0]);
                String value= strArray[1];
                content= replaceAll(key, value, content);
            }

            SpannableString spannableStr= new SpannableString(content);
            // 只统计带颜色的关键字
            int i= 0;
            for(String[] strArray : arrayList)
            {
                String color= strArray[2];
                if(TextUtils.isEmpty(color))
                {
                    continue;
                }
                try
                {
                    // value is compiled as a pattern, so metacharacters such as "+" change what it
                    // matches. An invalid pattern or color throws; the catch logs it, and i still
                    // advances after it.
                    String regex= strArray[1];
                    Pattern pattern= Pattern.compile(regex);
                    Matcher m= pattern.matcher(spannableStr);
                    int j= 0;
                    while(m.find())
                    {
                        j++ ;
                        if(i == j - 1)
                        {
                            int s= m.start();
                            int e= m.end();
                            spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor(color)), s, e,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                i++ ;
            }
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_title));
            holder.contentText.setText(spannableStr);
        }
    }

    /**
     * Replaces every literal occurrence of target, left to right, without regular expressions.
     * Returns null if any argument is null. Target "{a.DATA}", replacement "5" and text
     * "x{a.DATA}y{a.DATA}" give "x5y5".
     */
    public String replaceAll(String target, String replacement, String text)
    {
        if(text == null || target == null || replacement == null)
        {
            return null;
        }
        StringBuffer buffer= new StringBuffer("");
        while(true)
        {
            int p= text.indexOf(target);
            if(p != -1)
            {
                String s= text.substring(0, p);
                // Scanning continues in the text after the match, so an inserted replacement is
                // never scanned again.
                String e= text.substring(p + target.length());
                buffer.append(s + replacement);
                text= e;
                p= text.indexOf(target);
            }
            else
            {
                buffer.append(text);
                break;
            }

        }
        return buffer.toString();
    }

    /**
     * Hides the four header views that bindCardHeader may show; contentLayout is not reset here.
     */
    public void hideCardViews(CardBaseHolder holder)
    {
        holder.iconView.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.cardLayout.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
    }

    /** 设置大卡片布局 */
    private void bindDpMessage(EMMessage message, DpHolder holder, int position)
    {

        bindTimestampView(message, holder.timeText, position);

        String dpStr= message.getStringAttribute("dp", "");
        MpDpBean bean= (MpDpBean) parseAttachment(dpStr, DP_CARD);
        if(bean == null)
        {
            return;
        }
        List<String[]> list= bean.getData();
        int listSize;
        if(list == null)
        {
            return;
        }
        listSize= list.size();

        final int typeDp= listSize > 1 ? 1 : 0;
        // Assumes the data list has at least one entry; an empty list throws here.
        String[] array= list.get(0);
        if(array == null || array.length <= 0)
        {
            return;
        }

        String title= "";
        String image= "";
        String content= "";
        String url= "";
        int index= 0;
        // Empty strings keep the empty defaults, and values beyond the fourth position are
        // ignored.
        for(String v : array)
        {
            if(!TextUtils.isEmpty(v))
            {
                switch(index)
                {
                case 0:
                    title= v;
                    break;
                case 1:
                    image= v;
                    break;
                case 2:
                    content= v;
                    break;
                case 3:
                    url= v;
                    break;
                }
            }
            index++ ;
        }
        final String finalUrl= url;
        switch(typeDp)
        {
        case 0:
            // The image is not clickable here because the whole item layout handles the click.
            holder.image.setClickable(false);
            holder.content.setVisibility(View.VISIBLE);
            holder.readLayout.setVisibility(View.VISIBLE);
            holder.childContainer.setVisibility(View.GONE);
            holder.content.setText(content);
            holder.title.setText(title);
            imageLoader.displayWithOptions(image, holder.image, bigImageOptions);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(!TextUtils.isEmpty(finalUrl))
                    {
                        reportClick(finalUrl);
                        openUrl(finalUrl);
                    }
                }
            });
            // The shared menu helper receives this card's url before its long-press listener is
            // built.
            menuHelper.setExtUrl(url);
            View.OnLongClickListener longClickListener= menuHelper.setMenuParams(position, message, false);
            holder.itemLayout.setOnLongClickListener(longClickListener);
            break;

        case 1:
            holder.image.setClickable(true);
            // Listeners from single-item mode are cleared because a recycled row may still carry
            // them.
            holder.itemLayout.setOnClickListener(null);
            holder.itemLayout.setOnLongClickListener(null);
            holder.childContainer.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
            holder.readLayout.setVisibility(View.GONE);
            holder.title.setText(title);
            imageLoader.displayWithOptions(image, holder.image, bigImageOptions);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(!TextUtils.isEmpty(finalUrl))
                    {
                        reportClick(finalUrl);
                        openUrl(finalUrl);
                        // Only multi-item clicks also send an analytics event.
                        MobclickAgent.onEvent(context, "CLK_SUBSCRIBE_MESSAGE");
                    }
                }
            });
            menuHelper.setExtUrl(url);
            View.OnLongClickListener headerClickListener= menuHelper.setMenuParams(position, message, false);
            holder.image.setOnLongClickListener(headerClickListener);
            // Copies the list and removes the first array by identity, so the child list shows
            // entries two onward.
            List<String[]> dataList= new ArrayList<String[]>();
            dataList.addAll(list);
            dataList.remove(array); // 移除第一个
            // A new child adapter is built on every bind, with a long-press listener taken from
            // the same menu helper.
            SubscribeMessageAdapter childAdapter= new SubscribeMessageAdapter(context, dataList,
                    menuHelper.setMenuParams(position, message, false));
            holder.childList.setAdapter(childAdapter);
            break;
        }
    }

    /**
     * Sends an MD5 of the url as the source; the callback is null, so the reply is ignored.
     */
    private void reportClick(String url)
    {
        RequestParam param= new RequestParam();
        param.addParam("source", Md5Util.md5(url));
        ApiClient.getInstance().getApi3Https(R.string.parent_question_click, param, null);
    }

    /**
     * Unlike bindTimestamp, card rows show their time on every row; both branches set the same
     * text.
     */
    private void bindTimestampView(EMMessage message, TextView view, int position)
    {

        if(position == 0)
        {
            String timestamp= DateUtils.getTimestampString(new Date(message.getMsgTime()));
            view.setText(timestamp);
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            // 每条消息都显示时间
            view.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 文本类消息
     * 
     * @param message 消息
     * @param holder view holder
     * @param position 位置
     */
    private void bindTextMessage(EMMessage message, MessageHolder holder, int position)
    {
        if(EMMessage.Type.TXT != message.getType())
        {
            EMMessage.Type type= message.getType();
            CharSequence text= null;
            switch(type)
            {
            case VIDEO:
                text= chattingActivity.getString(R.string.chat_msg_video);
                break;
            case FILE:
                text= chattingActivity.getString(R.string.chat_msg_file);
                break;
            case LOCATION:
                text= chattingActivity.getString(R.string.chat_msg_location);
                break;
            default:
                break;
            }
            holder.text.setText(text);
            return;
        }
        // Customer service menu text, when MessageUtils builds one, takes the place of the plain
        // body.
        String kefuMenuText= MessageUtils.buildKefuMenuText(message);
        if(kefuMenuText != null)
        {
            holder.text.setText(kefuMenuText);
        }
        else
        {
            TextMessageBody textMessageBody= (TextMessageBody) message.getBody();
            ExpressionUtil.getInstance(this.context).setLinkifiedText(holder.text, textMessageBody.getMessage());
        }
        // The long press opens the context menu activity with the row position, the TXT type
        // ordinal and the status ordinal; ChattingActivity receives the choice under
        // REQUEST_CODE_CONTEXT_MENU.
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0)
            {
                chattingActivity.startActivityForResult(new Intent(chattingActivity, ChattingContextMenu.class)
                        .putExtra("position", position).putExtra("type", EMMessage.Type.TXT.ordinal())
                        .putExtra("status", message.status.ordinal()), ChattingActivity.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });

        // Progress and status views are checked for null because the generic layouts may lack
        // them.
        if(message.direct == EMMessage.Direct.SEND)
        {
            switch(message.status)
            {
            case SUCCESS: // 发送成功
                if(holder.progress != null)
                {
                    holder.progress.setVisibility(View.GONE);
                }
                if(holder.status != null)
                {
                    holder.status.setVisibility(View.GONE);
                }
                break;
            case FAIL: // 发送失败
                if(holder.progress != null)
                {
                    holder.progress.setVisibility(View.GONE);
                }
                if(holder.status != null)
                {
                    holder.status.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS: // 发送中
                if(holder.progress != null)
                {
                    holder.progress.setVisibility(View.VISIBLE);
                }
                if(holder.status != null)
                {
                    holder.status.setVisibility(View.GONE);
                }
                break;
            // A status other than the three above starts an actual resend from this bind.
            default:
                // 重发
                resendMessage(message, holder);
                break;
            }
        }
    }

    /**
     * showAvatar comes from bindBubble and toggles the bubble arrow. Received images are sized
     * from the body's dimensions, while sent images are sized from the local file. A received
     * image still downloading gets a placeholder and a download callback. Any other image gets a
     * click handler and a cached or loading bitmap.
     */
    private void bindImageMessage(final EMMessage message, final MessageHolder holder, final int position, View convertView,
            final boolean showAvatar)
    {
        if(holder.image != null && (holder.image instanceof MBubbleImageView))
        {
            MBubbleImageView ivBubble= (MBubbleImageView) holder.image;
            ivBubble.setArrowShow(showAvatar);
        }
        // Rows without a progress bar are left with only the arrow setting.
        if(holder.progress == null)
        {
            return;
        }
        holder.progress.setTag(position);
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0)
            {
                chattingActivity.startActivityForResult(new Intent(chattingActivity, ChattingContextMenu.class)
                        .putExtra("position", position).putExtra("type", EMMessage.Type.IMAGE.ordinal())
                        .putExtra("status", message.status.ordinal()), ChattingActivity.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });

        ImageMessageBody imgBody= (ImageMessageBody) message.getBody();
        int w= imgBody.getWidth();
        int h= imgBody.getHeight();
        // Integer division before the float conversion; a 1080 px screen gives 360.
        float showWidth= DisplayUtil.getScreenWidth(context) / 3;
        if(message.direct == EMMessage.Direct.RECEIVE)
        {
            System.err.println("it is receive msg");

            // The size string is the body's width and height, for example "640x480".
            String sizeStr= w + "x" + h;
            AppLog.logInfo("size=" + sizeStr + ",extra=" + showWidth);
            PublicUtils.loadImage(chattingActivity, holder.image, sizeStr, showWidth, false);
            if(message.status == EMMessage.Status.INPROGRESS)
            {
                // 接收中，显示下载进度
                System.err.println("!!!! back receive");

                holder.image.setImageResource(R.drawable.all_noimg);
                showDownloadProgress(message, holder);
            }
            else
            {
                System.err.println("!!!! not back receive, show image directly");
                holder.progress.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.all_noimg);
                // With no local path the row keeps the placeholder and gets no click handler.
                String filePath= imgBody.getLocalUrl();
                if(filePath != null)
                {
                    String pathId= ImageLoadHelper.getCacheKey(filePath);
                    bindImageClick(pathId, holder, filePath, imgBody.getRemoteUrl(), message);
                }
            }
            return;
        }

        // 发送消息
        System.err.println("!!!! it is send msg");

        String filePath= imgBody.getLocalUrl();
        int[] imgSize= ImageCompressUtils.getImageSize(filePath);
        String sizeStr= imgSize[0] + "x" + imgSize[1];
        AppLog.logInfo("size=" + sizeStr + ",extra=" + showWidth);
        PublicUtils.loadImage(chattingActivity, holder.image, sizeStr, showWidth, false);

        // An existing local file is passed with a null target; a missing one passes IMAGE_DIR so
        // the task can fetch it.
        if(new File(filePath).exists())
        {
            String pathId= ImageLoadHelper.getCacheKey(filePath);
            bindImageClick(pathId, holder, filePath, null, message);
        }
        else
        {
            String pathId= ImageLoadHelper.getCacheKey(filePath);
            bindImageClick(pathId, holder, filePath, IMAGE_DIR, message);
        }

        switch(message.status)
        {
        case SUCCESS: // 发送成功
            holder.progress.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            break;
        case FAIL: // 发送失败
            holder.progress.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            break;
        case INPROGRESS: // 发送中
            // Polls every 300 ms on a Timer thread and applies the result on the UI thread. The
            // timer cancels itself once the status becomes SUCCESS or FAIL; each bind in this
            // state starts its own timer.
            Timer timer= new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    chattingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The percentage text stops updating at 100, and the success branch
                            // then hides it.
                            if(message.progress < 100)
                            {
                                holder.text.setText(message.progress + "%");
                            }
                            if(message.status == EMMessage.Status.SUCCESS)
                            {
                                holder.progress.setVisibility(View.GONE);
                                holder.text.setVisibility(View.GONE);
                                holder.status.setVisibility(View.GONE);
                                timer.cancel();
                            }
                            else if(message.status == EMMessage.Status.FAIL)
                            {
                                holder.progress.setVisibility(View.GONE);
                                holder.text.setVisibility(View.GONE);
                                holder.status.setVisibility(View.VISIBLE);
                                ToastUtils.showBottomToast(chattingActivity.getString(R.string.send_fail)
                                        + chattingActivity.getString(R.string.connect_failuer_toast));
                                timer.cancel();
                            }
                            else
                            {
                                holder.progress.setVisibility(View.VISIBLE);
                                holder.text.setVisibility(View.VISIBLE);
                                holder.status.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 0, 300);
            break;
        default:
            // A status other than the three above starts sending through sendWithProgress.
            sendWithProgress(message, holder);
            break;
        }
    }

    private void bindVideoMessage(EMMessage message, MessageHolder holder, int position, View convertView)
    {
        VideoMessageBody videoBody= (VideoMessageBody) message.getBody();
        // 视频缩略图位置
        String locaThumb= videoBody.getLocalThumb();

        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0)
            {
                chattingActivity.startActivityForResult(new Intent(chattingActivity, ChattingContextMenu.class)
                        .putExtra("position", position).putExtra("type", EMMessage.Type.VIDEO.ordinal())
                        .putExtra("status", message.status.ordinal()), ChattingActivity.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
        if(locaThumb != null)
        {
            bindVideoThumb(locaThumb, holder.image, videoBody.getThumbnailUrl(), message);
        }
        // 视频时长
        if(videoBody.getLength() > 0)
        {
            String time= DateUtils.toTimeBySecond(videoBody.getLength());
            holder.duration.setText(time);
        }
        holder.playIcon.setImageResource(R.drawable.video_download_btn_nor);
        // 视频大小
        if(message.direct == EMMessage.Direct.RECEIVE)
        {
            if(videoBody.getVideoFileLength() > 0)
            {
                String size= TextFormater.getDataSize(videoBody.getVideoFileLength());
                holder.size.setText(size);
            }
        }
        else
        {
            if(videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists())
            {
                String size= TextFormater.getDataSize(new File(videoBody.getLocalUrl()).length());
                holder.size.setText(size);
            }
        }

        if(message.direct == EMMessage.Direct.RECEIVE)
        {
            if(message.status == EMMessage.Status.INPROGRESS)
            {
                holder.image.setImageResource(R.drawable.default_image);
                showDownloadProgress(message, holder);
            }
            else
            {
                holder.image.setImageResource(R.drawable.default_image);
                if(locaThumb != null)
                {
                    bindVideoThumb(locaThumb, holder.image, videoBody.getThumbnailUrl(), message);
                }
            }
            return;
        }

        holder.progress.setTag(position);
        switch(message.status)
        {
        case SUCCESS: // 发送成功
            holder.progress.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            break;
        case FAIL: // 发送失败
            holder.progress.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            break;
        case INPROGRESS: // 发送中
            Timer timer= new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    chattingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.text.setVisibility(View.VISIBLE);
                            if(message.progress < 100)
                            {
                                holder.text.setText(message.progress + "%");
                            }
                            if(message.status == EMMessage.Status.SUCCESS)
                            {
                                holder.progress.setVisibility(View.GONE);
                                holder.text.setVisibility(View.GONE);
                                timer.cancel();
                            }
                            else if(message.status == EMMessage.Status.FAIL)
                            {
                                holder.progress.setVisibility(View.GONE);
                                holder.text.setVisibility(View.GONE);
                                holder.status.setVisibility(View.VISIBLE);
                                ToastUtils.showBottomToast(chattingActivity.getString(R.string.send_fail)
                                        + chattingActivity.getString(R.string.connect_failuer_toast));
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 500);
            break;
        default:
            sendWithProgress(message, holder);
            break;
        }
    }

    /** 声音播放动画 */
    private AnimationDrawable voiceAnimation= null;

    /**
     * The length label grows 4 px per second from a 40 px base and is capped at maxVoiceWidth. A
     * 10 s clip gets 80 px; a 200 s clip would get 840 px but is held at the cap.
     */
    private void bindVoiceMessage(EMMessage message, MessageHolder holder, int position, View convertView, final int bubbleRes)
    {
        VoiceMessageBody voiceBody= (VoiceMessageBody) message.getBody();
        int len= voiceBody.getLength();
        // Delegates to formatDuration, so clips over a minute show minutes and seconds.
        holder.text.setText(formatDuration(len));
        // 设置文本框宽度
        ViewGroup.LayoutParams params= holder.text.getLayoutParams();
        params.width= len * 4 + 40;
        // 限制最大宽度
        if(params.width > maxVoiceWidth)
        {
            params.width= (int) maxVoiceWidth;
        }
        holder.text.setLayoutParams(params);

        if(holder.bubbleBg != null)
        {
            holder.bubbleBg.setBackgroundResource(bubbleRes);
        }
        // The container's width and height are read at bind time and are 0 until the view has been
        // laid out.
        final ViewGroup.LayoutParams params2= holder.voiceContain.getLayoutParams();
        final int width= holder.voiceContain.getWidth();
        final int height= holder.voiceContain.getHeight();

        // 播放时
        int backgroundDrawable= 0;
        // Maps each bubble selector to its playing background. A bubbleRes with no case leaves 0,
        // and setBackgroundResource(0) removes the background.
        switch(bubbleRes)
        {
        case R.drawable.chatting_bg_mine_selector:
            backgroundDrawable= R.drawable.chatting_bg_mine_play;
            break;
        case R.drawable.chatting_bg_recieve_selector:
            backgroundDrawable= R.drawable.chatting_bg_recieve_play;
            break;
        case R.drawable.chatting_bg_round_mine_selector:
            backgroundDrawable= R.drawable.chatting_bg_round_mine_play;
            break;
        case R.drawable.chatting_bg_round_recieve_selector:
            backgroundDrawable= R.drawable.chatting_bg_round_recieve_play;
            break;
        }

        holder.voiceBgAll.setBackgroundResource(backgroundDrawable);
        holder.voiceBgAll.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // The played-part bar starts at zero width on every bind.
        RelativeLayout.LayoutParams voiceBgPlayParams2= new RelativeLayout.LayoutParams(0, params2.height);
        holder.voiceBgPlay.setLayoutParams(voiceBgPlayParams2);
        // 播放进度
        VoiceHelper.VoiceProgressListener progressL= new VoiceHelper.VoiceProgressListener() {

            @Override
            public void onProgress(int percent)
            {
                // The bar covers the played share of the container and resets at 100%; a 400 px
                // container at 25% gives a 100 px bar.
                int barWidth= percent == 100 ? 0 : width * percent / 100;
                RelativeLayout.LayoutParams voiceBgPlayParams= new RelativeLayout.LayoutParams(barWidth, height);
                holder.voiceBgPlay.setLayoutParams(voiceBgPlayParams);
                AppLog.logInfo("percent=" + percent + "[" + width + "," + height + "]");
            }
        };
        // VoiceHelper handles playback on click and reports progress through the listener above.
        holder.content.setOnClickListener(new VoiceHelper(message, holder.image, holder.unreadIcon, progressL, this, chattingActivity,
                conversationId));

        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0)
            {
                AppLog.logInfo("holder.tv" + holder.text.getText() + "[" + holder.text.getWidth() + "," + holder.text.getHeight()
                        + "]");
                // This long press passes no status extra, unlike the other message kinds.
                chattingActivity.startActivityForResult(new Intent(chattingActivity, ChattingContextMenu.class)
                        .putExtra("position", position).putExtra("type", EMMessage.Type.VOICE.ordinal()), ChattingActivity.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
        if(message.direct == EMMessage.Direct.RECEIVE)
        {
            // INVISIBLE keeps the unread dot's space, so the bubble does not move when the clip is
            // heard.
            if(message.isListened())
            {
                // 已听
                holder.unreadIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.unreadIcon.setVisibility(View.VISIBLE);
            }
            if(message.status == EMMessage.Status.INPROGRESS)
            {
                holder.voiceIcon.setVisibility(View.VISIBLE);
                voiceAnimation.start();
                ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {
                    @Override
                    public void onSuccess()
                    {
                        chattingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                holder.voiceIcon.setVisibility(View.INVISIBLE);
                                voiceAnimation.stop();
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message)
                    {
                        chattingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                holder.voiceIcon.setVisibility(View.INVISIBLE);
                                voiceAnimation.stop();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status)
                    {
                    }
                });
            }
            else
            {
                holder.voiceIcon.setVisibility(View.INVISIBLE);
                voiceAnimation.stop();
            }
            return;
        }
        // For sent clips the animated dot stands in for a progress bar.
        switch(message.status)
        {
        case SUCCESS: // 发送成功
            holder.voiceIcon.setVisibility(View.GONE);
            voiceAnimation.stop();
            holder.status.setVisibility(View.GONE);
            break;
        case FAIL: // 发送失败
            holder.voiceIcon.setVisibility(View.GONE);
            voiceAnimation.stop();
            holder.status.setVisibility(View.VISIBLE);
            break;
        case INPROGRESS: // 发送中
            holder.voiceIcon.setVisibility(View.VISIBLE);
            voiceAnimation.start();
            holder.status.setVisibility(View.GONE);
            break;
        default:
            resendMessage(message, holder);
            break;
        }
    }

    /**
     * Seconds are not zero-padded: 45 gives 45", and 125 gives 2'5".
     */
    private CharSequence formatDuration(int seconds)
    {
        return seconds < 60 ? seconds + "\"" : seconds / 60 + "'" + seconds % 60 + "\"";
    }

    private void bindFileMessage(EMMessage message, MessageHolder holder, int position, View convertView)
    {
        NormalFileMessageBody fileMessageBody= (NormalFileMessageBody) message.getBody();
        final String filePath= fileMessageBody.getLocalUrl();
        holder.fileName.setText(fileMessageBody.getFileName());
        holder.fileSize.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
        holder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                File file= new File(filePath);
                if(file.exists())
                {
                    // 文件存在，通过打开方式打开
                    FileUtils.openFile(file, (Activity) context);
                }
            }
        });
        if(message.direct == EMMessage.Direct.RECEIVE)
        {// 接收的消息
            System.err.println("it is receive msg");
            if(new File(filePath).exists())
            {
                holder.fileStatus.setText("已下载");
            }
            else
            {
                holder.fileStatus.setText("未下载");
            }
            return;
        }

        // 根据消息是否发送成功，判断是否显示发送进度条以及失败图标
        switch(message.status)
        {
        case SUCCESS: // 发送成功
            holder.progress.setVisibility(View.INVISIBLE);
            holder.status.setVisibility(View.INVISIBLE);
            break;
        case FAIL: // 发送失败
            holder.progress.setVisibility(View.INVISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            break;
        case INPROGRESS: // 发送中
            Timer timer= new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    chattingActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {
                            holder.progress.setVisibility(View.VISIBLE);
                            if(message.status == EMMessage.Status.SUCCESS)
                            {
                                holder.progress.setVisibility(View.INVISIBLE);
                                timer.cancel();
                            }
                            else if(message.status == EMMessage.Status.FAIL)
                            {
                                holder.progress.setVisibility(View.INVISIBLE);
                                holder.status.setVisibility(View.VISIBLE);
                                ToastUtils.showBottomToast(chattingActivity.getString(R.string.send_fail)
                                        + chattingActivity.getString(R.string.connect_failuer_toast));
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 500);
            break;
        default:
            resendMessage(message, holder);
            break;
        }
    }

    private void bindLocationMessage(EMMessage message, MessageHolder holder, int position, View convertView)
    {
        TextView tv= (TextView) convertView.findViewById(R.id.tv_location);
        LocationMessageBody locBody= (LocationMessageBody) message.getBody();
        tv.setText(locBody.getAddress());
        LatLng loc= new LatLng(locBody.getLatitude(), locBody.getLongitude());
        tv.setOnClickListener(new LocationClickListener(loc, locBody.getAddress()));

        tv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0)
            {
                chattingActivity.startActivityForResult(new Intent(chattingActivity, ChattingContextMenu.class)
                        .putExtra("position", position).putExtra("type", EMMessage.Type.LOCATION.ordinal())
                        .putExtra("status", message.status.ordinal()), ChattingActivity.REQUEST_CODE_CONTEXT_MENU);
                return false;
            }
        });
        if(message.direct == EMMessage.Direct.RECEIVE)
        {
            return;
        }
        // 根据消息发送状态，显示发送进度，失败图标
        switch(message.status)
        {
        case SUCCESS: // 发送成功
            holder.progress.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            break;
        case FAIL: // 发送失败
            holder.progress.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            break;
        case INPROGRESS: // 发送中
            break;
        default:
            resendMessage(message, holder);
            break;
        }
    }

    /**
     * Shows a sending indicator (the progress bar, or the animated dot for rows without one) and
     * sends through EMChatManager. Both outcomes go to updateSendStatus, which moves to the UI
     * thread and reads message.status to pick the final state. holder.status must be non-null.
     */
    public void resendMessage(final EMMessage message, final MessageHolder holder)
    {
        holder.status.setVisibility(View.GONE);
        if(holder.progress != null)
        {
            holder.progress.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.voiceIcon.setVisibility(View.VISIBLE);
            voiceAnimation.start();
        }

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess()
            {
                updateSendStatus(message, holder);
            }

            @Override
            public void onError(int code, String error)
            {
                updateSendStatus(message, holder);
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });
    }

    /**
     * Set through setReadOnly; read by updateAckStatus and by avatar clicks.
     */
    private boolean readOnly= false;

    /**
     * Sets the download callback on the file body. Progress text is shown only for images, and
     * success rebinds every row so the downloaded file is displayed. Download errors leave the row
     * as it is.
     */
    private void showDownloadProgress(final EMMessage message, final MessageHolder holder)
    {
        System.err.println("!!! show download image progress");
        ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess()
            {

                chattingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(message.getType() == EMMessage.Type.IMAGE)
                        {
                            holder.progress.setVisibility(View.GONE);
                            holder.text.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onError(int code, String error)
            {

            }

            @Override
            public void onProgress(final int progress, String status)
            {
                if(message.getType() == EMMessage.Type.IMAGE)
                {
                    chattingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            if(progress < 100)
                            {
                                holder.text.setText(progress + "%");
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * 发送消息，并显示进度
     * 
     * @param message 消息
     * @param holder view holder
     */
    private void sendWithProgress(final EMMessage message, final MessageHolder holder)
    {
        try
        {
            message.getTo();
            holder.status.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText("0%");
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess()
                {
                    chattingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            holder.progress.setVisibility(View.GONE);
                            holder.text.setVisibility(View.GONE);

                            // The read-receipt label is refreshed once the send succeeds, because
                            // updateAckStatus shows it only for SUCCESS.
                            updateAckStatus(message, holder);
                        }
                    });

                }

                @Override
                public void onError(int code, String error)
                {
                    chattingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            holder.progress.setVisibility(View.GONE);
                            holder.text.setVisibility(View.GONE);
                            holder.status.setVisibility(View.VISIBLE);

                            updateAckStatus(message, holder);

                            ToastUtils.showBottomToast(chattingActivity.getString(R.string.send_fail)
                                    + chattingActivity.getString(R.string.connect_failuer_toast));
                        }
                    });

                }

                @Override
                public void onProgress(final int progress, String status)
                {
                    chattingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            if(progress < 100)
                            {
                                holder.text.setText(progress + "%");
                            }
                        }
                    });
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 更新ui上消息发送状态
     * 
     * @param message 消息
     * @param holder view holder
     */
    private void updateSendStatus(final EMMessage message, final MessageHolder holder)
    {
        ChattingAdapter.this.chattingActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Video rows also hide their percentage text whatever the outcome.
                if(message.getType() == EMMessage.Type.VIDEO)
                {
                    holder.text.setVisibility(View.GONE);
                }
                updateAckStatus(message, holder);

                if(message.status == EMMessage.Status.SUCCESS)
                {
                    // 发送成功

                    if(message.getType() == EMMessage.Type.FILE)
                    {
                        if(holder.progress == null)
                        {
                            holder.voiceIcon.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            holder.progress.setVisibility(View.INVISIBLE);
                        }
                        holder.status.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        if(holder.progress == null)
                        {
                            holder.voiceIcon.setVisibility(View.GONE);
                        }
                        else
                        {
                            holder.progress.setVisibility(View.GONE);
                        }
                        holder.status.setVisibility(View.GONE);
                    }
                    if(voiceAnimation != null)
                    {
                        voiceAnimation.stop();
                    }
                }
                else if(message.status == EMMessage.Status.FAIL)
                {
                    // 发送失败
                    if(message.getType() == EMMessage.Type.FILE)
                    {
                        if(holder.progress == null)
                        {
                            holder.voiceIcon.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            holder.progress.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        if(holder.progress == null)
                        {
                            holder.voiceIcon.setVisibility(View.GONE);
                        }
                        else
                        {
                            holder.progress.setVisibility(View.GONE);
                        }
                    }
                    if(voiceAnimation != null)
                    {
                        voiceAnimation.stop();
                    }
                    holder.status.setVisibility(View.VISIBLE);
                    ToastUtils.showBottomToast(chattingActivity.getString(R.string.send_fail)
                            + chattingActivity.getString(R.string.connect_failuer_toast));
                }
            }
        });
    }

    /**
     * The label is visible only when the adapter is not read-only and the message was sent
     * successfully. INVISIBLE keeps its space. The text reflects MessageUtils.isMessageRead.
     */
    private void updateAckStatus(final EMMessage message, final MessageHolder holder)
    {
        if(holder.ackText != null)
        {
            final int visible= readOnly || message.status != EMMessage.Status.SUCCESS ? View.INVISIBLE : View.VISIBLE;
            holder.ackText.setVisibility(visible);
            final int ack= MessageUtils.isMessageRead(message) ? R.string.text_ack_msg : R.string.text_ack_msg_unread;
            holder.ackText.setText(ack);
        }
    }

    /**
     * 设置图片显示 实现图片点击事件 以及如果缓存中没有,自动读取
     * 
     * @param filePathId 图片的id,用来取缓存内的图片
     * @param holder view holder
     * @param filePath 图片的路径用来如果缓存内没有去文件中找
     * @param targetId 图片的远程地址或目录
     * @param message 消息
     * @return 是否已显示缓存图片或开始加载
     */
    private boolean bindImageClick(String filePathId, final MessageHolder holder, final String filePath, final String targetId,
            final EMMessage message)
    {
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Must run before the map lookup, because collectImageMessages is what fills
                // messageIdToPosition.
                ArrayList<ImageShowBean> beans= collectImageMessages();
                int position= ChattingAdapter.this.messageIdToPosition.get(message.getMsgId());
                AppLog.logDebug("position == " + position);
                recordImagePosition(beans, position, holder.image);
                Intent intent= new Intent(ChattingAdapter.this.context, BigImageActivity.class);
                intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
                intent.putExtra("chatpics", beans);
                intent.putExtra("position", position);
                intent.putExtra("fromChat", true);
                ChattingAdapter.this.chattingActivity.startActivityForResult(intent, 888);
                AppLog.logInfo("查看图片，postion=" + position + ", chatpics=" + beans);
            }

        });
        Bitmap bitmap= ImageCache.getInstance().get(filePathId);
        if(bitmap != null)
        {
            holder.image.setImageBitmap(bitmap);
            return true;
        }
        if(ChatHelper.isEnabled())
        {
            ImageDownloadTask downloadTask= new ImageDownloadTask();
            // Arguments are passed positionally in an Object array, so this order must match what
            // ImageDownloadTask reads.
            Object[] params= { filePathId, filePath, targetId, message.getChatType(), holder.image, chattingActivity, message };
            downloadTask.execute(params);
            return true;
        }
        return false;
    }

    /**
     * 记录图片坐标
     * 
     * @param beans 图片列表
     * @param position 图片位置
     * @param image 图片view
     */
    private void recordImagePosition(ArrayList<ImageShowBean> beans, int position, View image)
    {
        int[] location= new int[2];
        image.getLocationOnScreen(location);
        if(location.length > 0)
        {
            if(position < beans.size())
            {
                beans.get(position).x= location[0];
                beans.get(position).y= location[1];
                beans.get(position).width= image.getWidth();
                beans.get(position).height= image.getHeight();
                AppLog.logDebug("pics == " + beans.toString());
            }
        }
    }

    private void bindVideoThumb(final String thumbPath, final ImageView imageView, final String remoteUrl, final EMMessage message)
    {
        Bitmap bmp= ImageCache.getInstance().get(thumbPath);
        if(bmp != null)
        {
            imageView.setImageBitmap(bmp);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    VideoMessageBody videoBody= (VideoMessageBody) message.getBody();
                    System.err.println("video view is on click");
                }
            });
        }
    }

    /**
     * Walks the whole conversation rather than the adapter's snapshot and numbers image messages
     * consecutively. For [text, image A, voice, image B], A gets 0 and B gets 1. Map entries
     * persist between calls and are overwritten on each pass.
     */
    private ArrayList<ImageShowBean> collectImageMessages()
    {
        ArrayList<ImageShowBean> beans= new ArrayList<ImageShowBean>();
        if(conversation == null)
        {
            return beans;
        }

        List<EMMessage> messages= conversation.getAllMessages();
        int position= 0;
        for(EMMessage message : messages)
        {
            if(message.getType() == EMMessage.Type.IMAGE)
            {
                ImageMessageBody imageBody= (ImageMessageBody) message.getBody();
                ImageShowBean bean= new ImageShowBean();
                bean.remoteUrl= imageBody.getRemoteUrl();
                bean.thumbnailUrl= imageBody.getThumbnailUrl();
                bean.localUrl= imageBody.getLocalUrl();
                bean.secret= imageBody.getSecret();
                beans.add(bean);
                // 记录所有图片消息id,以及在列表中的位置
                messageIdToPosition.put(message.getMsgId(), position);
                position++ ;
            }
        }

        return beans;
    }

    public void setSource(String source)
    {
        this.source= source;
    }

    private String source;

    /**
     * Builds a new Gson per call. The result is null when parsing throws, when appType is not a
     * card type, or when Gson returns null. Callers cast it to the bean matching the type they
     * passed.
     */
    private Object parseAttachment(String jsonVal, int appType)
    {
        Object bean= null;
        Gson gson= new Gson();
        try
        {
            switch(appType)
            {
            case DP_CARD:
                bean= gson.fromJson(jsonVal, new TypeToken<MpDpBean>()
                {
                }.getType());
                break;
            case MB_CARD:
                bean= gson.fromJson(jsonVal, new TypeToken<MpMbBean>()
                {
                }.getType());
                break;
            case QR_CARD:
                bean= gson.fromJson(jsonVal, new TypeToken<MpQrBean>()
                {
                }.getType());
                break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Types without a case, such as SENT_TEXT, keep the sent text layout; ENQUIRY shares the
     * received text layout.
     */
    private int getLayoutRes(int type)
    {
        int layout= R.layout.row_sent_message;
        switch(type)
        {
        case RECEIVED_TEXT:
        case ENQUIRY:
            layout= R.layout.row_received_message;
            break;
        case SENT_PICTURE:
            layout= R.layout.row_sent_picture;
            break;
        case SENT_LOCATION:
            layout= R.layout.row_sent_location;
            break;
        case RECEIVED_LOCATION:
            layout= R.layout.row_received_location;
            break;
        case RECEIVED_PICTURE:
            layout= R.layout.row_received_picture;
            break;
        case SENT_VOICE:
            layout= R.layout.row_sent_voice;
            break;
        case RECEIVED_VOICE:
            layout= R.layout.row_received_voice;
            break;
        case SENT_VIDEO:
            layout= R.layout.row_sent_video;
            break;
        case RECEIVED_VIDEO:
            layout= R.layout.row_received_video;
            break;
        case SENT_FILE:
            layout= R.layout.row_sent_file;
            break;
        case RECEIVED_FILE:
            layout= R.layout.row_received_file;
            break;
        case DP_CARD:
            layout= R.layout.layout_mp_lv_dp_item;
            break;
        case MB_CARD:
            layout= R.layout.layout_mp_lv_mb_item;
            break;
        case QR_CARD:
            layout= R.layout.layout_mp_lv_qr_item;
            break;
        case SENT_LEAVE:
            layout= R.layout.row_sent_leave;
            break;
        case RECEIVED_LEAVE:
            layout= R.layout.row_received_leave;
            break;
        default:
            break;
        }
        return layout;
    }

    /**
     * Handles replies to postEvent. Errors are shown through HttpErrorHandler, and only a reply
     * with both a message and an id is saved as a button record. The rows show the saved reply
     * text once they bind with the reloaded qrButtons.
     */
    private class ImMsgEventCallback extends EmptyHttpCallback
    {
        @Override
        public void onSuccess(int requestType, String result)
        {
            if(requestType == R.string.im_msg_event)
            {
                ImMsgEventParseBean bean= GsonUtil.fromJson(result, ImMsgEventParseBean.class);
                // A reply that does not parse is treated as error -1 with no message, then
                // ignored.
                int errorCode= bean == null ? -1 : bean.errcode;
                String msg= bean == null ? null : bean.errmsg;
                if(errorCode != 0)
                {
                    HttpErrorHandler.showErrorMessage(context, errorCode, msg);
                }

                if(bean == null)
                {
                    return;
                }
                final String message= bean.msg;
                final String id= bean.msgid;
                if(TextUtils.isEmpty(message) || TextUtils.isEmpty(id))
                {
                    return;
                }
                // 绘制界面
                notifyDataSetChanged();

                // 保存点击过的按钮事件消息
                MpQrBtnBean button= new MpQrBtnBean();
                button.setMsgId(id);
                button.setMyMsg(message);
                MessageCache.getInstance().saveMpQrButton(button);

                // 刷新按钮列表
                qrButtons= MessageCache.getInstance().queryMpQrButtons();
            }
        }
    }

    /**
     * Binds a link card from the JSON "ln" attribute. A missing attribute reads as an empty
     * string, which JSONObject rejects; the catch then leaves the card texts unbound. The url
     * travels in the content view's tag to onClick.
     */
    private class LinkHolder extends MessageHolder implements ResultCallback<EMMessage>
    {

        CommonViewHolder commonHolder;

        public LinkHolder(View view)
        {
            super(view);

            commonHolder= CommonViewHolder.getHolder(view);
        }

        @Override
        public void onResult(final int position, final EMMessage message)
        {
            super.onResult(position, message);

            try
            {

                String link= message.getStringAttribute("ln", "");

                JSONObject jsonObj= new JSONObject(link);

                String title= jsonObj.optString("title");
                String content= jsonObj.optString("content");
                String tailText= jsonObj.optString("tail_text");
                String url= jsonObj.optString("url");
                commonHolder.setText(R.id.tv_title, title).setText(R.id.tv_content, content)
                        .setText(R.id.tv_tail_text, tailText).setTag(R.id.rel_content, url).setOnClickListener(R.id.rel_content, this)
                        .setOnLongClickListener(R.id.rel_content, new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0)
                            {
                                // Uses request code 3 and a deleteOnly flag, unlike the other
                                // rows' context menus.
                                chattingActivity.startActivityForResult(
                                        new Intent(chattingActivity, ChattingContextMenu.class).putExtra("position", position)
                                                .putExtra("type", EMMessage.Type.TXT.ordinal())
                                                .putExtra("status", message.status.ordinal()).putExtra("deleteOnly", true),
                                        3);
                                return true;
                            }
                        });

                // The receipt is refreshed again here even for received rows.
                updateAckStatus(message, this);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Link rows always show the avatar and set no bubble background.
         */
        @Override
        protected void bindBubble(int position, EMMessage message)
        {

            showAvatar= true;
            avatar.setVisibility(View.VISIBLE);

        }

        /**
         * Chooses the avatar by comparing "hx_openid" with the stored openid rather than by
         * direction, matching how getItemViewType picks a sent or received leave row.
         */
        @Override
        protected String getAvatarUrl(EMMessage message)
        {
            String hx_openid= message.getStringAttribute("hx_openid", null);
            if(CheckUtil.isEqual(hx_openid, openId))
            {
                return chattingActivity.getMyavator();
            }
            return chattingActivity.getToAvator();
        }

        @Override
        public void onClick(View v)
        {
            // The base handles the resend status icon; only the content view opens the link.
            super.onClick(v);
            switch(v.getId())
            {
            case R.id.rel_content:
                String url= (String) v.getTag();
                AppRouter.createIntent(v.getContext(), url);
                break;
            }
        }
    }

    /**
     * Generic text row holder, also used for types without their own holder. onResult runs the
     * base binding, then the ban toggle, then the text binding.
     */
    private class GagHolder extends MessageHolder implements ResultCallback<EMMessage>
    {

        public GagHolder(View view)
        {
            super(view);
            // Views missing from the inflated layout stay null; bindTextMessage and bindGag check
            // the ones they use.
            progress= (ProgressBar) view.findViewById(R.id.pb_sending);
            content= (RelativeLayout) view.findViewById(R.id.rel_content);
            status= view.findViewById(R.id.msg_status);
            avatar= (ImageView) view.findViewById(R.id.iv_userhead);
            text= (TextViewConsume) view.findViewById(R.id.tv_chatcontent);
            userId= (TextView) view.findViewById(R.id.tv_userid);
            findGagViews();
        }

        @Override
        public void onResult(int position, EMMessage message)
        {
            super.onResult(position, message);

            bindGag(message);
            ChattingAdapter.this.bindTextMessage(message, this, position);
        }

        /** 禁言提示 */
        RelativeLayout gagLayout;
        /** 正常聊天 */
        RelativeLayout chatLayout;
        TextView gagText;

        void findGagViews()
        {
            gagLayout= (RelativeLayout) view.findViewById(R.id.rel_gag);
            chatLayout= (RelativeLayout) view.findViewById(R.id.rel_chat);
            gagText= (TextView) view.findViewById(R.id.tv_chatgag);
        }

        void bindGag(EMMessage message)
        {
            // A row becomes the ban notice when its "type" attribute equals GAG_MESSAGE_TYPE; any
            // other value shows the normal chat layout.
            boolean isGag= message != null && message.getIntAttribute("type", -1) == GAG_MESSAGE_TYPE;
            if(isGag)
            {
                if(gagLayout != null)
                {
                    gagLayout.setVisibility(View.VISIBLE);
                }
                if(chatLayout != null)
                {
                    chatLayout.setVisibility(View.GONE);
                }
                // A ban-days value of "0" picks one wording, and any other value is formatted into
                // the second.
                final String format= ChatBanManager.getInstance().getBanDays().equals("0") ? context.getString(R.string.chatgag_msg2)
                        : String.format(context.getString(R.string.chatgag_msg1), ChatBanManager.getInstance().getBanDays());
                SpannableString ss= new SpannableString(format);
                // The fixed range from 7 to 17 and the final four characters must line up with the
                // wording of both string resources; a string shorter than either range makes
                // setSpan throw.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5b729a")), 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5b729a")), format.length() - 4, format.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new LinkSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        openUrl(ConfigUtil.getMetaString(context, "CHAT_GAG_URL"));
                    }
                }, 3), 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 反馈
                ss.setSpan(new LinkSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent i= new Intent(context, FeedbackAty.class);
                        i.putExtra("isChatGag", true);
                        context.startActivity(i);
                    }
                }, 3), format.length() - 4, format.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(gagText != null)
                {
                    // LinkMovementMethod is what lets the clickable spans receive taps in a
                    // TextView.
                    gagText.setMovementMethod(LinkMovementMethod.getInstance());
                    gagText.setText(ss);
                }
            }
            else
            {
                if(gagLayout != null)
                {
                    gagLayout.setVisibility(View.GONE);
                }
                if(chatLayout != null)
                {
                    chatLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Enquiry rows always show the other side's avatar and render rating links. enquiryLabels and
     * enquiryTypes are parallel arrays: the first label goes with 5, then 4, 3 and 1.
     */
    class EnquiryHolder extends MessageHolder implements ResultCallback<EMMessage>
    {

        private final Resources resources;

        private final String[] enquiryLabels;
        private final int[] enquiryTypes;

        public EnquiryHolder(View view)
        {
            super(view);
            text= (TextViewConsume) view.findViewById(R.id.tv_chatcontent);
            text.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());

            resources= view.getResources();
            enquiryLabels= new String[] { resources.getString(R.string.chat_enquiry_5), resources.getString(R.string.chat_enquiry_4),
                    resources.getString(R.string.chat_enquiry_3), resources.getString(R.string.chat_enquiry_1) };
            enquiryTypes= new int[] { 5, 4, 3, 1 };
        }

        @Override
        protected String getAvatarUrl(EMMessage message)
        {
            return ChatMessageCtrl.isEnquiry(message) ? chattingActivity.getToAvator() : super.getAvatarUrl(message);
        }

        @Override
        public void onResult(int position, EMMessage message)
        {
            super.onResult(position, message);

            // For "inviteEnquiry" the text becomes the invitation followed by one link per rating,
            // separated by four spaces; for "enquiry" it becomes the submitted notice. Any
            // exception, such as a missing "weichat" object or missing ctrlArgs, is swallowed and
            // the text stays unset.
            try
            {
                JSONObject weichat= message.getJSONObjectAttribute("weichat");
                String ctrlType= weichat.getString("ctrlType");
                if("inviteEnquiry".equals(ctrlType))
                {
                    SpannableStringBuilder ssb= new SpannableStringBuilder(resources.getString(R.string.chat_enquiry_invite));
                    JSONObject ctrlArgs= weichat.optJSONObject("ctrlArgs");
                    final String inviteId= ctrlArgs.optString("inviteId", "");
                    final String sessionId= ctrlArgs.optString("serviceSessionId", "");
                    for(int i= 0; i < enquiryLabels.length; i++ )
                    {
                        if(i > 0)
                        {
                            ssb.append("    ");
                        }
                        ssb.append(buildEnquiryLink(inviteId, sessionId, enquiryLabels[i], enquiryTypes[i]));
                    }
                    text.setText(ssb);
                }
                else if("enquiry".equals(ctrlType))
                {
                    text.setText(R.string.chat_enquiry_commit);
                }
            }
            catch(Exception e)
            {}
        }

        @Override
        protected void bindBubble(int position, EMMessage message)
        {
            showAvatar= true;
            avatar.setVisibility(View.VISIBLE);

        }

        /**
         * Allows one rating per session. The LocalPrefs flag keyed by sessionId is cleared before
         * the listener is called, so a tap with no listener set still uses up the session's
         * rating.
         */
        private CharSequence buildEnquiryLink(final String inviteId, final String sessionId, final String enquiryLabel,
                final int enquiryType)
        {
            SpannableStringBuilder ssb= new SpannableStringBuilder(enquiryLabel);
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget)
                {
                    // 每个会话只能评价一次
                    boolean canDo= LocalPrefs.getBoolean(sessionId, true);
                    if(canDo)
                    {
                        LocalPrefs.putBoolean(sessionId, false);
                        if(enquiryListener != null)
                        {
                            enquiryListener.doEnquiry(inviteId, sessionId, enquiryLabel, enquiryType);
                        }
                    }
                    else
                    {
                        ToastUtils.showBottomToast(resources.getString(R.string.chat_enquiry_tip));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    // Overrides the default link drawing so the label is coloured and underlined.
                    ds.setColor(resources.getColor(R.color._5b729a));
                    ds.setUnderlineText(true);
                }
            }, 0, enquiryLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ssb;
        }

    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it runs on the
     * Looper of the thread that builds the adapter; that must be a thread with a Looper, such as
     * the main thread.
     */
    private class ChatHandler extends Handler
    {

        @Override
        public void handleMessage(android.os.Message msg)
        {
            ListView listView= chattingActivity.getListView();
            switch(msg.what)
            {
            case 0: // 加载消息
                loadMessages(msg.arg1, msg.arg2);
                break;
            case 1: // 滚动到底部
                // Selects the last row, headers and footers included.
                listView.setSelection(listView.getCount() - 1);
                break;
            case 2: // 滚动到指定位置
                // Adds the header count, so adapter position 5 with one header selects list row 6.
                listView.setSelection(msg.arg1 + listView.getHeaderViewsCount());
                break;
            }
        }

        /**
         * Queries on a background thread and applies the result on the main thread. A null result
         * (no conversation) leaves the current list. Scroll requests are posted as new messages,
         * so they run after this callback has finished applying the data.
         */
        private void loadMessages(final int position, final int scroll)
        {
            new AsyncTask<Void, Void, List<EMMessage>>() {

                @Override
                protected List<EMMessage> doInBackground(Void... arg0)
                {
                    return queryMessages();
                }

                @Override
                protected void onPostExecute(List<EMMessage> result)
                {
                    onMessagesLoaded(result);
                }

                protected List<EMMessage> queryMessages()
                {
                    if(conversation == null)
                    {
                        return null;
                    }
                    return conversation.getAllMessages();
                }

                protected void onMessagesLoaded(List<EMMessage> result)
                {
                    if(result == null)
                    {
                        return;
                    }
                    // Cleared and refilled in place on the main thread, so the adapter never sees
                    // a half-filled list.
                    messages.clear();
                    messages.addAll(result);
                    notifyDataSetChanged();
                    if(scroll == 1)
                    {
                        android.os.Message msg= obtainMessage(1);
                        msg.arg1= 0;
                        // arg2 -1 has no meaning for what 1 or 2; only what and arg1 are read.
                        msg.arg2= -1;
                        sendMessage(msg);
                    }
                    else if(scroll == 2)
                    {
                        android.os.Message msg= obtainMessage(2);
                        msg.arg1= position;
                        msg.arg2= -1;
                        sendMessage(msg);
                    }
                }
            }.execute();
        }
    }

    /**
     * Base holder for chat rows. The constructor finds only views common to all layouts, and
     * subclasses fill the rest. onResult handles read receipts, the avatar, spacing, the timestamp
     * and the resend click before a subclass binds the content.
     */
    class MessageHolder extends ViewHolder implements View.OnClickListener, ResultCallback<EMMessage>
    {
        TextView timestamp;
        ImageView avatar;
        TextView userId;
        ImageView image;
        TextView fileName;
        TextView fileSize;
        TextView fileStatus;
        TextView text;
        RelativeLayout content;
        ProgressBar progress;
        TextView ackText;
        View status;
        LinearLayout voiceContain;
        LinearLayout voiceBgAll;
        LinearLayout voiceBgPlay;
        LinearLayout bubbleBg;
        ImageView playIcon;
        TextView duration;
        TextView size;
        LinearLayout extraLayout;
        LinearLayout fileLayout;
        boolean showAvatar;
        int bubbleRes;
        ImageView voiceIcon;
        ImageView unreadIcon;

        public MessageHolder(View view)
        {
            super(view);
            timestamp= (TextView) view.findViewById(R.id.timestamp);
            avatar= (ImageView) view.findViewById(R.id.iv_userhead);
            userId= (TextView) view.findViewById(R.id.tv_userid);
            ackText= (TextView) view.findViewById(R.id.tv_ack);
        }

        @Override
        public void onResult(final int position, final EMMessage message)
        {
            EMMessage.ChatType chatType= message.getChatType();
            if(userId != null)
            {
                userId.setVisibility(View.GONE);
            }
            // Sent one-to-one messages show their receipt label; received one-to-one messages send
            // a read receipt once. Group messages do neither.
            if(message.direct == EMMessage.Direct.SEND && chatType != EMMessage.ChatType.GroupChat)
            {
                updateAckStatus(message, this);
            }
            else
            {
                if(!message.isAcked && chatType != EMMessage.ChatType.GroupChat)
                {
                    try
                    {
                        // isAcked is set before the call, so a rebind does not send the receipt
                        // again even if the call throws.
                        message.isAcked= true;
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            final String hx_openid= message.getStringAttribute("hx_openid", "");
            final String hx_nick= message.getStringAttribute("hx_nick", "");
            final String avatorUrl= getAvatarUrl(message);
            // The IM id and member type are passed only for received messages; sent rows pass
            // empty strings.
            final String imid= message.direct == EMMessage.Direct.RECEIVE ? chattingActivity.getToHxId() : "";
            final String mtype= message.direct == EMMessage.Direct.RECEIVE ? chattingActivity.getToMtype() : "";
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(readOnly)
                    {
                        return;
                    }
                    Intent intent= new Intent();

                    intent.putExtra("targetid", hx_openid);
                    intent.putExtra("showIconUrl", avatorUrl);
                    intent.putExtra("showName", hx_nick);
                    intent.putExtra("intent_imid", imid);
                    intent.putExtra("intent_mtype", mtype);
                    Bundle bundle= new Bundle();
                    // A non-numeric openid becomes member id 0.
                    bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrDefault(hx_openid, 0L));
                    bundle.putString("INTENT_USER_NAME", hx_nick);
                    intent.putExtras(bundle);
                    IntentHelper.setUserHomeClass(chattingActivity, intent);
                    chattingActivity.startActivityForResult(intent, 888);
                }
            });

            // The customer service avatar is drawn from a local resource; getAvatarUrl there must
            // not return null.
            if(CustomerServiceHelper.getInstance().getAvatarUrl().equals(avatorUrl))
            {
                avatar.setImageResource(R.drawable.online_kefu);
            }
            else
            {
                imageLoader.displayWithOptions(avatorUrl, avatar, avatarOptions);
            }

            bindBubble(position, message);
            // The last row gets the large padding. A row followed by one in the same direction
            // gets the small padding. On a direction change, a gap of five minutes or more also
            // gets small padding because the next row shows a timestamp, otherwise medium; e.g.
            // sent at 10:00 then received at 10:02 gives medium.
            if(position < getCount() - 1)
            {
                EMMessage nextMsg= getMessage(position + 1);
                if(message.direct == nextMsg.direct)
                { // 连续两条一样方向消息之间距离较小
                    view.setPadding(0, 0, 0, paddingSmall);
                }
                else
                { // 发送接收方向转换
                    if(nextMsg.getMsgTime() - message.getMsgTime() >= RECENT_WINDOW_MS)
                    {
                        view.setPadding(0, 0, 0, paddingSmall);
                    }
                    else
                    {
                        view.setPadding(0, 0, 0, paddingMedium);
                    }
                }
            }
            else
            { // 最后一条间距较大
                view.setPadding(0, 0, 0, paddingLarge);
            }
            bindTimestamp(this, position);
            // The position and message ride in view tags so that onClick can find them when the
            // failure icon is tapped.
            if(message.direct == EMMessage.Direct.SEND && status != null)
            {
                status.setTag(R.id.msg_status, position);
                status.setTag(R.id.text_info, message);
                status.setOnClickListener(this);
            }
        }

        /**
         * Compares with the previous message. Same direction within RECENT_WINDOW_MS (inclusive)
         * hides the avatar, using INVISIBLE to keep alignment, and uses the round bubble;
         * otherwise the tailed bubble. A gap of exactly five minutes both shows a timestamp and
         * hides the avatar. Image rows get no background, and voice rows keep bubbleRes for
         * bindVoiceMessage.
         */
        protected void bindBubble(int position, EMMessage message)
        {
            EMMessage nextMsg= null;
            if(position > 0)
            {
                nextMsg= getMessage(position - 1);
            }
            // 与上一条消息方向一样且时间接近, 头像可隐藏
            boolean gone2Left= nextMsg != null && nextMsg.direct == message.direct
                    && message.getMsgTime() - nextMsg.getMsgTime() <= RECENT_WINDOW_MS;
            if(gone2Left)
            {
                showAvatar= false;
                avatar.setVisibility(View.INVISIBLE);
                if(content != null)
                {
                    bubbleRes= message.direct == EMMessage.Direct.SEND ? R.drawable.chatting_bg_round_mine_selector
                            : R.drawable.chatting_bg_round_recieve_selector;
                    // 图片消息没有背景
                    if(message.getType() == EMMessage.Type.IMAGE)
                    {
                        bubbleRes= 0;
                    }
                    if(message.getType() != EMMessage.Type.VOICE)
                    { // 语音背景另行设置
                        content.setBackgroundResource(bubbleRes);
                    }
                }
            }
            else
            {
                showAvatar= true;
                avatar.setVisibility(View.VISIBLE);
                if(content != null)
                {
                    bubbleRes= message.direct == EMMessage.Direct.SEND ? R.drawable.chatting_bg_mine_selector
                            : R.drawable.chatting_bg_recieve_selector;
                    // 图片消息没有背景
                    if(message.getType() == EMMessage.Type.IMAGE)
                    {
                        bubbleRes= 0;
                    }
                    if(message.getType() != EMMessage.Type.VOICE)
                    { // 语音背景另行设置
                        content.setBackgroundResource(bubbleRes);
                    }
                }
            }
        }

        protected String getAvatarUrl(EMMessage message)
        {
            // Received rows use the other side's avatar, and sent rows the user's own.
            return message.direct == EMMessage.Direct.RECEIVE ? chattingActivity.getToAvator() : chattingActivity.getMyavator();
        }

        @Override
        public void onClick(View v)
        {
            int id= v.getId();
            switch(id)
            {
            case R.id.msg_status: // 申请重发
                // Reads back the tags set in onResult for sent rows.
                Integer position= (Integer) v.getTag(R.id.msg_status);
                EMMessage message= (EMMessage) v.getTag(R.id.text_info);

                showResendDialog(position, message);
                break;
            default:
                break;
            }
        }

        void showResendDialog(int position, EMMessage message)
        {
            EMMessage.Type type= message.getType();
            // The dialog receives the message text, title, a cancel flag and the row position.
            Intent intent= new Intent(chattingActivity, ChattingAlertDialog.class);
            intent.putExtra(MSG_KEY, chattingActivity.getString(R.string.confirm_resend));
            intent.putExtra("title", chattingActivity.getString(R.string.resend));
            intent.putExtra("cancel", true);
            intent.putExtra("position", position);
            // Each message type uses its own request code so ChattingActivity
            // can tell which kind to resend. Any other type opens no dialog.
            if(type == EMMessage.Type.TXT)
            {
                chattingActivity.startActivityForResult(intent, ChattingActivity.REQUEST_CODE_TEXT);
            }
            else if(type == EMMessage.Type.VOICE)
            {
                chattingActivity.startActivityForResult(intent, ChattingActivity.REQUEST_CODE_VOICE);
            }
            else if(type == EMMessage.Type.IMAGE)
            {
                chattingActivity.startActivityForResult(intent, ChattingActivity.REQUEST_CODE_PICTURE);
            }
            else if(type == EMMessage.Type.LOCATION)
            {
                chattingActivity.startActivityForResult(intent, ChattingActivity.REQUEST_CODE_LOCATION);
            }
            else if(type == EMMessage.Type.FILE)
            {
                chattingActivity.startActivityForResult(intent, ChattingActivity.REQUEST_CODE_FILE);
            }
            else if(type == EMMessage.Type.VIDEO)
            {
                chattingActivity.startActivityForResult(intent, ChattingActivity.REQUEST_CODE_VIDEO);
            }
        }

    }

    /**
     * Binds only the DP card; it has none of MessageHolder's avatar, receipt or spacing behaviour.
     */
    private class DpHolder extends ViewHolder implements ResultCallback<EMMessage>
    {
        ImageView image;
        TextView title;
        TextView content;
        LinearLayout itemLayout;
        CustomListView childList;
        LinearLayout readLayout;
        TextView timeText;
        LinearLayout childContainer;

        public DpHolder(View view)
        {
            super(view);

            image= (ImageView) view.findViewById(R.id.iv);
            // All DP rows share one LayoutParams instance computed in the constructor.
            image.setLayoutParams(cardLayoutParams);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            title= (TextView) view.findViewById(R.id.tv_title);
            content= (TextView) view.findViewById(R.id.tv_content);
            itemLayout= (LinearLayout) view.findViewById(R.id.ly_item);
            childList= (CustomListView) view.findViewById(R.id.lv_chilid);
            readLayout= (LinearLayout) view.findViewById(R.id.ly_read);
            timeText= (TextView) view.findViewById(R.id.tv_time);
            childContainer= (LinearLayout) view.findViewById(R.id.ly_lv_child);
        }

        @Override
        public void onResult(final int position, EMMessage message)
        {

            bindDpMessage(message, this, position);
        }

    }

    /**
     * MB card holder; the fields declared in CardBaseHolder are looked up here because the base
     * constructor finds none.
     */
    private class MbHolder extends CardBaseHolder implements ResultCallback<EMMessage>
    {

        TextView bottomText;

        public MbHolder(View view)
        {
            super(view);

            timeText= (TextView) view.findViewById(R.id.tv_time);
            iconView= (ImageView) view.findViewById(R.id.iv);
            titleText= (TextView) view.findViewById(R.id.tv);
            cardLayout= (LinearLayout) view.findViewById(R.id.ly_card);
            avatarView= (CircleImageView) view.findViewById(R.id.iv_card);
            bigText= (TextView) view.findViewById(R.id.tv_big);
            smallText= (TextView) view.findViewById(R.id.tv_small);
            lineView= view.findViewById(R.id.line);
            secondParentLayout= (LinearLayout) view.findViewById(R.id.ly_second_parent);

            bottomText= (TextView) view.findViewById(R.id.tv_bottom_text);

            contentLayout= (LinearLayout) view.findViewById(R.id.ly_content);

            contentText= (TextView) view.findViewById(R.id.tv_content);

            parentLayout= (LinearLayout) view.findViewById(R.id.ly_parent);
        }

        @Override
        public void onResult(final int position, final EMMessage message)
        {

            bindMbMessage(message, this, position);
        }
    }

    /**
     * QR card holder; like MbHolder it fills the shared card fields, plus the button area and the
     * saved-reply text.
     */
    private class QrHolder extends CardBaseHolder implements ResultCallback<EMMessage>
    {

        LinearLayout buttonLayout;
        TextView msgText;

        public QrHolder(View view)
        {
            super(view);

            timeText= (TextView) view.findViewById(R.id.tv_time);
            iconView= (ImageView) view.findViewById(R.id.iv);
            titleText= (TextView) view.findViewById(R.id.tv);
            cardLayout= (LinearLayout) view.findViewById(R.id.ly_card);
            avatarView= (CircleImageView) view.findViewById(R.id.iv_card);
            bigText= (TextView) view.findViewById(R.id.tv_big);
            smallText= (TextView) view.findViewById(R.id.tv_small);
            lineView= view.findViewById(R.id.line);

            secondParentLayout= (LinearLayout) view.findViewById(R.id.ly_second_parent);

            contentLayout= (LinearLayout) view.findViewById(R.id.ly_content);

            contentText= (TextView) view.findViewById(R.id.tv_content);

            parentLayout= (LinearLayout) view.findViewById(R.id.ly_parent);

            buttonLayout= (LinearLayout) view.findViewById(R.id.ly_button);
            msgText= (TextView) view.findViewById(R.id.tv_msg);
        }

        @Override
        public void onResult(final int position, final EMMessage message)
        {

            bindQrMessage(message, this, position);
        }
    }

    /**
     * Card view fields shared by MB and QR rows, filled by each subclass's constructor.
     */
    private class CardBaseHolder extends ViewHolder
    {
        TextView titleText;
        TextView timeText;
        TextView bigText;
        TextView smallText;
        ImageView iconView;
        CircleImageView avatarView;

        TextView contentText;

        LinearLayout contentLayout;
        LinearLayout parentLayout;

        LinearLayout secondParentLayout;

        LinearLayout cardLayout;

        View lineView;

        public CardBaseHolder(View view)
        {
            super(view);

        }

    }

    /**
     * super.onResult must run first: its bindBubble sets showAvatar, which bindImageMessage reads.
     */
    private class PictureHolder extends MessageHolder implements ResultCallback<EMMessage>
    {
        public PictureHolder(View view)
        {
            super(view);
            image= (ImageView) view.findViewById(R.id.iv_sendPicture);
            content= (RelativeLayout) view.findViewById(R.id.rel_content);
            avatar= (ImageView) view.findViewById(R.id.iv_userhead);
            text= (TextView) view.findViewById(R.id.percentage);
            progress= (ProgressBar) view.findViewById(R.id.progressBar);
            status= view.findViewById(R.id.msg_status);
            userId= (TextView) view.findViewById(R.id.tv_userid);
        }

        @Override
        public void onResult(final int position, final EMMessage message)
        {
            super.onResult(position, message);

            bindImageMessage(message, this, position, view, showAvatar);
        }
    }

    /**
     * Voice rows have no progress bar, so the animated dot icon stands in for it in the send
     * status code.
     */
    private class VoiceHolder extends MessageHolder implements ResultCallback<EMMessage>
    {
        public VoiceHolder(View view)
        {
            super(view);
            avatar= (ImageView) view.findViewById(R.id.iv_userhead);
            text= (TextView) view.findViewById(R.id.tv_length);
            content= (RelativeLayout) view.findViewById(R.id.rel_content);
            bubbleBg= (LinearLayout) view.findViewById(R.id.rel_content_bg);

            voiceBgAll= (LinearLayout) view.findViewById(R.id.voice_bg_all);
            voiceBgPlay= (LinearLayout) view.findViewById(R.id.voice_bg_play);
            voiceContain= (LinearLayout) view.findViewById(R.id.voice_contain);
            voiceIcon= (ImageView) view.findViewById(R.id.iv_point);
            voiceIcon.setVisibility(View.VISIBLE);
            voiceIcon.setImageResource(R.drawable.listview_point_list);
            // Replaces the shared field with this row's drawable and starts it immediately.
            voiceAnimation= (AnimationDrawable) voiceIcon.getDrawable();
            voiceAnimation.start();
            status= view.findViewById(R.id.msg_status);
            userId= (TextView) view.findViewById(R.id.tv_userid);
            unreadIcon= (ImageView) view.findViewById(R.id.iv_unread_voice);
            // content is looked up a second time with the same id; the result is the same view.
            content= (RelativeLayout) view.findViewById(R.id.rel_content);
        }

        @Override
        public void onResult(final int position, final EMMessage message)
        {
            super.onResult(position, message);

            // bubbleRes is set by bindBubble during super.onResult and passed on so
            // bindVoiceMessage can pick the matching play background.
            bindVoiceMessage(message, this, position, view, bubbleRes);
        }
    }

    /**
     * Five minutes in milliseconds (300000); used for timestamps, bubble grouping and padding.
     */
    private static final long RECENT_WINDOW_MS= 5 * 60 * 1000;

    /**
     * Maps image message ids to their index among the conversation's images; filled by
     * collectImageMessages and read on image clicks.
     */
    private Map<String, Integer> messageIdToPosition;

    private ImageOptions avatarOptions;
    private ImageOptions bigImageOptions;

    private int thumbWidth;

    private ImageCacheManager imageLoader;

    /**
     * Read once when the adapter is built; a missing value is an empty string.
     */
    private String openId= LocalPrefs.getString("openid", "");

    private Queue<Long> pendingQueue;

    /**
     * Header variant used when an image, a title and a card are all present; 2 selects the card.
     */
    private int cardRatioMode= 2;

    /**
     * 20 px high; used for the divider after each QR button.
     */
    private LinearLayout.LayoutParams shortVoiceParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);

    /**
     * Full-width layout for each QR button.
     */
    private LinearLayout.LayoutParams fullParams=
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private ChatHandler chatHandler= new ChatHandler();

    private ChattingActivity chattingActivity;

    private MessageLongClickListener menuHelper;

    private RelativeLayout.LayoutParams cardLayoutParams;

    private float maxVoiceWidth= 0;

    /**
     * Optional; without a listener, rating taps still mark the session as rated.
     */
    public void setEnquiryListener(EnquiryListener listener)
    {
        this.enquiryListener= listener;
    }

    private EnquiryListener enquiryListener;

    /**
     * Receives the invitation id, the session id, the tapped label text and that label's number
     * from enquiryTypes (5, 4, 3 or 1).
     */
    public interface EnquiryListener
    {
        void doEnquiry(String inviteId, String sessionId, String enquiryType, int result);
    }

}
