/*
 * Batch wrapper holding a list of BLEventData records.
 */
package com.ralvodor.bean.bleventtrack;

import java.util.List;

public class BLEventTrackBean {

    //数据源
    public List<BLEventData> events;
}
