/*
 * Carries the values needed to place one ad into a refreshed list: the ad data, indexes before and
 * during the refresh, an offset and the host activity.
 */
package com.ralvodor.timeline.bean;

import android.app.Activity;

import com.ralvodor.other.ad.DspDataBean;

import java.util.List;

public class AdParamBean {
    public DspDataBean dspData; // 广点通广告对象
    public List<Integer> bcIndexList; // 刷新前下标
    public int bcIndex; // 刷新的下标
    public int bcOffset; // 下标偏移量
    public Activity activity;
}
