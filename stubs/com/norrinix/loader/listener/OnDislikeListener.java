/* Stand-in for the Reaper ad aggregator's dislike callback: the reason the user picked when
 * closing an ad. */
package com.norrinix.loader.listener;

public interface OnDislikeListener {
    void onDislike(String value);
}
