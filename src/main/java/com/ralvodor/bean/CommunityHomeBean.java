/*
 * Holds a community home response: a channel name, the list of discussion plates, and a list of
 * latest entries, each of which groups a plate's details with its posts. PlatesBean is Parcelable
 * and writes and reads its six fields in one order. LatestsBean and PostsBean are plain field
 * holders without Parcelable.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class CommunityHomeBean extends BaseBean {
    public String channelName;

    public List<PlatesBean> plates;
    public List<LatestsBean> latests;

    public static class PlatesBean implements Parcelable {
        public String plate_id;
        public String name;
        public String desc;
        public String photo;
        public int reply_count;
        public int post_count;

        public PlatesBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the PlatesBean Parcel constructor, which reads the four strings
            // and then the two counts.
            dest.writeString(this.plate_id);
            dest.writeString(this.name);
            dest.writeString(this.desc);
            dest.writeString(this.photo);
            dest.writeInt(this.reply_count);
            dest.writeInt(this.post_count);
        }

        protected PlatesBean(Parcel in) {
            this.plate_id = in.readString();
            this.name = in.readString();
            this.desc = in.readString();
            this.photo = in.readString();
            this.reply_count = in.readInt();
            this.post_count = in.readInt();
        }

        public static final Creator<PlatesBean> CREATOR = new Creator<PlatesBean>() {
            @Override
            public PlatesBean createFromParcel(Parcel source) {
                return new PlatesBean(source);
            }

            @Override
            public PlatesBean[] newArray(int size) {
                return new PlatesBean[size];
            }
        };
    }

    /**
     * Carries a plate's own details together with its posts in one object, separate from the
     * plates list.
     */
    public static class LatestsBean {
        public String desc;
        public String name;
        public String photo;
        public String plate_id;
        public int post_count;
        public int reply_count;
        public List<PostsBean> posts;

        public static class PostsBean {
            public String color;
            /**
             * cover is declared with an unknown element type, so callers must check each item's
             * type before using it.
             */
            public List<?> cover;
            /**
             * createdatetime and reply_date are ints here, unlike the string timestamps of the
             * chat beans.
             */
            public int createdatetime;
            public String share_in;
            public int hot;
            public String imid;
            public String index_lazy;
            public int likeCount;
            public String medal;
            public int memberid;
            public int mtype;
            public String nick;
            public String photo;
            public int pic_count;
            public String plate_id;
            public String post_id;

            public int pv;
            public int recommend;
            public int reply_date;
            public int replys;
            public String title;


        }


    }
}
