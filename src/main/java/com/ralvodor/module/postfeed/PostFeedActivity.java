/*
 * Shows one post feed as a vertical list. start() packs the tapped post's ids and filters into
 * extras, initData runs load(), which reads them back and asks PostFeedPresenter for the list, and
 * the presenter answers through the PostFeedView methods. Row taps arrive from PostFeedAdapter as
 * data positions: the activity looks up the item and hands its ids to the presenter. On success it
 * edits that item in place and refreshes only its row. A tap on the fail view, or a reply sent
 * from the quick reply screen, runs load() again.
 */
package com.ralvodor.module.postfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.util.AnimationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The post feed (content stream): the post tapped in the recommend list and the posts that follow
 * it, one after another with their pictures or video, like, comments and share (PostFeedAdapter).
 * Loading and the actions go through PostFeedPresenter; the request carries the tapped post's
 * filters as it was opened.
 */
public class PostFeedActivity extends ModuleBaseActivity implements PostFeedContract.PostFeedView, PostFeedAdapter.OnFeedActionListener {

    /**
     * Intent extra keys: start() writes them and load() reads them back, so a key changed on one
     * side must change on the other.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_POST_ID = "post_id";
    private static final String EXTRA_PLATE_ID = "plate_id";
    private static final String EXTRA_MEMBER_ID = "member_id";
    private static final String EXTRA_TAG_ID = "tag_id";
    private static final String EXTRA_FROM = "from";
    /** The quick reply screen's request (PostFeedPresenter.startQuickReply). */
    static final int REQUEST_REPLY = 4000;

    private PostFeedPresenter presenter;
    private PostFeedAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView loadingIcon;
    private View failView;

    /** from: 1 or 2, which list the post was tapped in; sent as the request's page type. */
    public static void start(Context context, long id, String postId, String plateId, String memberId, int tagId, int from) {
        Intent intent = new Intent(context, PostFeedActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_POST_ID, postId);
        intent.putExtra(EXTRA_PLATE_ID, plateId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_TAG_ID, tagId);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_post_feed);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        loadingIcon = findViewById(R.id.iv_loading);
        failView = findViewById(R.id.ly_loading_fail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both constructors receive the activity, which implements PostFeedView and
        // OnFeedActionListener; that is how the presenter's results and the rows' taps come back
        // here.
        presenter = new PostFeedPresenter(this, this);
        adapter = new PostFeedAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        failView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        load();
    }

    /**
     * The extras are read on every call, so a retry or a reload after a reply sends the same
     * request as the first load. Missing extras fall back to id 0, tag 0 and page type 1, and the
     * string ids stay null.
     */
    private void load() {
        Intent intent = getIntent();
        setLoading(true);
        // queryType 0: the tapped post and those after it.
        presenter.loadPostFeedList(intent.getLongExtra(EXTRA_ID, 0), intent.getStringExtra(EXTRA_POST_ID),
                intent.getStringExtra(EXTRA_PLATE_ID), intent.getStringExtra(EXTRA_MEMBER_ID),
                intent.getIntExtra(EXTRA_TAG_ID, 0), intent.getIntExtra(EXTRA_FROM, 1), 0);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen. The fail view, once showFailView has made it visible,
        // retries the same load.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v == failView) {
            load();
        }
    }

    // ---- PostFeedView ----

    @Override
    public void showPostFeedList(List<PostFeedBean.DataBean> dataList) {
        // A null list is swapped for an empty one, so the adapter never holds null and the screen
        // is cleared.
        adapter.setData(dataList == null ? new ArrayList<PostFeedBean.DataBean>() : dataList);
        adapter.notifyDataSetChanged();
        // The first entry is the tapped post, so only it is stored as the recent record. An empty
        // or null reply stores nothing.
        if (dataList != null && !dataList.isEmpty()) {
            presenter.saveRecentRecord(dataList.get(0));
        }
    }

    @Override
    public void showFailView() {
        AnimationFactory.setLoadingImageVisible(loadingIcon, false);
        failView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean isLoading) {
        AnimationFactory.setLoadingImageVisible(loadingIcon, isLoading);
        // Starting a load hides the fail view. Ending one leaves it untouched, so a failure that
        // showFailView has just shown stays visible.
        if (isLoading) failView.setVisibility(View.GONE);
    }

    @Override
    public void onChangeFollowStatusSuccess(int position, int followStatus) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item == null || item.post == null || item.post.user == null) return;
        item.post.user.followStatus = followStatus;
        // position indexes the data list, and the adapter's header rows come before it, so the
        // header count is added to refresh the right row. The like and unlike callbacks do the
        // same.
        adapter.notifyItemChanged(position + adapter.getHeaderCount());
    }

    @Override
    public void onLikeSuccess(int position) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item == null || item.post == null) return;
        item.post.isLike = 1;
        // isLike and the count are changed together on the local item instead of being fetched
        // again; the next load replaces both with the server's values.
        item.post.likeCount++;
        adapter.notifyItemChanged(position + adapter.getHeaderCount());
    }

    @Override
    public void onUnLikeSuccess(int position) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item == null || item.post == null) return;
        item.post.isLike = 0;
        // Clamped at zero, so an unlike on a count that is already 0 does not show -1.
        item.post.likeCount = Math.max(0, item.post.likeCount - 1);
        adapter.notifyItemChanged(position + adapter.getHeaderCount());
    }

    // ---- the adapter's taps ----

    /** Following sends 1, unfollowing (asked first) sends 0. */
    @Override
    public void onFollowClick(int position) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item == null || item.post == null || item.post.user == null) return;
        // memberId is a long and goes out as its decimal text, e.g. 1024 becomes "1024".
        presenter.toggleFollow(position, item.post.user.memberId + "", item.post.user.followStatus == 1 ? 0 : 1);
    }

    @Override
    public void onClickVideo(String videoUrl) {
        presenter.playVideo(videoUrl);
    }

    @Override
    public void onClickImage(String imageUrl) {
        presenter.showBigImage(imageUrl);
    }

    @Override
    public void onLike(int position) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item != null && item.post != null) presenter.likePost(position, item.post.postId, authorOf(item));
    }

    @Override
    public void onUnLike(int position) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item != null && item.post != null) presenter.unlikePost(position, item.post.postId, authorOf(item));
    }

    @Override
    public void onClickReply(int position) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item != null && item.post != null) {
            // The presenter opens the reply screen from this activity, and its result comes back
            // to onActivityResult under REQUEST_REPLY.
            presenter.startQuickReply(this, position, "", "", item.post.postId, item.post.plateId);
        }
    }

    @Override
    public void onClickReplyDetailList(int position) {
        PostFeedBean.DataBean item = adapter.getItem(position);
        if (item != null && item.post != null) presenter.openCommentDetail(item.post.postId, item.post.plateId, authorOf(item));
    }

    @Override
    public void onShare(int position, View view) {
        presenter.sharePost(adapter.getItem(position), view);
    }

    /**
     * Returns the author id as text, or an empty string when the post has no user. Callers have
     * already checked item.post.
     */
    private static String authorOf(PostFeedBean.DataBean item) {
        return item.post.user == null ? "" : item.post.user.memberId + "";
    }

    /** A reply sent from the quick reply screen: the feed is loaded again with its new counts. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the list as it is.
        if (requestCode == REQUEST_REPLY && resultCode == Activity.RESULT_OK) {
            load();
        }
    }
}
