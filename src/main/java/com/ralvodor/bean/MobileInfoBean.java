/*
 * Records the device's SDK level, brand, model and version as plain fields, Serializable with a
 * fixed serialVersionUID, with a toString that quotes the strings.
 */
package com.ralvodor.bean;

import java.io.Serializable;

/**
 * 手机硬件以及系统信息
 */
public class MobileInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int sdk;
    public String brand;
    public String model;
    public String version;

    @Override
    public String toString() {
        return "MobileInfoBean{" +
                "sdk=" + sdk +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
