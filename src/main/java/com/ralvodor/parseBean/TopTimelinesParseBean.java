/*
 * Parses pinned timeline data: a list of pinned item data and a list of class check-in records.
 * Each check-in record holds thirteen string fields and implements Parcelable. Its parcel
 * constructor and writeToParcel share one field order, so the record comes back intact after a
 * parcel round trip.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class TopTimelinesParseBean extends BaseBean {

    public List<ClassChatItemDataBean> top;
    public List<ItemCheckin> checkin;

    private class ItemCheckin implements Parcelable {

        public String invite;
        public String ban;
        public String memberid;
        public String kindergartenid;
        public String memo;
        public String pbar;
        public String roleid;
        public String checkinid;
        public String cbar;
        public String getnotification;
        public String photo;
        public String nick;
        public String classid;


        /**
         * Reads the thirteen strings in exactly the order writeToParcel writes them, from invite
         * to classid. A field added or moved must change in both places, or every later value
         * lands in the wrong field.
         */
        protected ItemCheckin(Parcel in) {
            invite = in.readString();
            ban = in.readString();
            memberid = in.readString();
            kindergartenid = in.readString();
            memo = in.readString();
            pbar = in.readString();
            roleid = in.readString();
            checkinid = in.readString();
            cbar = in.readString();
            getnotification = in.readString();
            photo = in.readString();
            nick = in.readString();
            classid = in.readString();
        }

        /**
         * Rebuilds records from a parcel through the parcel constructor and creates typed arrays
         * of the requested size.
         */
        public final Creator<ItemCheckin> CREATOR = new Creator<ItemCheckin>() {
            @Override
            public ItemCheckin createFromParcel(Parcel in) {
                return new ItemCheckin(in);
            }

            @Override
            public ItemCheckin[] newArray(int size) {
                return new ItemCheckin[size];
            }
        };

        /**
         * Returns 0 because every field is a plain string and none is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(invite);
            dest.writeString(ban);
            dest.writeString(memberid);
            dest.writeString(kindergartenid);
            dest.writeString(memo);
            dest.writeString(pbar);
            dest.writeString(roleid);
            dest.writeString(checkinid);
            dest.writeString(cbar);
            dest.writeString(getnotification);
            dest.writeString(photo);
            dest.writeString(nick);
            dest.writeString(classid);
        }
    }



}
