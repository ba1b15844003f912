/*
 * Holds the full detail of one class-circle post: author and class identifiers, message style,
 * text, media links and lists, replies, reminders and likes. Fields are public and mutable, and a
 * fresh instance starts with non-null defaults. Parcelable support lets the object be passed
 * between Android components. writeToParcel flattens a chosen set of fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in exactly that order. Small
 * helpers report whether there is a video or pictures and pick the first thumbnail, and toString
 * builds a debug dump of most fields.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 类描述： 班级圈返回的数据详情
 */
public class ClassChatDetailBean implements Parcelable {
    public String timelineid = "";// 班级圈ID
    public String kindergartenid = "";// 学校ID
    public String classid = "";// 班级ID
    public String checkinid = "";// 用户的唯一标示（角色加的唯一标示）
    public String unique_id = ""; // 个人唯一标识符
    public String nick = ""; // 昵称

    public String style = ""; // 消息类型
    public String photo = "";// 用户的图像
    public String roleid = "";// 角色的ID
    public String role = ""; // 角色（角色角色）
    public String mobile = "";// 用户的手机号
    public String content = "";// 内容
    /**
     * Starts as "0" rather than empty, so a fresh instance already reads as a definite value.
     */
    public String top = "0";// 是否置顶(0: 否,1: 是)
    public String top_checkin_nick = ""; // 置顶人昵称
    /**
     * A boxed Long, but it is not written to the parcel. An instance rebuilt from a parcel
     * therefore keeps the 0L initializer.
     */
    public Long top_time = 0L;// 置顶的时间
    public String page_count = "";
    public String recom = "";// 是否推荐（0:否，1:是）
    public String classname = "";// 班级名称

    public String title = ""; // 专辑类
    public String imid = "";// 接口图像中imid
    public String mtype = ""; // 聊天图像中btype
    public String video_url = ""; // 视频链接
    public String video_thum = "";// 视频的缩略图
    public String video_size = "";
    public String video_length = "";
    public String video_status = "";
    public String original_definition = "";// 原始图片
    public String viewcount = ""; // 观看人数
    public String createdatetime = ""; // 信息发送的时间
    public String fcontent = ""; // fcontent值分两种， 1、线上比赛活动（样式6，10）,是活动链接  2、班级圈图片尺寸
    public ArrayList<String> vpics = new ArrayList<String>(); // 缩略图数组
    public ArrayList<String> pics = new ArrayList<String>(); // 图片数组
    public ArrayList<String> size = new ArrayList<String>(); // 图片尺寸数组（样式1）
    public ArrayList<String> links = new ArrayList<String>(); // 跳转连接（样式1）
    public ArrayList<String> view = new ArrayList<String>(); // 查看人（样式1）
    public ArrayList<String> viewcheckinid = new ArrayList<String>();// 查看人的checkinid（样式1）
    public String reply_count = "";// 回复数（家长）
    public String memberid = "";// 本人ID
    public String status = "";// 状态(前端显示状态未变：2：新建邀请，3：同意，4：忽略，6：提交反馈)

    /**
     * The three object lists below are parceled as typed lists, each rebuilt through its element
     * class's CREATOR.
     */
    public ArrayList<ClassDetailMessageReplyBean> reply = new ArrayList<>();// 回复列表
    public ArrayList<RemindBean> remind = new ArrayList<>();// 提醒人
    public ArrayList<ClassChatItemDataBean.LikeData> like = new ArrayList<>();// 赞列表
    /**
     * Starts as "0", so an unliked state is sent unless something sets it.
     */
    public String liked = "0";// 是否赞，给接口回传用，1，是，0，否
    public ArrayList<String> ilinks = new ArrayList<String>();
    public ArrayList<String> ficon = new ArrayList<String>();
    public ArrayList<String> ftitle = new ArrayList<String>();
    public ArrayList<String> ititle = new ArrayList<String>();
    /**
     * Not written to the parcel, so it is null both on a fresh instance and after a parcel round
     * trip.
     */
    public InsuranceBean insurance;

    /**
     * city and province have no initializer and are null on a fresh instance. In the parcel they
     * sit between mtype and video_url, not where they are declared.
     */
    public String city;
    public String province;


    /**
     * 是否含有视频
     */
    public boolean hasVideo() {
        // TextUtils.isEmpty is true for both null and "", so either value means no video.
        return !TextUtils.isEmpty(video_url);
    }

    /**
     * 是否含有图片
     */
    public boolean hasPicture() {
        // Checks only the thumbnail list vpics, not pics. A post with entries in pics but an empty
        // vpics reports no picture.
        return vpics.size() != 0;
    }

    /**
     * 获取第一张图片
     */
    public String getFirstPicture() {
        // Returns "" instead of null when vpics is null or empty. For example, vpics ["a.jpg",
        // "b.jpg"] gives "a.jpg".
        if (vpics != null && !vpics.isEmpty()) {
            return vpics.get(0);
        }
        return "";
    }

