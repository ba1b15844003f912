/* Stand-in for the JD ad SDK's exposure listener: told of the pre-exposure, exposure and the valid (delayed) exposure, each with the view's visible area as JSON. */
package com.jd.ad.sdk.bl.exposuremonitor;

public interface JADExposureListener {
    void onPreExposure(String visibleInfo);

    void onExposure(String visibleInfo);

    void onDelayExposure(long delayMillis, String visibleInfo, int exposureType);
}
