/*
 * Holds one group chat's details as a row of the blgroupinfo table, with each field mapped to a
 * column through xUtils annotations, and supports Java serialization. The caller supplies the
 * group id as the key. The two flag methods turn the integer type and verified codes into
 * booleans.
 */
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
@Table(name = "blgroupinfo")
public class GroupInfo implements EmptyMarker, Serializable {

    /**
     * Primary key set by the caller, not generated; the unique constraint keeps any two rows from
     * sharing one id.
     */
    @Column(column = "groupid")
    @NoAutoIncrement
    @Unique
    @Id
    public String groupid;

    @Column(column = "name")
    public String name;

    @Column(column = "photo")
    public String photo;

    @Column(column = "count")
    public int count;//当前群聊成员数

    @Column(column = "capacity")
    public int capacity;//群聊允许的最多成员数

    @Column(column = "myNick")
    public String myNick;//我在群聊的昵称

    @Column(column = "verified")
    public int verified;//是否认证 1->是

    @Column(column = "owner")
    public String owner;

    @Column(column = "ownerId")
    public long ownerId;

    @Column(column = "type")//群聊的类型 4 自建群
    public int type;

    @Column(column = "muteStatus")
    public int muteStatus;//该群聊是否禁言标示

    @Column(column = "kindergartenname")
    public String kindergartenname;

    @Column(column = "kindergartenid")
    public int kindergartenid;
    @Column(column = "checkinid")
    public int checkinid;

    @Column(column = "classid")
    public int classid;
    @Column(column = "classname")
    public String classname;

    /**
     * Leaves every field at its Java default: null strings and zero numbers.
     */
    public GroupInfo() {
    }

    /**
     * Sets only the key, so type and verified stay 0 and both isSelfCreated and isVerified return
     * false.
     */
    public GroupInfo(String groupid) {
        this.groupid = groupid;
    }

    @Override
    public String toString() {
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

    /**
     * Type code 4 marks a self-built group; any other value, including the default 0, gives false.
     */
    public boolean isSelfCreated() {
        return this.type == 4 ? true : false;
    }

    /**
     * Only the exact value 1 counts as verified; 0, 2 or a negative value returns false.
     */
    public boolean isVerified() {
        return this.verified == 1 ? true : false;
    }
}
