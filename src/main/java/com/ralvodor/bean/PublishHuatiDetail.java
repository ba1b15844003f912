/*
 * Holds the data of a topic post being composed: a check-in class, body text, chosen images, a
 * draft flag and a title. It moves between Android components as a Parcelable. writeToParcel
 * writes the five fields in a fixed order, and the Parcel constructor, called through
 * PublishHuatiDetailCreator, reads them back in that same order. getType always returns the same
 * tag.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 发布话题页面
 *
 */
public class PublishHuatiDetail implements Parcelable,PublishDetailbean {
    private static final long serialVersionUID = -433567721125034421L;
    public static final Parcelable.Creator<PublishHuatiDetail> CREATOR = new PublishHuatiDetailCreator();

    private CheckinClassBean classCheckin;
    private String content;
    private ArrayList<Image> selectList;
    private boolean isDraft;
    private String title;

    @Override
    public boolean isDraft() {
        return isDraft;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CheckinClassBean getClassCheckin() {
        return classCheckin;
    }

    public String getContent() {
        return content;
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

    public void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public PublishHuatiDetail() {
    }

    @Override
    public String getType() {
        // Fixed tag that marks every instance as the topic kind of PublishDetailbean.
        return "TYPE_HUATI";
    }


    /**
     * Sets the same field as setClassCheckin.
     */
    public void setCheckin(CheckinClassBean classCheckin) {
        this.classCheckin=classCheckin;
    }

    //Parcel中读取的顺序要跟writeToParcel里面写入的顺序一样
    protected PublishHuatiDetail(Parcel in) {
        // The class loader of CheckinClassBean is passed so the nested Parcelable can be
        // unmarshalled.
        classCheckin = in.readParcelable(CheckinClassBean.class.getClassLoader());
        content = in.readString();
        selectList = in.createTypedArrayList(Image.CREATOR);
        // The flag travels as one byte, and any nonzero byte reads back as true.
        isDraft = in.readByte()!=0;
        title = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(classCheckin, flags);
        dest.writeString(content);
        dest.writeTypedList(selectList);
        dest.writeByte((byte) (isDraft ? 1 : 0));
        dest.writeString(title);
    }

}
