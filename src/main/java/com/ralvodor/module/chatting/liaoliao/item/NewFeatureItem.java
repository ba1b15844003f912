/*
 * Static row introducing a new feature. Each bind logs an analytics event. When the
 * LIAOLIAO_FEATURE_INTRO metadata value is non-empty, the bind also makes the text view open that
 * url through AppRouter.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.text.TextUtils;
import android.view.View;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ConfigUtil;

/**
 * 聊聊新功能
 */
public class NewFeatureItem extends TreeItem {

    public NewFeatureItem(Object data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm_chatting_semantic_new_feature;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // Logged on every bind, so rebinding the row after scrolling logs the event again.
        AnalyticsTracker.trackEvent(holder.getContext(), R.string.click_chat_newfunction);
        String url = ConfigUtil.getMetaString(holder.getContext(), "LIAOLIAO_FEATURE_INTRO");
        // With no configured url, no click listener is set.
        if (!TextUtils.isEmpty(url)) {
            holder.itemView.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 新功能跳转全链接
                    AppRouter.createIntent(v.getContext(), url);
                }
            });
        }
    }

}
