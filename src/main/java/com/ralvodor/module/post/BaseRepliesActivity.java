/*
 * Base activity for reply screens that offers a bottom menu with reply and copy entries for a post
 * reply. Both methods build the same two-item BottomMenuDialog and send the chosen position to the
 * given presenter, but only once the user is logged in.
 */
package com.ralvodor.module.post;

import android.content.Context;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.community.post.PostRepliesContract;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.view.dialog.BottomMenuDialog;

import java.util.ArrayList;

public abstract class BaseRepliesActivity extends ModuleBaseActivity {

    /**
     * Menu positions follow the order in which the items are added: 0 calls presenter.reply and 1
     * calls presenter.copy, and any other position does nothing.
     */
    protected void showPostReplyMenu(final PostRepliesContract.PostPresenter presenter, final PostReply replyDetailBean) {
        BottomMenuDialog menuDialog = new BottomMenuDialog(BaseRepliesActivity.this);
        ArrayList<String> menuData = new ArrayList<>();
        menuData.add(getString(R.string.chatdetail_reply));
        menuData.add(getString(R.string.chatdetail_copy));
        menuDialog.setItems(menuData);
        menuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Context context = v.getContext();
                // A login state of zero or below counts as logged out, so the login dialog is
                // shown and neither action runs; this means copying also needs a login.
                int state = LoginChecker.getLoginState();
                if (state <= 0) {
                    LoginChecker.showLoginDialog(context, 1);
                    return;
                }
                switch (position) {
                    case 0:
                        presenter.reply(replyDetailBean);
                        break;
                    case 1:
                        presenter.copy(replyDetailBean);
                        break;
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Uses the same items, login check and position mapping as showPostReplyMenu, so changing the
     * item order in either menu also requires changing that menu's switch.
     */
    protected void showCommentReplyMenu(final PostRepliesContract.PostPresenter presenter, final PostReply replyDetailBean) {
        BottomMenuDialog menuDialog = new BottomMenuDialog(BaseRepliesActivity.this);
        ArrayList<String> menuData = new ArrayList<>();
        menuData.add(getString(R.string.chatdetail_reply));
        menuData.add(getString(R.string.chatdetail_copy));
        menuDialog.setItems(menuData);
        menuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Context context = v.getContext();
                int state = LoginChecker.getLoginState();
                if (state <= 0) {
                    LoginChecker.showLoginDialog(context, 1);
                    return;
                }
                switch (position) {
                    case 0:
                        presenter.reply(replyDetailBean);
                        break;
                    case 1:
                        presenter.copy(replyDetailBean);
                        break;
                }
            }
        });
        menuDialog.show();
    }
}
