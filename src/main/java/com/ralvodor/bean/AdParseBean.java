/*
 * Plain holder for one advertisement record, with public fields filled from outside and a toString
 * that prints all eight fields.
 */
package com.ralvodor.bean;

import java.util.List;

public class AdParseBean {
    /**
     * adid : 9001
     * adtype : 广告类型
     * title : 1234565
     * descprtion : 广告的简述 656666
     * lp : http://www.baidu.com
     * img : ["https://img.alicdn.com/tps/TB1nNedF6mTBuNjy1XdXXaYcVXa-411-240.jpg","主图2","主图3"]
     * pm : ["曝光替换url1","曝光替换url2"]
     * cm : ["点击替换url1","点击替换url2"]
     */

    public String           adid;
    public String           adtype;
    public String           title;
    public String           descprtion;
    public String           lp;
    /**
     * The three list fields print through List.toString inside the concatenation, and a null list
     * shows as the text null.
     */
    public List<String>     img;
    public List<String>     pm;
    public List<String>     cm;

    @Override
    public String toString() {
        return "AdParseBean{" +
            "adid='" + adid + '\'' +
            ", adtype='" + adtype + '\'' +
            ", title='" + title + '\'' +
            ", descprtion='" + descprtion + '\'' +
            ", lp='" + lp + '\'' +
            ", img=" + img +
            ", pm=" + pm +
            ", cm=" + cm +
            '}';
    }
}
