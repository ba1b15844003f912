/*
 * Renders the reply list of a topic detail screen while keeping two separate reply lists, one per
 * tab, and hands whichever one is active to the base ListItemAdapter through setItems. Each
 * ReplyList also carries its own paging counters and newest-item time, which callers advance
 * through tab-keyed setters. Binding fills a ReplyHolder from a reply, marking the author's name,
 * building the quote and content text, and routing clicks to a TopicDetailActivity context. Like,
 * unlike, add and remove change the lists in place; like changes call notifyDataSetChanged only
 * when the touched list is the one on screen.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.BaseViewHolder;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.view.MyWebView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.lantemex.ImageCacheManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class TopicReplyAdapter extends ListItemAdapter {
    public static final int TAB_DEFAULT = 0;
    public static final int TAB_OTHER = 1;
    public static final int PAGE_SIZE = 20;

    private ReplyList firstList; // tab 0
    private ReplyList secondList; // tab 1
    /**
     * Picks which ReplyList is displayed, which tab is passed to the activity on like clicks and
     * which list counts as current for notifying.
     */
    private int currentTab = 0;
    private ExpressionUtil expressionUtil;
    /**
     * Loaded once in the constructor and used by setFloorText for every floor above 3.
     */
    private String floorFormat;
    /**
     * 话题详情中话题发布者id
     */
    private String ownerId;

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_huati_detail_message;
    }

    @Override
    public void bindItemView(int pos, View view, BaseViewHolder holder, Object item) {
        bindHolder(pos, view, ((ReplyHolder) holder), (TopicReplyListParseBean.Reply) item);
    }

    /**
     * Routed through addReply so an item added via the base adapter lands in both tabs, not only
     * the displayed one.
     */
    @Override
    public void add(Object item) {
        addReply((TopicReplyListParseBean.Reply) item);
    }

    /**
     * Routed through removeReply, which drops the reply from both tabs.
     */
    @Override
    public void remove(Object item) {
        removeReply((TopicReplyListParseBean.Reply) item);
    }

    /**
     * Both lists must exist before setItems, which hands the empty tab 0 list to the base adapter
     * as the one it is given last.
     */
    public TopicReplyAdapter(final Context context, List items) {
        super(context, items);
        expressionUtil = ExpressionUtil.getInstance(context);
        firstList = new ReplyList();
        secondList = new ReplyList();
        floorFormat = context.getString(R.string.chatdetail_format_floor);
        setItems(firstList.items);
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Per-tab state: the reply objects plus paging counters that callers set through setPageSize,
     * setTotalCount and incrementPageIndex; addReply compares pageSize with pageIndex.
     */
    public class ReplyList {
        public ArrayList<TopicReplyListParseBean.Reply> items = new ArrayList();
        public int pageIndex = 0;
        public int totalCount = 0;
        public int pageSize = 0;
        public int extraCount = 0;
        /**
         * 当前列表中最新数据的时间
         */
        public long latestTime = 0;

        void reset() {
            items.clear();
            pageIndex = 0;
            totalCount = 0;
            pageSize = 0;
            extraCount = 0;
            latestTime = 0;
        }
    }

    public ReplyHolder createHolder(View view) {
        return new ReplyHolder(view);
    }

    /**
     * The image is set to GONE first so a holder bound earlier to a reply with a picture does not
     * keep showing it for a reply without one.
     */
    public void bindHolder(int pos, View view, final ReplyHolder holder, final TopicReplyListParseBean.Reply reply) {
        holder.replyImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(reply.pics)) {
            bindReplyImage(holder.replyImage, reply);
            ImageCacheManager.getInstance().displayWithOptions(ImageUrlHelper.addOriginalSuffix(reply.pics), holder.replyImage, ImageOptions.bigImageOptions());
            holder.replyImage.setVisibility(View.VISIBLE);
            holder.replyImage.setTag(reply);
        }
        ImageCacheManager.getInstance().displayWithOptions(reply.photo, holder.avatarView, ImageOptions.headOptions());
        // An empty nick keeps nick.length() below usable as the span start.
        if (reply.nick == null) {
            reply.nick = "";
        }
        // For the topic owner the grey span runs from the end of the nick to the end of the text,
        // so only the suffix is coloured: nick "Ann" (length 3) gives an 8-character string and a
        // span over 3..8.
        if (TextUtils.equals(reply.memberid, ownerId)) {
            String nickText = reply.nick + " (作者)";
            SpannableString span = new SpannableString(nickText);
            span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color._999999)), reply.nick.length(), span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.nameView.setText(span);
        } else {
            holder.nameView.setText(reply.nick);
        }
        // createdatetime is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000,
        // before relative formatting.
        holder.dateView.setText(DateUtils.formatRelativeTime(new Date(reply.createdatetime * 1000L).getTime()));
        bindLikeState(holder.likeLayout, holder.likeIcon, holder.likeCountView, reply);
        setFloorText(holder.floorView, reply.floor);
        bindQuote(reply, holder);
        bindContent(reply, holder);
        bindBottomMargin(holder, pos);
        // Clicks on the content block only reach the activity when the context is a
        // TopicDetailActivity; otherwise the click does nothing.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getContext() instanceof TopicDetailActivity) {
                    ((TopicDetailActivity) getContext()).onListClick(reply);
                }
            }
        });
        // The same reply is stored as the tag on name, avatar and item views, which ReplyHolder
        // wires to the activity as click listener.
        holder.nameView.setTag(reply);
        holder.avatarView.setTag(reply);
        holder.itemLayout.setTag(reply);
    }

    /**
     * The icon is disabled once liked and the count is hidden at zero; the click handler rereads
     * reply.isLike() at click time, so it toggles from the current state, not the state at bind
     * time.
     */
    private void bindLikeState(View layout, ImageView likeView, TextView likeCountView, final TopicReplyListParseBean.Reply reply) {
        likeView.setEnabled(!reply.isLike());
        likeCountView.setVisibility(reply.likeCount > 0 ? View.VISIBLE : View.GONE);
        likeCountView.setText(String.valueOf(reply.likeCount));
        if (getContext() instanceof TopicDetailActivity) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reply.isLike()) {
                        ((TopicDetailActivity) getContext()).replyUnlike(currentTab, reply);
                    } else {
                        ((TopicDetailActivity) getContext()).replyLike(currentTab, reply);
                    }
                }
            });
        }
    }

    /**
     * Only the part of reply.size before the first comma is passed on: "a,b" becomes "a"; a null
     * or empty size passes null.
     */
    private void bindReplyImage(ImageView imageView, TopicReplyListParseBean.Reply reply) {
        String source = null;
        if (reply.size != null && reply.size.length() != 0) {
            source = reply.size;
            String sArray[] = source.split(",");
            if (sArray != null) {
                source = sArray[0];
            }
        }
        Resources res = getContext().getResources();
        // The size argument is the sum of two dimension resources.
        float size = res.getDimension(R.dimen.chatlist2_content_leftmargin) + res.getDimension(R.dimen.padding_10);
        PublicUtils.loadImage(getContext(), imageView, source, size, false);
    }

    /**
     * A quote is shown only when it exists and both its nick and content are non-empty; any gap
     * hides the view.
     */
    private void bindQuote(TopicReplyListParseBean.Reply reply, ReplyHolder holder) {
        if (reply.quote == null || TextUtils.isEmpty(reply.quote.nick) || TextUtils.isEmpty(reply.quote.content)) {
            holder.quoteView.setVisibility(View.GONE);
        } else {
            holder.quoteView.setVisibility(View.VISIBLE);
            // With nick "Bo" and content "hi" the final text is " w Bo: hi", and the icon span
            // covers index 1, the "w".
            String quoteText = String.format("%s: %s", reply.quote.nick, reply.quote.content);
            // 增加引用图标
            SpannableStringBuilder spanQuoteText = new SpannableStringBuilder(" w " + quoteText);
            // 将前面的w设置为图标字体
            spanQuoteText.setSpan(TextFont.FontHelper.createSpan(getContext()), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            expressionUtil.setExpressionText(holder.quoteView, spanQuoteText);
        }
    }

    /**
     * Only the last position shows the extra bottom margin view, judged against getCount() of the
     * displayed list.
     */
    private void bindBottomMargin(ReplyHolder holder, int pos) {
        if (pos == getCount() - 1) {
            holder.bottomMarginView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomMarginView.setVisibility(View.GONE);
        }
    }

    /**
     * Plain content goes through expression parsing; when fcontent is present it replaces content
     * and the reply's link fields are packed into a LinkBean for rendering.
     */
    private void bindContent(final TopicReplyListParseBean.Reply reply, ReplyHolder holder) {
        if (TextUtils.isEmpty(reply.fcontent)) {
            expressionUtil.setExpressionText(holder.contentView, reply.content);
        } else {
            ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(reply.links);
            linkBean.ilinks = reply.ilinks;
            linkBean.ititle = reply.ititle;
            linkBean.ficon = reply.ficon;
            linkBean.ftitle = reply.ftitle;
            expressionUtil.setLinkBeanText(holder.contentView, reply.fcontent, linkBean);
        }
    }

    /**
     * 更新列表对应的最新时间
     */
    public void updateLatestTime(long latestTime) {
        // The time only moves forward: with 500 stored, a call with 300 leaves 500.
        if (currentList().latestTime < latestTime) {
            currentList().latestTime = latestTime;
        }
    }

    /**
     * addReply puts the same object into both lists, so the second call finds isLike already 1 and
     * the count rises only once.
     */
    public void likeInAllTabs(String replyId) {
        likeReply(TAB_DEFAULT, replyId);
        likeReply(TAB_OTHER, replyId);
    }

    public void unlikeInAllTabs(String replyId) {
        unlikeReply(TAB_DEFAULT, replyId);
        unlikeReply(TAB_OTHER, replyId);
    }

    /**
     * Only the first reply whose id matches is changed; an already-liked reply is left as is, so
     * repeated calls add nothing.
     */
    public void likeReply(int tab, String replyid) {
        ReplyList list = tab == TAB_DEFAULT ? firstList : secondList;
        ReplyList curList = currentTab == TAB_DEFAULT ? firstList : secondList;
        if (list != null && list.items != null) {
            for (TopicReplyListParseBean.Reply reply : list.items) {
                if (TextUtils.equals(reply.replyid, replyid)) {
                    if(reply.isLike != 1) {
                        reply.isLike = 1;
                        reply.likeCount += 1;
                        // The hidden tab's data is changed silently; it is shown when switchTab
                        // hands that list to setItems.
                        if(list == curList) {
                            notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Mirrors likeReply: only a liked reply is changed, and its count never drops below zero, so a
     * count of 0 with isLike 1 stays 0.
     */
    public void unlikeReply(int tab, String replyid) {
        ReplyList list = tab == TAB_DEFAULT ? firstList : secondList;
        ReplyList curList = currentTab == TAB_DEFAULT ? firstList : secondList;
        if (list != null && list.items != null) {
            for (TopicReplyListParseBean.Reply reply : list.items) {
                if (TextUtils.equals(reply.replyid, replyid)) {
                    if(reply.isLike == 1) {
                        reply.isLike = 0;
                        reply.likeCount = Math.max(0, reply.likeCount - 1);
                        if(list == curList) {
                            notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns false and does nothing when the tab is already current; otherwise swaps the
     * displayed list and returns true.
     */
    public boolean switchTab(int tab) {
        if (currentTab == tab) {
            return false;
        }
        if (tab == TAB_DEFAULT) {
            setItems(firstList.items);
        } else if (tab == TAB_OTHER) {
            setItems(secondList.items);
        }
        currentTab = tab;
        return true;
    }

    /**
     * The new reply goes to the top of tab 1.
     */
    public void addReply(TopicReplyListParseBean.Reply reply) {
        secondList.items.add(0, reply);
        // It is appended to tab 0 only when pageIndex has reached pageSize: with pageSize 3,
        // pageIndex 3 appends it, pageIndex 2 leaves it out.
        if (firstList.pageSize <= firstList.pageIndex) {
            firstList.items.add(reply); // 把新回复追加到列表尾部
        }
        notifyDataSetChanged();
    }

    /**
     * For the displayed tab the base adapter's addAll is used; for the hidden tab the elements go
     * straight into that tab's list without a notify.
     */
    @Override
    public void insertAll(int tab, List elements) {
        if (currentTab == tab) {
            super.addAll(elements);
        } else {
            if (tab == TAB_DEFAULT) {
                firstList.items.addAll(elements);
            } else {
                secondList.items.addAll(elements);
            }
        }
    }

    /**
     * List.remove drops the first element equal to the reply in each list, and the displayed list
     * is refreshed in either case.
     */
    public void removeReply(TopicReplyListParseBean.Reply reply) {
        firstList.items.remove(reply);
        secondList.items.remove(reply);
        notifyDataSetChanged();
    }

    /**
     * Any tab value other than TAB_DEFAULT is treated as tab 1, here and in the two setters below.
     */
    public void incrementPageIndex(int tab) {
        if (tab == TAB_DEFAULT) {
            firstList.pageIndex++;
        } else {
            secondList.pageIndex++;
        }
    }

    public void setPageSize(int pageSize, int tab) {
        if (tab == TAB_DEFAULT) {
            firstList.pageSize = pageSize;
        } else {
            secondList.pageSize = pageSize;
        }
    }

    public void setTotalCount(int totalCount, int tab) {
        if (tab == TAB_DEFAULT) {
            firstList.totalCount = totalCount;
        } else {
            secondList.totalCount = totalCount;
        }
    }

    /**
     * Both tabs count every reply, so the totals move together.
     */
    public void incrementTotals() {
        firstList.totalCount++;
        secondList.totalCount++;
    }

    /**
     * Each total is clamped at zero: 0 goes to -1 and back to 0.
     */
    public void decrementTotals() {
        firstList.totalCount--;
        secondList.totalCount--;
        if (firstList.totalCount < 0) {
            firstList.totalCount = 0;
        }
        if (secondList.totalCount < 0) {
            secondList.totalCount = 0;
        }
    }

    public ReplyList currentList() {
        return currentTab == TAB_DEFAULT ? firstList : secondList;
    }

    public boolean isFirstTab() {
        return currentTab == TAB_DEFAULT;
    }

    /**
     * currentTab is reset here, and the items being displayed are swapped back to the first
     * list.
     */
    public void resetTabs() {
        // The lists are cleared before setItems so the base adapter is handed the emptied tab 0
        // list.
        currentTab = TAB_DEFAULT;
        firstList.reset();
        secondList.reset();
        setItems(firstList.items);
    }

    /**
     * Floors 1 to 3 use dedicated strings; every other value, including 0 or negatives, is
     * formatted with floorFormat, e.g. 7 fills the format with 7.
     */
    private void setFloorText(TextView floorView, int floor) {
        switch (floor) {
            case 1:
                floorView.setText(R.string.reply_first_floor);
                break;
            case 2:
                floorView.setText(R.string.reply_second_floor);
                break;
            case 3:
                floorView.setText(R.string.reply_third_floor);
                break;
            default:
                floorView.setText(String.format(floorFormat, floor));
                break;
        }
    }

    public class ReplyHolder extends BaseViewHolder {
        ImageView avatarView;
        ImageView replyImage;
        TextView nameView;
        TextView floorView;
        TextView dateView;
        TextView likeCountView;
        ImageView likeIcon;
        TextView contentView;
        TextView replyTextView;
        LinearLayout actionLayout;
        LinearLayout footerLayout;
        MyWebView webView;
        RelativeLayout contentLayout;
        TextView quoteView;
        View likeLayout;
        View itemLayout;
        View bottomMarginView;

        /**
         * Name, avatar, image and item views all take the context cast to TopicDetailActivity as
         * their click listener, so this holder needs that activity as context.
         */
        public ReplyHolder(View view) {
            contentLayout = (RelativeLayout) view.findViewById(R.id.ll_content);
            avatarView = (ImageView) view.findViewById(R.id.imgIcon);
            replyImage = (ImageView) view.findViewById(R.id.reply_img);
            nameView = (TextView) view.findViewById(R.id.textUserNameFrom);
            floorView = (TextView) view.findViewById(R.id.classdetail_floar);
            dateView = (TextView) view.findViewById(R.id.textDate);
            likeCountView = (TextView) view.findViewById(R.id.tv_like);
            likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            contentView = (TextView) view.findViewById(R.id.textContentFrom);
            quoteView = (TextView) view.findViewById(R.id.textContentTo);
            likeLayout = view.findViewById(R.id.layout_like);
            itemLayout = view.findViewById(R.id.rel_chatdetail_item);
            bottomMarginView = view.findViewById(R.id.view_bottom_margin);
            nameView.setOnClickListener((TopicDetailActivity) getContext());
            avatarView.setOnClickListener((TopicDetailActivity) getContext());
            replyImage.setOnClickListener((TopicDetailActivity) getContext());
            itemLayout.setOnClickListener((TopicDetailActivity) getContext());
        }
    }
}
