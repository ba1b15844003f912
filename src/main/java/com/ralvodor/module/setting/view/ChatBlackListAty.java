/*
 * Lists blocked users and opens a chat with one when it is tapped; loading and navigation are done
 * by a BlacklistPresenter. findViewById turns off pull-to-refresh and load-more, sets the empty
 * text and gives the presenter the list layout. onResume then asks the presenter to refresh each
 * time the screen comes back. The back button and the system back key both end in the presenter's
 * finishWithResult.
 */
package com.ralvodor.module.setting.view;

import android.view.View;
import android.widget.AdapterView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.FriendBean;
import com.ralvodor.module.setting.helper.BlacklistPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

/**
 * 拉黑用户列表
 */
public class ChatBlackListAty extends FrameBaseActivity {
    private CusRelativeLayout listLayout;

    private BlacklistPresenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_chatblacklist);
    }

    @Override
    protected void findViewById() {
        listLayout = (CusRelativeLayout) mFindViewById(R.id.rel_parent);
        // Pulling is disabled in both directions, so the list only reloads when onResume calls
        // refresh.
        listLayout.refreshListView.setPullLoadEnable(false);
        listLayout.refreshListView.setPullRefreshEnable(false);
        listLayout.emptyText = getString(R.string.empty_view_tip_text);
        presenter = new BlacklistPresenter(this);
        // Must be set before onResume calls refresh, since the presenter fills this layout.
        presenter.listLayout = listLayout;
    }

    @Override
    protected void setListener() {
        listLayout.backView.setOnClickListener(this);
        //监听listview item点击事件
        listLayout.refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list item is cast directly to FriendBean, so the list's data has to hold
                // FriendBean objects.
                FriendBean fb = (FriendBean) parent.getItemAtPosition(position);
                presenter.openChat(fb);
            }

        });
    }

    @Override
    protected void processBiz() {
        listLayout.titleText.setText(R.string.heimingdan);
        listLayout.backText.setText(R.string.userhome_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // No break follows, but this is the only case, so nothing falls through.
                onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the presenter decides how the activity finishes
        // and what result it returns.
        presenter.finishWithResult();
    }

    @Override
    public void refresh(Object... param) {
    }
}
