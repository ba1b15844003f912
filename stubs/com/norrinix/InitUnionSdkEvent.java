/* Stand-in for the Reaper ad aggregator's tracking event for an ad network's init: the app's base info the tracker stamps on it. */
package com.norrinix;

public class InitUnionSdkEvent extends BaseRequestParams {
}
