/* Stand-in for the Reaper ad aggregator's ad-request tracking event: the ad being requested. */
package com.norrinix;

public class AdRequestEvent extends AdInfoEvent {
}
