/*
 * Holds one life record together with one of its media items as a Parcelable. The LifeListItem
 * constructor copies the record fields (rid, rtype, rstatus, rtime, rtext, rtid, rstyle), and
 * setInfo then copies the media fields and vinfo from a LifeListItemImage, so both calls are
 * needed to fill the bean. writeToParcel and the Parcel constructor handle the same fields in the
 * same order, but ridList, videoMap and vinfo are not among them and come back null after a parcel
 * round trip.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.LifeListParseBean;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyMemoryBean implements Parcelable {
    /**
     * Numbers start at 0 and strings at null, so a bean built with the no-argument constructor
     * holds no record until fields are assigned.
     */
    public int              	rid								= 0;
    public int              	rtype							= 0;
    public String           	rtext							= null;
    public int              	rstatus							= 0;
    public String           	rtime							= null;
    public String           	rtid							= null;
    public String           	rstyle							= null;
    public String 				data							= null;
    public String 				thum							= null;
    public int 					type							= 0;
    public String 				timeadd							= null;
    public int 					typetext						= 0;
    public String 				id								= null;
    public String 				unique_id						= null;
    public int 					width							= 0;
    public int 					height						    = 0;
    public boolean 				isSelected						= false;
    public ArrayList<String>	pics;
    public ArrayList<String>	texts;
    public ArrayList<String>	rtidList;
    public ArrayList<String>	rstyleList;
    public ArrayList<Integer>	ridList;
    public HashMap<String, LifeListParseBean.VideoInfo> videoMap;
    public String               imageAbsolutePath               = null; // 绝对路径
    public LifeListParseBean.VideoInfo vinfo                    = null;
    /**
     * group
     */
    public String classes;

    public BabyMemoryBean() {
        super();
    }

    /**
     * Copies only record-level fields; data, thum, sizes and every list stay at their defaults
     * until setInfo or direct assignment fills them.
     */
    public BabyMemoryBean(LifeListParseBean.LifeListItem info) {
        super();
        this.rid = info.rid;
        this.rtype = info.rtype;
        this.rstatus = info.rstatus;
        this.rtime = info.rtime;
        this.rtext = info.rtext;
        this.rtid = info.rtid;
        this.rstyle = info.rstyle;
    }

    /**
     * Reads every parcelled field in writeToParcel's order; a field added to one method has to be
     * added at the same position in the other.
     */
    protected BabyMemoryBean(Parcel in) {
        rid = in.readInt();
        rtype = in.readInt();
        rtext = in.readString();
        rstatus = in.readInt();
        rtime = in.readString();
        rtid = in.readString();
        rstyle = in.readString();
        data = in.readString();
        thum = in.readString();
        type = in.readInt();
        timeadd = in.readString();
        typetext = in.readInt();
        id = in.readString();
        unique_id = in.readString();
        width = in.readInt();
        height = in.readInt();
        isSelected = in.readByte() != 0;
        pics = in.createStringArrayList();
        texts = in.createStringArrayList();
        rtidList = in.createStringArrayList();
        rstyleList = in.createStringArrayList();
        imageAbsolutePath = in.readString();
        classes = in.readString();
    }

    public static final Creator<BabyMemoryBean> CREATOR = new Creator<BabyMemoryBean>() {
        @Override
        public BabyMemoryBean createFromParcel(Parcel in) {
            return new BabyMemoryBean(in);
        }

        @Override
        public BabyMemoryBean[] newArray(int size) {
            return new BabyMemoryBean[size];
        }
    };

    /**
     * Overwrites the media fields with the item's values and leaves the record fields from the
     * LifeListItem constructor and all lists untouched.
     */
    public void setInfo(LifeListParseBean.LifeListItemImage info) {
        this.data = info.data;
        this.thum = info.thum;
        this.type = info.type;
        this.timeadd = info.timeadd;
        this.typetext = info.typetext;
        this.id = info.id;
        this.unique_id = info.unique_id;
        this.width = info.width;
        this.height = info.height;
        this.vinfo = info.vinfo;
    }

    @Override
    public String toString() {
        // Leaves out width, height, isSelected, rtidList, rstyleList, ridList, videoMap,
        // imageAbsolutePath, vinfo and classes.
        return "BabyMemoryBean [rid=" + rid + ", rtype=" + rtype
                + ", rtext=" + rtext + ", rstatus=" + rstatus + ", rtime="
                + rtime + ", rtid=" + rtid + ", rstyle=" + rstyle + ", data="
                + data + ", thum=" + thum + ", type=" + type + ", timeadd="
                + timeadd + ", typetext=" + typetext + ", id=" + id
                + ", unique_id=" + unique_id + ", pics=" + pics + ", texts="
                + texts + "]";
    }

    /**
     * Prints only the three collections pics, texts and videoMap.
     */
    public String toBigImageString() {
        return "pics=" + pics + ", texts="
                + texts + ", videoMap="+ videoMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rid);
        dest.writeInt(rtype);
        dest.writeString(rtext);
        dest.writeInt(rstatus);
        dest.writeString(rtime);
        dest.writeString(rtid);
        dest.writeString(rstyle);
        dest.writeString(data);
        dest.writeString(thum);
        dest.writeInt(type);
        dest.writeString(timeadd);
        dest.writeInt(typetext);
        dest.writeString(id);
        dest.writeString(unique_id);
        dest.writeInt(width);
        dest.writeInt(height);
        // The boolean goes as one byte, 1 or 0, which the constructor reads back as true only for
        // a non-zero byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeStringList(pics);
        dest.writeStringList(texts);
        dest.writeStringList(rtidList);
        dest.writeStringList(rstyleList);
        dest.writeString(imageAbsolutePath);
        dest.writeString(classes);
    }
}
