/* Stand-in for the Reaper ad aggregator's deeplink records: DeeplinkInfo is one reaper_deeplink_info row (package, publisher id, request time, pass-through data, pull deeplink). */
package com.norrinix;

import android.content.ContentValues;

public final class Deeplink {
    private Deeplink() {
    }

    public static class DeeplinkInfo {
        private String packageName;
        private String pubId;
        private long requestTime;
        private String transData;
        private String pullCommDeeplink;

        /** requestTime is the stored text of a millisecond time; text that is no number counts as 0. */
        public static DeeplinkInfo create(String packageName, String pubId, String requestTime, String transData,
                                          String pullCommDeeplink) {
            DeeplinkInfo info = new DeeplinkInfo();
            info.packageName = packageName;
            info.pubId = pubId;
            try {
                info.requestTime = requestTime == null ? 0 : Long.parseLong(requestTime);
            } catch (NumberFormatException e) {
                info.requestTime = 0;
            }
            info.transData = transData;
            info.pullCommDeeplink = pullCommDeeplink;
            return info;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put("package_name", packageName);
            cv.put("pub_id", pubId);
            cv.put("request_time", String.valueOf(requestTime));
            cv.put("trans_data", transData);
            cv.put("pull_comm_deeplink", pullCommDeeplink);
            return cv;
        }

        @Override
        public String toString() {
            return "DeeplinkInfo{" + packageName + ", pubId=" + pubId + ", requestTime=" + requestTime
                    + ", transData=" + transData + ", pullCommDeeplink=" + pullCommDeeplink + "}";
        }
    }
}
