/*
 * Shows one community member's profile: a header with avatar, intro and follow/fan/like counts,
 * above a two-column staggered grid of that member's posts with pull-to-refresh and load-more.
 * newInstance stores the host callback. createContentView builds the list, header and adapter, and
 * initListener, which relies on those views already existing, creates the AttentionPresenter,
 * reads the member id from the arguments and starts loading. The presenter answers through the
 * view methods here: showUserInfo fills the header, showPosts fills or extends the grid, and
 * onItemLiked or onItemUnliked patch a single row. currentPage is shared state between refresh,
 * load-more and loadData, and each of them resets it or advances it before calling the presenter.
 */
package com.ralvodor.community.attention;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.base.BaseListFragment;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.community.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ToastUtils;

import prefs.LocalPrefs;
import pull.pullableview.RefreshLayout;

/**
 * 社区用户主页
 */

public class CommunityInfoFragment extends BaseListFragment<RefreshLayout> implements AttentionContract.AttentionView, AttentionHostContract.InfoView {

    /**
     * 第一页页号
     */
    private int firstPage = 1;
    /**
     * Always reset to firstPage by refresh and by loadData, and incremented before each load-more
     * request.
     */
    private int currentPage = firstPage;
    /**
     * 头部View
     */
    private View headerView;
    private TextView headerContentText;
    private View attentionLayout;
    private View fansLayout;
    private View likesLayout;
    /**
     * 标题栏
     */
    private View titleBar;
    /**
     * Read in bindTitleBar, which must run before initHeader because headerOffset is computed from
     * it.
     */
    private float titleBarHeight;
    /**
     * Height of the spacer at the top of the header, equal to the title bar height plus 16dp, so
     * header content starts below the title bar.
     */
    private float headerOffset;
    /**
     * 帖子适配器
     */
    private PostListAdapter postAdapter;
    /**
     * Total header height handed to the list, recomputed whenever the intro text may have changed
     * height.
     */
    private int headerHeight;
    private AttentionPresenter presenter;
    private String memberId;
    /**
     * The viewer's own id, compared with memberId to decide whether this is the viewer's own
     * profile.
     */
    private String myOpenId;
    private AttentionHostContract.HostCallback hostCallback;

    /**
     * The host callback is kept in a field rather than in the arguments, so it is only set when
     * the fragment is built through this factory.
     */
    public static CommunityInfoFragment newInstance(@NonNull AttentionHostContract.HostCallback hostCallback) {
        CommunityInfoFragment fragment = new CommunityInfoFragment();
        fragment.hostCallback = hostCallback;
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.bm_community_info, parent, false);
        bindTitleBar();
        list = rootView.findViewById(R.id.listView);
        container = (ViewGroup) rootView.findViewById(R.id.loading_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        failView = rootView.findViewById(R.id.fail_view);
        failView.findViewById(R.id.button).setOnClickListener(this);
        initHeader();
        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(true);
        // Both paths pass memberId and currentPage. The boolean tells showPosts whether to replace
        // the list or append to it.
        list.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = firstPage;
                presenter.loadPosts(memberId, currentPage, true);
            }

