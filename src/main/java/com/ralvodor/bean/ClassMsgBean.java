/*
 * Stores one class message notification: a type and url plus a nested payload whose inner DataBean
 * holds the class, reply, author and quoted content. The id field is the xUtils @Id column used as
 * the database key. Both nested classes are static and Serializable, so the whole tree serializes
 * with its outer object.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class ClassMsgBean implements Serializable{
    
	private static final long serialVersionUID = 1L;

    public DataMsgBean data;
    
    @Id
    public int id;      //db用
    
    public String type;

    public String url;

    public static class DataMsgBean  implements Serializable{

        public DataBean data;
        public int type;
        public int createdatetime;

    }

    public static class DataBean  implements Serializable{
		
        public int classid;
        public String content;
        public int floor;
        public String mobile;
        public String photo;
        public int replyid;
        public int roleid;
        public int style;
        public String memberid;
        public String nick;
        public int timelineid;
        public String classname;
        public String quotecontent;

    }
}
