/* Stand-in for the Baidu map SDK (not served; native map engine): a view that draws nothing and holds a BaiduMap,
 * which keeps the markers and status the app sets. Usable from layouts (bmapView) and from code. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private BaiduMap map;
    private boolean zoomControls = true;
    private boolean scaleControl = true;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(null);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(options == null ? null : options.mapStatus);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControls;
    }

    public boolean isScaleControlShown() {
        return scaleControl;
    }

    /**
     * Empty in this stub, as is onPause; the real MapView resumes and pauses its map rendering in
     * these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (!destroyed) {
            destroyed = true;
            map.clear();
        }
    }
}
