/*
 * Plain container with public fields; each list stays null until the sender fills it.
 */
package com.ralvodor.tracker.trackdata;

import java.util.List;

/**
 * What one upload sends: the device/app description and the finished events, pages and sessions.
 */
public class TrackRecord {
    public TrackCommon common;
    public List<TrackEvent> events;
    public List<TrackPage> pages;
    public List<TrackSession> sessions;
}
