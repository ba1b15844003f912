/*
 * Reuses PostDetailPresenter but replaces post loading with an immediate completion. The flow is
 * loadTopicData, then onPageComplete, which tells the view it is done and then asks for the
 * replies.
 */
package com.ralvodor.module.postfeed.commentdetail;

import android.app.Activity;

import com.ralvodor.module.coupon.view.CouponCenterViewHolder;
import com.ralvodor.module.discovery.mvp.TopicContract;
import com.ralvodor.module.discovery.mvp.postdetail.PostDetailPresenter;

public class PostFeedCommentPresenter extends PostDetailPresenter {

    public PostFeedCommentPresenter(Activity activity, TopicContract.View view, CouponCenterViewHolder couponPresenter) {
        super(activity, view, couponPresenter);
    }

    @Override
    public void onPageComplete() {
        // The view is told loading is finished before the replies are requested.
        view.loadComplete();
        loadReplies();
    }

    /**
     * 这里不加载  帖子数据
     */
    @Override
    protected void loadTopicData() {
        onPageComplete();
    }
}
