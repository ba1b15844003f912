/*
 * Holds the parsed reply of the points-goods list request. IntegralPresenterImpl reads list and
 * list2 from it and wraps each one in an IntegralTypeItemBeans section with a title and a prize
 * type, and those sections are what the view receives.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商品列表bean
 */
public class IntegralTypeListBean extends BaseBean {
    /**
     * Items that the presenter puts into the virtual-goods section, with prize type 1.
     */
    public List<IntegralTypeItemBean> list;
    /**
     * Items that the presenter puts into the physical-goods section, with prize type 2.
     */
    public List<IntegralTypeItemBean> list2;
    public List<IntegralTypeItemBeans> lists;
    public Integer total;
    public Integer total2;

    /**
     * A titled group of items that share one prize type; the view's goods list is built from these
     * groups.
     */
    public static class IntegralTypeItemBeans implements Serializable {
        private Integer prizeType;
        private String title;
        private List<IntegralTypeItemBean> list;

        public Integer getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(Integer prizeType) {
            this.prizeType = prizeType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<IntegralTypeItemBean> getList() {
            return list;
        }

        public void setList(List<IntegralTypeItemBean> list) {
            this.list = list;
        }
    }


    /**
     * One goods entry, filled from the reply JSON by GsonUtil.fromJson.
     */
    public static class IntegralTypeItemBean implements Serializable {
        public String coverUrl;
        public Integer id;
        public Integer prizeType;
        public String title;
        public String detail;
        public Integer switchs;
        public Integer prizeNumber;
        public Integer rewardNum;
        public String createTime;
        public String prizeName;
        public Integer prizePrice;
        public Integer status;
        public Integer weight;
        public String imgs;
        public String useRule;
        public Integer showClient;

    }
}
