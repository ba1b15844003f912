/*
 * Rebuilds PublishHuatiDetail from a Parcel by calling its parcel constructor, and makes typed
 * arrays; PublishHuatiDetail.CREATOR is an instance of this class.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PublishHuatiDetailCreator implements Parcelable.Creator<PublishHuatiDetail> {
    @Override
    public PublishHuatiDetail createFromParcel(Parcel in) {
        return new PublishHuatiDetail(in);
    }

    @Override
    public PublishHuatiDetail[] newArray(int size) {
        return new PublishHuatiDetail[size];
    }
}
