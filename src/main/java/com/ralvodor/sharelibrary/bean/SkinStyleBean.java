/*
 * Holds a list of brand skin styles filled by Gson. Each style gives navigation and status bar
 * colours, tab icons at two densities, logos, intro texts, share details and a kindergarten name.
 * The nested classes are Serializable, so a style can be stored or passed as a single object.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SkinStyleBean extends BaseBean{
    public List<StyleBean> styleList;

    @Override
    public String toString() {
        return "SkinStyleBean{" +
                "styleList=" + styleList +
                '}';
    }

    public static class StyleBean implements Serializable{
        public int kid;
        public String navColor;
        public String navTextColor;
        public int statusBarColor;
        public String leagueId;
        public TabIconBean tabIcon;
        public String authIntro;   //授权页文案介绍
        public String brandName;   //品牌名称
        /**
         * Gson fills this field from the JSON key expressLetterWatermark rather than from the
         * field name, so renaming the field keeps the same key.
         */
        @SerializedName("expressLetterWatermark")
        public String timelineBrandLogo;   //时间轴添加品牌logo
        public String homeLogo;   //首页logo
        public String bottomBrandLogo;   //底部logo
        public String webRegex;   //webview需要拦截的链接正则
        public String welcomeIntro;   //欢迎页文案介绍
        public String tvLogo;
        /**
         * Stored as a short, so the value must lie between -32768 and 32767.
         */
        public short openAppIcon; //开屏图
        public String backgroudColor; //同学圈背景色
        public String shareBrandTitle;
        public String shareBrandDesc;
        public String shareLinkLogo;
        public String kindergartenName;

        @Override
        public String toString() {
            // Prints only the id, the colours and the tab icons; the other fields are left out of
            // the text.
            return "StyleBean{" +
                    "kid=" + kid +
                    ", navColor='" + navColor + '\'' +
                    ", navTextColor='" + navTextColor + '\'' +
                    ", statusBarColor=" + statusBarColor +
                    ", tabIcon=" + tabIcon +
                    '}';
        }

        public static class TabIconBean implements Serializable {
            public String tabIcon2x;
            public String tabIcon3x;

            @Override
            public String toString() {
                return "TabIconBean{" +
                        "tabIcon2x='" + tabIcon2x + '\'' +
                        ", tabIcon3x='" + tabIcon3x + '\'' +
                        '}';
            }
        }
    }
}
