/*
 * Serializable supplier settings. Numbers default to -1, strings default to empty, and parallelIds
 * starts as an empty list rather than null.
 */
package com.bravevan.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplierSettingModel implements Serializable {
    public int enableStrategyCache = -1;
    public int strategyCacheDuration = -1;
    public String fullDayStartTime = "";
    public String fullDayEndTime = "";
    public String fullDaySupplierId = "";
    public ArrayList<String> parallelIds = new ArrayList<String>();
}
