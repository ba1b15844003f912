/*
 * JSON model for the live programme detail response read by LiveApiClient. The programme is nested
 * under data, next to a share link, and the status helpers turn the numeric status into live,
 * waiting or playback checks.
 */
package com.ralvodor.sharelibrary.bean.live;

import com.ralvodor.sharelibrary.base.BaseBean;

public class LivePlayInfoBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public ProgrammeBean programme;
        public String shareUrl;

        public static class ProgrammeBean {
            /**
             * status : 1-直播中 2-预约/等候中 3-回放
             */

            public int id;
            public int status;
            public String playUrl;
            public String picUrl;
            public String memberId;
            public String createMemberName;
            /**
             * Filled by LiveApiClient from DataBean.shareUrl after parsing, so it is set even when
             * the programme JSON lacks it.
             */
            public String shareUrl;
            public String avatar;
            public String name;
            public String kname;

            /**
             * Any status other than 1, 2 or 3 makes all three checks return false.
             */
            public boolean isLiveStreaming() {
                return status == 1;
            }

            public boolean isWaiting() {
                return status == 2;
            }

            public boolean isPlayback() {
                return status == 3;
            }
        }
    }
}
