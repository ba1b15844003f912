package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * Nested message shape: an outer envelope whose data holds the event, whose own data holds the
 * post or reply details.
 */
public class ClassAndCommunityMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    public int id;
    public String type;
    public DataMsgBean data;
    /**
     * Marks read state with the strings "new" and "done".
     */
    public String status; // new;新的 done;已读
    public String url;


    public static class DataMsgBean implements Serializable{
        @Id
        public int id;
        /**
         * Seconds in an int, like the flat message bean.
         */
        public int createdatetime; // 发布的时间,s
        /**
         * Type 6 is absent from the list of codes.
         */
        public int type; //类型 1班级诊所点赞 2班级点赞 3回复 4回复点赞 5回复被回复 7房子美拍 8房子回复 9房子点赞 10-清理群聊 11-平台公告
        public String postid; // 回复或者点赞等能够获取的帖子或回复的ID
        public int quoteid; //回复/被引用回复Id，若是自己回复接口默认传0，被回复 者Id
        public DataBean data;
    }

    public static class DataBean implements Serializable{
        @Id
        public int id;
        public String content; // 内容
        public String nick; // 用户昵称
        public String photo; // 头像
        public String memberid;
        public String mobile;
        public String classname; // 班级名称或者是版块名
        public int floor;//楼层
        public int roleid;
        public int style; //帖子/回复样式 ,(1:帖子;2:回复),
        public int replyid;
        public int classid;//班级id
        public String quotecontent; //帖子/回复内容,
        public int quoteid; //回复/被引用回复Id，若是自己回复接口默认传0，被回复 者Id
        public int plateid;//版块Id
        public String plateStrId;
        public String platename; // 版块名称
        public String channelname;
        public int timelineid; // 日志id
    }

}
