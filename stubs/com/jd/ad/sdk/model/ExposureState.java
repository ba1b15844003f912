/* Stand-in for the JD ad SDK's exposure state of one ad view: which exposure callbacks have fired. */
package com.jd.ad.sdk.model;

public class ExposureState {
    public volatile boolean preExposed;
    public volatile boolean exposed;
    public volatile boolean delayExposed;
}
