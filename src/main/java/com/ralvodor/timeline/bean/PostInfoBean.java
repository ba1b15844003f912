/*
 * Plain holder of one article with no logic. Strings default to "" and thumbnail to an empty list,
 * so a fresh instance has no null fields.
 */
package com.ralvodor.timeline.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The article ("悦读") a post-style timeline item shows: title, thumbnails, view count and the
 * pages it links to.
 */
public class PostInfoBean implements Serializable {
    public String post_title = "";
    public int pv;
    public String detail_url = "";
    public String plate_url = "";
    public String createdatetime = "";
    public ArrayList<String> thumbnail = new ArrayList<>();
}
