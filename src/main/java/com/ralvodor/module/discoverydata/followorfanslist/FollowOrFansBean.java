/*
 * One user row in the list; the three int flags are 0/1 values that set the button state and the
 * row tint.
 */
package com.ralvodor.module.discoverydata.followorfanslist;

import com.ralvodor.sharelibrary.base.BaseBean;

public class FollowOrFansBean extends BaseBean{
    public int userId;
    public String name;
    public String photo;
    public String shortIntro;
    public int followStatus; // 是否已经关注 0:未关注;1:已关注;
    public int beFollowed;  // 是否被用户关注 0:未被用户关注;1:用户关注了我;
    public int userIsNewFan;  // 是否是新粉丝 0:已查看;1:未查看;
}
