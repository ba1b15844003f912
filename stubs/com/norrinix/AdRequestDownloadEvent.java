/* Stand-in for the Reaper ad aggregator's tracking event for a download-action request: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdRequestDownloadEvent extends BaseRequestParams {
}
