/*
 * Models one entry of the class-circle feed: author and class identifiers, a message style held as
 * a numeric string, text, media, replies (ReplyData), likes (LikeData) and optional attached
 * objects. useSpecialIcon and useLinkContent parse the style string to an int and test it against
 * fixed sets. getAdUrl and getAdId expose the first link and the timeline id. The outer class and
 * both nested classes are Parcelable, and each pairs writeToParcel with a Parcel constructor that
 * must read fields in the same order. The outer parcel embeds the nested lists through their
 * CREATORs, and LikeData defines value equality over memberid, nick and photo.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.timeline.bean.ClassChatItemExtData;
import com.ralvodor.timeline.bean.PostInfoBean;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;

/**
 * 类描述： 班级圈返回的数据详情
 */
public class ClassChatItemDataBean implements Parcelable {
    public String checkinid = "";
    /**
     * In the parcel this is written after server_liked, near the end, not next to checkinid.
     */
    public String scheckinid = ""; // 原班级圈的checkinid
    public String timelineid = ""; // 班级圈ID
    public String kindergartenid = ""; // 学校ID
    public String classid = ""; // 班级ID
    public String nick = ""; // 昵称
    public String mobile = "";// 用户的手机号
    public String photo = "";// 用户的图像
    public String roleid = "";// 角色的ID
    public String role = ""; // 角色（角色角色）
    public String content = "";// 内容
    public String createdatetime = ""; // 信息发送的时间
    public String reply_data_count = ""; // 回复数（老师/园长）
    /**
     * Kept as a string. The helpers below convert it to an int before comparing.
     */
    public String style = ""; // 消息类型(1:图文样式(或只有图片)，2:家校，3:环创，4:学习信息，5:提醒信息，6:比赛，7:时光机，8：生态园，9:图片(或图文)+链接)
    public String type = ""; // 消息子类型（成长手册）
    public String imid = ""; // 接口图像中imid
    public String mtype = ""; // 聊天图像中btype
    public String video_url = ""; // 视频链接
    public String video_thum = ""; // 视频的缩略图
    public String video_size = "";
    public String video_length = "";
    public String video_status = "";
    public String pic_count = "";// 用于展示几张图
    public String recom = "";// 是否推荐（0:否，1:是）
    public String title = ""; // 专辑类
    public String hot = ""; // 关键字（"hot":"活动,清明节"）
    public String original_definition = "";// 原始图片
    public ArrayList<String> pics = new ArrayList<String>(); // 图片数组
    public ArrayList<String> vpics = new ArrayList<String>(); // 缩略图数组
    public ArrayList<String> size = new ArrayList<String>(); // 图片尺寸数组（样式1）

    public ArrayList<ReplyData> reply_data = new ArrayList<>(); // 回复列表
    public String fcontent = ""; // 班级圈图片尺寸
    public ArrayList<String> links = new ArrayList<String>(); // 跳转连接（样式1）
    public String memberid = "";// 本人ID
    public String unique_id = ""; // 个人唯一标识符
    public ArrayList<LikeData> like = new ArrayList<LikeData>();
    /**
     * Has no initializer, so it is null on a fresh instance. The parcel carries that null through
     * unchanged.
     */
    public String liked;   //是否赞，给接口回传用，1，是，0，否

    /**
     * Parceled as a single byte: 1 for true, 0 for false.
     */
    public boolean clickLiked = false;

    public boolean server_liked = false;

    /**
     * ext, insurance, attendance_info, post_info and url are not written to the parcel. An
     * instance rebuilt from a parcel has all of them null.
     */
    public ClassChatItemExtData ext;

    public String province; //省
    public String city; // 市

    public InsuranceBean insurance;
    public AttendanceBean attendance_info;

    public PostInfoBean post_info; //悦读

    public String url;

    public ClassChatItemDataBean() {

    }

    /**
     * 判断是否使用特殊Icon（样式2、3、4）
     */
    public boolean useSpecialIcon() {
        // style is parsed with 0 passed as the fallback value, and 0 is outside the set. For
        // example, "3" gives 3 and true, "9" gives false, and a fallback 0 gives false.
        int intValue = StringUtils.parseIntOrDefault(style, 0);
        return intValue == 2 || intValue == 3 || intValue == 4;
    }

