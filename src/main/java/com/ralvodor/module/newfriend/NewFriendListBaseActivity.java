/*
 * Base screen for the new-friend list. It marks stored application messages read, loads pages of
 * applications through NewFriendPresenter and feeds them to a NewFriendAdapter. pageNo is shared
 * by the refresh listener, the first load and onShowNewFriendList, which uses it to decide whether
 * to replace rows or append them. Approving a request first checks the friendship, then reloads
 * page one and passes the entry to saveUserLocal, which each subclass must supply.
 */
package com.ralvodor.module.newfriend;

import android.view.View;
import android.widget.TextView;

import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.bean.NewFriendListBean;
import com.ralvodor.module.friendship.FriendshipApi;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.FriendShipApplyMsgDbUtil;
import prefs.LocalPrefs;

import java.util.List;

import pull.pullableview.RefreshLayout;

public abstract class NewFriendListBaseActivity extends ModuleBaseActivity implements NewFriendContract.View, NewFriendAdapter.ItemListener {
    private static final int PAGE_SIZE = 20;
    private CusRelativeLayoutOnlyTitle titleBar;
    private RefreshLayout refreshLayout;
    private int pageNo = 1;
    private NewFriendAdapter adapter;
    private TextView emptyView;
    private NewFriendContract.Presenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_activity_new_friend_list);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayoutOnlyTitle) this.findViewById(R.id.rel_parent);
        emptyView = (TextView) this.findViewById(R.id.tv_empty);
        titleBar.backText.setVisibility(View.GONE);
        titleBar.titleText.setText(R.string.bm_new_friend_list_title);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.listview);
    }

    private void initFriendList() {

        // Pull-to-refresh is off, and loading more stays disabled until a first page shows whether
        // more exists.
        refreshLayout.setPullOptions(false, true);
        refreshLayout.setPullRefreshEnable(false);
        adapter = new NewFriendAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setNoMoreData(true);
        refreshLayout.setMyListViewListener(new RefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                presenter.loadFriendList(pageNo, PAGE_SIZE);
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                presenter.loadFriendList(pageNo, PAGE_SIZE);
            }

        });
    }

    @Override
    protected void initListener() {
        titleBar.backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Stored application messages for the current openid are marked read when the screen
        // opens.
        FriendShipApplyMsgDbUtil.markAllRead(this, LocalPrefs.getString("openid", ""));
        // The presenter must exist before initFriendList sets up listeners that call it, and the
        // adapter must exist before the first page is loaded and shown.
        presenter = new NewFriendPresenter(this, this);
        initFriendList();
        presenter.loadFriendList(pageNo, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            NewFriendListBaseActivity.this.finish();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onAddFriend(NewFriendListBean.NewFriendBean bean) {
        FriendshipApi.fetchFriendship("" + bean.applicantId, new FriendshipApi.FriendshipCallback() {
            @Override
            public void onSuccess(FriendshipBean friendshipBean) {
                // Only a mutual friendship, with both flags at 1, counts as already friends. A
                // null reply, a one-way flag or a failed lookup all approve with false, so the
                // friend-added notice is sent.
                if (friendshipBean != null && friendshipBean.isAFriendB == 1 && friendshipBean.isBFriendA == 1) {
                    presenter.passFriendApply(bean, true);
                } else {
                    presenter.passFriendApply(bean, false);
                }
            }

            @Override
            public void onFailure() {
                presenter.passFriendApply(bean, false);
            }
        });
    }

    @Override
    public void onUserIconClick(NewFriendListBean.NewFriendBean bean) {
        ShareHost.getInstance().getCallback().openUserProfile(this, String.valueOf(bean.applicantId), null, bean.imid, bean.applicantNick, bean.applicantPhoto, "");
    }

    @Override
    public void onShowNewFriendList(List<NewFriendListBean.NewFriendBean> data) {
        // A non-empty page replaces the rows when pageNo is 1 and appends otherwise. A full page
        // keeps load-more on and a short one ends it: for example, 20 items allow another page,
        // while 7 mark no more data.
        if (data != null && data.size() > 0) {
            if (pageNo == 1) {
                adapter.clearItems();
            }
            adapter.addItems(data);
            adapter.notifyDataSetChanged();
            refreshLayout.setPullLoadEnable(data.size() >= PAGE_SIZE);
            refreshLayout.setNoMoreData(data.size() < PAGE_SIZE);
        } else {
            refreshLayout.setPullLoadEnable(false);
            refreshLayout.setNoMoreData(true);
            if (pageNo == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPassApplySuccess(NewFriendListBean.NewFriendBean bean) {
        // After approval the list is reloaded from page one, so the reply replaces the rows on
        // screen; then the subclass stores the user.
        pageNo = 1;
        presenter.loadFriendList(pageNo, PAGE_SIZE);
        saveUserLocal(bean);

    }

    public abstract void saveUserLocal(NewFriendListBean.NewFriendBean bean);

}
