/*
 * Holds the two-way relation flags between users A and B as ints, where the field comments mark 1
 * as the set state, and implements Parcelable so the object can pass between Android components
 * through a Parcel.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendshipBean implements Parcelable {

	/**
	 * 1如果A加B为好友
	 */
	public int isAFriendB;
	
	/**
	 * 1如果A被B拉了黑名单
	 */
	public int isABlockB;
	
	/**
	 * 1代表B加A为好友
	 */
	public int isBFriendA;
	
	/**
	 * 1代表B被拉黑
	 */
	public int isBBlockA;
	
	/**
	 * 1代表默认是可以聊天的
	 */
	public int isDefaultFriend;
	/**
	 * 是否为专属老师,
	 1在白名单,可以相互私聊,0不是白名单.
	 */
	public int isWhite= 1;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isAFriendB);
		dest.writeInt(isABlockB);
		dest.writeInt(isBFriendA);
		dest.writeInt(isBBlockA);
		dest.writeInt(isDefaultFriend);
		dest.writeInt(isWhite);
	}

	/**
	 * Reads in the order writeToParcel writes: isAFriendB, isABlockB, isBFriendA, isBBlockA,
	 * isDefaultFriend, isWhite; a change on one side must be mirrored on the other or the values
	 * shift.
	 */
	protected FriendshipBean(Parcel in) {
		isAFriendB= in.readInt();
		isABlockB= in.readInt();
		isBFriendA= in.readInt();
		isBBlockA= in.readInt();
		isDefaultFriend= in.readInt();
		isWhite= in.readInt();
	}

	/**
	 * Leaves every flag at 0 except isWhite, which keeps its initial 1.
	 */
	public FriendshipBean() {	
	}
	
	public static final Creator<FriendshipBean> CREATOR = new Creator<FriendshipBean>() {
		@Override
		public FriendshipBean createFromParcel(Parcel in) {
			return new FriendshipBean(in);
		}

		@Override
		public FriendshipBean[] newArray(int size) {
			return new FriendshipBean[size];
		}
	};
	
}
