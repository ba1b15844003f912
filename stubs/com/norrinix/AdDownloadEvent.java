/* Stand-in for the Reaper ad aggregator's tracking event for an ad resource download: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdDownloadEvent extends BaseRequestParams {
}
