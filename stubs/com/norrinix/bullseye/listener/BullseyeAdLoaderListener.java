/* Stand-in for the Bullseye ad network's load listener: a load ends in success (the loaded ad) or failure (code, message). */
package com.norrinix.bullseye.listener;

public interface BullseyeAdLoaderListener {
    void onAdLoadFailed(int err, String msg);

    void onAdLoadSuccess(Object ad);
}
