/*
 * Ad-like entry with id, name, link and photo, plus two prices held as long.
 */
package com.ralvodor.module.discovery.bean;

public class GoodsListBean {
    public int id;
    public String adName;
    public String adLink;
    public String adPhoto;
    public long originalPriceCent;
    public long currentPriceCent;

}
