/*
 * Holds a default animation URL, a landscape colour value and a default audio list, all given to
 * the constructor.
 */
package com.ralvodor.bean;

import java.util.List;

public class AnimBean {

    public String anim_url; // 默认动画url
    public List<HabitInfoDetailBean.AudiosBean> audios; // 默认音频列表
    public String color;// 横屏色值

    public AnimBean(String anim_url, String color, List<HabitInfoDetailBean.AudiosBean> audios) {
        super();
        this.anim_url = anim_url;
        this.audios = audios;
        this.color = color;
    }

}
