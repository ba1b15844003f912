/*
 * Holds one page of replies to a post, as total page and reply counts, the reply list, the post
 * itself and a single reply, alongside the errcode and errmsg fields that toString reads from
 * BasisBean. Reply and Quote implement Parcelable so they can be passed between Android
 * components. Each of them reads its fields back in exactly the order its writeToParcel writes
 * them. A Reply carries its Quote inside the same parcel through Quote's own CREATOR. Post
 * implements no Parcelable, so a Post cannot be written to a Parcel the way Reply and Quote can.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class TopicReplyListParseBean extends BasisBean {

    public int total_page;
    public int total_count;
    public ArrayList<Reply> replies;
    public Post post;
    public Reply reply;

    public static class Post {
        public String title;
        public String video_thum;
        public ArrayList<String> pics;
        public String memberid;
        public String post_id;

        @Override
        public String toString() {
            // The text puts no separator before "memberid = " and prints "post_id = =", so it is
            // for logs only and should not be parsed.
            return "Post { title = " + title + " video_thum = "
                    + video_thum + " pics = " + pics + "memberid = " + memberid + " post_id = =" + post_id + " }";
        }
    }

    /**
     * A single reply with its quote, link lists and like state. The no-arg constructor gives empty
     * lists and type 1, while the Parcel constructor replaces every field with what was written.
     */
    public static class Reply implements Parcelable {
        public String replyid;
        public String memberid;
        public String nick;
        public String photo;
        public String pics;
        public String size;
        public String content;
        public String fcontent;
        public long createdatetime;
        public int status;
        public int floor;
        /**
         * These five lists start empty. After a parcel round trip, a list that was null when
         * written comes back as null from createStringArrayList, not as an empty list.
         */
        public ArrayList<String> ficon = new ArrayList<>();
        public ArrayList<String> ftitle = new ArrayList<>();
        public ArrayList<String> ilinks = new ArrayList<>();
        public ArrayList<String> ititle = new ArrayList<>();
        public ArrayList<String> links = new ArrayList<>();
        public Quote quote;
        /**
         * Defaults to 1 only for replies built with the no-arg constructor. The Parcel constructor
         * overwrites it with the written value.
         */
        public int type = 1;
        public String web_detail_url;//web url
        public boolean isShowWebView;
        public int reply_count;
        public String post_id;

        //0未点过赞, 1已点赞
        public int isLike = 0;

        /**
         * Only the exact value 1 counts as liked, so a stray value such as 2 reads as not liked.
         */
        public boolean isLike() {
            return isLike == 1;
        }

        public int likeCount;

        public Reply() {
        }

        /**
         * Reads in the same order and with the same types that writeToParcel writes. Adding,
         * removing or moving a field on one side only shifts every later value, for example
         * reading status where floor was written.
         */
        protected Reply(Parcel in) {
            replyid = in.readString();
            memberid = in.readString();
            nick = in.readString();
            photo = in.readString();
            pics = in.readString();
            size = in.readString();
            content = in.readString();
            fcontent = in.readString();
            createdatetime = in.readLong();
            status = in.readInt();
            floor = in.readInt();
            ficon = in.createStringArrayList();
            ftitle = in.createStringArrayList();
            ilinks = in.createStringArrayList();
            ititle = in.createStringArrayList();
            links = in.createStringArrayList();
            // Uses Quote's class loader so the nested Quote can be rebuilt through Quote.CREATOR.
            // A null quote written by writeParcelable comes back as null.
            quote = in.readParcelable(Quote.class.getClassLoader());
            type = in.readInt();
            web_detail_url = in.readString();
            // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
            isShowWebView = in.readByte() != 0;
            reply_count = in.readInt();
            post_id = in.readString();
            isLike = in.readInt();
            likeCount = in.readInt();
        }


        /**
         * Two replies are equal when time, replyid, nick and content match; null values compare
         * equal only to null. hashCode is
         * not overridden, so hash-based collections will not treat equal replies as the same key.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Reply) {
                Reply reply = (Reply) obj;
                // memberid, floor, status and the other fields play no part in equality, so two
                // replies that differ only in those fields are equal.
                return createdatetime == reply.createdatetime && TextUtils.equals(replyid, reply.replyid) && TextUtils.equals(nick, reply.nick) && TextUtils.equals(content, reply.content);
            }
            return false;
        }

        @Override
        public String toString() {
            return "Reply{" +
                    "replyid='" + replyid + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", nick='" + nick + '\'' +
                    ", photo='" + photo + '\'' +
                    ", pics='" + pics + '\'' +
                    ", size='" + size + '\'' +
                    ", content='" + content + '\'' +
                    ", fcontent='" + fcontent + '\'' +
                    ", createdatetime=" + createdatetime +
                    ", status=" + status +
                    ", floor=" + floor +
                    ", ficon=" + ficon +
                    ", ftitle=" + ftitle +
                    ", ilinks=" + ilinks +
                    ", ititle=" + ititle +
                    ", links=" + links +
                    ", quote=" + quote +
                    ", type=" + type +
                    ", web_detail_url='" + web_detail_url + '\'' +
                    ", isShowWebView=" + isShowWebView +
                    ", reply_count=" + reply_count +
                    ", post_id='" + post_id + '\'' +
                    ", isLike=" + isLike +
                    ", likeCount=" + likeCount +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(replyid);
            dest.writeString(memberid);
            dest.writeString(nick);
            dest.writeString(photo);
            dest.writeString(pics);
            dest.writeString(size);
            dest.writeString(content);
            dest.writeString(fcontent);
            dest.writeLong(createdatetime);
            dest.writeInt(status);
            dest.writeInt(floor);
            dest.writeStringList(ficon);
            dest.writeStringList(ftitle);
            dest.writeStringList(ilinks);
            dest.writeStringList(ititle);
            dest.writeStringList(links);
            // writeParcelable records Quote's class name before Quote.writeToParcel, and passes
            // the same flags down.
            dest.writeParcelable(quote, flags);
            dest.writeInt(type);
            dest.writeString(web_detail_url);
            dest.writeByte((byte) (isShowWebView ? 1 : 0));
            dest.writeInt(reply_count);
            dest.writeString(post_id);
            dest.writeInt(isLike);
            dest.writeInt(likeCount);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special contents are reported.
            return 0;
        }

        /**
         * Android needs this static CREATOR to rebuild Reply objects and arrays from a Parcel.
         * Removing or renaming it breaks unparceling.
         */
        public static final Creator<Reply> CREATOR = new Creator<Reply>() {
            @Override
            public Reply createFromParcel(Parcel in) {
                return new Reply(in);
            }

            @Override
            public Reply[] newArray(int size) {
                return new Reply[size];
            }
        };
    }

    /**
     * A quoted earlier message shown inside a Reply. Its parcel format is quoteid, content, nick,
     * photo, then createdatetime.
     */
    public static class Quote implements Parcelable {
        public String quoteid;
        public String content;
        public String nick;

        public String photo;
        public long createdatetime;

        @Override
        public String toString() {
            return "Quote{" +
                    "quoteid='" + quoteid + '\'' +
                    ", content='" + content + '\'' +
                    ", nick='" + nick + '\'' +
                    ", photo='" + photo + '\'' +
                    ", createdatetime=" + createdatetime +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match Quote(Parcel). Reply.writeToParcel embeds these five values
            // inside its own stream.
            dest.writeString(quoteid);
            dest.writeString(content);
            dest.writeString(nick);
            dest.writeString(photo);
            dest.writeLong(createdatetime);
        }

        public Quote() {
        }

        /**
         * Reads the five fields in the order writeToParcel wrote them.
         */
        protected Quote(Parcel in) {
            quoteid = in.readString();
            content = in.readString();
            nick = in.readString();
            photo = in.readString();
            createdatetime = in.readLong();
        }

        public static final Creator<Quote> CREATOR = new Creator<Quote>() {
            @Override
            public Quote createFromParcel(Parcel source) {
                return new Quote(source);
            }

            @Override
            public Quote[] newArray(int size) {
                return new Quote[size];
            }
        };
    }

    @Override
    public String toString() {
        // The output leaves out total_count and the single reply field.
        return "TopicReplyListParseBean { total_page = " + total_page + " replies = " + replies + " errcode = " + errcode + " errmsg = " + errmsg + " post = " + post + " }";
    }
}
