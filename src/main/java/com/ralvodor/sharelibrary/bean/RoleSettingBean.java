/*
 * Gson fills postid, identity and classFlag from the reply. type and checked are set on the client
 * for the picker.
 */
package com.ralvodor.sharelibrary.bean;

import java.io.Serializable;

/** One staff post of a kindergarten (bm/contact/teacher/contacts/post/list): id, name, whether it takes classes. */
public class RoleSettingBean implements Serializable {
    public int postid;
    /** The post's name, e.g. 主班老师. */
    public String identity;
    /** 1 when staff in this post may be given classes. */
    public int classFlag;
    /** Row layout in the post picker (RoleSettingAdapter view type). */
    public int type;
    /** Ticked in the post picker. */
    public boolean checked;
}
