/*
 * Binds one class chat timeline entry from a ClassLifeBean. The header shows either the poster's
 * avatar and nick, or a coloured glyph and label chosen by style. The content area is a link card
 * or rich text, followed by an optional insurance block and a more button shown only when the
 * current user's checkinid matches the entry's. bindAdapter must run first: onClick forwards every
 * tap to the ClassLifeListener it stores, and returns early without one. bind stores chatListBean
 * and puts the bean on view tags, which onClick reads back. removeAdjacentDuplicate edits the
 * adapter's list directly and refreshes it.
 */
package com.ralvodor.module.classchat2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.bean.InsuranceBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.TimelineClickListener;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.view.TextFontRound;
import com.ralvodor.view.feature.TimelineLinkContent;
import com.ralvodor.viewopt.ClassChatItemView;
import com.ralvodor.widget.RoundedButtonDrawable;
import com.lantemex.ImageLoaders;

import java.util.List;

public class ClassChatItemHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {


    /**
     * Adapter kept from bindAdapter; removeAdjacentDuplicate reads and edits its data list through
     * it.
     */
    private BaseListAdapter<ClassLifeBean> adapter;

    /**
     * Receiver of every click; stays null until bindAdapter is given one as its first extra
     * argument.
     */
    private ClassLifeAdapter2.ClassLifeListener listener;

    private View topLine;

    private ClassChatItemView timelineItem;

    private ImageView userIcon;

    private TextView userName;

    private TextView className;

    private TextView timeText;

    private TimelineLinkContent content;

    /**
     * Wraps the insurance block; built on the first bindInsurance call and reused on every later
     * bind of this holder.
     */
    private CommonViewHolder secureHolder;

    private TextFontRound iconFont;

    private View moreButton;

    /**
     * Background colours for the three special-icon styles, resolved once in the constructor so
     * bindHeader needs no resource lookups.
     */
    private int tongzhiColor;
    private int caipuColor;
    private int kechengColor;

    /**
     * Entry from the latest bind; the insurance click passes it to the listener.
     */
    private ClassChatListBean chatListBean;

    ClassChatItemHolder(View itemView) {
        super(itemView);
        topLine = itemView.findViewById(R.id.view_top_line);
        timelineItem = itemView.findViewById(R.id.timeline_item);
        userIcon = itemView.findViewById(R.id.imgUserIcon);
        userName = itemView.findViewById(R.id.textUserName);
        className = itemView.findViewById(R.id.textClassName);
        timeText = itemView.findViewById(R.id.text_time);
        content = itemView.findViewById(R.id.textContent);

        iconFont = itemView.findViewById(R.id.item_icon_font);
        iconFont.setRectScale(0.4f);

        moreButton = itemView.findViewById(R.id.timeline_item_more);
        RoundedButtonDrawable drawable = new RoundedButtonDrawable(0xFFEFEEEC, 0xFFEFEEEC);
        drawable.setCornerRatio(.5f);

        // The three clickable views share this holder as their listener; onClick tells them apart
        // by view id.
        timelineItem.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        Context context = itemView.getContext();
        tongzhiColor = ContextCompat.getColor(context, R.color.classitem_type_tongzhi);
        caipuColor = ContextCompat.getColor(context, R.color.classitem_type_caipu);
        kechengColor = ContextCompat.getColor(context, R.color.classitem_type_kecheng);
    }


