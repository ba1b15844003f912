package com.ralvodor.module.discoverydata.followorfanslist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.discovery.activity.CommunityInfoActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.ToastUtils;

import java.util.List;

import pull.pullableview.RefreshLayout;

public class FollowOrFansListActivity extends FrameBaseActivity implements FollowOrFansAdapter.ItemActionListener, FollowOrFansContract.View {

    /**
     * Also read by FollowOrFansApi to pick the endpoint; any value other than TYPE_FANS is treated
     * as the follow list.
     */
    public final static int TYPE_FOLLOW = 0; // 我的关注列表
    public final static int TYPE_FANS = 1; // 我的粉丝列表

    /**
     * A returned page shorter than this is taken as the last page.
     */
    private final static int PAGE_SIZE = 20;

    private CusRelativeLayoutOnlyTitle titleBar;
    private RefreshLayout refreshLayout; // 列表
    private FollowOrFansAdapter adapter; // 列表
    private TextView emptyView;

    private FollowOrFansPresenter presenter;

    /**
     * 1-based, and set before each request; onShowList reads it to choose between clearing and
     * appending.
     */
    private int page = 1; // 页数
    private int showType = TYPE_FOLLOW; // 展示内容是关注列表还是粉丝列表

    private static final String EXTRA_SHOW_TYPE = "SHOW_TYPE";

    /**
     * Entry point; processBiz falls back to TYPE_FOLLOW if the extra is missing.
     */
    public static void startActivity(Context context, int showType) {
        Intent intent = new Intent(context, FollowOrFansListActivity.class);
        intent.putExtra(EXTRA_SHOW_TYPE, showType);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_follow_or_fans_list);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        titleBar.backText.setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) findViewById(R.id.listview);
    }

    private void initList() {
        refreshLayout.setPullOptions(false, true);
        refreshLayout.setPullRefreshEnable(false);
        adapter = new FollowOrFansAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        // Load-more starts off; onShowList turns it on only after a full page arrives.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onShowList clear the old rows before adding the new
                // ones.
                page = 1;
                presenter.loadList(page, PAGE_SIZE, showType);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so onShowList sees a page above 1 and appends.
                page++;
                presenter.loadList(page, PAGE_SIZE, showType);
            }
        });
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // The same value chooses the title, the empty-list text and the endpoint.
        showType = getIntent().getIntExtra(EXTRA_SHOW_TYPE, TYPE_FOLLOW);
        titleBar.titleText.setText(showType == TYPE_FANS ? "我的粉丝" : "我的关注");
        emptyView.setText(showType == TYPE_FANS ? R.string.my_fans_empty : R.string.my_follow_empty);

        // The presenter must exist before initList's listener can fire and before the first
        // loadList.
        presenter = new FollowOrFansPresenter(this, this);
        initList();
        presenter.loadList(page, PAGE_SIZE, showType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onShowList(List<FollowOrFansBean> list) {
        // Example with PAGE_SIZE 20: 20 items append and keep load-more on, 7 items append and
        // mark no more data, and 0 items or null (also sent when a request fails) stop load-more
        // and show the empty view only on page 1.
        if (list != null && list.size() > 0) {
            if (page == 1) {
                // 刷新的时候清空布局
                adapter.clearItems();
            }
            adapter.addItems(list);
            adapter.notifyDataSetChanged();
            refreshLayout.setPullLoadEnable(list.size() >= PAGE_SIZE);
            refreshLayout.setNoMoreData(list.size() < PAGE_SIZE);
        } else {
            refreshLayout.setPullLoadEnable(false);
            refreshLayout.setNoMoreData(true);
            if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onChangeFollowStatusSuccess(int index, int followStatus) {
        // followStatus 1 means the user is now followed; 0 means unfollowed.
        ToastUtils.showBottomToast(followStatus == 1 ? "关注成功" : "取消关注成功");
        FollowOrFansBean followOrFansBean = adapter.getItem(index);
        // Only followStatus changes and beFollowed stays, so unfollowing a mutual user shows "关注",
        // and following again brings back the mutual icon.
        followOrFansBean.followStatus = followStatus;
        // Adapter positions include headers, so the data index is shifted by getHeaderCount() for
        // the notify call.
        adapter.notifyItemChanged(index + adapter.getHeaderCount());
    }

    @Override
    public void onFollowClick(int position) {
        FollowOrFansBean followOrFansBean = adapter.getItem(position);
        // Example: a row with followStatus 1 asks for 0 (unfollow, which the presenter confirms
        // with a dialog); any other value asks for 1.
        int targetStatus = followOrFansBean.followStatus == 1 ? 0 : 1;
        presenter.toggleFollow(position, followOrFansBean.userId + "", targetStatus);
    }

    @Override
    public void onUserIconClick(int position, FollowOrFansBean followOrFansBean) {
        // 点击头像进入主页
        CommunityInfoActivity.start(this, followOrFansBean.userId + "");

        // Clears the unread flag locally so the redraw drops the grey tint; this method makes no
        // request about it.
        if (followOrFansBean.userIsNewFan == 1) {
            followOrFansBean.userIsNewFan = 0;
            adapter.notifyItemChanged(position + adapter.getHeaderCount());
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
