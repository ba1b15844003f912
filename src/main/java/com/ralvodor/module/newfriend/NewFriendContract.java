/*
 * Pairs the new-friend list screen with its presenter: the presenter loads pages and approves
 * requests, and the view receives each page and each approval success.
 */
package com.ralvodor.module.newfriend;

import com.ralvodor.bean.NewFriendListBean;

import java.util.List;

public class NewFriendContract {

    interface View {

        public void onShowNewFriendList(List<NewFriendListBean.NewFriendBean> data);

        public void onPassApplySuccess(NewFriendListBean.NewFriendBean bean);
    }

    interface Presenter {

        public void loadFriendList(int pageNo, int pageSize);

        public void passFriendApply(final NewFriendListBean.NewFriendBean bean, boolean alreadyFriend);
    }

}
