/*
 * xUtils maps this class to table bltrackpage. Once end_time is set, the visit lasted end_time
 * minus start_time; 100 to 160, for example, gives 60 seconds.
 */
package com.ralvodor.tracker.trackdata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One visit of a page: opened at start_time, closed at end_time (seconds; 0 while the page is still open).
 */
@Table(name = "bltrackpage")
public class TrackPage {

    @Id
    public long id;
    @Column(column = "page_name")
    public String page_name = "";
    @Column(column = "start_time")
    public long start_time;
    @Column(column = "end_time")
    public long end_time;
}
