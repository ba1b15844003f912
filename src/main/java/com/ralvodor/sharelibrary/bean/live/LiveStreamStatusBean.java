/*
 * Response model reporting whether a live stream has ended.
 */
package com.ralvodor.sharelibrary.bean.live;

import com.ralvodor.sharelibrary.base.BaseBean;

public class LiveStreamStatusBean extends BaseBean {

    public DataBean data;

    public boolean isEnd() {
        // A missing data object is treated as not ended.
        return data != null && data.isEnd;
    }

    public static class DataBean {
        public boolean isEnd;
    }
}
