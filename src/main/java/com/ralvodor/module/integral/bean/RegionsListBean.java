/*
 * All three levels share DataBean, so provinces, cities and districts are told apart only by which
 * field holds them.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * kidsbook/address/allList: provinces, cities and districts, each pointing at its parent by id.
 */
public class RegionsListBean extends BaseBean {
    public List<DataBean> provinces;
    public List<DataBean> citys;
    public List<DataBean> regions;

    public static class DataBean implements Serializable {
        private Integer id;
        /**
         * Integer, so a top-level entry may carry null; compare ids with equals, not ==, since two
         * Integer objects of 200 need not be the same object.
         */
        private Integer parentId;
        private String name;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getParentId() {
            return parentId;
        }

        public void setParentId(Integer parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
