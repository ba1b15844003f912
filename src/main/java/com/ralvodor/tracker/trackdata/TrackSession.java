/*
 * Database row of one session, mapped by xUtils to table bltracksession. setSequenceID derives the
 * upload name from two stored fields.
 */
package com.ralvodor.tracker.trackdata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One use of the app in the foreground: start_time to end_time (seconds; end_time 0 while it lasts).
 * sequence_id names the session in an upload.
 */
@Table(name = "bltracksession")
public class TrackSession {

    @Id
    public long id;
    @Column(column = "start_time")
    public long start_time;
    @Column(column = "end_time")
    public long end_time;
    @Column(column = "sequence_id")
    public String sequence_id = "";

    /** The session's id in an upload, made from its start time and row id so two sessions never share one. */
    public void setSequenceID() {
        sequence_id = start_time + "-" + id;
    }
}
