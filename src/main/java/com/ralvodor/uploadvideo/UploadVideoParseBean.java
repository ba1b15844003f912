/*
 * Holds a parsed upload result, using Gson to map the JSON names "videourl" and "first_image" (the
 * keys VideoUploader writes) onto fields, along with an upload type and an exception; toString
 * prints all four.
 */
package com.ralvodor.uploadvideo;

import com.google.gson.annotations.SerializedName;

public class UploadVideoParseBean {
    public String uploadType;

    public VideoException exception;
    @SerializedName("videourl")
    public String videoUrl;
    @SerializedName("first_image")
    public String thumbUrl;

    @Override
    public String toString() {
        return "UploadVideoParseBean{" +
                "uploadType='" + uploadType + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", exception=" + exception +
                '}';
    }
}
