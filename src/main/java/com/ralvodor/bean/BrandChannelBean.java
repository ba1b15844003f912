package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 功能:
 * 品牌精选频道数据
 */
public class BrandChannelBean extends BaseBean {

    //图片跳转的地址
    public String url;
    //图片地址
    public String icon;
    //中文名称
    public String cnName;
}
