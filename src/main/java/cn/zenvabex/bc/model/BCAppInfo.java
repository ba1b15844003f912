/*
 * Serializable holder of device, network, channel, placement, user and SDK details, all kept as
 * public strings with no logic, so any field stays null until whoever builds the object assigns
 * it.
 */
package cn.zenvabex.bc.model;

import java.io.Serializable;

public class BCAppInfo implements Serializable {

    public String version;
    public String os;
    public String osv;
    // 设备品牌
    public String brand;
    // 设备型号
    public String mobile;
    // 通道号/渠道标识
    public String channel;
    // 联网方式
    public String net;
    public String car;
    public String source;
    // 广告位置编号/广告空间编码
    public String pid;
    // 客户编号
    public String cid;
    // 计划编码
    public String planId;
    // 用户ID
    public String userId;
    // 用户名称
    public String userName;
    // 接口地址
    public String api;
    // IP地址
    public String ip;
    // SDK版本号
    public String sdkv;
    // 地理位置
    public String area;
}
