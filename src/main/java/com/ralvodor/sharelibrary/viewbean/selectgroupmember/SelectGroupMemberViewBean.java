/*
 * Holds one selectable contact for a member picker, serializable and mapped by Gson, with identity
 * decided by its IM account alone.
 */
package com.ralvodor.sharelibrary.viewbean.selectgroupmember;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 代表选择好友的联系人对象
 */
public class SelectGroupMemberViewBean implements Serializable {

	public static final String INTENT_CHECKED_MEMBER = "INTENT_CHECKED_MEMBER";
	public static final String INTENT_SELECTED_MEMBER_TITLE = "INTENT_SELECTED_MEMBER_TITLE";
	public static final String INTENT_SELECTED_MEMBER = "INTENT_SELECTED_MEMBER";
	public static final String INTENT_SELECT_TYPE="INTENT_SELECT_TYPE";
	public static final String INTENT_ADD_TYPE="INTENT_ADD_TYPE";
	public static final int TYPE_SELECT_GROUP_CHAT = 1;
	public static final int TYPE_SELECT_ADD = 2;
	public static final int TYPE_SELECT_REMOVE = 3;

	private static final long serialVersionUID = 1L;

	/**
	 * Serialized by Gson under the key memberid rather than id.
	 */
	@Expose
	@SerializedName(value="memberid")
	public String id;

	/**
	 * IM账号
	 */
	@Expose
	public String imid;

	@Expose
	public String nick;

	/**
	 * 用户头像
	 */
	@Expose
	public String photo;

	/**
	 * 是否被选中了
	 */
	public boolean checked;
	/**
	 * 是否允许选择
	 */
	public boolean checkable = true;

	public  SelectGroupMemberViewBean(){
	    super();
    }

	/**
	 * Two beans are equal when their imid strings match, with both null counting as a match; id,
	 * nick and photo are ignored, so hash-based sets hold one bean per IM account.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SelectGroupMemberViewBean that = (SelectGroupMemberViewBean) o;

		return imid != null ? imid.equals(that.imid) : that.imid == null;
	}

	/**
	 * Kept consistent with equals: a null imid hashes to 0.
	 */
	@Override
	public int hashCode() {
		return imid != null ? imid.hashCode() : 0;
	}
}