    /**
     * 是否应该使用 link 当作标题（样式9、11）
     */
    public boolean useLinkContent() {
        // For example, "9" or "11" gives true, while "1" or a fallback 0 gives false.
        int intValue = StringUtils.parseIntOrDefault(style, 0);
        return intValue == 9 || intValue == 11;
    }

    /**
     * 获取广告Url
     */
    public String getAdUrl() {
        // Returns "" when links is null or empty. For example, links ["x", "y"] gives "x".
        if (links != null && !links.isEmpty()) {
            return links.get(0);
        }
        return "";
    }

    public String getAdId() {
        // Returns timelineid unchanged, so the ad id and the entry id are the same value.
        return timelineid;
    }

    @Override
    public String toString() {
        // Builds a debug string of most fields, including classname, status and keyword, which are
        // declared below. Nested reply_data and like entries print through their own toString.
        return "{timelineid:'" + timelineid + "', kindergartenid:'" + kindergartenid + "', classid:'"
            + classid + "', checkinid:'" + checkinid + "', nick:'" + nick + "', mobile:'" + mobile
            + "', photo:'" + photo + "', roleid:'" + roleid + "', role:'" + role + "', content:'"
            + content + "', createdatetime:'" + createdatetime + "', reply_data_count:'"
            + reply_data_count + "', style:'" + style + "', type:'" + type + "', imid:'" + imid
            + "', mtype:'" + mtype + "', video_url:'" + video_url + "', video_thum:'" + video_thum
            + "', video_size:'" + video_size + "', video_length:'" + video_length
            + "', video_status:'" + video_status + "', original_definition:'" + original_definition
            + "', pic_count:'" + pic_count + "', recom:'" + recom + "', title:'" + title
            + "', hot:'" + hot + "', pics:'" + pics + "', vpics:'" + vpics + "', size:'" + size
            + "', reply_data:'" + reply_data + "', fcontent:'" + fcontent + "', links:'" + links
            + "', memberid:'" + memberid + "', unique_id:'" + unique_id + "', like:'" + like
            + "', liked:'" + liked + "', scheckinid:'" + scheckinid + "', classname:'" + classname
            + "', status:'" + status + "', keyword:'" + keyword + province + ", city=" + city
            + "clickLiked=" + clickLiked + "]";
    }

    /**
     * One reply in the feed entry. It is parceled as a typed list element of reply_data through
     * its own CREATOR.
     */
    public static class ReplyData implements Parcelable {

        public String memberid = ""; // 本人ID
        public String checkinid = ""; // 本人checkinid
        public String nick = "";
        public String content = "";
        public String mobile = "";

        public String quotememberid = "";
        public String quoteid = ""; // 回复的ID
        public String quotename = "";

        public String imid = ""; // 接口图像中imid
        public String mtype = ""; // 聊天图像中btype

        public String replyid = "'"; // 回复的ID
        public String status = ""; // 状态(前端显示状态未变：2：新建邀请，3：同意，4：忽略，6：提交反馈)

        @Override
        public String toString() {
            return "{memberid:'" + memberid + "', checkinid:'" + checkinid + "', nick:'" + nick
                + "', content:'" + content + "', mobile:'" + mobile + "', quotememberid:'"
                + quotememberid + "', quoteid:'" + quoteid + "', quotename:'" + quotename
                + "', imid:'" + imid + "', mtype:'" + mtype + "', replyid:'" + replyid
                + "', status:'" + status + "]";
        }

        public ReplyData() {

        }

        /**
         * Sets only checkinid. All other fields keep their initializers.
         */
        public ReplyData(String checkinid) {
            super();
            this.checkinid = checkinid;
        }

