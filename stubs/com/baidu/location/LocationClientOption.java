/* Stand-in for the Baidu location SDK: the options a LocationClient is given. They are kept as set;
 * scanSpan > 0 makes the client repeat the fix at that interval while started. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private boolean openGps;
    private boolean needAddress;
    private boolean needDeviceDirect;
    private String coorType = "gcj02";
    private String addrType;
    private String prodName;

    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setScanSpan(int span) { this.scanSpan = span; }
    public int getScanSpan() { return scanSpan; }
    public void setOpenGps(boolean open) { this.openGps = open; }
    public boolean isOpenGps() { return openGps; }
    public void setIsNeedAddress(boolean need) { this.needAddress = need; }
    public boolean isNeedAddress() { return needAddress || "all".equals(addrType); }
    public void setNeedDeviceDirect(boolean need) { this.needDeviceDirect = need; }
    public void setCoorType(String type) { this.coorType = type; }
    public String getCoorType() { return coorType; }
    public void setAddrType(String type) { this.addrType = type; }
    public void setProdName(String name) { this.prodName = name; }
    public String getProdName() { return prodName; }
}
