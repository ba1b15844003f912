/*
 * Reply bean adding only the new class's id to the common errcode and errmsg.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** Reply of bm/contact/teacher/class/create: the new class's id. */
public class AddClassRespBean extends BaseBean {
    public int classid;
}