        /**
         * Field order must match this class's writeToParcel exactly. A null string that was
         * written comes back as null.
         */
        protected ReplyData(Parcel in) {
            memberid = in.readString();
            checkinid = in.readString();
            nick = in.readString();
            content = in.readString();
            mobile = in.readString();
            quotememberid = in.readString();
            quoteid = in.readString();
            quotename = in.readString();
            imid = in.readString();
            mtype = in.readString();
            replyid = in.readString();
            status = in.readString();
        }

        public static final Creator<ReplyData> CREATOR = new Creator<ReplyData>() {
            @Override
            public ReplyData createFromParcel(Parcel in) {
                return new ReplyData(in);
            }

            @Override
            public ReplyData[] newArray(int size) {
                return new ReplyData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(memberid);
            dest.writeString(checkinid);
            dest.writeString(nick);
            dest.writeString(content);
            dest.writeString(mobile);
            dest.writeString(quotememberid);
            dest.writeString(quoteid);
            dest.writeString(quotename);
            dest.writeString(imid);
            dest.writeString(mtype);
            dest.writeString(replyid);
            dest.writeString(status);
        }
    }

    /**
     * One like on the entry. Its equals and hashCode make likes comparable by value in list
     * operations such as contains or remove.
     */
    public static class LikeData implements Parcelable {

        public String memberid = "";
        public String photo = "";
        public String nick = "";
        public String imid = "";
        public String mtype = "";

