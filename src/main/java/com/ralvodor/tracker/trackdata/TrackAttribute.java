/*
 * xUtils maps this class to table bltrackattribute, with @Id as the primary key and each field to
 * the column string named in its annotation. Changing a column string changes the stored schema,
 * not just the Java name.
 */
package com.ralvodor.tracker.trackdata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One key/value attribute of a tracked event, linked to the event by trackevent_id.
 */
@Table(name = "bltrackattribute")
public class TrackAttribute {

    @Id
    public long id;
    @Column(column = "trackevent_id")
    public long trackevent_id;
    @Column(column = "attrKey")
    public String attrKey = "";
    @Column(column = "attrValue")
    public String attrValue = "";
}
