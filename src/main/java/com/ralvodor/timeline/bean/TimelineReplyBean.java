/*
 * Carries a pending reply between screens. The setters return this so the target can be set in one
 * chain, while the text and picture fields are assigned directly.
 */
package com.ralvodor.timeline.bean;

import java.io.Serializable;

/**
 * A reply being written to a timeline item: where it goes (kindergarten, checkin, timeline, source,
 * the quoted reply) and what it says. QuickReplyActivity fills the text and pictures and hands it
 * back; itemPosition/replyPosition say which list row (and which reply in it) it answers, a
 * negative replyPosition meaning the post itself.
 */
public class TimelineReplyBean implements Serializable {

    /**
     * transient: the bean is dropped when this object is serialized, for example as a Serializable
     * Intent extra, so the receiving side finds bean null and has to keep its own reference.
     */
    public transient TimelineBean bean;

    public int kid;
    public int checkinid;
    public long timelineid;
    public int sourcetype;
    public String sourceid;
    public long quoteid;

    public String content;
    public String vpic;
    public String size;

    public int itemPosition;
    /**
     * Defaults to -1, so an object built without setReplyPosition answers the post itself rather
     * than reply 0.
     */
    public int replyPosition = -1;

    public TimelineReplyBean(TimelineBean bean) {
        this.bean = bean;
    }

    public TimelineReplyBean setKid(int kid) {
        this.kid = kid;
        return this;
    }

    public TimelineReplyBean setCheckinid(int checkinid) {
        this.checkinid = checkinid;
        return this;
    }

    public TimelineReplyBean setTimelineid(long timelineid) {
        this.timelineid = timelineid;
        return this;
    }

    public TimelineReplyBean setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
        return this;
    }

    public TimelineReplyBean setSourceid(String sourceid) {
        this.sourceid = sourceid;
        return this;
    }

    public TimelineReplyBean setQuoteid(long quoteid) {
        this.quoteid = quoteid;
        return this;
    }

    public TimelineReplyBean setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
        return this;
    }

    public TimelineReplyBean setReplyPosition(int replyPosition) {
        this.replyPosition = replyPosition;
        return this;
    }
}
