/*
 * Plain event holder; the duration is endTime minus startTime, so 100 to 160 gives 60 seconds.
 */
package com.ralvodor.bean.event;

import java.util.HashMap;

/**
 * How long a community page stayed open: its event key, start and end time (seconds) and the
 * page's parameters (post id, plate id, source).
 */
public class CommunityDurationEvent {
    public String key;
    public long startTime;
    public long endTime;
    public HashMap<String, String> map;
}
