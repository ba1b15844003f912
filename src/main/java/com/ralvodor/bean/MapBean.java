/*
 * Carries what a map screen shows, either one kindergarten in singleBean or a nearby search result
 * in nearBean, and parcels both. Each constructor fills one of the two; the coordinate constructor
 * builds a single entry from raw values.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.NearbyKindergartenParseBean;

public class MapBean implements Parcelable {

	public NearbyKindergartenParseBean.NearbyKindergarten singleBean; //单个

	public NearbyKindergartenParseBean nearBean;         //附近的

	/**
	 * Reads singleBean then nearBean, matching writeToParcel; the field not in use is written and
	 * read back as null.
	 */
	protected MapBean(Parcel in) {
		singleBean = in.readParcelable(NearbyKindergartenParseBean.NearbyKindergarten.class.getClassLoader());
		nearBean = in.readParcelable(NearbyKindergartenParseBean.class.getClassLoader());
	}

	public MapBean() {
	}

	public static final Creator<MapBean> CREATOR = new Creator<MapBean>() {
		@Override
		public MapBean createFromParcel(Parcel in) {
			return new MapBean(in);
		}

		@Override
		public MapBean[] newArray(int size) {
			return new MapBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(singleBean, flags);
		dest.writeParcelable(nearBean, flags);
	}

	public MapBean(NearbyKindergartenParseBean nearBean){  //附近地图
		this.nearBean = nearBean ;
	}

	public MapBean(NearbyKindergartenParseBean.NearbyKindergarten singleBean){  //单个地图
		this.singleBean = singleBean ;
	}

	/**
	 * Coordinates are stored as strings by concatenation, so lat 31.23 becomes "31.23".
	 */
	public MapBean(double lat,double lng,String kindergartenname,String kindergartenurl){//单个地图
		this.singleBean = new NearbyKindergartenParseBean.NearbyKindergarten() ;
		this.singleBean.lat=lat+"";
		this.singleBean.lng=lng+"";
		this.singleBean.kindergartenname = kindergartenname ;
		this.singleBean.kindergartenurl = kindergartenurl ;
	}

	@Override
	public String toString() {
		return "MapBean [singleBean=" + singleBean + ", nearBean=" + nearBean
				+ "]";
	}


}
