/*
 * Wraps the address list in a BaseBean with one Serializable item type, each item a plain holder
 * with getters and setters and no logic. All id fields are Integer, so a missing id reads null
 * rather than 0, and unboxing that null into an int throws.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * kidsbook/address/list: the parent's delivery addresses for prizes.
 */
public class AddressListBean extends BaseBean {
    /**
     * May be null as well as empty; readers need both checks.
     */
    public List<AddressItemBean> list;

    public static class AddressItemBean implements Serializable {
        /**
         * The address's own id, separate from the three region ids below.
         */
        private Integer id;
        private String realName;
        private String phone;
        private String postCode;
        /**
         * The region part of the address as one string, stored next to the ids it goes with;
         * nothing here keeps the string and the ids in step.
         */
        private String regionAddress;
        private String detailAddress;
        /**
         * Three ids, one per region level, stored independently; setting one leaves the others as
         * they were.
         */
        private Integer provinceId;
        private Integer cityId;
        private Integer regionId;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public String getRegionAddress() {
            return regionAddress;
        }

        public void setRegionAddress(String regionAddress) {
            this.regionAddress = regionAddress;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public Integer getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(Integer provinceId) {
            this.provinceId = provinceId;
        }

        public Integer getCityId() {
            return cityId;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public Integer getRegionId() {
            return regionId;
        }

        public void setRegionId(Integer regionId) {
            this.regionId = regionId;
        }
    }
}