        @Override
        public int hashCode() {
            // Mixes memberid, nick and photo with multiplier 31, and a null field contributes 0.
            // These are the same fields equals compares, so equal objects hash equally. With all
            // three empty (hash 0), the result is 31·(31·(31·1)) = 29791.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((memberid == null) ? 0 : memberid.hashCode());
            result = prime * result + ((nick == null) ? 0 : nick.hashCode());
            result = prime * result + ((photo == null) ? 0 : photo.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "{memberid:'" + memberid + "', photo:'" + photo + "', nick:'" + nick + "', imid:'"
                + imid + "', mtype:'" + mtype + "]";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Uses getClass rather than instanceof, so a subclass instance is never equal to a
            // LikeData.
            if (getClass() != obj.getClass()) {
                return false;
            }
            LikeData other = (LikeData) obj;
            if (memberid == null) {
                if (other.memberid != null) {
                    return false;
                }
            } else if (!memberid.equals(other.memberid)) {
                return false;
            }
            if (nick == null) {
                if (other.nick != null) {
                    return false;
                }
            } else if (!nick.equals(other.nick)) {
                return false;
            }
            if (photo == null) {
                if (other.photo != null) {
                    return false;
                }
            } else if (!photo.equals(other.photo)) {
                return false;
            }
            return true;
        }

        public LikeData() {
        }

        /**
         * Read order must match the writes below: memberid, photo, nick, imid, mtype.
         */
        protected LikeData(Parcel in) {
            memberid = in.readString();
            photo = in.readString();
            nick = in.readString();
            imid = in.readString();
            mtype = in.readString();
        }

        public static final Creator<LikeData> CREATOR = new Creator<LikeData>() {
            @Override
            public LikeData createFromParcel(Parcel in) {
                return new LikeData(in);
            }

            @Override
            public LikeData[] newArray(int size) {
                return new LikeData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(memberid);
            dest.writeString(photo);
            dest.writeString(nick);
            dest.writeString(imid);
            dest.writeString(mtype);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timelineid);
        dest.writeString(kindergartenid);
        dest.writeString(classid);
        dest.writeString(checkinid);
        dest.writeString(nick);
        dest.writeString(mobile);
        dest.writeString(photo);
        dest.writeString(roleid);
        dest.writeString(role);
        dest.writeString(content);
        dest.writeString(createdatetime);
        dest.writeString(reply_data_count);
        dest.writeString(style);
        dest.writeString(type);
        dest.writeString(imid);
        dest.writeString(mtype);
        dest.writeString(video_url);
        dest.writeString(video_thum);
        dest.writeString(video_size);
        dest.writeString(video_length);
        dest.writeString(video_status);
        dest.writeString(pic_count);
        dest.writeString(recom);
        dest.writeString(title);
        dest.writeString(hot);
        dest.writeString(original_definition);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeStringList(pics);
        dest.writeStringList(vpics);
        dest.writeStringList(size);

        // Each element writes itself through ReplyData.writeToParcel. The read side uses
        // ReplyData.CREATOR.
        dest.writeTypedList(reply_data);
        dest.writeString(fcontent);
        dest.writeStringList(links);
        dest.writeString(memberid);
        dest.writeString(unique_id);

        dest.writeTypedList(like);
        dest.writeString(liked);
        // Both booleans go out as one byte each. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (clickLiked ? 1 : 0));
        dest.writeByte((byte) (server_liked ? 1 : 0));
        dest.writeString(scheckinid);

        dest.writeString(classname);
        dest.writeString(status);
        dest.writeStringList(keyword);
        dest.writeStringList(ilinks);
        dest.writeStringList(ficon);
        dest.writeStringList(ftitle);
        dest.writeStringList(ititle);
        // viewcount and topTime are primitives, written with writeInt and writeLong. They must be
        // read with readInt and readLong in the same order.
        dest.writeInt(viewcount);
        dest.writeLong(topTime);
    }

    public static final Creator<ClassChatItemDataBean> CREATOR = new Creator<ClassChatItemDataBean>() {
        @Override
        public ClassChatItemDataBean createFromParcel(Parcel in) {
            return new ClassChatItemDataBean(in);
        }

        @Override
        public ClassChatItemDataBean[] newArray(int size) {
            return new ClassChatItemDataBean[size];
        }
    };

    /**
     * Mirrors writeToParcel step for step. The attached objects that are not written stay null
     * after this constructor.
     */
    protected ClassChatItemDataBean(Parcel in) {
        timelineid = in.readString();
        kindergartenid = in.readString();
        classid = in.readString();
        checkinid = in.readString();
        nick = in.readString();
        mobile = in.readString();
        photo = in.readString();
        roleid = in.readString();
        role = in.readString();
        content = in.readString();
        createdatetime = in.readString();
        reply_data_count = in.readString();
        style = in.readString();
        type = in.readString();
        imid = in.readString();
        mtype = in.readString();
        video_url = in.readString();
        video_thum = in.readString();
        video_size = in.readString();
        video_length = in.readString();
        video_status = in.readString();
        pic_count = in.readString();
        recom = in.readString();
        title = in.readString();
        hot = in.readString();
        original_definition = in.readString();
        province = in.readString();
        city = in.readString();
        pics = in.createStringArrayList();
        vpics = in.createStringArrayList();
        size = in.createStringArrayList();
        reply_data = in.createTypedArrayList(ReplyData.CREATOR);
        fcontent = in.readString();
        links = in.createStringArrayList();
        memberid = in.readString();
        unique_id = in.readString();
        like = in.createTypedArrayList(LikeData.CREATOR);
        liked = in.readString();
        // Any nonzero byte becomes true. The writer only ever emits 1 or 0.
        clickLiked = in.readByte() != 0;
        server_liked = in.readByte() != 0;
        scheckinid = in.readString();

        classname = in.readString();
        status = in.readString();
        keyword = in.createStringArrayList();
        ilinks = in.createStringArrayList();
        ficon = in.createStringArrayList();
        ftitle = in.createStringArrayList();
        ititle = in.createStringArrayList();
        viewcount = in.readInt();
        topTime = in.readLong();
    }

    /**
     * Although declared after the constructors, these initializers run before any constructor
     * body. The no-arg constructor sees these defaults, and the Parcel constructor overwrites
     * them.
     */
    public String classname = "";

    public String status = "";

    public ArrayList<String> keyword = new ArrayList<String>();

    public ArrayList<String> ilinks = new ArrayList<String>();
    public ArrayList<String> ficon = new ArrayList<String>();
    public ArrayList<String> ftitle = new ArrayList<String>();
    public ArrayList<String> ititle = new ArrayList<String>();// 拓展数据标题

    /**
     * Both are primitives and default to 0 on a fresh instance.
     */
    public int viewcount; // 观看人数
    public long topTime;
}
