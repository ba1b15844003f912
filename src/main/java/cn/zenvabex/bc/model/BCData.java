/*
 * Serializable record for one ad: placement codes, a BCContent body, tracking link lists, shown
 * and clicked flags, an expiry time, and app download, share, phone and click-behaviour fields.
 * Every field is public and mutable with no validation, so readers must handle nulls and zero
 * defaults themselves. The one method, toString, joins most fields into a single line.
 */
package cn.zenvabex.bc.model;

import java.io.Serializable;
import java.util.List;

public class BCData implements Serializable {

    // 序列号
    public int mid;
    // 广告版位编码
    public String space;
    // 广告统一资源标识
    public String channelCode;
    // 自定义字段
    public String customAlias;
    // 广告类型
    public String adStyle;
    // 标签内容
    public String subscript;
    // 广告内容
    public BCContent content;
    // 计划ID
    public String planId;
    // 单组最大曝光量
    public int showNo;
    public int reopen;
    public String level;
    public String basePath;
    // 曝光监测地址(impUrl)
    public List<String> impLink;
    // 点击监测地址(clkUrl)
    public List<String> clkLink;
    // 深度链接地址(dpUrl)
    public List<String> dpLink;
    // 是否已曝光
    public boolean isShowed;
    // 是否已点击
    public boolean isClicked;
    // 过期时间
    public long expireDate;

    //安卓应用落地页
    public String androidInfoPage;
    //安卓应用下载地址
    public String androidLink;
    //安卓应用名称
    public String appName;

    //分享标题
    public String shareTitle;
    //分享地址
    public String shareUrl;
    //拨打电话
    public String phoneNo;

    // 开屏跳转样式
    public String splashTheme;
    // 点击行为
    public String clickTarget;
    public int width;
    public int height;

    public int second;
    public int position;

    // IP地址
    public String ip;

    //广告目标跳转行为
    public String actionCode;
    /**
     * A single string, kept apart from the dpLink list above.
     */
    public String deeplink;

    @Override
    public String toString() {
        // Unset strings print as 'null' and lists print through List.toString. content prints
        // through Object's default form, because BCContent overrides no toString. dpLink, isShowed
        // and isClicked are left out, so two objects that differ only in those fields print the
        // same.
        return "BCData{" +
                "type='" + type + '\'' +
                ", space='" + space + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", customAlias='" + customAlias + '\'' +
                ", adStyle='" + adStyle + '\'' +
                ", expireDate=" + expireDate +
                ", impLink=" + impLink +
                ", clkLink=" + clkLink +
                ", planId='" + planId + '\'' +
                ", showNo=" + showNo +
                ", reopen=" + reopen +
                ", level='" + level + '\'' +
                ", basePath='" + basePath + '\'' +
                ", mid=" + mid +
                ", androidInfoPage='" + androidInfoPage + '\'' +
                ", androidLink='" + androidLink + '\'' +
                ", appName='" + appName + '\'' +
                ", content=" + content +
                ", shareTitle='" + shareTitle + '\'' +
                ", subscript='" + subscript + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", splashTheme='" + splashTheme + '\'' +
                ", clickTarget='" + clickTarget + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", second=" + second +
                ", position=" + position +
                ", ip='" + ip + '\'' +
                ", actionCode='" + actionCode + '\'' +
                ", deeplink='" + deeplink + '\'' +
                '}';
    }

    // 类型
    public String type;


}
