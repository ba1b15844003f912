package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * 分组bean
 */
public class DailyStoryGroupBean extends BaseBean {

    /**
     * 分组名字
     */
    public String groupName;

    /**
     * 故事列表
     */
    public List<DailyStoryListBean.StoryBean> storyBeanList;
}
