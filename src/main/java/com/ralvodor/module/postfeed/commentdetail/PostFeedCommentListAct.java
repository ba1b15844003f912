/*
 * Shows the comment list of a community post by reusing the topic detail screen. It is launched
 * with the post id, plate id and author id as extras. It then retitles the page, hides the bottom
 * interaction bar, keeps only the loading header and plugs in a presenter that skips loading the
 * post body. When that presenter reports completion, the reply entry is shown and wired and the
 * loading header is hidden.
 */
package com.ralvodor.module.postfeed.commentdetail;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;

/**
 * 社区评论详情
 */
public class PostFeedCommentListAct extends TopicDetailActivity {

    /**
     * 跳转入口
     */
    public static void start(Context context,String postId,String plateId,String author_id){
        Intent intent = new Intent();
        intent.setClass(context, PostFeedCommentListAct.class);
        intent.putExtra("post_id",postId);
        intent.putExtra("plate_id",plateId);
        intent.putExtra("COMMUNITY_AUTHOR_ID",author_id);
        context.startActivity(intent);
    }

    @Override
    public void updateCommentCount(int replyCount) {
        // 不需要处理 回复个数
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        titleView.setText("评论详情");
        CommonViewHolder.getHolder(bottomLayout).setVisible(R.id.layout_interact, false); // 隐藏 底部点赞，收藏，编辑框
    }

    @Override
    protected void addHeaders() {
        addLoadingHeader(); // 只需要 一个 headers
    }

    @Override
    public void loadComplete() {

        // Posted with runOnUiThread so the view changes run on the main thread whichever thread
        // the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setReplyVisible(true);
                quickReplyView.setOnClickListener(PostFeedCommentListAct.this);
                setLoadingVisible(false);

            }
        });
    }

    @Override
    protected void createPresenter() {
        // The replacement presenter's loadTopicData skips the post and goes straight to
        // loadComplete, then loadReplies.
        this.presenter = new PostFeedCommentPresenter(this, this, couponPresenter);
    }
}
