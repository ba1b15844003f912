/*
 * Plain data holder with an id plus name, link and photo strings.
 */
package com.ralvodor.module.discovery.bean;

public class AdListBean {
    public int id;
    public String adName;
    public String adLink;
    public String adPhoto;
}
