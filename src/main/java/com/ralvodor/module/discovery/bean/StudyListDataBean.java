/*
 * Data holder for one study-list row: tag identity, a single course, and lists of ads and goods.
 */
package com.ralvodor.module.discovery.bean;

import java.util.List;

public class StudyListDataBean {

    public int dataType;
    public int tagId;
    public String tagName;
    public String advanceId;

    public CourseListBean courseBean;

    public List<AdListBean> adList;

    public List<GoodsListBean> goodsList;



}
