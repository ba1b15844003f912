/*
 * Holds a list of life records, a baby info record and a record count. All four nested types are
 * Parcelable so they can be sent through an Android Parcel. LifeListItem writes its images with
 * writeTypedList, and each image writes its optional VideoInfo with writeParcelable, so the Parcel
 * for one item carries the whole tree beneath it. BabyInfoBean also turns its birth time in
 * seconds into a readable age string in days, in months, or in years and months.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class LifeListParseBean extends BaseBean {

	public ArrayList<LifeListItem> list;
	public BabyInfoBean info;
	public int lifenum;
	
	
	/**
	 * Static nested class, so instances need no enclosing LifeListParseBean. CREATOR is a static
	 * field.
	 */
	public static class BabyInfoBean implements Parcelable{
		public String memberid;
		public String photo;
		public int gender;
		/**
		 * Birth time in seconds. The age methods multiply it by 1000 to get milliseconds, and 0
		 * means it is not set.
		 */
		public long birth;
		public String name;
		public String timeadd; // 添加时间
		public String lifenum; // 时光个数
		public int title; //家人关系
		public int [] parents;

		/**
		 * Returns true only when both birth and title are nonzero; a zero in either one counts as
		 * not set.
		 */
		public boolean hasSetInfo(){
			if(birth == 0||title == 0){
				return false;
			}else{
				return true;
			}
		}

		/**
		 * 通过birth 来计算到当前时间的年龄
		 */
        public String getAgeString() {
			// Converts birth from seconds to milliseconds and measures the age up to the current
			// clock.
			return getAgeString(birth * 1000, System.currentTimeMillis());
		}

        /**
         * 通过以秒为单位的时间戳来计算年龄
         */
        public String getAgeBySecond(String longToStr) {
            // Starts at 0 so the end time is still defined if parsing throws. An end of 0 is
            // earlier than any set birth, so the result is then an empty string.
            long millions = 0;
            try {
                // Converts the parsed seconds to milliseconds so they share birth's unit.
                millions = StringUtils.parseLongOrZero(longToStr) * 1000;
            }catch (Exception e){}
            return getAgeString(birth * 1000,millions);
        }

        /**
         * startTime为0或晚于endTime时返回空串
         */
		public String getAgeString(long startTime,long endTime){
			if(startTime > endTime || startTime == 0){
				return "";
			}
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			start.setTimeInMillis(startTime);
			end.setTimeInMillis(endTime);

			// Counts calendar months from the year and month fields only and ignores the day. For
			// example, Jan 31 to Feb 1 of the same year gives 0*12 + (1 - 0) = 1 month.
			int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + (end.get(Calendar.MONTH) - start.get(Calendar.MONTH));
			if(months < 0){
				return "";
			}
			// In the same calendar month it returns the day difference; for example, the 3rd to
			// the 10th gives "7 天".
			if(months == 0){
				return (end.get(Calendar.DAY_OF_MONTH)- start.get(Calendar.DAY_OF_MONTH))+" 天";
			}else if(months < 12){
				return months + " 个月";
			}else{
				// From 12 months on it splits into years and leftover months. For example, 26
				// months gives 26/12 = 2 and 26%12 = 2, which is "2 岁 2 个月", while 24 months gives
				// "2 岁 " with a trailing space.
				int rs = months % 12;
				return rs==0? (months/12 + " 岁 "):(months/12 +" 岁 "+rs+" 个月");
			}
		}

		/**
		 * Prints the identity and birth fields but leaves out title and parents.
		 */
		@Override
		public String toString() {
			return "BabyInfoBean [memberid=" + memberid + ", photo=" + photo
					+ ", gender=" + gender + ", birth=" + birth + ", name="
					+ name + ", timeadd=" + timeadd + ", lifenum=" + lifenum
					+ "]";
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the nine fields in the exact order the Parcel constructor reads them;
		 * writeIntArray also accepts a null parents array.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
        	dest.writeString(this.memberid);
        	dest.writeString(this.photo);
        	dest.writeInt(this.gender);
        	dest.writeLong(this.birth);
        	dest.writeString(this.name);
        	dest.writeString(this.timeadd);
        	dest.writeString(this.lifenum);
        	dest.writeInt(this.title);
        	dest.writeIntArray(this.parents);
        }
        
        /**
         * Reads the fields back in write order; createIntArray returns null when parents was
         * written as null.
         */
        protected BabyInfoBean(Parcel in) {
        	this.memberid = in.readString();
        	this.photo = in.readString();
        	this.gender = in.readInt();
        	this.birth = in.readLong();
        	this.name = in.readString();
        	this.timeadd = in.readString();
        	this.lifenum = in.readString();
        	this.title = in.readInt();
        	this.parents = in.createIntArray();
        }
        
        /**
         * Rebuilds BabyInfoBean through its Parcel constructor and is used wherever a BabyInfoBean
         * is read from a Parcel.
         */
        public static final Creator<BabyInfoBean> CREATOR = new Creator<BabyInfoBean>() {
        	@Override
            public BabyInfoBean createFromParcel(Parcel source) {
                return new BabyInfoBean(source);
            }
            @Override
            public BabyInfoBean[] newArray(int size) {
                return new BabyInfoBean[size];
            }
        };
	}
	
	/**
	 * One life record with ids, a type, text, status, time and style strings, and a list of
	 * images.
	 */
	public static class LifeListItem implements Parcelable{
		public int rid;
		public int rtype;
		public String rtext;
		public int rstatus;
		public String rtime;
		public String rtid;
		public String rstyle;
		public ArrayList<LifeListItemImage> list;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the scalar fields and then the image list with writeTypedList, which calls each
		 * image's writeToParcel in turn.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.rid);
			dest.writeInt(this.rtype);
			dest.writeString(this.rtext);
			dest.writeInt(this.rstatus);
			dest.writeString(this.rtime);
			dest.writeString(this.rtid);
			dest.writeString(this.rstyle);
			dest.writeTypedList(this.list);
		}

		/**
		 * Reads the fields in write order and rebuilds the images through
		 * LifeListItemImage.CREATOR.
		 */
		protected LifeListItem(Parcel in) {
			this.rid = in.readInt();
			this.rtype = in.readInt();
			this.rtext = in.readString();
			this.rstatus = in.readInt();
			this.rtime = in.readString();
			this.rtid = in.readString();
			this.rstyle = in.readString();
			this.list = in.createTypedArrayList(LifeListItemImage.CREATOR);
		}

		public static final Creator<LifeListItem> CREATOR = new Creator<LifeListItem>() {
			@Override
			public LifeListItem createFromParcel(Parcel source) {return new LifeListItem(source);}
			
			@Override
			public LifeListItem[] newArray(int size) {return new LifeListItem[size];}
		};
	}
	
	/**
	 * One image or video entry of a record, with its data and thumbnail strings, type fields, size
	 * and an optional VideoInfo.
	 */
	public static class LifeListItemImage implements Parcelable {
		public String data;
		public String thum;
		public int typetext;
		public String timeadd;
		public int type;
		public String id;
		public String unique_id;
		public int width;
		public int height;
		public VideoInfo vinfo;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes type before timeadd and typetext after it, which differs from the order of the
		 * field declarations; the Parcel constructor must keep exactly this sequence.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.data);
			dest.writeString(this.thum);
			dest.writeInt(this.type);
			dest.writeString(this.timeadd);
			dest.writeInt(this.typetext);
			dest.writeString(this.id);
			dest.writeString(this.unique_id);
			dest.writeInt(this.width);
			dest.writeInt(this.height);
			// Passes the incoming flags on to the nested VideoInfo; a null vinfo is written as
			// null and read back as null.
			dest.writeParcelable(this.vinfo, flags);
		}

		protected LifeListItemImage(Parcel in) {
			this.data = in.readString();
			this.thum = in.readString();
			this.type = in.readInt();
			this.timeadd = in.readString();
			this.typetext = in.readInt();
			this.id = in.readString();
			this.unique_id = in.readString();
			this.width = in.readInt();
			this.height = in.readInt();
			// Uses VideoInfo's class loader so that readParcelable can find the nested type's
			// CREATOR.
			this.vinfo = in.readParcelable(VideoInfo.class.getClassLoader());
		}

		public static final Creator<LifeListItemImage> CREATOR = new Creator<LifeListItemImage>() {
			@Override
			public LifeListItemImage createFromParcel(Parcel source) {return new LifeListItemImage(source);}
			
			@Override
			public LifeListItemImage[] newArray(int size) {return new LifeListItemImage[size];}
		};
	}

	/**
	 * Holds video details as six strings: size, length, status, definition, url and thumbnail.
	 */
	public static class VideoInfo implements Parcelable{
		public String size;//大小
		public String length;//长度
		public String status;
		public String original_definition;
		public String data;//视频url
		public String thum;//缩略图

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the six strings in the order the Parcel constructor reads them.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.size);
			dest.writeString(this.length);
			dest.writeString(this.status);
			dest.writeString(this.original_definition);
			dest.writeString(this.data);
			dest.writeString(this.thum);
		}

		protected VideoInfo(Parcel in) {
			this.size = in.readString();
			this.length = in.readString();
			this.status = in.readString();
			this.original_definition = in.readString();
			this.data = in.readString();
			this.thum = in.readString();
		}

		public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
			@Override
			public VideoInfo createFromParcel(Parcel source) {return new VideoInfo(source);}
			@Override
			public VideoInfo[] newArray(int size) {return new VideoInfo[size];}
		};
	}



}
