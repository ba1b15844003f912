/*
 * Holds one ad returned by a provider and derives its click target from the provider payload.
 */
package com.ralvodor.other.ad;

import android.text.TextUtils;

import com.ralvodor.other.beiye.BeiyeAdBean;

import java.io.Serializable;

public class DspDataBean implements Serializable {
    public String adCompanyName;//广告公司
    public int adStartFrame;//第几帧开始展示广告
    public BeiyeAdBean bayescom;

    public String getAdUrl() {
        // Uses the first imp entry and prefers deeplink over link. A null payload or a missing or
        // empty imp list throws, which is caught, so the result is null.
        try {
            BeiyeAdBean.ImpBean impBean = bayescom.imp.get(0);
            return TextUtils.isEmpty(impBean.deeplink) ? impBean.link : impBean.deeplink;
        } catch (Exception ignore) {
        }
        return null;
    }
}
