/*
 * Backs a ListView of topic articles with two row layouts, picked per article by whether it has a
 * first thumbnail. getView asks getItemViewType for the type, inflates that layout through
 * inflateItem only when no row is recycled, and always binds through bindItem, which loads the
 * avatar and, for picture rows, the cover. Each row's TopicViewHolder is stored as the view's tag
 * and is also the row's click listener. On a click it reads the article list by the position last
 * bound and hands that article's plate and post ids to the presenter.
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
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.SpecialTopicBean;
import com.ralvodor.module.discovery.presenter.TopicPresenter;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.lantemex.ImageOptions;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @function: 热门话题 adapter
 */

public class SpecialTopicArticleAdapter extends EventBaseAdapter {

    /**
     * Values must run from 0 to VIEW_TYPE_COUNT - 1, as ListView uses them as indexes into its
     * recycle bins.
     */
    private static final int TYPE_NO_PIC = 0;
    private static final int TYPE_WITH_PIC = 1;
    /**
     * Must match the number of TYPE_ constants so ListView recycles rows only into the layout they
     * came from.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * The caller's list itself, held by reference; the adapter only reads it, by position, in
     * getItemViewType, getView and at click time, so a click sees the list as it is then.
     */
    private List<SpecialTopicBean.Article> articles;
    private Context context;
    private ImageCacheManager imageLoader;
    private ImageOptions avatarOptions;
    private ImageOptions pictureOptions;

    /**
     * Receives openTopicDetail from row clicks; when null, clicks open nothing.
     */
    private TopicPresenter listener;

