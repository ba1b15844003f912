/*
 * A recently viewed post as stored by xUtils, with post_id as the @Id key. RecentRecordDao orders
 * records by save_time, and isVideo is true only when picOrVideo is 2.
 */
package com.ralvodor.module.discoverydata.myrecenthistory;

import com.lidroid.xutils.db.annotation.Id;

public class MyRecentRecordBean {

    @Id
    public String post_id;
    public String avatar;
    public String nick;
    public String memberid;
    public String title;
    public String plate_id;
    public String cover;
    public int pv;
    public int picOrVideo;
    public int likeCount;
    public int replys;
    public long create_time;
    public long save_time; // 保存记录的时间

    public boolean isVideo() {
        return picOrVideo == 2;
    }
}
