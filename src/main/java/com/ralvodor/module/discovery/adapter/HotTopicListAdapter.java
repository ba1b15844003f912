/*
 * Feeds a list view with discovery hot-topic articles, choosing per row between a layout with a
 * cover picture and a text-only layout. getItemViewType picks the type from the first thumbnail;
 * getView inflates a layout and holder only when no recycled view is supplied, then bindData fills
 * text, counts and avatar and, for picture rows, the cover. appendArticles grows the list and
 * refreshes it. A row click goes to the DiscoverPresenter with plate id, post id, source and the
 * presenter's own source tag.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.module.discovery.presenter.DiscoverPresenter;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageOptions;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 热门话题adapter
 *
 */
public class HotTopicListAdapter extends EventBaseAdapter {
    /**
     * Row types must stay within 0 to VIEW_TYPE_COUNT - 1, as the list view uses them as indices
     * for its recycled views.
     */
    private static final int VIEW_TYPE_PIC = 1;
    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * The list passed to the constructor is stored as is, so appendArticles adds to that same
     * list.
     */
    private List<DiscoveryItemBean.HotTopicArticle> articles;
    private Context context;
    private com.lantemex.ImageOptions avatarOptions;
    private com.lantemex.ImageOptions coverOptions;
    private ImageCacheManager imageLoader;
    private DiscoverPresenter clickListener;

    public HotTopicListAdapter(Context context, DiscoverPresenter clickListener, List<DiscoveryItemBean.HotTopicArticle> articles) {
        super();
        this.context = context;
        this.articles = articles;
        this.clickListener = clickListener;
        imageLoader = ImageCacheManager.getInstance();
        avatarOptions = ImageOptions.headOptions();
        coverOptions = ImageOptions.bigImageOptions();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a picture row only when its first thumbnail is a non-empty string; any null or
        // empty case gives the text layout.
        DiscoveryItemBean.HotTopicArticle article = articles.get(position);
        if (article != null && article.thumbnail != null && article.thumbnail.size() > 0
                && !TextUtils.isEmpty(article.thumbnail.get(0))) {
            return VIEW_TYPE_PIC;
        }
        return VIEW_TYPE_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        // With two declared types the list view hands back only recycled views of the same type,
        // so picture rows always have a coverView.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotTopicViewHolder viewHolder;
        View view;
        int viewType = getItemViewType(position);
        // A new view and holder are built only when nothing is recycled; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {
            viewHolder = new HotTopicViewHolder();
            view = createView(viewHolder, viewType);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HotTopicViewHolder) view.getTag();
        }

        bindData(position, viewHolder, viewType);

        return view;
    }

    private void bindData(int position, HotTopicViewHolder viewHolder, int viewType) {
        // Keeps the holder's position current, because the click handler reads the article by this
        // index.
        viewHolder.position = position;
        DiscoveryItemBean.HotTopicArticle article = (DiscoveryItemBean.HotTopicArticle) getItem(position);
        viewHolder.titleView.setText(article.title);
        viewHolder.nickView.setText(article.nick);
        viewHolder.viewCountView.setText(article.pv + "");
        // Appending an empty string turns the count into text; an int would be treated by setText
        // as a resource id.
        viewHolder.replyCountView.setText(article.replys + "");

        // The bottom line is shown and the top line hidden on every bind, so recycled rows keep
        // the same dividers.
        viewHolder.topLine.setVisibility(View.GONE);
        viewHolder.bottomLine.setVisibility(View.VISIBLE);

        // The avatar is loaded on every bind; the cover only when the row was created as a picture
        // row.
        imageLoader.displayWithOptions(article.avatar, viewHolder.avatarView, avatarOptions);
        if (viewType == VIEW_TYPE_PIC) bindThumbnail(viewHolder, article);
    }

    @NonNull
    private View createView(HotTopicViewHolder viewHolder, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_PIC) {
            // Inflated with no parent, so the view gets default layout params rather than those of
            // the list.
            view = View.inflate(context, R.layout.layout_discovery_home_section_hot_topics_item, null);
            viewHolder.coverView = (RoundedCornerImageView) view.findViewById(R.id.iv_cover);
        } else {
            view = View.inflate(context, R.layout.layout_discovery_home_section_hot_topics_without_pic_item, null);
        }
        viewHolder.bottomLine = view.findViewById(R.id.line_bottom);
        viewHolder.topLine = view.findViewById(R.id.line_top);
        viewHolder.rootLayout = view.findViewById(R.id.rel_topic_article_item);// article_layout
        viewHolder.nickView = (TextView) view.findViewById(R.id.tv_description);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.replyCountView = (TextView) view.findViewById(R.id.tv_comment_num);
        viewHolder.viewCountView = (TextView) view.findViewById(R.id.tv_view_num);
        viewHolder.replyIcon = (TextFont) view.findViewById(R.id.tv_reply_icon);
        viewHolder.pvIcon = (TextFont) view.findViewById(R.id.tv_pv_icon);
        viewHolder.avatarView = (RoundedCornerImageView) view.findViewById(R.id.iv_avater);

        // These glyphs never change per row, so they are set once when the view is created.
        viewHolder.pvIcon.setText("\"");
        viewHolder.replyIcon.setText("@");

        // One holder is the listener for all three views, and onClick tells them apart by view id.
        viewHolder.rootLayout.setOnClickListener(viewHolder);
        viewHolder.avatarView.setOnClickListener(viewHolder);
        viewHolder.nickView.setOnClickListener(viewHolder);
        return view;
    }

    private void bindThumbnail(HotTopicViewHolder viewHolder, DiscoveryItemBean.HotTopicArticle article) {
        // The cover is made visible only after a first thumbnail entry is loaded.
        if (article.thumbnail != null && article.thumbnail.size() > 0) {
            imageLoader.displayWithOptions(article.thumbnail.get(0), viewHolder.coverView, coverOptions);
            viewHolder.coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list is ignored; an empty list still triggers a refresh.
     */
    public void appendArticles(List<DiscoveryItemBean.HotTopicArticle> articles) {
        if (articles == null) {
            return;
        }
        // Appends to the end, so rows already shown keep their positions and the item ids that
        // equal those positions.
        this.articles.addAll(articles);
        // Triggers getView again for the visible rows so the new articles appear.
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views and its current position, and turns a row click into an onTopicClick
     * call.
     */
    private class HotTopicViewHolder implements View.OnClickListener {
        TextView nickView;
        TextView titleView;
        TextView replyCountView;
        TextView viewCountView;
        ImageView coverView;
        ImageView avatarView;
        TextFont replyIcon;
        TextFont pvIcon;
        View rootLayout;
        int position;
        public View bottomLine;
        public View topLine;

        private WeakReference<Context> contextRef;

        @Override
        public void onClick(View v) {
            contextRef = new WeakReference<>(v.getContext());
            // The article is looked up before the id check, so clicks on the avatar or nick also
            // read the list even though only the row layout's id triggers an action.
            DiscoveryItemBean.HotTopicArticle article = articles.get(position);
            switch (v.getId()) {
                case R.id.rel_topic_article_item:
                    // A null presenter leaves the click without effect; otherwise its getSourceTag
                    // result is passed along with the article's identifiers.
                    if (clickListener != null) {
                        clickListener.onTopicClick(
                                contextRef.get(), article.plate_id,
                                article.post_id,
                                article.source,
                                clickListener.getSourceTag());
                    }
                    break;
            }
        }
    }
}
