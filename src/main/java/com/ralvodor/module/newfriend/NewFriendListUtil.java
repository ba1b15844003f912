/*
 * Returns a new, empty, mutable list for new-friend entries on every call.
 */
package com.ralvodor.module.newfriend;

import com.ralvodor.bean.NewFriendListBean;

import java.util.ArrayList;
import java.util.List;

public class NewFriendListUtil {

    public static List<NewFriendListBean.NewFriendBean> createEmptyList() {
        return new ArrayList<>();
    }
}
