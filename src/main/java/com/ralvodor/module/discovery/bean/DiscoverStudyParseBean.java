/*
 * Data holder that bundles timeline modules, an ad bar, DSP data, a string-to-string map and a
 * list of tag groups. Each TagCourseAdListBean pairs a tag's type, id and name with three separate
 * lists of courses, ads and goods.
 */
package com.ralvodor.module.discovery.bean;

import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.timeline.bean.TimelineHomeModuleBean;

import java.util.List;
import java.util.Map;

public class DiscoverStudyParseBean extends BaseBean {

    public List<TimelineHomeModuleBean> partData;
    public DiscoveryBannerBean.AdBarsEntity adBars;
    public DspDataBean dspData;
    public List<TagCourseAdListBean> tagCourseAdList;
    /**
     * 滑动条件
     */
    public Map<String, String> autoScrollCondition;

    public static class TagCourseAdListBean{

        public int dataType;
        public int tagId;
        public String tagName;
        public List<CourseListBean> courseList;
        public List<AdListBean> adList;
        public List<GoodsListBean> goodsList;

        /**
         * Lists print through their elements' own toString, and the course, ad and goods beans
         * don't override it, so those elements show as class name and hash; a null list prints as
         * null.
         */
        @Override
        public String toString() {
            return "TagCourseAdListBean{" +
                    "dataType=" + dataType +
                    ", tagId=" + tagId +
                    ", tagName='" + tagName + '\'' +
                    ", courseList=" + courseList +
                    ", adList=" + adList +
                    ", goodsList=" + goodsList +
                    '}';
        }
    }
}
