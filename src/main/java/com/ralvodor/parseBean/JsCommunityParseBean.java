/*
 * Holds share data, with member and plate ids, share text, id, url and title, a picture list,
 * position, height, an optional MyVideo and a url. The bean and its nested MyVideo are both
 * Parcelable. writeToParcel and the Parcel constructor must walk the eleven fields in the same
 * order. The video is written with writeParcelable, which records its class name, and is read back
 * with readParcelable using MyVideo's class loader. writeToParcel writes only the fields declared
 * here and none from BasisBean.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * js对象接收数据模型
 */

public class JsCommunityParseBean extends BasisBean implements Parcelable {
        public String memberid;
        public String plate_id;
        public String share_content;
        public String share_id;
        public String share_url;
        public String share_title;
        public ArrayList<String> pics;
        public int position;
        public int height;
        public MyVideo video;
        public String url;

        /**
         * Prints every field; pics and video use their own toString, and a null video prints as
         * null.
         */
        @Override
        public String toString() {
                return "JsCommunityParseBean{" +
                        "memberid='" + memberid + '\'' +
                        ", plate_id='" + plate_id + '\'' +
                        ", share_content='" + share_content + '\'' +
                        ", share_id='" + share_id + '\'' +
                        ", share_url='" + share_url + '\'' +
                        ", share_title='" + share_title + '\'' +
                        ", pics=" + pics +
                        ", position=" + position +
                        ", height=" + height +
                        ", video=" + video +
                        ", url='" + url + '\'' +
                        '}';
        }

        @Override
        public int describeContents() {
                return 0;
        }

        /**
         * Writes the fields in the fixed order the Parcel constructor reads them. pics goes
         * through writeStringList, and video goes through writeParcelable with flags 0, which also
         * accepts null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(memberid);
                dest.writeString(plate_id);
                dest.writeString(share_content);
                dest.writeString(share_id);
                dest.writeString(share_url);
                dest.writeString(share_title);
                dest.writeStringList(pics);
                dest.writeInt(position);
                dest.writeInt(height);
                dest.writeParcelable(video, 0);
                dest.writeString(url);
        }

        /**
         * Lets the bean be built directly; every field then starts null or zero.
         */
        public JsCommunityParseBean() {

        }

        /**
         * Mirrors writeToParcel step by step. createStringArrayList returns null when pics was
         * written as null, and readParcelable needs MyVideo's class loader to find the nested
         * class.
         */
        protected JsCommunityParseBean(Parcel in) {
                memberid = in.readString();
                plate_id = in.readString();
                share_content = in.readString();
                share_id = in.readString();
                share_url = in.readString();
                share_title = in.readString();
                pics = in.createStringArrayList();
                position = in.readInt();
                height = in.readInt();
                video = in.readParcelable(MyVideo.class.getClassLoader());
                url = in.readString();
        }

        /**
         * Rebuilds beans through the Parcel constructor; newArray returns an array of null slots.
         */
        public static final Creator<JsCommunityParseBean> CREATOR = new Creator<JsCommunityParseBean>() {
                @Override
                public JsCommunityParseBean createFromParcel(Parcel in) {
                        return new JsCommunityParseBean(in);
                }

                @Override
                public JsCommunityParseBean[] newArray(int size) {
                        return new JsCommunityParseBean[size];
                }
        };

        /**
         * Holds video details as strings; the five video_ fields start as empty strings while
         * original_definition starts as null.
         */
        public  static  class MyVideo extends BasisBean implements Parcelable {
                public String video_url = "";
                public String video_thum = "";
                public String video_size = "";
                public String video_length = "";
                public String video_status = "";
                public String original_definition;

                @Override
                public String toString() {
                        return "MyVideo{" +
                                "video_url='" + video_url + '\'' +
                                ", video_thum='" + video_thum + '\'' +
                                ", video_size='" + video_size + '\'' +
                                ", video_length='" + video_length + '\'' +
                                ", video_status='" + video_status + '\'' +
                                ", original_definition='" + original_definition + '\'' +
                                '}';
                }

                @Override
                public int describeContents() {
                        return 0;
                }

                /**
                 * Writes the six strings in the order MyVideo's Parcel constructor reads them.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(video_url);
                        dest.writeString(video_thum);
                        dest.writeString(video_size);
                        dest.writeString(video_length);
                        dest.writeString(video_status);
                        dest.writeString(original_definition);
                }

                /**
                 * Keeps the empty-string defaults and leaves original_definition null.
                 */
                public MyVideo() {
                }

                /**
                 * Reads the six strings back in write order; a string written as null comes back
                 * null and replaces the empty default.
                 */
                protected MyVideo(Parcel in) {
                        video_url = in.readString();
                        video_thum = in.readString();
                        video_size = in.readString();
                        video_length = in.readString();
                        video_status = in.readString();
                        original_definition = in.readString();
                }

                /**
                 * Used by readParcelable in the enclosing bean to rebuild its video field.
                 */
                public static final Creator<MyVideo> CREATOR = new Creator<MyVideo>() {
                        @Override
                        public MyVideo createFromParcel(Parcel in) {
                                return new MyVideo(in);
                        }

                        @Override
                        public MyVideo[] newArray(int size) {
                                return new MyVideo[size];
                        }
                };
        }
}
