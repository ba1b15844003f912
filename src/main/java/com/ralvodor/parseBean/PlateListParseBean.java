/*
 * Plate list reply; each DataBean carries a plate name, plate url, photo url and event id, all as
 * strings.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class PlateListParseBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {

        public String plate_name;
        public String plate_url;
        public String plate_photo;
        public String event_id;
    }
}
