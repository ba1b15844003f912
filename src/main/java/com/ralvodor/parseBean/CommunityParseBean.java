/*
 * Holds a community channel: an ad bar with its size and ads, plus a list of discussion plates.
 * Plate implements Parcelable so a single plate can be passed through Android Parcels. Its writer
 * and reader must keep the same field order. Ads decides on its own whether an ad label is shown.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;
import java.util.List;

public final class CommunityParseBean extends BasisBean {

    public AdBars adBars;
    public ArrayList<Plate> plates;
    public String channelName;


    @Override public String toString() {
        return "CommunityParseBean { adBars = " + adBars
                + " channelName = " + channelName
                + " plates = " + plates
                + " }";
    }

    /**
     * The link field is neither written nor read by the Parcel methods, so it is null on a plate
     * rebuilt from a Parcel.
     */
    public static final class Plate implements Parcelable {

        public boolean isRead;
        public String plate_id;
        public String name;
        public String desc;
        public String photo;
        public int reply_count;
        public int post_count;

        /**
         * H5 link
         */
        public String link;

        @Override public String toString() {
            return "Plate { isRead = +" + isRead + " plate_id = " + plate_id + " name = " + name
                    + " desc = " + desc + " photo = " + photo + " reply_count = " + reply_count
                    + " post_count = " + post_count + " }";
        }

        public Plate() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: four strings, two ints, then isRead as
         * a byte where any non-zero value means true. Adding a field means changing both methods
         * at the same position.
         */
        protected Plate(Parcel in) {
            plate_id = in.readString();
            name = in.readString();
            desc = in.readString();
            photo = in.readString();
            reply_count = in.readInt();
            post_count = in.readInt();
            isRead = in.readByte() != 0;
        }

        /**
         * Android uses this to rebuild plates and plate arrays from a Parcel; newArray returns an
         * array of the requested size filled with nulls.
         */
        public static final Creator<Plate> CREATOR = new Creator<Plate>() {
            @Override
            public Plate createFromParcel(Parcel in) {
                return new Plate(in);
            }

            @Override
            public Plate[] newArray(int size) {
                return new Plate[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(plate_id);
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeString(photo);
            dest.writeInt(reply_count);
            dest.writeInt(post_count);
            // isRead is stored as 1 or 0 and decoded by the non-zero test in the Parcel
            // constructor.
            dest.writeByte((byte) (isRead ? 1 : 0));
        }
    }

    /**
     * height and width give the bar size; ads stays null if never filled.
     */
    public static final class AdBars {
        public int height;
        public int width;
        public ArrayList<Ads> ads;

        @Override public String toString() {
            return "AdBars { height = " + height + " width = " + width + " ads = " + ads + " }";
        }
    }

    public static final class Ads {
        public int id;
        public int width;
        public int height;
        public int status;
        public int weight;
        public String pic;
        public String url;
        public boolean isWlkAd;
        public List<String> cm;
        public BeiyeAdBean.ImpBean impBean;

        @Override
        public String toString() {
            return "Ads{" +
                    "id=" + id +
                    ", width=" + width +
                    ", height=" + height +
                    ", status=" + status +
                    ", weight=" + weight +
                    ", pic='" + pic + '\'' +
                    ", url='" + url + '\'' +
                    ", isWlkAd=" + isWlkAd +
                    ", cm=" + cm +
                    '}';
        }

        /**
         * True when the ad is flagged isWlkAd or carries an impBean, and either alone is enough.
         * For example, isWlkAd false with a non-null impBean still shows the tag.
         */
        public boolean showAdTag() {
            return isWlkAd || impBean != null;
        }
    }

}
