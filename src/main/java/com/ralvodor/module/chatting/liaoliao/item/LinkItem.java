/*
 * Shows a link message as a card built from the JSON in the message's "ln" attribute, with a
 * layout chosen by direction. bindView fills the title, tail and image, and uses the text body as
 * the title when the card can't supply one. getUrl picks the link that onContentClick opens. A
 * long press offers only delete.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lantemex.ImageLoaders;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.bean.message.MpLnBean;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;

/**
 * A link message (type 14): the link card from the "ln" attribute (title, image, tail text); the
 * link is its url, or its content when no url is set (sendLinkMessage puts the href there). A tap
 * on the card opens the link. A message without a readable card shows its text body as the title.
 */
public class LinkItem extends MessageItem {

    private final MpLnBean link;

    public LinkItem(EMMessage data) {
        super(data);
        // The attribute is parsed once, when the item is built, and link may stay null. bindView
        // and getUrl therefore check it before every use rather than failing.
        link = GsonUtil.fromJsonSafe(data.getStringAttribute("ln", ""), MpLnBean.class);
    }

    @Override
    public int getLayoutId() {
        return data.direct == EMMessage.Direct.SEND ? R.layout.im_sent_link : R.layout.im_received_link;
    }

    @Override
    public void bindView(ViewHolder holder) {
        super.bindView(holder);
        // For example, a card titled "Notice" shows "Notice". A null card, or one with an empty
        // title, on a text body "hi" shows "hi". Any other body shows an empty title.
        String title = link != null && !TextUtils.isEmpty(link.title) ? link.title
                : (data.getBody() instanceof TextMessageBody ? ((TextMessageBody) data.getBody()).getMessage() : "");
        // The image view is shown only when a non-empty img exists, and the loader runs only in
        // that case.
        boolean hasImage = link != null && !TextUtils.isEmpty(link.img);
        viewHelper.setText(R.id.tv_link_title, title)
                .setText(R.id.tv_link_tail, link != null ? link.tail_text : null)
                .setVisible(R.id.tv_link_tail, link != null && !TextUtils.isEmpty(link.tail_text))
                .setVisible(R.id.iv_link_image, hasImage);
        if (hasImage) {
            ImageView imageView = viewHelper.getView(R.id.iv_link_image);
            ImageLoaders.displayWithDefault(holder.getContext(), link.img, imageView);
        }
        // Long presses on the item, or on its content area, lead to onLongClick below.
        setLongClickGuard(holder.itemView, viewHelper.getView(R.id.rel_content), this);
    }

    /** The link the card opens, or null. */
    public String getUrl() {
        if (link == null) {
            return null;
        }
        return !TextUtils.isEmpty(link.url) ? link.url : link.content;
    }

    @Override
    protected void onContentClick(View v, MessageItem item, EMMessage data) {
        String url = getUrl();
        // A null or empty link makes the tap do nothing instead of opening a blank page.
        if (!TextUtils.isEmpty(url)) {
            PublicUtils.openWebPage(v.getContext(), url);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only delete is offered, unlike TextItem, which also offers copy and forward.
        showPopupMenu(v.getContext(), new String[]{getString(R.string.chatting_delete)});
        return true;
    }
}
