/*
 * Holds a member list split into white and black lists, plus a separate recom list. Member and
 * MemberList are Parcelable so the lists can travel through an Android Parcel. MemberList writes
 * its two lists with writeTypedList and rebuilds them through Member.CREATOR, so the read and
 * write order inside Member decides the layout of both. The outer class is not Parcelable itself.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class ImUserListParseBean extends BaseBean {

	public MemberList list;
	public ArrayList<Member> recom;
	/**
	 * Prints errcode, errmsg and list, and leaves recom out.
	 */
	@Override
	public String toString() {
		return "ImUserListParseBean [errcode=" + errcode + ", errmsg=" + errmsg
				+ ", list=" + list + "]";
	}
	
    public static class MemberList implements Parcelable{
        public ArrayList<Member> white;
        public ArrayList<Member> black;
        
        /**
         * Reads white before black to match writeToParcel; createTypedArrayList returns null for a
         * list that was written as null.
         */
        protected MemberList(Parcel in) {
            white = in.createTypedArrayList(Member.CREATOR);
            black = in.createTypedArrayList(Member.CREATOR);
        }

        public static final Creator<MemberList> CREATOR = new Creator<MemberList>() {
            @Override
            public MemberList createFromParcel(Parcel in) {
                return new MemberList(in);
            }

            @Override
            public MemberList[] newArray(int size) {
                return new MemberList[size];
            }
        };

        /**
         * Delegates to each Member's toString for the list contents.
         */
        @Override
		public String toString() {
			return "MemberList [white=" + white + ", black=" + black  +"]";
		}

		@Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(white);
            dest.writeTypedList(black);
        }
    }
    
    public static class Member implements Parcelable{
        private static final long serialVersionUID = 1L;
        public String memberid;
        public String nick;
        public String photo;
        public String timeupdate;
		public String imid;
		public String isFollow;
		public String reason;
        public boolean hasAdded; // 当前用户是否已添加

		/**
		 * Reads the seven strings in write order and then turns the stored byte back into
		 * hasAdded, where any nonzero byte means true.
		 */
		protected Member(Parcel in) {
            memberid = in.readString();
            nick = in.readString();
            photo = in.readString();
            timeupdate = in.readString();
            imid = in.readString();
            isFollow=in.readString();
            reason=in.readString();
            hasAdded=in.readByte() != 0;
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };

		/**
		 * Leaves isFollow, reason and hasAdded out of the printed text.
		 */
		@Override
		public String toString() {
			return "Member [memberid=" + memberid + ", nick=" + nick
					+ ", photo=" + photo + ", timeupdate=" + timeupdate
					+ ", imid=" + imid + "]";
		}

		@Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven strings and then hasAdded as one byte, 1 for true and 0 for false. The
         * Parcel constructor must read them in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(memberid);
            dest.writeString(nick);
            dest.writeString(photo);
            dest.writeString(timeupdate);
            dest.writeString(imid);
            dest.writeString(isFollow);
            dest.writeString(reason);
            dest.writeByte((byte) (hasAdded ? 1 : 0));
        }
    }
}
