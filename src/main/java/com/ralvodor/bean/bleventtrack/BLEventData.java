/*
 * One tracked event record: an id, string attributes, start and end timestamps, and a user id.
 */
package com.ralvodor.bean.bleventtrack;

import java.util.Map;

public class BLEventData {

    public String event_id;
    public Map<String, String> attributes;//需要统计的字段
    //记录的时间戳
    public long start_time;
    public long end_time;
    //用户ID
    public String uuid32;
}
