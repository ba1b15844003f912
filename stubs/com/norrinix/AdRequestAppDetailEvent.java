/* Stand-in for the Reaper ad aggregator's tracking event for a request for an ad app's detail: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdRequestAppDetailEvent extends BaseRequestParams {
}
