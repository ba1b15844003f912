/*
 * Holds the state of one post being published: text, target class and school, two image lists,
 * video upload fields, a queue of paths and maps of finished uploads. resetProgress turns the byte
 * counts in both image lists into a percentage in progress. The object moves between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must read and write the
 * same fields in the same order. Fields marked @Expose are the ones a Gson instance set to take
 * only exposed fields will serialize; the two collections at the end are not marked.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.util.AppLog;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public class ChatdetailPublish implements Parcelable {
    @Expose
    public String publishtype;
    @Expose
    public ArrayList<Image> images = new ArrayList<Image>();
    @Expose
    public ArrayList<Image> imagesloaded = new ArrayList<Image>();
    @Expose
    public String timelineid = "";
    @Expose
    public String checkinid;
    @Expose
    public String content;
    @Expose
    public String timeStr;
    @Expose
    public int statu = 0;
    @Expose
    public String type = "2";
    @Expose
    public int uploadPostion = 0;
    @Expose
    public boolean isuploading = false;
    @Expose
    public String classname;
    @Expose
    public String schoolname;
    @Expose
    public String errorinfo;
    @Expose
    public String classid;
    @Expose
    public String pCheckinid = "";
    @Expose
    public String pContent = "";
    @Expose
    public String pStyle = "";
    @Expose
    public String pTitle = "";
    @Expose
    public String pUploadVpic = "";
    @Expose
    public String pUploadSize = "";
    @Expose
    public String pUploadVideoUrl = "";
    @Expose
    public String pUploadVideoThum = "";
    @Expose
    public long pUplaodVideoSize;
    @Expose
    public String pUploadVideoLength = "";
    @Expose
    public String pUploadOriginalDefinition = "";
    @Expose
    public boolean isHasSendVideo;
    @Expose
    public String sendVideoPath = "";
    @Expose
    public long pTempTimeid;
    @Expose
    public String plate_id = "";
    @Expose
    public String community_tag = "";
    /**
     * topicId, videoStatus and traffic are not written to the parcel, so a copy rebuilt from a
     * Parcel has 0 in each.
     */
    @Expose
    public int topicId;
    @Expose
    public int videoStatus = 0;
    /**
     * Starts at 1, the same floor that resetProgress clamps to, so a fresh post never shows 0
     * percent.
     */
    @Expose
    public int progress = 1;
    /**
     * Declared as a LinkedList but parceled as a plain string list, and rebuilt into this same
     * instance by the Parcel constructor.
     */
    @Expose
    public LinkedList<String> mPathQueue = new LinkedList<>();
    @Expose
    public long traffic = 0L;
    //上传成功的数据
    public ConcurrentHashMap<String, String> currFinishUploadMap = new ConcurrentHashMap<>();
    public ArrayList<String> currVerificationImage = new ArrayList<>();

    public ChatdetailPublish() {
    }

    /**
     * Adds totalSize and uploadSize over images and imagesloaded, skipping null lists and null
     * entries, then stores the ratio as a whole percent clamped to 1..100.
     */
    public void resetProgress() {
        // Starts at 1 rather than 0, so the division below never divides by zero when both lists
        // are empty or every size is 0.
        long sizeTotal = 1;
        long sizeUpload = 0;
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                if (null != image) {
                    sizeTotal += image.totalSize;
                    sizeUpload += image.uploadSize;
                }
            }
        }
        if (imagesloaded != null && imagesloaded.size() > 0) {
            for (Image image : imagesloaded) {
                if (null != image) {
                    sizeTotal += image.totalSize;
                    sizeUpload += image.uploadSize;
                }
            }
        }
        // The float ratio times 100 is truncated by the int cast. For one image with totalSize 100
        // and uploadSize 50, sizeTotal is 101 and sizeUpload is 50, giving 0.495 × 100 = 49.5,
        // stored as 49.
        progress = (int) ((sizeUpload * 1.0f / sizeTotal) * 100);
        AppLog.logInfo("progress=" + progress + ", sizeUpload=" + sizeUpload + ", sizeTotal=" + sizeTotal);
        // Both empty lists give 0, which is raised to 1. Any uploadSize above totalSize would push
        // the result past 100, which is capped.
        if (progress <= 1) {
            progress = 1;
        } else if (progress >= 100) {
            progress = 100;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * in one method and not the other shifts every later read.
     */
    protected ChatdetailPublish(Parcel in) {
        publishtype = in.readString();
        images = in.createTypedArrayList(Image.CREATOR);
        imagesloaded = in.createTypedArrayList(Image.CREATOR);
        timelineid = in.readString();
        checkinid = in.readString();
        content = in.readString();
        timeStr = in.readString();
        statu = in.readInt();
        type = in.readString();
        uploadPostion = in.readInt();
        isuploading = in.readByte() != 0;
        classname = in.readString();
        schoolname = in.readString();
        errorinfo = in.readString();
        classid = in.readString();
        pCheckinid = in.readString();
        pContent = in.readString();
        pStyle = in.readString();
        pTitle = in.readString();
        pUploadVpic = in.readString();
        pUploadSize = in.readString();
        pUploadVideoUrl = in.readString();
        pUploadVideoThum = in.readString();
        pUplaodVideoSize = in.readLong();
        pUploadVideoLength = in.readString();
        pUploadOriginalDefinition = in.readString();
        isHasSendVideo = in.readByte() != 0;
        sendVideoPath = in.readString();
        pTempTimeid = in.readLong();
        plate_id = in.readString();
        community_tag = in.readString();
        progress = in.readInt();
        // mPathQueue has already been created by its field initializer when this body runs, so the
        // entries are added to that empty queue. A null list from the parcel leaves the queue
        // empty.
        ArrayList<String> pathQueueList = in.createStringArrayList();
        if (pathQueueList != null) {
            mPathQueue.addAll(pathQueueList);
        }
        // The cast holds because writeToParcel stores this same field through writeSerializable. A
        // null field is written and read back as null.
        currFinishUploadMap = (ConcurrentHashMap<String, String>) in.readSerializable();
        currVerificationImage = in.createStringArrayList();
    }

    /**
     * Writes the publish state in the order the Parcel constructor reads it. Booleans go out as
     * one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publishtype);
        dest.writeTypedList(images);
        dest.writeTypedList(imagesloaded);
        dest.writeString(timelineid);
        dest.writeString(checkinid);
        dest.writeString(content);
        dest.writeString(timeStr);
        dest.writeInt(statu);
        dest.writeString(type);
        dest.writeInt(uploadPostion);
        dest.writeByte((byte) (isuploading ? 1 : 0));
        dest.writeString(classname);
        dest.writeString(schoolname);
        dest.writeString(errorinfo);
        dest.writeString(classid);
        dest.writeString(pCheckinid);
        dest.writeString(pContent);
        dest.writeString(pStyle);
        dest.writeString(pTitle);
        dest.writeString(pUploadVpic);
        dest.writeString(pUploadSize);
        dest.writeString(pUploadVideoUrl);
        dest.writeString(pUploadVideoThum);
        dest.writeLong(pUplaodVideoSize);
        dest.writeString(pUploadVideoLength);
        dest.writeString(pUploadOriginalDefinition);
        dest.writeByte((byte) (isHasSendVideo ? 1 : 0));
        dest.writeString(sendVideoPath);
        dest.writeLong(pTempTimeid);
        dest.writeString(plate_id);
        dest.writeString(community_tag);
        dest.writeInt(progress);
        dest.writeStringList(mPathQueue);
        dest.writeSerializable(currFinishUploadMap);
        dest.writeStringList(currVerificationImage);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances and arrays of them from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ChatdetailPublish> CREATOR = new Creator<ChatdetailPublish>() {
        @Override
        public ChatdetailPublish createFromParcel(Parcel in) {
            return new ChatdetailPublish(in);
        }

        @Override
        public ChatdetailPublish[] newArray(int size) {
            return new ChatdetailPublish[size];
        }
    };
}
