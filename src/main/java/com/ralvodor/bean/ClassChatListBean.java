/*
 * Models one entry of a class chat timeline and answers display questions about it. Server values
 * arrive as strings and are parsed when asked for, with zero as the fallback. The checks that
 * reach into the nested data bean catch any exception, so a null data, list or field reads as
 * false or zero instead of crashing. The numeric type code decides feed and like-button behaviour,
 * while the style and info fields of data mark attendance and post entries. All seven fields cross
 * a Parcel in one fixed order, shared by writeToParcel and the Parcel constructor.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvodor.util.StringUtils;

public class ClassChatListBean implements Parcelable{

	public String unread;
	public String createdatetime;
	public String listid;
	public ClassChatItemDataBean data;
	public int adid;
	public int type;
	/**
	 * The int constructor fills this field, not type, so a bean built that way keeps type at zero.
	 */
	public int localType;
	
	public ClassChatListBean() {
	}
	
	public int getListId(){
		int listid = 0;
		try {
			// Any exception thrown by the parse is swallowed, which leaves listid at zero.
			listid = StringUtils.parseIntOrZero(this.listid);
		} catch (Exception e) {
		}
		return listid;
	}
	
	public ClassChatListBean(int type){
		this.localType = type;
	}
	
	@Override
	public String toString() {
		return "ClassChatListBean{" +
				"unread='" + unread + '\'' +
				", createdatetime='" + createdatetime + '\'' +
				", listid='" + listid + '\'' +
				", data=" + data +
				", localType=" + localType +
				'}';
	}

	public long getTime(){
		long time = 0;
		try {
			// Long.valueOf throws for a null or non-numeric string such as "abc", and the catch
			// turns that into 0.
			time = Long.valueOf(createdatetime);
		} catch (Exception e) {
		}
		return time;
	}

	public boolean hasReply(){
		boolean isEmpty ;
		try {
			// A null data or reply_data throws here, and that is reported as no reply.
			isEmpty = data.reply_data.isEmpty();
		} catch (Exception e) {
			return false;
		}
		return !isEmpty;
	}
	
	public boolean hasHabitJoins(){
		boolean isEmpty ;
		try {
			isEmpty = data.ext.task.joins.isEmpty();
		} catch (Exception e) {
			return false;
		}
		return !isEmpty;
	}

	public boolean hasLikes(){
		boolean isEmpty ;
		try {
			isEmpty = data.like.isEmpty();
		} catch (Exception e) {
			return false;
		}
		return !isEmpty;
	}

	public int getPicSize(){
		int count ;
		try {
			count = data.vpics.size();
		} catch (Exception e) {
			return 0;
		}
		return count;
	}
	
	public boolean hasVideo(){
		boolean result;
		try {
			result = !TextUtils.isEmpty(data.video_url);
		} catch (Exception e) {
			return false;
		}
		return result;
	}

	public boolean isFeed(){
		return this.type == 10 || this.type == 101;
	}

	public boolean hasLikeButtons(){
		boolean isSpecialList = isAttendanceItem() || isPostItem() || isNewRecipe();
		// For example, type 5 or 9 counts as work and shows buttons, while type 7, 8 or 10 does
		// not. Attendance, post and recipe entries are ruled out first, whatever their type.
		boolean isWork = this.type < 7 || this.type == 9 || this.type == 11;
		return !isSpecialList && isWork;
	}

	/*---------------------- [START] parcelable辅助 ----------------------*/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor exactly, or every later value is
		// read from the wrong slot.
		dest.writeString(this.unread);
		dest.writeString(this.createdatetime);
		dest.writeString(this.listid);
		dest.writeParcelable(this.data, flags);
		dest.writeInt(this.adid);
		dest.writeInt(this.type);
		dest.writeInt(this.localType);
	}

	protected ClassChatListBean(Parcel in) {
		this.unread = in.readString();
		this.createdatetime = in.readString();
		this.listid = in.readString();
		this.data = in.readParcelable(ClassChatItemDataBean.class.getClassLoader());
		this.adid = in.readInt();
		this.type = in.readInt();
		this.localType = in.readInt();
	}

	public static final Creator<ClassChatListBean> CREATOR = new Creator<ClassChatListBean>() {
		@Override
		public ClassChatListBean createFromParcel(Parcel source) {
			return new ClassChatListBean(source);
		}

		@Override
		public ClassChatListBean[] newArray(int size) {
			return new ClassChatListBean[size];
		}
	};

	/*---------------------- [END] parcelable辅助 ----------------------*/

	/*---------------------- [START] 宝宝日志 相关 ------------------------*/

	public boolean isNewRecipe() {
		return this.type == 102;
	}

	public boolean isAttendanceItem() {
		return data != null && "20".equals(data.style) && data.attendance_info != null;
	}

	public boolean isPostItem() {
		return data != null && "110".equals(data.style) && data.post_info != null;
	}

	/*---------------------- [END] 宝宝日志 相关 ------------------------*/
}
