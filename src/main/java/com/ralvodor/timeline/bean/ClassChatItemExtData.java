/*
 * Holds the habit task of a timeline item's extension data. The nested join record can travel as a
 * Parcelable in Intents and Bundles, and also as a Serializable together with the outer class.
 */
package com.ralvodor.timeline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.bean.ClassChatItemHabitData;

import java.io.Serializable;

/**
 * The "ext" part of a class timeline item: the habit task a habit item belongs to, with the
 * members who joined it.
 */
public class ClassChatItemExtData implements Serializable {

    public ClassChatItemHabitData task;

    /** One member who joined a habit task, shown as an avatar in the item's join row. */
    public static class ClassChatItemHabitJoin implements Parcelable, Serializable {
        public String memberid = "";
        public String checkinid = "";
        public String nick = "";
        public String photo = "";

        public ClassChatItemHabitJoin() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one order
         * without the other swaps values between fields. A field written as null is read back as
         * null, not "".
         */
        protected ClassChatItemHabitJoin(Parcel in) {
            memberid = in.readString();
            checkinid = in.readString();
            nick = in.readString();
            photo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(memberid);
            dest.writeString(checkinid);
            dest.writeString(nick);
            dest.writeString(photo);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Parcelable requires this field; the platform looks it up by this name to rebuild single
         * instances and arrays from a Parcel.
         */
        public static final Creator<ClassChatItemHabitJoin> CREATOR = new Creator<ClassChatItemHabitJoin>() {
            @Override
            public ClassChatItemHabitJoin createFromParcel(Parcel in) {
                return new ClassChatItemHabitJoin(in);
            }

            @Override
            public ClassChatItemHabitJoin[] newArray(int size) {
                return new ClassChatItemHabitJoin[size];
            }
        };
    }
}