            @Override
            public void onLoadMore() {
                currentPage++;
                presenter.loadPosts(memberId, currentPage, false);
            }
        });
        // Two vertical columns give the staggered grid; PostListAdapter sizes each cover image to
        // fit half the screen width.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list.getRecyclerView().setLayoutManager(mLayoutManager);
        postAdapter = new PostListAdapter(getContext());
        // Post taps go straight to the host; the like listener is attached later in initListener,
        // once the presenter exists.
        postAdapter.setClickListener(hostCallback);
        list.setAdapter(postAdapter);
        int padding = DisplayUtil.dipToPx(getContext(), 5.0F);
        list.getRecyclerView().setPadding(padding, padding, padding, 0);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored when no host callback was supplied, including the follow button
        // and the retry button.
        if (hostCallback == null) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.navi_bar_leftbtn) {
            hostCallback.clickFinish();
        } else if (id == R.id.navi_bar_rightbtn) {
            hostCallback.clickMore(getContext());
        } else if (id == R.id.image) {
            hostCallback.clickAvatar(getContext(), memberId);
        } else if (id == R.id.btn_attention) {
            // Following is delegated to the presenter, which reports back through setAttention and
            // the requestAttention methods.
            presenter.onAttentionClick(getContext(), memberId);
        } else if (id == R.id.button) {
            // The retry button on the fail view reloads both the user info and the first page of
            // posts.
            loadData();
        }
    }

    /**
     * 绑定标题栏
     */
    private void bindTitleBar() {
        titleBar = rootView.findViewById(R.id.rel_title_bar);
        // Stored so that initHeader can place the header content below the title bar.
        titleBarHeight = getContext().getResources().getDimension(R.dimen.toptitle_height);
        CommonViewHolder.getHolder(titleBar)
                .setImageRes(R.id.navi_bar_rightbtn, R.drawable.bm_community_info_more)
                .setVisible(R.id.view_bottom_line, false)
                .setVisible(R.id.navi_bar_rightbtn, true)
                .setVisible(R.id.navi_bar_leftbtn, true)
                .setOnClickListener(R.id.navi_bar_leftbtn, this)
                .setOnClickListener(R.id.navi_bar_rightbtn, this);
    }

    /**
     * 初始化顶部信息栏
     */
    private void initHeader() {
        // For example, with a 144px title bar and a density of 3, the offset is 144 + 48 = 192px.
        headerOffset = titleBarHeight + DisplayUtil.dipToPx(getContext(), 16.0F);
        headerView = View.inflate(getContext(), R.layout.bm_community_info_head, null);
        attentionLayout = headerView.findViewById(R.id.lin_attention);
        fansLayout = headerView.findViewById(R.id.lin_fans);
        likesLayout = headerView.findViewById(R.id.lin_likes);
        CommonViewHolder.getHolder(headerView).setSize(R.id.view_block, ViewGroup.LayoutParams.MATCH_PARENT, (int) headerOffset)
                .setOnClickListener(R.id.image, this)
                .setOnClickListener(R.id.btn_attention, this);
        headerContentText = (TextView) CommonViewHolder.getHolder(headerView).getView(R.id.tv_content);
        // At this point the intro text has not been set or laid out, so this first height only
        // reserves the offset plus 120dp.
        updateHeaderHeight();
    }

    @Override
    protected void initListener() {
        // The fragment serves as both the AttentionView and the InfoView of the presenter.
        this.presenter = new AttentionPresenter(this, this);
        postAdapter.setLikeListener(presenter);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.memberId = arguments.getString("INTENT_MEMBER_ID");
        }
        myOpenId = LocalPrefs.getString("openid", "");
        // On the viewer's own profile both the more button and the follow button are hidden.
        boolean showEditRelate = CheckUtil.isEqual(memberId, myOpenId);
        CommonViewHolder.getHolder(titleBar).setVisible(R.id.navi_bar_rightbtn, !showEditRelate);
        CommonViewHolder.getHolder(headerView).setVisible(R.id.btn_attention, !showEditRelate);
        loadData();
    }

    /**
     * Resets paging so that a retry after loading several pages starts again from page 1.
     */
    private void loadData() {
        showLoading(true);
        currentPage = firstPage;
        presenter.loadUserInfo(memberId);
        presenter.loadPosts(memberId, currentPage, true);
    }

    @Override
    public void showLoading(boolean show) {
        super.showLoading(show);
        // Hiding the loading state also ends any pull-refresh or load-more animation still showing
        // in the list.
        if (!show) {
            list.stopRefresh();
            list.stopLoadMore();
        }
    }

    @Override
    public void showLoadEmpty() {
    }

    @Override
    public void showLoadFail() {
        super.showLoadFail();
    }

    @Override
    public void showUserInfo(@NonNull CommunityInfoUserBean.DataBean dataBean) {
        CommonViewHolder.getHolder(titleBar).setText(R.id.title_bar_center_text, dataBean.name);
        CommonViewHolder.getHolder(headerView)
                .setText(R.id.tv_content, dataBean.shortIntro)
                .setImageUrl(R.id.image, dataBean.photo);
        CommonViewHolder.getHolder(attentionLayout)
                .setText(R.id.tv_num, dataBean.followCountText)
                .setTextRes(R.id.tv_name, R.string.bm_community_attention);
        CommonViewHolder.getHolder(fansLayout)
                .setText(R.id.tv_num, dataBean.fanCountText)
                .setTextRes(R.id.tv_name, R.string.bm_community_fans);
        CommonViewHolder.getHolder(likesLayout)
                .setText(R.id.tv_num, dataBean.gainLikeCountText)
                .setTextRes(R.id.tv_name, R.string.bm_community_likecount);
        // Hands the server's follow status to the presenter, which is expected to call
        // setAttention to update the button.
        presenter.setFollowStatus(dataBean.followStatus);
        // The new intro text has not been measured yet. Waiting 100ms lets a layout pass run
        // before updateHeaderHeight reads its measured height.
        headerContentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateHeaderHeight();
            }
        }, 100);
    }

    /**
     * 更新header高度
     */
    private void updateHeaderHeight() {
        View contentView = headerContentText;
        // For example, with a 192px offset, 60px of intro text and 120dp at density 3 (360px), the
        // header becomes 612px tall.
        headerHeight = (int) (headerOffset + contentView.getMeasuredHeight() + DisplayUtil.dipToPx(getContext(), 120.0F));
        list.setHeaderView(headerView, headerHeight);
        AppLog.logInfoFormat("高度：%s, %s", headerHeight, contentView.getMeasuredHeight());
    }

    @Override
    public void showPosts(@NonNull CommunityInfoUserRecordBean recordBean, boolean isRefresh) {
        // A refresh clears all existing posts first, so an empty first page leaves the grid empty.
        if (isRefresh) {
            postAdapter.clearItems();
            if (!CheckUtil.isCollectionEmpty(recordBean.post)) {
                postAdapter.addItems(recordBean.post);
            }
            postAdapter.notifyDataSetChanged();
        } else {
            // The old size is the start of the newly added range, so only the appended items are
            // notified.
            int itemCount = postAdapter.getData().size();
            if (!CheckUtil.isCollectionEmpty(recordBean.post)) {
                postAdapter.addItems(recordBean.post);
                postAdapter.notifyItemRangeChanged(itemCount, recordBean.post.size());
            }
        }

        // The empty state is chosen from the adapter's total size rather than from this page, so
        // an empty load-more page keeps the list visible.
        if (postAdapter.getDataSize() == 0) {
            showLoadEmpty();
        } else {
            showLoading(false);
        }
        // An empty or missing page turns load-more off until a later page brings posts again.
        list.setPullLoadEnable(!CheckUtil.isCollectionEmpty(recordBean.post));
    }

    @Override
    public void onItemLiked(int index) {
        // The update is made locally, without reloading from the server; an index outside the data
        // is skipped through the null check.
        CommunityInfoUserRecordBean.PostBean data = (CommunityInfoUserRecordBean.PostBean) postAdapter.getItem(index);
        if (data != null) {
            data.isLike = 1;
            data.likeCount += 1;
            // Adding the header count converts the data index into an adapter position. The
            // payload 0 makes PostListAdapter rebind only the text and icons, without reloading
            // the images.
            postAdapter.notifyItemChanged(index + postAdapter.getHeaderCount(), 0);
        }
    }

    @Override
    public void onItemUnliked(int index) {
        CommunityInfoUserRecordBean.PostBean data = (CommunityInfoUserRecordBean.PostBean) postAdapter.getItem(index);
        if (data != null) {
            data.isLike = 0;
            // Mirrors onItemLiked: the post's like flag and count are adjusted locally and the
            // same row is partially rebound.
            data.likeCount -= 1;
            postAdapter.notifyItemChanged(index + postAdapter.getHeaderCount(), 0);
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showBottomToast(message);
    }

    @Override
    public void showToastRes(int message) {
        ToastUtils.showBottomToastRes(message);
    }

    @Override
    public void setAttention(boolean attentioned) {
        // The same button switches between the followed and follow labels, and its selected state
        // lets the layout style both cases.
        CommonViewHolder.getHolder(headerView)
                .setTextRes(R.id.btn_attention, attentioned ? R.string.bm_community_attentioned : R.string.bm_community_attention)
                .setSelected(R.id.btn_attention, attentioned);
    }

    @Override
    public void requestAttentionFailed() {
        ToastUtils.showBottomToast(getContext().getString(R.string.bm_community_follow_fail));
    }

    @Override
    public void requestAttentionSuccess() {

    }

}
