/* Stand-in for the Reaper ad aggregator's per-package config of one ad source (a reaper_pkg_config row): package name and its silent install/open flags. */
package com.norrinix;

import android.content.ContentValues;

public class AdConfigItem {
    private String posId;
    private String adsenseUniId;
    public String pkgName;
    public String silentInstall;
    public String silentOpen;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getAdsenseUniId() {
        return adsenseUniId;
    }

    public void setAdsenseUniId(String adsenseUniId) {
        this.adsenseUniId = adsenseUniId;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("pos_id", posId);
        cv.put("adsense_uni_id", adsenseUniId);
        cv.put("pkg_name", pkgName);
        cv.put("silent_install", silentInstall);
        cv.put("silent_open", silentOpen);
        return cv;
    }

    @Override
    public String toString() {
        return "AdConfigItem{" + posId + "_" + adsenseUniId + ", pkg=" + pkgName + ", silentInstall=" + silentInstall
                + ", silentOpen=" + silentOpen + "}";
    }
}
