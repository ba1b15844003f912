/* Stand-in for the Reaper ad aggregator's request parameters: one ad request, which stamps each ad it brings with the request's id. */
package com.norrinix;

import java.util.UUID;
import com.norrinix.loader.policy.AdRequestPolicy;

public class AdRequestParams {
    private final String requestId = UUID.randomUUID().toString();

    public String getRequestId() {
        return requestId;
    }

    /** A fresh ad record for this request, with its own uuid. */
    public AdInfo2 createAdInfo() {
        AdInfo2 adInfo = new AdInfo2();
        adInfo.setRequestId(requestId);
        adInfo.ensureUuid();
        return adInfo;
    }

    // What a network wrapper's requester reads of the request.
    private String posId;
    private String adLocalPositionId;
    private String adsAdvType;
    private int adCount = 1;
    private AdRequestPolicy adRequestPolicy;
    private final AdLoadHelper.AdLoadSession adLoadSession = new AdLoadHelper.AdLoadSession();

    public AdRequestParams() {
    }

    /**
     * A request of the aggregator position posId for adCount ads of the type adsAdvType ("original_adv",
     * "video_adv", ...) from the network's own position adLocalPositionId, made as the policy says.
     */
    public AdRequestParams(String posId, String adLocalPositionId, String adsAdvType, int adCount,
                           AdRequestPolicy policy) {
        this.posId = posId;
        this.adLocalPositionId = adLocalPositionId;
        this.adsAdvType = adsAdvType;
        this.adCount = adCount;
        this.adRequestPolicy = policy;
    }

    public String getPosId() {
        return posId;
    }

    public String getAdLocalPositionId() {
        return adLocalPositionId;
    }

    public String getAdsAdvType() {
        return adsAdvType;
    }

    public int getAdCount() {
        return adCount;
    }

    public AdRequestPolicy getAdRequestPolicy() {
        return adRequestPolicy;
    }

    /** A wrapper replaces a super policy by the one it picked for its ad type. */
    public void setAdRequestPolicy(AdRequestPolicy policy) {
        this.adRequestPolicy = policy;
    }

    public AdLoadHelper.AdLoadSession getAdLoadSession() {
        return adLoadSession;
    }

    /** Extra data the aggregator's config gives the network's request, passed on as it is. */
    private String extraParam;

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    // The network's app id, the ad size asked for and the floor price of the request.
    private String appId;
    private int width;
    private int height;
    private int basePrice;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(int basePrice) {
        this.basePrice = basePrice;
    }

    /** A result builder for this request's answer. */
    public AdLoadResult.Builder createResultBuilder() {
        return new AdLoadResult.Builder();
    }
}