    @Override
    public String toString() {
        // Includes top_time even though it is not parceled. It leaves out video_thum, video_size,
        // video_length, video_status, viewcount, vpics, pics, view, viewcheckinid, ilinks, ficon,
        // ftitle, ititle and insurance.
        return "ClassChatDetailBean [timelineid=" + timelineid + ", kindergartenid=" + kindergartenid + ", classid="
                + classid + ", checkinid=" + checkinid + "" + ", unique_id=" + unique_id + ", nick=" + nick + ""
                + ", style=" + style + "" + ", photo=" + photo + ", roleid=" + roleid + ", role=" + role + ""
                + ", mobile=" + mobile + ", content=" + content + ", top=" + top + ", top_checkin_nick="
                + top_checkin_nick + ", top_time=" + top_time + ", page_count=" + page_count + ", recom=" + recom
                + ", classname=" + classname + "" + ", title=" + title + ", imid=" + imid + ", mtype=" + mtype + ""
                + ", video_url=" + video_url
                + ", original_definition = " + original_definition + "" + ", size=" + size + ", createdatetime="
                + createdatetime + ", reply=" + reply + ", remind=" + remind + "" + ", fcontent=" + fcontent + ""
                + ", links=" + links + "" + ", reply_count=" + reply_count + "" + ", memberid=" + memberid
                + ", status=" + status + "" + ", like=" + like + "" + ", liked=" + liked + ", province=" + province
                + ", city=" + city + "]";
    }

    /**
     * Leaves every field at its initializer: empty strings and lists, top and liked "0", top_time
     * 0L, and city, province and insurance null.
     */
    public ClassChatDetailBean() {

    }

    /**
     * Reads must match writeToParcel one for one, in the same order and with the same read/write
     * kind. Each read replaces the initializer, so a null that was written comes back as null, not
     * "". top_time and insurance are never read and keep their initializer values.
     */
    protected ClassChatDetailBean(Parcel in) {
        timelineid = in.readString();
        kindergartenid = in.readString();
        classid = in.readString();
        checkinid = in.readString();
        unique_id = in.readString();
        nick = in.readString();
        style = in.readString();
        photo = in.readString();
        roleid = in.readString();
        role = in.readString();
        mobile = in.readString();
        content = in.readString();
        top = in.readString();
        top_checkin_nick = in.readString();
        page_count = in.readString();
        recom = in.readString();
        classname = in.readString();
        title = in.readString();
        imid = in.readString();
        mtype = in.readString();
        // city and province come here, between mtype and video_url, in both methods. Moving either
        // call on one side only shifts every later read onto the wrong field.
        city = in.readString();
        province = in.readString();
        video_url = in.readString();
        video_thum = in.readString();
        video_size = in.readString();
        video_length = in.readString();
        video_status = in.readString();
        original_definition = in.readString();
        viewcount = in.readString();
        createdatetime = in.readString();
        fcontent = in.readString();
        // createStringArrayList builds new lists that replace the initialized empty ones. A list
        // that was written as null comes back null.
        vpics = in.createStringArrayList();
        pics = in.createStringArrayList();
        size = in.createStringArrayList();
        links = in.createStringArrayList();
        view = in.createStringArrayList();
        viewcheckinid = in.createStringArrayList();
        reply_count = in.readString();
        memberid = in.readString();
        status = in.readString();
        // Each typed list depends on its element class writing and reading its own fields in
        // matching order. A mismatch there corrupts every value read after it.
        reply = in.createTypedArrayList(ClassDetailMessageReplyBean.CREATOR);
        remind = in.createTypedArrayList(RemindBean.CREATOR);
        like = in.createTypedArrayList(ClassChatItemDataBean.LikeData.CREATOR);
        liked = in.readString();
        ilinks = in.createStringArrayList();
        ficon = in.createStringArrayList();
        ftitle = in.createStringArrayList();
        ititle = in.createStringArrayList();
    }

    /**
     * Android finds the public static field named CREATOR to rebuild instances. newArray serves
     * callers that need a typed array of the given size.
     */
    public static final Creator<ClassChatDetailBean> CREATOR = new Creator<ClassChatDetailBean>() {
        @Override
        public ClassChatDetailBean createFromParcel(Parcel in) {
            return new ClassChatDetailBean(in);
        }

        @Override
        public ClassChatDetailBean[] newArray(int size) {
            return new ClassChatDetailBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. A new field needs a write here
        // and a read at the same position there. flags is not consulted.
        dest.writeString(timelineid);
        dest.writeString(kindergartenid);
        dest.writeString(classid);
        dest.writeString(checkinid);
        dest.writeString(unique_id);
        dest.writeString(nick);
        dest.writeString(style);
        dest.writeString(photo);
        dest.writeString(roleid);
        dest.writeString(role);
        dest.writeString(mobile);
        dest.writeString(content);
        dest.writeString(top);
        dest.writeString(top_checkin_nick);
        dest.writeString(page_count);
        dest.writeString(recom);
        dest.writeString(classname);
        dest.writeString(title);
        dest.writeString(imid);
        dest.writeString(mtype);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(video_url);
        dest.writeString(video_thum);
        dest.writeString(video_size);
        dest.writeString(video_length);
        dest.writeString(video_status);
        dest.writeString(original_definition);
        dest.writeString(viewcount);
        dest.writeString(createdatetime);
        dest.writeString(fcontent);
        dest.writeStringList(vpics);
        dest.writeStringList(pics);
        dest.writeStringList(size);
        dest.writeStringList(links);
        dest.writeStringList(view);
        dest.writeStringList(viewcheckinid);
        dest.writeString(reply_count);
        dest.writeString(memberid);
        dest.writeString(status);
        dest.writeTypedList(reply);
        dest.writeTypedList(remind);
        dest.writeTypedList(like);
        dest.writeString(liked);
        dest.writeStringList(ilinks);
        dest.writeStringList(ficon);
        dest.writeStringList(ftitle);
        dest.writeStringList(ititle);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
