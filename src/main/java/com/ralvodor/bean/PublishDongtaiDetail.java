/*
 * Holds the details of a post being published: its type, a class check-in, text content, the
 * selected images and a draft flag. It is exposed through the PublishDetailbean interface via
 * getType and isDraft. Instances travel between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR rebuilds an
 * object from a parcel by calling that constructor.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PublishDongtaiDetail implements Parcelable, PublishDetailbean {
    private static final long serialVersionUID = -433567721125034421L;

    private String type;
    private CheckinClassBean classCheckin;
    private String content;
    private ArrayList<Image> selectList;

    private boolean isDraft;  //草稿

    @Override
    public boolean isDraft() {
        return isDraft;
    }

    public CheckinClassBean getClassCheckin() {
        return classCheckin;
    }

    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Image> getSelectList() {
        return selectList;
    }

    public void setClassCheckin(CheckinClassBean classCheckin) {
        this.classCheckin = classCheckin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelectList(ArrayList<Image> selectList) {
        this.selectList = selectList;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public PublishDongtaiDetail() {

    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them (type, classCheckin, content,
     * selectList, isDraft). Adding or reordering a field in only one of the two methods shifts
     * every later read.
     */
    protected PublishDongtaiDetail(Parcel in) {
        type = in.readString();
        // The nested check-in is unmarshalled with its own class loader so its CREATOR can be
        // found.
        classCheckin = in.readParcelable(CheckinClassBean.class.getClassLoader());
        content = in.readString();
        // Rebuilds the image list through Image.CREATOR, matching writeTypedList on the write
        // side.
        selectList = in.createTypedArrayList(Image.CREATOR);
        // Parcel has no boolean primitive here, so the flag travels as a byte: 1 for true, 0 for
        // false, and any non-zero byte reads back as true.
        isDraft = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(classCheckin, flags);
        dest.writeString(content);
        dest.writeTypedList(selectList);
        dest.writeByte((byte) (isDraft ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublishDongtaiDetail> CREATOR = new Creator<PublishDongtaiDetail>() {
        @Override
        public PublishDongtaiDetail createFromParcel(Parcel in) {
            return new PublishDongtaiDetail(in);
        }

        @Override
        public PublishDongtaiDetail[] newArray(int size) {
            return new PublishDongtaiDetail[size];
        }
    };
}
