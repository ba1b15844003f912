/*
 * Binds a post entry: the author's nick and photo, the post title, and a line with the creation
 * time and view count. data is kept from bind so onClick can route taps through AppRouter. Taps on
 * the avatar or name open the post's plate_url, and taps on the title open its detail_url.
 */
package com.ralvodor.module.classchat2;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.timeline.bean.PostInfoBean;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassPostHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {


    private final CommonViewHolder helper;
    SimpleDateFormat dateFormat;

    ClassChatItemDataBean data;

    public ClassPostHolder(View view) {
        super(view);
        helper = CommonViewHolder.getHolder(view);
        // The pattern shows month, day, hour and minute.
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    @Override
    public void bind(int position, ClassLifeBean vo) {
        // Non-post entries leave the views and data as the previous bind set them.
        if (!vo.isPostItem()) {
            return;
        }
        data = vo.chatListBean.data;
        PostInfoBean postInfoBean = data.post_info;
        helper.setText(R.id.textUserName, data.nick)
                .setText(R.id.text_time, formatViewInfo(vo.chatListBean.createdatetime, postInfoBean.pv))
                .setText(R.id.tv_timeline_content, postInfoBean.post_title)
                .setOnClickListener(R.id.tv_timeline_content, this)
                .setOnClickListener(R.id.imgUserIcon, this)
                .setOnClickListener(R.id.textUserName, this);
        ImageView icon = (ImageView) helper.getView(R.id.imgUserIcon);
        ImageLoaders.displayImage(getContext(), data.photo, icon);
    }

    /**
     * createdatetime is in seconds, so "120" becomes 120000 ms. Unparsable or zero input drops the
     * time, leaving the line with an empty time before the view count.
     */
    private CharSequence formatViewInfo(String createdatetime, int pv) {
        long timelineMills = StringUtils.parseLongOrDefault(createdatetime, 0L) * 1000L;
        return String.format("%s 被查看%s次", timelineMills == 0 ? "" : dateFormat.format(new Date(timelineMills)), pv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgUserIcon
                || id == R.id.textUserName) {
            // Both branches do nothing until a post with post_info has been bound.
            if (data != null && data.post_info != null) {
                AppRouter.createIntent(v.getContext(), data.post_info.plate_url);
            }
        } else if (id == R.id.tv_timeline_content) {
            if (data != null && data.post_info != null) {
                AppRouter.createIntent(v.getContext(), data.post_info.detail_url);
            }
        }
    }


}
