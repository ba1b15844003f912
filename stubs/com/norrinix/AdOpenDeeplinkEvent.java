/* Stand-in for the Reaper ad aggregator's tracking event for an ad opening a deeplink: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdOpenDeeplinkEvent extends BaseRequestParams {
}
