/*
 * Holds one habit-practice card for the class circle: task id, title, text, colour, image and
 * template ids, plus a list of join entries. It extends BaseBean and implements Parcelable.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must keep the same field
 * order. The joins list is carried as a typed list rebuilt with ClassChatItemHabitJoin.CREATOR.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.timeline.bean.ClassChatItemExtData.ClassChatItemHabitJoin;

import java.util.ArrayList;

/**
 * 类描述：   班级圈--习惯习练
 */
public class ClassChatItemHabitData extends BaseBean implements Parcelable {
    public String taskid = ""; // 习惯习练ID
    public String title = ""; // 标题
    public String content = ""; // 内容
    public ArrayList<ClassChatItemHabitJoin> joins = new ArrayList<ClassChatItemHabitJoin>();
    public String color = "";
    public String image_url = ""; // 图片地址
    public String templateid = ""; // 模板ID

    /**
     * Each read replaces the field's initializer, so a string written as null comes back null
     * rather than "".
     */
    protected ClassChatItemHabitData(Parcel in) {
        taskid = in.readString();
        title = in.readString();
        content = in.readString();
        // joins is read between content and color here and written in the same place. The element
        // class must itself parcel consistently.
        joins = in.createTypedArrayList(ClassChatItemHabitJoin.CREATOR);
        color = in.readString();
        image_url = in.readString();
        templateid = in.readString();
    }

    public static final Creator<ClassChatItemHabitData> CREATOR = new Creator<ClassChatItemHabitData>() {
        @Override
        public ClassChatItemHabitData createFromParcel(Parcel in) {
            return new ClassChatItemHabitData(in);
        }

        @Override
        public ClassChatItemHabitData[] newArray(int size) {
            return new ClassChatItemHabitData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeTypedList(joins);
        dest.writeString(color);
        dest.writeString(image_url);
        dest.writeString(templateid);
    }
}
