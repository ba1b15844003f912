/* Stand-in for a loaded Bullseye native ad: its ad space and the events reported back for its creatives (logged, as there is no network). */
package com.norrinix.bullseye.ad;

import android.util.Log;

import com.norrinix.bullseye.BullseyeAd;
import com.norrinix.bullseye.proto.BullseyeClient;

public class BullseyeNativeAd {
    private static final String TAG = "BullseyeNativeAd";

    private final BullseyeClient.Response.AdSpace adSpace;

    public BullseyeNativeAd(BullseyeClient.Response.AdSpace adSpace) {
        this.adSpace = adSpace;
    }

    public BullseyeClient.Response.AdSpace getAdSpace() {
        return adSpace;
    }

    public void onAdShow(BullseyeClient.Response.Creative creative) {
        report("show", creative);
    }

    public void onAdClick(BullseyeClient.Response.Creative creative) {
        report("click", creative);
    }

    public void onAdDownloadStart(BullseyeClient.Response.Creative creative) {
        report("download_start", creative);
    }

    public void onAdDownloadComplete(BullseyeClient.Response.Creative creative, boolean success, String error) {
        report(success ? "download_complete" : "download_failed " + error, creative);
    }

    public void onAppInstalled(BullseyeClient.Response.Creative creative) {
        report("installed", creative);
    }

    public void onAppOpened(BullseyeClient.Response.Creative creative) {
        report("opened", creative);
    }

    private void report(String event, BullseyeClient.Response.Creative creative) {
        if (BullseyeAd.isLogEnable()) {
            Log.d(TAG, event + " space=" + (adSpace == null ? null : adSpace.getSpaceTitle()) + " creative=" + creative);
        }
    }
}
