/*
 * Feeds a list view with an expert's articles, choosing per row between a layout with a cover
 * picture and a text-only layout. getItemViewType decides the type from the first thumbnail;
 * getView inflates a layout and a holder only when no recycled view is supplied, then bindData
 * fills text, counts and avatar and, for picture rows, the cover. Each holder listens for clicks
 * on the row, avatar and nick, and a row click asks the ExpertHomePresenter to open that article's
 * topic detail.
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
import com.ralvodor.bean.ExpertPersonalHomeBean;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.module.discovery.presenter.ExpertHomePresenter;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.lantemex.ImageOptions;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 插件文章列表adapter
 *
 */
public class ExpertArticleListAdapter extends EventBaseAdapter {
    /**
     * Row types must stay in the range 0 to VIEW_TYPE_COUNT - 1, as the list view uses them as
     * indices for its recycled views.
     */
    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_PIC = 1;

    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Used by reference for counts, lookups and click handling; a null list fails in getCount.
     */
    private List<ExpertPersonalHomeBean.Article> articles;
    private Context context;
    private com.lantemex.ImageOptions avatarOptions;
    private com.lantemex.ImageOptions coverOptions;
    private ImageCacheManager imageLoader;
    private ExpertHomePresenter clickListener;

    public ExpertArticleListAdapter(Context context, ExpertHomePresenter clickListener, List<ExpertPersonalHomeBean.Article> articles) {
        super();
        this.context = context;
        this.clickListener = clickListener;
        this.articles = articles;
        imageLoader = ImageCacheManager.getInstance();
        avatarOptions = ImageOptions.headOptions();
        coverOptions = ImageOptions.bigImageOptions();
    }

    @Override
    public int getItemViewType(int position) {
        // A row counts as a picture row only when the first thumbnail is a non-empty string; a
        // null article, a null or empty list, or an empty first entry gives the text layout.
        ExpertPersonalHomeBean.Article article = articles.get(position);
        if (article != null && article.thumbnail != null && article.thumbnail.size() > 0
                && !TextUtils.isEmpty(article.thumbnail.get(0))) {
            return VIEW_TYPE_PIC;
        }
        return VIEW_TYPE_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types makes the list view hand getView only recycled views of the same
        // type, so a picture row always gets a holder whose coverView was set.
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
        ExpertArticleViewHolder viewHolder;
        View view;
        int viewType = getItemViewType(position);
        AppLog.logDebug("viewType=" + viewType);
        // A new view and holder are built only when nothing is recycled; otherwise the holder
        // stored in the view's tag is reused.
        if (convertView == null) {
            viewHolder = new ExpertArticleViewHolder();
            view = createView(viewHolder, viewType);
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ExpertArticleViewHolder) view.getTag();
        }

        // Binding runs on both paths, so every field of a recycled holder is overwritten for the
        // new row.
        bindData(position, viewHolder, viewType);

        return view;
    }

    private void bindData(int position, ExpertArticleViewHolder viewHolder, int viewType) {
        // Keeps the holder's position current, because clicks look the article up by this index.
        viewHolder.position = position;
        ExpertPersonalHomeBean.Article article = (ExpertPersonalHomeBean.Article) getItem(position);
        viewHolder.titleView.setText(article.title);
        viewHolder.nickView.setText(article.nick);
        viewHolder.viewCountView.setText(article.pv + "");
        viewHolder.replyCountView.setText(article.reply_data_count + "");

        // The top line is shown and the bottom line hidden on every bind, so recycled rows keep
        // the same divider setup.
        viewHolder.topLine.setVisibility(View.VISIBLE);
        viewHolder.bottomLine.setVisibility(View.GONE);

        imageLoader.displayWithOptions(article.photo, viewHolder.avatarView, avatarOptions);


        // Text rows have no cover view, so the thumbnail is bound only for picture rows.
        if (viewType == VIEW_TYPE_PIC) bindThumbnail(viewHolder, article);
    }

    @NonNull
    private View createView(ExpertArticleViewHolder viewHolder, int viewType) {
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

        // One holder serves as the listener for all three views, and onClick tells them apart by
        // view id.
        viewHolder.rootLayout.setOnClickListener(viewHolder);
        viewHolder.avatarView.setOnClickListener(viewHolder);
        viewHolder.nickView.setOnClickListener(viewHolder);
        return view;
    }

    private void bindThumbnail(ExpertArticleViewHolder viewHolder, ExpertPersonalHomeBean.Article article) {
        // Repeats the thumbnail check so the cover is loaded and made visible only when a first
        // entry exists.
        if (article.thumbnail != null && article.thumbnail.size() > 0) {
        	imageLoader.displayWithOptions(article.thumbnail.get(0), viewHolder.coverView, coverOptions);
            viewHolder.coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one row's views and its current position, and turns a click on the row into an
     * openTopicDetail call.
     */
    private class ExpertArticleViewHolder implements View.OnClickListener {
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
            // Only the row layout's id is handled; clicks on the avatar or nick match no case and
            // do nothing.
            switch (v.getId()) {
                case R.id.rel_topic_article_item:
                    contextRef = new WeakReference<>(v.getContext());
                    // The article is read at click time using the position from the latest bind.
                    ExpertPersonalHomeBean.Article article = articles.get(position);
                    if (clickListener != null) {
                        clickListener.openTopicDetail(contextRef.get(), article.plate_id, article.post_id);
                    }

                    break;
            }
        }
    }
}
