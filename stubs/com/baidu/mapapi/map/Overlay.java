/* Stand-in for the Baidu map SDK: something added to the map; it keeps its extra info. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    private Bundle extraInfo;
    private int zIndex;

    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
    public Bundle getExtraInfo() { return extraInfo; }
    public void setZIndex(int zIndex) { this.zIndex = zIndex; }
    public int getZIndex() { return zIndex; }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
