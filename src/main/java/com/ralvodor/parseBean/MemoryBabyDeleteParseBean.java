/*
 * Adds one field to BaseBean's result: the deleted memory's id, as a string.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 删除宝宝记忆 (parent/lifetime/delete) reply: errcode/errmsg and the id of the memory that was deleted.
 */
public class MemoryBabyDeleteParseBean extends BaseBean {

    public String id;
}