    public SpecialTopicArticleAdapter(Context context, TopicPresenter listener,
            List<SpecialTopicBean.Article> articles) {
        this.context = context;
        this.articles = articles;
        this.listener = listener;
        // 设置默认
        imageLoader = ImageCacheManager.getInstance();
        // The avatar and the cover each get their own option set, passed on every display call.
        avatarOptions = ImageOptions.headOptions();
        pictureOptions = ImageOptions.bigImageOptions();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // An article gets the picture layout only when its first thumbnail is a non-empty string;
        // null articles fall back to the plain layout.
        SpecialTopicBean.Article article = articles.get(position);
        // Only the first entry counts: a thumbnail list whose first entry is null and whose second
        // is set still gives TYPE_NO_PIC.
        if (article != null
                && article.thumbnail != null
                && article.thumbnail.size() > 0
                && !TextUtils.isEmpty(article.thumbnail.get(0))) {
            return TYPE_WITH_PIC;
        }
        return TYPE_NO_PIC;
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
        // The id is just the position, so it names a slot, not an article, and changes when the
        // list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TopicViewHolder holder = null;
        int viewType = getItemViewType(position);
        // Logs on every call, that is, for every row shown or scrolled in.
        AppLog.logDebug("viewType=" + viewType);
        // convertView is only reused within the same view type, so the stored holder matches the
        // inflated layout, and cover is set only for picture rows.
        if (convertView == null) {
            holder = new TopicViewHolder();
            // A fresh row gets its layout and holder fields filled once here; recycled rows go
            // straight to binding.
            view = inflateItem(holder, viewType);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TopicViewHolder) view.getTag();
        }
        // Binding runs on both paths, so every field a row shows must be set in bindItem, or a
        // recycled row keeps its old value.
        bindItem(position, holder, viewType);
        return view;
    }

    private void bindItem(int position, TopicViewHolder holder, int viewType) {
        // The position is kept on the holder so clicks open whichever article the row is showing
        // now.
        holder.position = position;
        SpecialTopicBean.Article item = (SpecialTopicBean.Article) getItem(position);
        if (item == null) {
            // A null article clears the four texts so a recycled row shows no earlier article's
            // text.
            holder.title.setText("");
            holder.description.setText("");
            holder.viewCount.setText("");
            holder.commentCount.setText("");
            return;
        }
        holder.title.setText(item.title);
        holder.description.setText(item.nick);
        // Counts become text by string concatenation, with no formatting: a count of 1200 shows as
        // 1200.
        holder.viewCount.setText(item.pv + "");
        holder.commentCount.setText(item.reply_data_count + "");
        // Every row shows the top line and hides the bottom one, reset on each bind for recycled
        // rows.
        holder.topLine.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.GONE);
        // Loaded for every non-null article, from its photo field.
        imageLoader.displayWithOptions(item.photo, holder.avatar, avatarOptions);
        // Only picture rows have a cover view; binding it on a plain row would hit a null cover.
        if (viewType == TYPE_WITH_PIC) {
            bindThumbnail(holder, item);
        }
    }

    @NonNull
    private View inflateItem(TopicViewHolder holder, int viewType) {
        View view;
        // 有图片
        if (viewType == TYPE_WITH_PIC) {
            // Inflated with no parent, so the layout's own root is returned as the row.
            view = View.inflate(context, R.layout.layout_discovery_home_section_hot_topics_item,
                    null);
            holder.cover = (RoundedCornerImageView) view.findViewById(R.id.iv_cover);
        } else {
            view = View.inflate(context,
                    R.layout.layout_discovery_home_section_hot_topics_without_pic_item, null);
        }
        // Both layouts must hold every id looked up below; a missing one leaves its field null,
        // and the later setText, setVisibility or setOnClickListener call on it throws.
        holder.bottomLine = view.findViewById(R.id.line_bottom);
        holder.topLine = view.findViewById(R.id.line_top);
        holder.container = view.findViewById(R.id.rel_topic_article_item);
        holder.description = (TextView) view.findViewById(R.id.tv_description);
        holder.title = (TextView) view.findViewById(R.id.tv_title);
        holder.commentCount = (TextView) view.findViewById(R.id.tv_comment_num);
        holder.viewCount = (TextView) view.findViewById(R.id.tv_view_num);
        holder.replyIcon = (TextFont) view.findViewById(R.id.tv_reply_icon);
        holder.pvIcon = (TextFont) view.findViewById(R.id.tv_pv_icon);
        holder.avatar = (RoundedCornerImageView) view.findViewById(R.id.iv_avater);
        // These single characters are glyphs in the TextFont icon font, not literal text.
        holder.pvIcon.setText("\"");
        holder.replyIcon.setText("@");
        // Avatar and description also use this listener, but onClick acts only on the container
        // id, so their clicks do nothing here.
        holder.container.setOnClickListener(holder);
        holder.avatar.setOnClickListener(holder);
        holder.description.setOnClickListener(holder);
        return view;
    }

    private void bindThumbnail(TopicViewHolder holder, SpecialTopicBean.Article article) {
        // Repeats the check getItemViewType made, without the empty-string test, before loading
        // and showing the cover.
        if (article.thumbnail != null && article.thumbnail.size() > 0) {
            imageLoader.displayWithOptions(article.thumbnail.get(0), holder.cover, pictureOptions);
            holder.cover.setVisibility(View.VISIBLE);

        }
    }

    /**
     * One holder per row view, kept as its tag; bindItem refreshes it on each bind, and it answers
     * the row's clicks.
     */
    private class TopicViewHolder implements View.OnClickListener {

        TextView description;
        TextView title;
        View container;
        TextView commentCount;
        TextView viewCount;
        TextFont replyIcon;
        TextFont pvIcon;
        ImageView avatar;
        ImageView cover;
        int position;
        public View topLine;
        public View bottomLine;
        /**
         * Rewritten on each container click and read once right after.
         */
        private WeakReference<Context> contextRef;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rel_topic_article_item) {
                // The context is taken from the clicked view at click time.
                contextRef = new WeakReference<Context>(v.getContext());

                // Looks the article up by the stored position rather than a captured bean.
                SpecialTopicBean.Article articleBean = articles.get(position);
                // A null listener, or a null article at that position, ends the click with nothing
                // opened; the position must still be inside the list, or get throws.
                if (listener != null && articleBean != null) {
                    listener
                            .openTopicDetail(contextRef.get(), articleBean.plate_id,
                                    articleBean.post_id);
                }
            }
        }
    }
}
