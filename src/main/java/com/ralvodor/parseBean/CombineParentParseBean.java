/*
 * Collects the responses of several parent-side endpoints that arrive together in one JSON object
 * keyed by API path. Gson fills each field from the key named in its SerializedName, and a key
 * absent from the JSON leaves its field null.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.google.gson.annotations.SerializedName;

public class CombineParentParseBean extends BaseBean {

    @SerializedName("/parent/plate/list")
    public PlateListParseBean plateListBean;
    @SerializedName("/parent/activityad/banners")
    public ParentBannersParseBean parentBanners;
    @SerializedName("/parent/timeline/feed")
    public TimelineFeedParseBean parentTimelines;
    @SerializedName("/parent/timeline/feed_v3")
    public TimelineFeedListParseBean parentTimelinesV3;
    @SerializedName("/parent/checkin/list")
    public ParentClassListParseBean parentClassList;
    @SerializedName("/parent/fees/getBabyFeesInfo")
    public PayNoticeParseBean parentBabyFees;
}
