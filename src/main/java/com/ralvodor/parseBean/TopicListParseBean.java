/*
 * Parses a forum plate page: plate info, pinned, main, recommended and record post lists, notices
 * and an ad payload. Every post list shares the fields of NewTopic through subclasses that add
 * none. Main can also be built from an ad impression, so ads sit in the same list as posts. Info
 * carries the plate's posting permissions and can travel through a Parcel.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.parseBean.base.BasisBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;

import java.util.ArrayList;

public class TopicListParseBean extends BasisBean {

    public Info info;
    public ArrayList<Top> top;
    public ArrayList<Main> main;
    public ArrayList<PostRecord> data;
    public ArrayList<Recommend> recommend;
    public ArrayList<Notice> notice;//公告列表

    /**
     * Ad data for the page, parsed alongside the post lists.
     */
    public DspDataBean dspData;
    public boolean isFromCache;

    @Override
    public String toString() {
        return "TopicListParseBean { info = " + info + " top = " + top + " main = " + main + " recommend = " +
                recommend + " data = " +
                data + " }";
    }

    /**
     * Adds no fields to NewTopic, and neither do Recommend and PostRecord below.
     */
    public static class Top extends NewTopic {
    }

    public static class Recommend extends NewTopic {
    }

    public static class PostRecord extends NewTopic {
    }

    /**
     * Differs from the other subclasses only by the constructor that takes an ad impression.
     */
    public static class Main extends NewTopic {
        public Main(){

        }
        public Main(BeiyeAdBean.ImpBean impBean){
            super(impBean);
        }
    }

    public static class NewTopic {

        public String post_id;
        public String plate_id;
        public String imid;// 社交ＩＤ
        public BeiyeAdBean.ImpBean impBean;

        public NewTopic() {

        }

        /**
         * Builds an entry from an ad impression: the title comes from the first word's text and
         * the cover from the first image's iurl. Each lookup has its own try, so a missing word
         * list still lets the cover be set. When a lookup fails, title stays null and cover stays
         * an empty list.
         */
        public NewTopic(BeiyeAdBean.ImpBean impBean) {
            this.impBean = impBean;
            cover = new ArrayList<>();
            try {
                title = impBean.word.get(0).text;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cover.add(impBean.image.get(0).iurl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String title;
        public String replys;
        public String pv;

        /**
         * 作者信息
         */
        public String memberid;
        public String nick;
        public String photo;
        public String color;
        public String medal;

        public String reply_data_count;//评论数量
        public int hot;//热度值
        public int recommend;//推荐值
        public int pic_count;
        public int likeCount;
        public ArrayList<String> cover;

        public long createdatetime;
        public long reply_date;
        public long mtype;

        public String advanceId;

        @Override
        public String toString() {
            return "NewTopic{" +
                    "post_id='" + post_id + '\'' +
                    ", title='" + title + '\'' +
                    ", replys='" + replys + '\'' +
                    ", pv='" + pv + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", nick='" + nick + '\'' +
                    ", photo='" + photo + '\'' +
                    ", imid='" + imid + '\'' +
                    ", color='" + color + '\'' +
                    ", medal='" + medal + '\'' +
                    ", reply_data_count='" + reply_data_count + '\'' +
                    ", hot=" + hot +
                    ", recommend=" + recommend +
                    ", pic_count=" + pic_count +
                    ", cover=" + cover +
                    ", createdatetime=" + createdatetime +
                    ", reply_date=" + reply_date +
                    ", mtype=" + mtype +
                    ", plate_id='" + plate_id + '\'' +
                    '}';
        }

        /**
         * Returns the first cover passed through ImageUrlHelper.addOriginalSuffix. When cover is
         * null or empty, the exception from the lookup is swallowed and an empty string is
         * returned.
         */
        public String getFirstCover() {
            String cover = "";
            try {
                cover = ImageUrlHelper.addOriginalSuffix(this.cover.get(0));
            } catch (Exception e) {
            }

            return cover;
        }
    }

    public static final class Notice {

        public String title;

        public String cover;

        public String post_id;

        @Override
        public String toString() {
            return "Notice{" + "post_id='" + post_id + '\'' + ", title='" + title + '\'' + ", cover='" + cover + '\'' + '}';
        }
    }

    /**
     * canAddPost is parcelled after plate_expert, so it keeps its value after unparcelling.
     */
    public static class Info implements Parcelable {
        public String plate_id;
        public String photo;
        public String name;
        public int reply_count;
        public int post_count;
        public int plate_expert;//0是普通用户可发帖.1:专家身份不能发帖，只能回帖.
        /**
         * Defaults to 1 for instances made with the no-arg constructor and never set afterwards.
         */
        public int canAddPost = 1;

        public Info() {
        }

        /**
         * The field order must match writeToParcel: three strings, then four ints.
         */
        protected Info(Parcel in) {
            plate_id = in.readString();
            photo = in.readString();
            name = in.readString();
            reply_count = in.readInt();
            post_count = in.readInt();
            plate_expert = in.readInt();
            canAddPost = in.readInt();
        }

        /**
         * Android uses this to rebuild Info from a parcel through the parcel constructor.
         */
        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        /**
         * Posting needs both conditions. An expert (plate_expert 1) cannot post even when
         * canAddPost is 1, and canAddPost 0 blocks an ordinary user.
         */
        public boolean canAddPost() {
            return (plate_expert == 0) && canAddPost == 1;
        }

        /**
         * Prints every field except canAddPost.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "plate_id='" + plate_id + '\'' +
                    ", photo='" + photo + '\'' +
                    ", name='" + name + '\'' +
                    ", reply_count=" + reply_count +
                    ", post_count=" + post_count +
                    ", plate_expert=" + plate_expert +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(plate_id);
            dest.writeString(photo);
            dest.writeString(name);
            dest.writeInt(reply_count);
            dest.writeInt(post_count);
            dest.writeInt(plate_expert);
            dest.writeInt(canAddPost);
        }
    }
}
