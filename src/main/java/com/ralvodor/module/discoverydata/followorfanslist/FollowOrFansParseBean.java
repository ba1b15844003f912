/*
 * Gson target for the list response; the presenter passes data.list to the screen, which detects
 * the end from the list size.
 */
package com.ralvodor.module.discoverydata.followorfanslist;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class FollowOrFansParseBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int totalCount;
        public int pageSize;
        public int pageNO;
        public List<FollowOrFansBean> list;
    }
}
