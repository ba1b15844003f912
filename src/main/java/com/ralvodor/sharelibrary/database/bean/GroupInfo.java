package com.ralvodor.sharelibrary.database.bean;

import com.ralvodor.base.EmptyMarker;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

/**
 * 群聊基本信息
 */
@Table(a = "blgroupinfo")
public class GroupInfo implements EmptyMarker, Serializable {

    /**
     * Primary key is supplied by the caller, not generated, so a row must have groupid set before
     * it is saved; the constructor taking groupid exists for that.
     */
    @Column(a = "groupid")
    @NoAutoIncrement
    @Unique
    @Id
    public String groupid;

    @Column(a = "name")
    public String name;

    @Column(a = "photo")
    public String photo;

    /**
     * Nothing here keeps count at or below capacity.
     */
    @Column(a = "count")
    public int count;//当前群聊成员数

    @Column(a = "capacity")
    public int capacity;//群聊允许的最多成员数

    @Column(a = "myNick")
    public String myNick;//我在群聊的昵称

    /**
     * Only 1 counts as verified; 0 and any other value read as not verified.
     */
    @Column(a = "verified")
    public int verified;//是否认证 1->是

    @Column(a = "owner")
    public String owner;

    @Column(a = "ownerId")
    public long ownerId;

    /**
     * Only the value 4 is treated specially here, by isSelfCreated; other type values carry no
     * meaning in this class.
     */
    @Column(a = "type")//群聊的类型 4 自建群
    public int type;

    @Column(a = "muteStatus")
    public int muteStatus;//该群聊是否禁言标示

    @Column(a = "kindergartenname")
    public String kindergartenname;

    @Column(a = "kindergartenid")
    public int kindergartenid;
    @Column(a = "checkinid")
    public int checkinid;

    @Column(a = "classid")
    public int classid;
    @Column(a = "classname")
    public String classname;

    public GroupInfo() {
    }

    public GroupInfo(String groupid) {
        this.groupid = groupid;
    }

    @Override
    public String toString() {
        // Fields are listed in a different order from their declarations, so text built from this
        // is not a reliable column order.
        return "GroupInfo{" +
                "groupid='" + groupid + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", count=" + count +
                ", capacity=" + capacity +
                ", myNick='" + myNick + '\'' +
                ", verified=" + verified +
                ", type=" + type +
                ", muteStatus=" + muteStatus +
                ", kindergartenname='" + kindergartenname + '\'' +
                ", kindergartenid=" + kindergartenid +
                ", classid=" + classid +
                ", classname='" + classname + '\'' +
                ", checkinid=" + checkinid +
                ", owner='" + owner + '\'' +
                ", ownerId=" + ownerId +
                '}';
    }

    public boolean isSelfCreated() {
        return this.type == 4 ? true : false;
    }

    public boolean isVerified() {
        return this.verified == 1 ? true : false;
    }
}
