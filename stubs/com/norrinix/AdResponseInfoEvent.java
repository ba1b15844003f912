/* Stand-in for the Reaper ad aggregator's tracking event for an ad response's info: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdResponseInfoEvent extends BaseRequestParams {
}
