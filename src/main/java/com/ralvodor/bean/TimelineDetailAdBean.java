package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 话题详情广告
 */
public class TimelineDetailAdBean extends BaseBean{
    /**
     广告类型
     */
    public int adType;
    /**
     跳转链接
     */
    public String adJumpUrl;
    /**
     图片
     */
    public String adImage;
    /**
     广告来源
     */
    public int adSource;
}
