/* Stand-in for the GroMore (bytedance msdk) SDK: what a download ad tells of its app. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

public interface GMNativeAdAppInfo {
    String getAppName();

    String getAuthorName();

    String getVersionName();

    String getPrivacyAgreement();

    long getPackageSizeBytes();
}
