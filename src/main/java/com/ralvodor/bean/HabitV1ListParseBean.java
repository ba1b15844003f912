/*
 * Lists habit posts as HabitInfoDetailBean.PostsBean entries, so each can build its own cached
 * styled title.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * 习惯 帖子列表
 */
public class HabitV1ListParseBean extends BaseBean {

    public List<HabitInfoDetailBean.PostsBean> data;
}
