/*
 * Eight ad-slot identifiers, distinguished only by constant name and order.
 */
package com.ralvodor.other.beiye;

public enum BeiyeId {
    startUpAdId,
    feedBannerAdId,
    feedListAdId,
    teachChildBannerAdId,
    teachChildListAdId,
    articleBigPhotoAdId,
    articleSmallPhotoAdId,
    myPageBannerAdId
}
