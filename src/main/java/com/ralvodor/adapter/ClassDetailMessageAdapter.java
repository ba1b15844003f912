/*
 * Renders the replies on a class message detail screen. Each row shows the replier's avatar, nick,
 * relative time and reply text, plus a quoted earlier reply and a reply picture when present. Row,
 * avatar and reply-button taps go to the context, which must implement OnClickListener, and the
 * context must also be an Activity for the picture layout. Each bind attaches the row's bean as a
 * tag on those views so the shared handler knows which reply was hit. Tapping the picture opens
 * BigImageActivity with that single picture.
 */
package com.ralvodor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.bean.ClassDetailMessageBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.ExpressionUtil.LinkBean;
import com.lantemex.ImageOptions;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class ClassDetailMessageAdapter extends ArrayAdapter<ClassDetailMessageBean> {
    private Context context;
    private List<ClassDetailMessageBean> messages;
    private ImageCacheManager imageLoader;
    private ImageOptions imageOptions;
    //缩略图一样使用大图配置
    private ImageOptions videoImageOptions;
    private ExpressionUtil expression;

    /**
     * Only forwarded to BigImageActivity as "rid".
     */
    private String rid;
    /**
     * Compared with each reply's checkinid. It must not be null, because equals is called on it.
     */
    private String checkinId;

    public ClassDetailMessageAdapter(Context context, List<ClassDetailMessageBean> messages, String checkinId, String rid) {
        // The same list goes to ArrayAdapter, which supplies the count and items, so positions
        // here and in getView index the same elements.
        super(context, R.layout.class_detail_message_item, messages);
        this.context = context;
        this.messages = messages;
        this.rid = rid;
        this.checkinId = checkinId;
        this.imageLoader = ImageCacheManager.getInstance();
        this.imageOptions = ImageOptions.headOptions();
        this.videoImageOptions = ImageOptions.bigImageOptions();
        this.expression = ExpressionUtil.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.class_detail_message_item, null);
            holder = new DetailHolder();
            holder.replyImage = (ImageView) convertView.findViewById(R.id.reply_img);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_chatdetail_item);
            holder.nameView = (TextView) convertView.findViewById(R.id.textUserNameFrom);
            holder.contentFrom = (TextViewConsume) convertView.findViewById(R.id.textContentFrom);
            holder.contentTo = (TextViewConsume) convertView.findViewById(R.id.textContentTo);
            holder.dateView = (TextView) convertView.findViewById(R.id.textDate);
            holder.avatar = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.replyButton = convertView.findViewById(R.id.reply_btn);
            //设置点击事件，由context实现
            holder.itemLayout.setOnClickListener((OnClickListener) context);
            holder.avatar.setOnClickListener((OnClickListener) context);
            holder.replyButton.setOnClickListener((OnClickListener) context);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }
        final ClassDetailMessageBean message = messages.get(position);
        // The bean is tagged onto the row under the layout id as a key, and onto the clickable
        // children as their plain tag.
        convertView.setTag(R.layout.class_detail_message_item, message);
        holder.itemLayout.setTag(message);
        holder.avatar.setTag(message);
        holder.replyButton.setTag(message);
        // Every bind clears the name's compound drawables. When the reply's checkinid matches
        // checkinId, a drawable padding of 10 px is also set. message.reply must not be null here.
        if (checkinId.equals(message.reply.checkinid)) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.nameView.setCompoundDrawablePadding(10);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The quote is shown only when it exists and has both a nick and content.
        if (message.quote == null || TextUtils.isEmpty(message.quote.nick) || TextUtils.isEmpty(message.quote.content)) {
            holder.contentTo.setVisibility(View.GONE);
        } else {
            holder.contentTo.setVisibility(View.VISIBLE);
            String nick = String.format("%s: %s", message.quote.nick, message.quote.content);
            // A quote "Tom" / "hi" becomes " w Tom: hi". Only index 1, the "w", receives the font
            // span set below, so the leading space and the quoted text keep the normal font.
            SpannableStringBuilder spannable = new SpannableStringBuilder(" w " + nick);
            //设置字体
            spannable.setSpan(TextFont.FontHelper.createSpan(context), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            expression.setPlainExpressionText(holder.contentTo, spannable);
        }

        if (!TextUtils.isEmpty(message.reply.createdatetime)) {
            // createdatetime is a string of seconds. "1000" becomes 1000000 ms, and a non-numeric
            // string makes Long.valueOf throw NumberFormatException.
            holder.dateView.setText(DateUtils.formatRelativeTime(new Date(Long.valueOf(message.reply.createdatetime) * 1000L).getTime()));
        }

        imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(message.reply.photo, 70), holder.avatar, imageOptions);
        holder.nameView.setText(message.reply.nick);

        // Without fcontent, the plain content is shown with emoji conversion. With fcontent, that
        // text is shown instead, together with the reply's link fields copied into a LinkBean.
        if (TextUtils.isEmpty(message.reply.fcontent)) {
            expression.setExpressionText(holder.contentFrom, message.reply.content);
        } else {
            LinkBean linkBean = new LinkBean(message.reply.links);
            linkBean.ilinks = message.reply.ilinks;
            linkBean.ititle = message.reply.ititle;
            linkBean.ficon = message.reply.ficon;
            linkBean.ftitle = message.reply.ftitle;
            expression.setLinkBeanText(holder.contentFrom, message.reply.fcontent, linkBean);
        }
        // Same rule as the reply list: a null status or "1" gives the normal color, anything else
        // the deleted color.
        if (message.reply.status != null && !"1".equals(message.reply.status)) {
            holder.contentFrom.setTextColor(context.getResources().getColor(R.color.text_reply_delete));
        } else {
            holder.contentFrom.setTextColor(context.getResources().getColor(R.color.text_reply));
        }
        /*评论图片*/
        if (!TextUtils.isEmpty(message.reply.vpic)) {
            ((View) holder.replyImage.getParent()).setVisibility(View.VISIBLE);
            //设置宽高
            setReplyImageLayout(holder.replyImage, message);
            // The picture's parent container is shown or hidden rather than the ImageView itself.
            // The picture is sized first, then loaded as a thumbnail URL with the big-image
            // options.
            imageLoader.displayWithOptions(ImageUrlHelper.addThumbnailSuffix(message.reply.vpic), holder.replyImage, videoImageOptions);
        } else {
            ((View) holder.replyImage.getParent()).setVisibility(View.GONE);
        }

        // A new listener is made on each bind and captures this position's final bean, so a
        // recycled row opens the picture of the reply it currently shows.
        holder.replyImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, BigImageActivity.class);
                Bundle bundle = new Bundle();
                AppLog.logInfoTagged("familyListParseBean", "vedio_sin");
                // A one-element ArrayList built with an instance initializer. It is an anonymous
                // subclass, so it declares serialVersionUID for putSerializable.
                bundle.putSerializable("pics", new ArrayList<String>() {
                    private static final long serialVersionUID = 1L;

                    {
                        add(message.reply.vpic);
                    }
                });
                bundle.putInt("position", 0);
                bundle.putString("replyid", message.reply.replyid);
                bundle.putString("content", message.reply.content);
                bundle.putString("rid", rid);
                // The baby id is read from ClassHomePresenter at tap time, not at bind time.
                bundle.putString("babyId", ClassHomePresenter.getCurrentBabyId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * The size string is null when the reply has no size. The left offset passed to
     * PublicUtils.loadImage is the content left margin plus the item padding, both in pixels.
     * Casting the context to Activity throws ClassCastException if the context is not one.
     */
    private void setReplyImageLayout(ImageView image, ClassDetailMessageBean data) {
        String imgSize = null;
        if (data.reply != null && !TextUtils.isEmpty(data.reply.size)) {
            if (data.reply.size.length() != 0) {
                imgSize = data.reply.size;
            }
        }
        //获取左边间距
        Resources res = context.getResources();
        float leftAndPadding = res.getDimension(R.dimen.chatlist2_content_leftmargin) + res.getDimension(R.dimen.list_item_padding);
        //设置缩略图尺寸、满铺
        PublicUtils.loadImage((Activity) context, image, imgSize, leftAndPadding, false);
    }

    /**
     * Cached on the row with setTag, so the views are looked up only once per inflated row.
     */
    private class DetailHolder {
        /**
         * 来自回复的用户名
         */
        TextView nameView;
        /**
         * 来自回复
         */
        TextViewConsume contentFrom;
        /**
         * 去往回复
         */
        TextViewConsume contentTo;
        /**
         * 回复时间
         */
        TextView dateView;
        /**
         * 回复头像
         */
        ImageView avatar;
        /**
         * 来自回复图片
         */
        ImageView replyImage;

        /**
         * item布局
         */
        RelativeLayout itemLayout;

        /**
         * 评论按钮
         */
        View replyButton;

    }
}
