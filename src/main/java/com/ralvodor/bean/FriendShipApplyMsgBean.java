/*
 * Describes a friendship request message with sender details, read state, type and url; xUtils @Id
 * makes the string applyId its database key.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class FriendShipApplyMsgBean implements Serializable {
	
	@Id
	public String applyId;
	public String openid;
	public String nick;
	public String photo;
	public int isRead;
	public int memberId;
	public String type;
	public String url;

}
