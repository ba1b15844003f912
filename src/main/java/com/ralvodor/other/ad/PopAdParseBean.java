/*
 * Parsed popup ad response, including how many times a day the ad may show.
 */
package com.ralvodor.other.ad;

import com.ralvodor.sharelibrary.base.BaseBean;

class PopAdParseBean extends BaseBean {

    public int adId;
    public int dailyTimes;
    public String adImg, adUrl;
}
