/*
 * Serializable model of one reply in a community post, with its author, text, optional picture,
 * floor number and likes. quote describes the reply being answered and uses the same fields.
 */
package com.ralvodor.sharelibrary.bean.community;

import java.io.Serializable;

public class PostReply implements Serializable {

	private static final long serialVersionUID = 1L;
	public int replyId;
	public long memberId;
	public String content;
	public String nick;
	public String photo;
	public String pic;
	public long createTime;
	public int isLike;
	public int floor;
	public Quote quote;
	public String picSize;
	public int likeCount;
	/**
	 * The integer flag counts as liked only when it equals 1.
	 */
	public boolean isLike() {
		return isLike == 1;
	}

	public static class Quote implements Serializable {
		public int replyId;
		public long memberId;
		public String content;
		public String nick;
		public String photo;
		public String pic;
		public String picSize;
		public long createTime;
		public int isLike;
		public int floor;
		public int likeCount;
	}
}
