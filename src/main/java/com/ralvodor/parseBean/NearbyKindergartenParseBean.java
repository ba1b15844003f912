/*
 * Holds the nearby-kindergarten search reply: a list of NearbyKindergarten entries, plus a
 * separate NearbyKindergartenCurrPosition type for the current location and address. All three
 * types implement Parcelable. The outer bean parcels only its list through writeList, which
 * records each element's class so readList can rebuild it with NearbyKindergarten's class loader.
 * Each element and the position object write their fields in a fixed order, and their Parcel
 * constructors read them back in that same order.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * 附近幼儿园查询bean
 *
 */
public class NearbyKindergartenParseBean extends BasisBean implements Parcelable{

	/**
	 * One entry per kindergarten. After the Parcel constructor runs, this is always a list and
	 * never null.
	 */
	public ArrayList<NearbyKindergarten> data;
	
	@Override
	public String toString() {
		return "{errcode:" + errcode + ", errmsg:" + errmsg
				+ ", data" + data + "}" ;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each item with its class name, so every item must be a type that the
        // reader's class loader can find, which here is NearbyKindergarten.
        dest.writeList(this.data);
    }

    public NearbyKindergartenParseBean() {
    }

    protected NearbyKindergartenParseBean(Parcel in) {
        // The list is created first because readList appends into an existing list rather than
        // returning a new one.
        this.data = new ArrayList<NearbyKindergarten>();
        in.readList(this.data, NearbyKindergarten.class.getClassLoader());
    }

    public static final Creator<NearbyKindergartenParseBean> CREATOR = new Creator<NearbyKindergartenParseBean>
            () {
        @Override
        public NearbyKindergartenParseBean createFromParcel(Parcel source) {
            return new NearbyKindergartenParseBean(source);
        }

        @Override
        public NearbyKindergartenParseBean[] newArray(int size) {
            return new NearbyKindergartenParseBean[size];
        }
    };

    public static class NearbyKindergarten implements Parcelable {

        public String kindergartenname ;  // 幼儿园名字

        public String lat;				//纬度
        public String lng;				//经度
        public String teaching_wages;	//助教工资
        public String board_wages;		//保育工资
        public String address ;			//幼儿园地址
        public String distance ;		//与当前位置距离 对于周边幼儿园接口 ，这个是搜索框中的地址到幼儿园的距离
        public String[] tag;			//标签
        public String kindergartenurl;		//幼儿园官网
        public int iswebsite;		//是否提供官网链接
        public String residual_degree;//缺编 未知 0, 人多需进 1, 缺编 2
        public String photo;		//幼儿园图像

        public String outime;

        public NearbyKindergarten(){}

        /**
         * True only for a non-null outime longer than one character: null, "" and "5" give false,
         * while "10" gives true.
         */
        public boolean showOutime(){
            return outime != null && outime.length() > 1;
        }

        @Override
        public String toString() {
            return "{ kindergartenname=" + kindergartenname + ", lat=" + lat
                    + ", lng=" + lng + ", teaching_wages=" +teaching_wages +
                    ", board_wages=" + board_wages + ", tag" + tag +
                    ", address=" + address + ", distance=" + distance + "}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Thirteen values in a fixed order. Parcel values carry no names, so
         * NearbyKindergarten(Parcel) must read the same positions.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.kindergartenname);
            dest.writeString(this.lat);
            dest.writeString(this.lng);
            dest.writeString(this.teaching_wages);
            dest.writeString(this.board_wages);
            dest.writeString(this.address);
            dest.writeString(this.distance);
            // writeStringArray writes the length and then each string; createStringArray allocates
            // an array of that length on the read side, and a null tag reads back as null.
            dest.writeStringArray(this.tag);
            dest.writeString(this.kindergartenurl);
            dest.writeInt(this.iswebsite);
            dest.writeString(this.residual_degree);
            dest.writeString(this.photo);

            dest.writeString(this.outime);
        }

        /**
         * Mirrors writeToParcel. iswebsite is the only int and sits between kindergartenurl and
         * residual_degree, so moving a field on one side alone shifts every later field.
         */
        protected NearbyKindergarten(Parcel in) {
            this.kindergartenname = in.readString();
            this.lat = in.readString();
            this.lng = in.readString();
            this.teaching_wages = in.readString();
            this.board_wages = in.readString();
            this.address = in.readString();
            this.distance = in.readString();
            this.tag = in.createStringArray();
            this.kindergartenurl = in.readString();
            this.iswebsite = in.readInt();
            this.residual_degree = in.readString();
            this.photo = in.readString();
           this.outime =  in.readString();
        }

        /**
         * Found by reflection when readList rebuilds the list's items.
         */
        public static final Parcelable.Creator<NearbyKindergarten> CREATOR = new Parcelable.Creator<NearbyKindergarten>() {
            public NearbyKindergarten createFromParcel(Parcel source) {return new NearbyKindergarten(source);}

            public NearbyKindergarten[] newArray(int size) {return new NearbyKindergarten[size];}
        };
    }

    /** 当前位置实体类 */
	public static class NearbyKindergartenCurrPosition implements Parcelable {
		private static final long serialVersionUID = 1L;
		/** 纬度 */
		public String latitude;
		/** 经度 */
		public String longitude;
		/** 地址 */
		public String myAddress;
		/** 城市 */
		public String myCity;

		@Override
		public String toString() {
			return "{longitude=" + longitude +
					", latitude=" + latitude +
					", myAddress=" + myAddress +
					", myCity=" + myCity;
		}
		
		public NearbyKindergartenCurrPosition(){
		}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.myAddress);
            dest.writeString(this.myCity);
        }

        /**
         * Reads the four strings in the order writeToParcel wrote them; latitude comes before
         * longitude here, unlike in toString.
         */
        protected NearbyKindergartenCurrPosition(Parcel in) {
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.myAddress = in.readString();
            this.myCity = in.readString();
        }

        public static final Creator<NearbyKindergartenCurrPosition> CREATOR = new Creator<NearbyKindergartenCurrPosition>() {
            public NearbyKindergartenCurrPosition createFromParcel(Parcel source) {
                return new NearbyKindergartenCurrPosition(source);
            }

            public NearbyKindergartenCurrPosition[] newArray(int size) {
                return new NearbyKindergartenCurrPosition[size];
            }
        };
	}

}
