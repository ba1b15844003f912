/*
 * Callbacks the presenter uses to hand list pages and follow results back to the screen.
 */
package com.ralvodor.module.discoverydata.followorfanslist;

import java.util.List;

public class FollowOrFansContract {
    interface View {
        void onShowList(List<FollowOrFansBean> list);
        void onChangeFollowStatusSuccess(int position, int followStatus);
    }
}
