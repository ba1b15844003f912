/*
 * Binds a forum-post entry into its row: the poster's name and avatar, a line with post time and
 * view count, and the post title. Only entries for which isPostItem is true are bound. The bound
 * data is kept in postData so that clicks on the avatar or name open the post's plate URL and a
 * click on the title opens its detail URL.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.timeline.bean.PostInfoBean;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.util.ClipboardUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 帖子holder
 */
public class ClassLifePostHolder extends RecyclerViewHolder<ClassLifeBean>
        implements View.OnClickListener {
    private final CommonViewHolder viewHelper;

    /**
     * One formatter per holder, using month-day and 24-hour time in the default locale and time
     * zone.
     */
    SimpleDateFormat dateFormat;
    /**
     * Set by bind and read by onClick, so clicks act on the most recently bound post.
     */
    ClassChatItemDataBean postData;

    public ClassLifePostHolder(View itemView) {
        super(itemView);

        viewHelper = CommonViewHolder.getHolder(itemView);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    @Override
    public void bind(int position, ClassLifeBean lifeBean) {
        // Rows for non-post entries return here without changing any view.
        if (!lifeBean.isPostItem()) {
            return;
        }

        postData = lifeBean.chatListBean.data;

        PostInfoBean post_info = postData.post_info;

        // 用户名
        viewHelper.setText(R.id.textUserName, postData.nick)
                // 时间
                .setText(
                        R.id.text_time, formatViewCount(lifeBean.chatListBean.createdatetime, post_info.pv)
                )

                // 正文
                .setText(R.id.tv_timeline_content, post_info.post_title)
                .setOnClickListener(R.id.tv_timeline_content, this)
                .setOnClickListener(R.id.imgUserIcon, this)
                .setOnClickListener(R.id.textUserName, this)
        ;

        ImageView view = (ImageView) viewHelper.getView(R.id.imgUserIcon);
        ImageLoaders.displayWithDefault(getContext(), postData.photo, view);
    }

    private CharSequence formatViewCount(String date, int pv) {
        // The date string is in seconds and is multiplied to milliseconds. A value of 0 or an
        // unparsable one gives an empty time, so pv 5 yields " 被查看5次" with a leading space.
        long cd = StringUtils.parseLongOrDefault(date, 0L) * 1000L;
        return String.format("%s 被查看%s次",
                cd == 0 ? "" : dateFormat.format(new Date(cd)), pv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgUserIcon:
            case R.id.textUserName:
                // Both the avatar and the name open the plate URL, and the null checks cover
                // clicks that arrive before any post is bound.
                if (postData != null && postData.post_info != null) {
                    PublicUtils.openWebPage(v.getContext(), postData.post_info.plate_url);
                }
                break;
            case R.id.tv_timeline_content:
                if (postData != null && postData.post_info != null) {
                    PublicUtils.openWebPage(v.getContext(), postData.post_info.detail_url);
                }
                break;

            default:
                break;
        }
    }
}
