/*
 * Stores one community message notification: a type and url plus a nested payload with post and
 * quote ids, and a DataBean describing the plate, channel, author and reply content. The id field
 * is the xUtils @Id database key. The static nested classes are Serializable, so the tree
 * serializes as a whole.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class CommunityMsgBean implements Serializable{

	private static final long serialVersionUID = 1L;

    public DataMsgBean data;
    
    @Id
    public int id;      //db用
    
    public String type;

    public String url;

    public static class DataMsgBean implements Serializable{

		public DataBean data;
        public int type;
        public int createdatetime;
        public String postid;
        public int quoteid;

    }

    public static class DataBean  implements Serializable{

		public String nick;
        public String photo;
        public String platename;
        public int memberid;
        public String channelname;
        public int plateid;
        public int replyid;
        public String content;
        public String quotecontent;

    }
}
