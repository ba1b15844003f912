/* Stand-in for the Reaper ad aggregator's tracking event for a deeplink request: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdRequestDeeplinkEvent extends BaseRequestParams {
}