    private void loadUserIcon(String url, ImageView userIcon) {
        ImageLoaders.displayWithDefault(userIcon.getContext(), url, userIcon);
    }

    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... args) {
        // Only a ClassLifeListener in the first extra slot is kept; a missing or different
        // argument leaves listener as it was.
        this.adapter = adapter;
        if (args != null && args.length > 0 && args[0] instanceof ClassLifeAdapter2.ClassLifeListener) {
            listener = (ClassLifeAdapter2.ClassLifeListener) args[0];
        }
    }

    @Override
    public void bind(int position, ClassLifeBean classLifeBean) {
        chatListBean = classLifeBean.chatListBean;
        // A null chatListBean ends bind at once, so the views keep whatever the previously bound
        // item left in them.
        if (chatListBean == null) {
            return;
        }
        // The bean is put on the item and the avatar so onClick can recover it without a position
        // lookup.
        timelineItem.setObjectTag(classLifeBean);
        userIcon.setTag(classLifeBean);
        // The top divider is hidden only for the first row.
        topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // 班级圈信息
        ClassChatItemDataBean dataBean = chatListBean.data;
        // bindHeader and bindContent read dataBean without a null check, so they are skipped when
        // chatListBean has no data.
        if (dataBean != null) {
            bindHeader(this, classLifeBean.isFeedItem(), dataBean, position);
            bindContent(this, classLifeBean, dataBean, position);
        }

        // Insurance and the more button are bound even without data, so a recycled row is reset:
        // null hides the insurance block, and a failed checkinid comparison hides the button.
        InsuranceBean insuranceBean = chatListBean.data != null ? chatListBean.data.insurance : null;
        bindInsurance(insuranceBean);
        bindMoreButton(this, classLifeBean, position);

    }

    /**
     * Stores the position and data in tags for the more-button click, then shows the button only
     * when the current user's checkinid equals the entry's. Any exception on the way, such as a
     * null user or data, leaves canDelete false and hides the button.
     */
    private void bindMoreButton(ClassChatItemHolder holder, ClassLifeBean classLifeBean, int position) {
        boolean canDelete = false;
        try {
            holder.moreButton.setTag(R.id.tv_tag, position);
            holder.moreButton.setTag(classLifeBean.chatListBean.data);
            canDelete = classLifeBean.user.checkinid.equals(classLifeBean.chatListBean.data.checkinid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.moreButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);
    }

    private void bindHeader(ClassChatItemHolder holder, boolean feedItem, ClassChatItemDataBean dataBean, int position) {
        holder.userName.setText(dataBean.nick);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.className.setVisibility(View.VISIBLE);
        // Special-icon entries swap the avatar for iconFont. A style of "2", "4" or "3" picks the
        // label string, background colour and glyph, with "4" raising the text size from 18 to 22.
        // Any other style keeps the nick set above and whatever glyph and colour the previous bind
        // left.
        if (dataBean.useSpecialIcon()) {
            holder.iconFont.setVisibility(View.VISIBLE);
            holder.userIcon.setVisibility(View.GONE);
            holder.iconFont.setTextSize(18);
            if ("2".equals(dataBean.style)) {
                holder.userName.setText(R.string.pop_tongzhi);
                holder.iconFont.setBackgroundColor(tongzhiColor);
                holder.iconFont.setText(":");
            } else if ("4".equals(dataBean.style)) {
                holder.userName.setText(R.string.pop_caipu);
                holder.iconFont.setTextSize(22);
                holder.iconFont.setBackgroundColor(caipuColor);
                holder.iconFont.setText("<");
            } else if ("3".equals(dataBean.style)) {
                holder.userName.setText(R.string.pop_kecheng);
                holder.iconFont.setBackgroundColor(kechengColor);
                holder.iconFont.setText(";");
            }
        } else {
            // Ordinary entries show the avatar loaded from photo, with the loader's default image.
            holder.iconFont.setVisibility(View.GONE);
            holder.userIcon.setVisibility(View.VISIBLE);
            holder.userName.setText(dataBean.nick);
            loadUserIcon(dataBean.photo, holder.userIcon);
        }
    }

    private void bindContent(ClassChatItemHolder holder, ClassLifeBean classLifeBean, ClassChatItemDataBean dataBean, int position) {
        Context context = itemView.getContext();
        // New recipe entries show no view count; others insert viewcount into the
        // classchat_viewednum string, so 12 is passed as "12".
        if (classLifeBean.isNewRecipe()) {
            holder.className.setText("");
        } else {
            String viewCount = context.getString(R.string.classchat_viewednum, String.valueOf(dataBean.viewcount));
            holder.className.setText(viewCount);
        }
        // createdatetime is in seconds, so "120" becomes 120000 ms. Unparsable or zero input gives
        // 0, which shows an empty time instead of a relative one.
        long timeInMillis = StringUtils.parseLongOrZero(holder.chatListBean.createdatetime) * 1000L;
        String timeText = timeInMillis == 0 ? "" : DateUtils.formatRelativeTime(timeInMillis);
        holder.timeText.setText(timeText);

        // Link cards use the first vpics entry as icon and the first links entry as title, each
        // empty when its list is empty, with content as the description. A TimelineClickListener
        // built from dataBean handles taps on the card.
        if (dataBean.useLinkContent()) {
            String iconUrl = "";
            if (!CheckUtil.isCollectionEmpty(dataBean.vpics)) {
                iconUrl = dataBean.vpics.get(0);
            }
            String title = "";
            if (!CheckUtil.isCollectionEmpty(dataBean.links)) {
                title = dataBean.links.get(0);
            }
            String desc = dataBean.content;
            holder.content.showLink(iconUrl, title, desc);
            holder.content.setLinkClickCallback(new TimelineClickListener(context, dataBean));
        } else {
            // Without fcontent the plain content is shown; otherwise fcontent is rendered with a
            // LinkBean carrying links plus the ilinks, ititle, ficon and ftitle fields.
            if (TextUtils.isEmpty(dataBean.fcontent)) {
                holder.content.setTimelineContent(dataBean.content);
            } else {
                ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(dataBean.links);
                linkBean.ilinks = dataBean.ilinks;
                linkBean.ititle = dataBean.ititle;
                linkBean.ficon = dataBean.ficon;
                linkBean.ftitle = dataBean.ftitle;

                holder.content.showTextContent(dataBean.fcontent, linkBean);
            }
        }
    }

    private void bindInsurance(InsuranceBean bean) {
        Context context = itemView.getContext();
        // Built once per holder; the initial setup hides secure_layout and sets its background.
        if (secureHolder == null) {
            secureHolder = CommonViewHolder.getHolder((View) itemView.findViewById(R.id.timeline_item_secure))
                    .setVisible(R.id.secure_layout, false)
                    .setBackgroundRes(R.id.secure_layout, R.color.background);
        }
        // A null bean hides the whole insurance block.
        if (bean == null) {
            secureHolder.setVisible(R.id.timeline_item_secure, false);
        } else {


            // The detail layout follows isExpanded, and the expand label switches between the
            // secure_fold and secure_unfold strings. Both clickable views carry the wrapper under
            // tag_container. The expand label also carries the bean under tv_tags, which onClick
            // reads to toggle it.
            secureHolder.setVisible(R.id.timeline_item_secure, true)
                    .setVisible(R.id.secure_layout, bean.isExpanded)
                    .setText(R.id.tv_secure_title, bean.getShowSpan())
                    .setText(R.id.tv_secure_content, bean.content)
                    .setText(R.id.tv_secure_expand, !bean.isExpanded ? context.getString(R.string.secure_fold) : context.getString(R.string.secure_unfold))
                    .setOnClickListener(R.id.tv_secure_expand, this)
                    .setTag(R.id.tv_secure_expand, R.id.tag_container, secureHolder)
                    .setTag(R.id.tv_secure_expand, R.id.tv_tags, bean)
                    .setOnClickListener(R.id.secure_layout, this)
                    .setTag(R.id.secure_layout, R.id.tag_container, secureHolder);

            ImageView imageView = (ImageView) secureHolder.getView(R.id.secure_image);
            ImageLoaders.displayImage(context, bean.image_url, imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored, including the insurance expand toggle, even
        // though that toggle never calls the listener.
        if (listener == null) {
            return;
        }
        ClassLifeBean classLifeBean;
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.timeline_item:
                onItemClick((ClassChatItemView) v);
                break;
            case R.id.imgUserIcon:
                // Avatar taps on new recipe entries open the item; for other entries the avatar
                // click is sent unless the entry's checkinid is "2".
                classLifeBean = (ClassLifeBean) v.getTag();
                if (classLifeBean.isNewRecipe()) {
                    listener.onItemClick(getContext(), classLifeBean);
                } else {
                    ClassChatItemDataBean dataBean = classLifeBean.chatListBean.data;
                    if (!dataBean.checkinid.equals("2")) {
                        listener.onAvatarClick(context, classLifeBean);
                    }
                }
                break;
            case R.id.secure_layout:
                // Uses chatListBean from the latest bind rather than a view tag.
                listener.onInsuranceClick(context, chatListBean);
                break;
            case R.id.tv_secure_expand:
                toggleInsurance((InsuranceBean) v.getTag(R.id.tv_tags));
                break;
            case R.id.timeline_item_more:
                // Position and data come from the tags that bindMoreButton set.
                listener.onCommentAction(this, (ClassChatItemDataBean) v.getTag(), (int) v.getTag(R.id.tv_tag));
                break;
        }
    }

    /**
     * Flips isExpanded on the bean itself and rebinds the block, so the state stays with the bean
     * across later binds of the same entry.
     */
    private void toggleInsurance(InsuranceBean bean) {
        if (bean != null) {
            bean.isExpanded = !bean.isExpanded;
            bindInsurance(bean);
        }
    }

    /**
     * Feed items go to onFeedItemClick; everything else, including a missing tag, goes to
     * onItemClick with the bean, which may then be null.
     */
    private void onItemClick(ClassChatItemView itemView) {
        ClassLifeBean classLifeBean = null;
        Object tag = itemView.getObjectTag();
        classLifeBean = (ClassLifeBean) tag;
        AppLog.logWarn("点击item" + (classLifeBean != null ? classLifeBean.chatListBean : ""));
        if (classLifeBean != null && classLifeBean.isFeedItem()) {
            listener.onFeedItemClick(getContext(), classLifeBean);
        } else {
            listener.onItemClick(getContext(), classLifeBean);
        }
    }

    /**
     * 移除重复的相邻的班级圈条目
     */
    public void removeAdjacentDuplicate(int currentPos) {
        // Entries are compared with CheckUtil.isEqual on their chatListBean. Each pass removes the
        // entry at currentPos, then compares the original current with whatever has moved into
        // that slot, so removal repeats while that slot holds an equal chatListBean. Index errors
        // and other exceptions are printed and swallowed, and notifyDataSetChanged runs in every
        // case.
        try {
            List<ClassLifeBean> items = adapter.getData();
            ClassLifeBean current = items.get(currentPos);
            ClassLifeBean next = currentPos < items.size() ? items.get(currentPos + 1) : null;
            while (current != null && next != null && CheckUtil.isEqual(current.chatListBean, next.chatListBean)) {
                items.remove(currentPos);
                next = currentPos < items.size() ? items.get(currentPos) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

}
