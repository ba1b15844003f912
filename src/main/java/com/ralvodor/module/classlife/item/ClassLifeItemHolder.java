/*
 * Binds one timeline entry (ClassLifeBean) into a recycled row. The row has a header with an
 * avatar or a typed glyph, a view count and relative time, body content in one of three forms, an
 * optional insurance panel, and a more button shown only to the poster. init must supply the
 * ActionCallback before any click does anything, because onClick returns early without it. bind
 * fills the views and stores the bean and its position in view tags, which onClick reads back. The
 * holder also keeps the last bound chatListBean and a lazily built insurance helper, and
 * removeDuplicateItems edits the adapter's list in place.
 */
package com.ralvodor.module.classlife.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.bean.InsuranceBean;
import com.ralvodor.widget.RoundedButtonDrawable;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DateUtils;
import com.ralvodor.v3.contract.ChatListActions;
import com.ralvodor.view.TextFontRound;
import com.ralvodor.view.feature.TimelineLinkContent;
import com.ralvodor.viewopt.ClassChatItemView;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * 圈子单条信息的holder
 */
public class ClassLifeItemHolder extends RecyclerViewHolder<ClassLifeBean>
        implements View.OnClickListener {

    /**
     * Wraps the insurance panel and is built once, on the first bindInsurance call, then reused
     * for every later bind of this holder.
     */
    private CommonViewHolder secureHelper;
    private RecyclerViewAdapter<ClassLifeBean> adapter;
    /**
     * Receives every click action and stays null unless init is given an ActionCallback as its
     * first extra.
     */
    private ChatListActions.ActionCallback actionListener;
    /**
     * Last bound chatListBean; the secure_layout click passes this field on, not a tag, so it
     * always refers to the most recent bind.
     */
    private ClassChatListBean chatListBean;
    private TextFontRound iconFont;
    private ImageView userIcon;
    private TextView userNameText;
    private TextView classNameText;
    private TextView timeText;
    private TimelineLinkContent contentView;
    private View moreButton;
    private ClassChatItemView timelineItem;
    private View topLine;
    /**
     * The three type colours are resolved once here so bindHeader does not look up resources on
     * each bind.
     */
    private int typeTongzhiColor;
    private int typeCaipuColor;
    private int typeKechengColor;

    ClassLifeItemHolder(View itemView) {
        super(itemView);

        topLine = itemView.findViewById(R.id.view_top_line);
        timelineItem = itemView.findViewById(R.id.timeline_item);
        userIcon = itemView.findViewById(R.id.imgUserIcon);
        userNameText = itemView.findViewById(R.id.textUserName);
        classNameText = itemView.findViewById(R.id.textClassName);
        timeText = itemView.findViewById(R.id.text_time);
        contentView = itemView.findViewById(R.id.textContent);
        iconFont = itemView.findViewById(R.id.item_icon_font);
        iconFont.setRectScale(0.4f);
        moreButton = itemView.findViewById(R.id.timeline_item_more);
        new RoundedButtonDrawable(0xffefeeec, 0xffefeeec).setCornerRatio(0.5f);

        // All three listeners point at this holder, and onClick tells them apart by view id.
        timelineItem.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        Context context = itemView.getContext();

        typeTongzhiColor = ContextCompat.getColor(context, R.color.classitem_type_tongzhi);
        typeCaipuColor = ContextCompat.getColor(context, R.color.classitem_type_caipu);
        typeKechengColor = ContextCompat.getColor(context, R.color.classitem_type_kecheng);

    }

    private void loadPhoto(String url, ImageView userIcon) {
        ImageLoaders.displayWithDefault(userIcon.getContext(), url, userIcon);
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... extras) {
        this.adapter = adapter;

        if (extras != null && extras.length > 0) {
            if (extras[0] instanceof ChatListActions.ActionCallback) {
                this.actionListener = (ChatListActions.ActionCallback) extras[0];
            }
        }
    }

    @Override
    public void bind(int position, ClassLifeBean bean) {
        // When chatListBean is null the method returns before touching any view, so the row keeps
        // whatever the previous bind put there.
        chatListBean = bean.chatListBean;

        if (chatListBean == null) {
            return;
        }

        timelineItem.setObjectTag(bean);
        userIcon.setTag(bean);

        // The divider above the row is hidden only for the first position.
        topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ClassChatItemDataBean itemData = chatListBean.data;
        // bindHeader and bindContent read itemData directly, so they are skipped when a
        // chatListBean has no data.
        if (itemData != null) {
            bindHeader(this, bean.isFeedItem(), itemData, position);

            bindContent(this, bean, itemData, position);
        }

        // A null data or a null insurance both hide the insurance panel rather than leaving an old
        // one visible.
        bindInsurance(chatListBean.data != null ? chatListBean.data.insurance : null);

        updateMoreButton(this, bean, position);
    }

    /**
     * The more button carries its position under R.id.tv_tag and the item data as its plain tag;
     * onClick reads both back for showMoreMenu.
     */
    private void updateMoreButton(ClassLifeItemHolder holder, ClassLifeBean bean, int position) {

        boolean show;
        try {
            holder.moreButton.setTag(R.id.tv_tag, position);
            holder.moreButton.setTag(bean.chatListBean.data);
            // The button shows only when the viewer's checkinid equals the post's; a null user,
            // chatListBean or data throws here and falls to the catch, which hides it.
            show = bean.user.checkinid.equals(bean.chatListBean.data.checkinid);

        } catch (Exception e) {
            e.printStackTrace();
            show = false;
        }
        holder.moreButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 头部icon，名称等
    private void bindHeader(ClassLifeItemHolder holder, boolean isFeedItem, ClassChatItemDataBean itemData, int position) {

        holder.userNameText.setText(itemData.nick);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.classNameText.setVisibility(View.VISIBLE);

        // Special-icon entries swap the avatar for a coloured glyph and replace the nick with a
        // fixed name string chosen by style.
        if (itemData.useSpecialIcon()) {

            holder.iconFont.setVisibility(View.VISIBLE);
            holder.userIcon.setVisibility(View.GONE);
            holder.iconFont.setTextSize(18);

            // Only styles "2", "4" and "3" set a name, colour and glyph; any other style shows the
            // glyph view with the nick and whatever glyph text and background it last held.
            if ("2".equals(itemData.style)) {
                holder.userNameText.setText(R.string.pop_tongzhi);
                holder.iconFont.setBackgroundColor(typeTongzhiColor);
                holder.iconFont.setText(":");

            } else if ("4".equals(itemData.style)) {
                holder.userNameText.setText(R.string.pop_caipu);
                // Style "4" raises the text size to 22 after the shared size of 18 set above.
                holder.iconFont.setTextSize(22);
                holder.iconFont.setBackgroundColor(typeCaipuColor);
                holder.iconFont.setText("<");

            } else if ("3".equals(itemData.style)) {
                holder.userNameText.setText(R.string.pop_kecheng);
                holder.iconFont.setBackgroundColor(typeKechengColor);
                holder.iconFont.setText(";");
            }

        } else {
            holder.iconFont.setVisibility(View.GONE);
            holder.userIcon.setVisibility(View.VISIBLE);

            holder.userNameText.setText(itemData.nick);
            // Non-special entries show the avatar and load the photo URL into it.
            loadPhoto(itemData.photo, holder.userIcon);
        }

    }

    // view count, time and content
    private void bindContent(ClassLifeItemHolder holder, ClassLifeBean bean,
                             ClassChatItemDataBean itemData, int position) {
        Context context = itemView.getContext();

        // New-recipe entries clear the view-count line instead of showing a count.
        if (bean.isNewRecipe()) {
            holder.classNameText.setText("");

        } else {
            String tagStr = context.getString(R.string.classchat_viewednum,
                    String.valueOf(itemData.viewcount));
            holder.classNameText.setText(tagStr);
        }

        // time
        long cd =
                StringUtils.parseLongOrZero(holder.chatListBean.createdatetime) * 1000L;
        // createdatetime is in seconds and is scaled to milliseconds, so "120" becomes 120000; an
        // unparsable or zero value leaves the time text empty.
        holder.timeText.setText(cd == 0 ? "" : DateUtils.formatRelativeTime(cd));

        // content of bean
        if (itemData.useLinkContent()) {

            // Empty strings are passed when vpics or links have no items, so showLink always
            // receives non-null values; only the first picture and first link are used.
            String picUrl = "";
            String linkUrl = "";

            if (!CheckUtil.isCollectionEmpty(itemData.vpics)) {
                picUrl = itemData.vpics.get(0);
            }

            if (!CheckUtil.isCollectionEmpty(itemData.links)) {
                linkUrl = itemData.links.get(0);
            }

            holder.contentView.showLink(picUrl, linkUrl, itemData.content);
            holder.contentView.setLinkClickCallback(
                    new com.ralvodor.util.TimelineClickListener(context, itemData));

        } else if (TextUtils.isEmpty(itemData.fcontent)) {
            // Without fcontent the plain content is shown; with fcontent the link extras below are
            // bundled for rich display.
            holder.contentView.setTimelineContent(itemData.content);

        } else {
            ExpressionUtil.LinkBean linksBean = new ExpressionUtil.LinkBean(itemData.links);
            linksBean.ilinks = itemData.ilinks;
            linksBean.ititle = itemData.ititle;
            linksBean.ficon = itemData.ficon;
            linksBean.ftitle = itemData.ftitle;

            holder.contentView.showTextContent(itemData.fcontent, linksBean);
        }

    }

    /**
     * 绑定保险数据
     */
    private void bindInsurance(InsuranceBean insuranceBean) {

        Context context = itemView.getContext();

        // The panel starts with secure_layout hidden and its background set; later binds only
        // change visibility and text.
        if (secureHelper == null) {
            secureHelper = CommonViewHolder.getHolder(itemView.findViewById(R.id.timeline_item_secure))
                    .setVisible(R.id.secure_layout, false)
                    .setBackgroundRes(R.id.secure_layout, R.color.background);
        }

        if (insuranceBean == null) {
            secureHelper.setVisible(R.id.timeline_item_secure, false);

        } else {

            // isExpanded drives both the visibility of secure_layout and the label of the expand
            // toggle. The helper and the bean are tagged onto the toggle so a click can flip the
            // bean and rebind.
            secureHelper.setVisible(R.id.timeline_item_secure, true)
                    .setVisible(R.id.secure_layout, insuranceBean.isExpanded)
                    .setText(R.id.tv_secure_title, insuranceBean.getShowSpan())
                    .setText(R.id.tv_secure_content, insuranceBean.content)
                    .setText(R.id.tv_secure_expand,
                            insuranceBean.isExpanded ?
                                    context.getString(R.string.secure_unfold) :
                                    context.getString(R.string.secure_fold))
                    .setOnClickListener(R.id.tv_secure_expand, this)
                    .setTag(R.id.tv_secure_expand, R.id.tag_container, secureHelper)
                    .setTag(R.id.tv_secure_expand, R.id.tv_tags, insuranceBean)

                    .setOnClickListener(R.id.secure_layout, this)
                    .setTag(R.id.secure_layout, R.id.tag_container, secureHelper);

            ImageView iv = (ImageView) secureHelper.getView(R.id.secure_image);
            ImageLoaders.displayWithDefault(context, insuranceBean.image_url, iv);

        }

    }

    @Override
    public void onClick(View v) {
        // Without an action callback, clicks do nothing, including the insurance expand toggle.
        if (actionListener == null) {
            return;
        }
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.imgUserIcon:

                // The avatar's tag is the ClassLifeBean set in bind. New-recipe entries open the
                // detail page, and others open the user's home unless the data's checkinid is "2".
                ClassLifeBean lifeBean = (ClassLifeBean) v.getTag();
                if (lifeBean.isNewRecipe()) {
                    actionListener.openDetail(getContext(), lifeBean);
                } else {
                    if (!lifeBean.chatListBean.data.checkinid.equals("2")) {
                        actionListener.openUserHome(context, lifeBean);
                    }
                }
                break;

            case R.id.timeline_item:
                onItemClick((ClassChatItemView) v);
                break;

            case R.id.timeline_item_more:

                // The item data and the position come from the tags set in updateMoreButton.
                actionListener.showMoreMenu(this, (ClassChatItemDataBean) v.getTag(),
                        (Integer) v.getTag(R.id.tv_tag));
                break;

            case R.id.secure_layout:
                actionListener.openInsurance(context, chatListBean);
                break;

            case R.id.tv_secure_expand:
                // The bean is read from the tag set in bindInsurance, so the toggle acts on the
                // bean from the last bind.
                InsuranceBean expandView = (InsuranceBean) v.getTag(R.id.tv_tags);
                toggleInsurance(expandView);
                break;

            default:
                break;
        }
    }

    private void toggleInsurance(InsuranceBean bean) {
        if (bean != null) {
            // The expanded state is kept on the data bean itself, so it survives this row being
            // rebound to the same item.
            bean.isExpanded = !bean.isExpanded;
            bindInsurance(bean);
        }
    }

    /**
     * 点击单条内容
     */
    private void onItemClick(ClassChatItemView v) {

        // Feed items open the feed detail, and anything else, including a null tag, goes to
        // openDetail.
        ClassLifeBean lifeBean = (ClassLifeBean) v.getObjectTag();
        AppLog.logDebug("点击item" + (lifeBean != null ? lifeBean.chatListBean : ""));
        if (lifeBean != null && lifeBean.isFeedItem()) {
            actionListener.openFeedDetail(getContext(), lifeBean);
        } else {
            actionListener.openDetail(getContext(), lifeBean);
        }
    }

    /**
     * 从该位置起移除与其属于同一条内容的item
     */
    public void removeDuplicateItems(int pos) {
        // Removes the entries after pos that share its chatListBean by removing at pos each time.
        // With [A, A', A'', B] and pos 0 (A-items equal), A, A' and A'' are removed in turn,
        // leaving [B]. Any exception, such as pos being the last index, is printed and stops the
        // loop.
        try {
            List<ClassLifeBean> list = adapter.getData();
            ClassLifeBean current = list.get(pos);
            ClassLifeBean next = pos >= list.size() ? null : list.get(pos + 1);
            while (current != null && next != null
                    && CheckUtil.isEqual(current.chatListBean, next.chatListBean)) {
                list.remove(pos);
                next = pos >= list.size() ? null : list.get(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is refreshed even when the loop failed or removed nothing.
        adapter.notifyDataSetChanged();
    }
}
