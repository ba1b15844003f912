/*
 * Renders a public-account article message by building one view per article row at bind time. The
 * rows come from the JSON in the message's "dp" attribute, which is parsed once in the
 * constructor. bindView clears the container and then calls createArticle for each usable row.
 * createArticle reads positions through slot, so short rows degrade instead of throwing.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.lantemex.ImageLoaders;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.MpDpBean;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;

import java.util.Date;
import java.util.List;

/**
 * A public-account article message (type 9): the articles of the "dp" attribute, each row being
 * [title, image, content, url]. The first article shows its title, image and content, the others
 * their title only; tapping an article opens its url.
 */
public class MpDpItem extends TreeItem<EMMessage> {

    private final MpDpBean bean;

    public MpDpItem(EMMessage data) {
        super(data);
        // A missing or unreadable attribute can leave bean null. bindView checks for that and
        // shows only the timestamp.
        bean = GsonUtil.fromJsonSafe(data.getStringAttribute("dp", ""), MpDpBean.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm_chatting_mp_dp;
    }

    @Override
    public void bindView(ViewHolder holder) {
        CommonViewHolder viewHelper = CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.timestamp, DateUtils.getTimestampString(new Date(data.getMsgTime())));
        LinearLayout container = viewHelper.getView(R.id.lin_dp_articles);
        // Item views are recycled, so the articles from an earlier bind must be removed first.
        // Without this, every rebind would append another copy.
        container.removeAllViews();
        // A null bean, or null data, leaves the container empty after the clear above.
        List<String[]> rows = bean != null ? bean.getData() : null;
        if (rows == null) {
            return;
        }
        Context context = holder.getContext();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            // Skipped rows still use up their index, so only position 0 gets the first-article
            // style. If row 0 is empty, no article is styled as first.
            if (row == null || row.length == 0) {
                continue;
            }
            container.addView(createArticle(context, row, i == 0));
        }
    }

    /**
     * Guards short rows. For example, a row ["T", "img"] gives null for positions 2 and 3, so it
     * shows no content and is not clickable.
     */
    private static String slot(String[] row, int index) {
        return index < row.length ? row[index] : null;
    }

    private View createArticle(Context context, String[] row, boolean first) {
        LinearLayout article = new LinearLayout(context);
        article.setOrientation(LinearLayout.VERTICAL);
        // Converts 10dp to pixels, for example 20px at density 2. It serves as the padding and as
        // the unit for the image height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        article.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(slot(row, 0));
        // setTextSize without a unit is in sp, so the first title is 17sp and bold and the others
        // are 15sp.
        title.setTextSize(first ? 17 : 15);
        if (first) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        article.addView(title);

        if (first) {
            String image = slot(row, 1);
            if (!TextUtils.isEmpty(image)) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image height is 14 padding units, that is 140dp, for example 280px at
                // density 2, with the full width cropped to fit.
                article.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 14));
                ImageLoaders.displayWithDefault(context, image, imageView);
            }
            String content = slot(row, 2);
            if (!TextUtils.isEmpty(content)) {
                TextView contentView = new TextView(context);
                contentView.setText(content);
                contentView.setTextSize(13);
                article.addView(contentView);
            }
        }

        // Kept final so the click listener below can capture it. Without a url, the article gets
        // no listener and ignores taps.
        final String url = slot(row, 3);
        if (!TextUtils.isEmpty(url)) {
            article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicUtils.openWebPage(v.getContext(), url);
                }
            });
        }
        return article;
    }
}
