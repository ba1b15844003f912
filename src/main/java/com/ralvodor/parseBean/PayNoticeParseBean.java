/*
 * data is an ArrayList of Serializable items, so it can go into a Bundle as it is. Each item keeps
 * its title, total and pay url as text.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/** Reply of parent/fees/getBabyFeesInfo: the fee notices of the baby's class, each opening a pay page. */
public class PayNoticeParseBean extends BaseBean {

    public ArrayList<PayNoticeData> data;

    public static class PayNoticeData implements Serializable {
        public String itemTitle;
        public String totalFee;
        public String url;
    }
}
