/*
 * Collects the fields of a message being published: content, title, target school and classes,
 * template, share path and cover data. build fills only the target school and class fields, and
 * the rest keep their defaults until assigned.
 */
package com.ralvodor.bean;

import java.io.Serializable;

/**
 * 快信发布
 */
public class KuaixinPublishBean implements Serializable {

    public String content;
    public String title; //标题

    public String kid; // 校园id
    public String checkinIds; //发布到班级
    public String classIds;
    public String kindergartenName; //校园名
    public String className; //班级名
    public int selectTemplatePos; //选中模版
    public String sharePath; //分享路径

    public String timelineId;
    public String kuaixinImage; //快信封面图

    public int templateId;//模板id
    public String groupId;//群组id

    /**
     * Starts as an empty string rather than null, as coverPicSize does.
     */
    public String cover =""; //封面地址

    public String coverPicSize =""; //封面长宽比
    public int imageCount; //图片总数量
    public int videoCount; //视频总数量

    public static KuaixinPublishBean build(String kid,  String checkinIds, String classIds, String kindergartenName, String className) {
        KuaixinPublishBean bean = new KuaixinPublishBean();
        bean.checkinIds = checkinIds;
        bean.kid = kid;
        bean.kindergartenName = kindergartenName;
        bean.className = className;
        bean.classIds = classIds;
        return bean;
    }

    /**
     * checkinIds 含多个时视为群组
     */
    public boolean isGroup() {
        // A single id such as "12" is not a group, "12,15" is, and null counts as not a group.
        return checkinIds != null && checkinIds.contains(",");
    }
}
