/* Stand-in for the Reaper ad aggregator's tracking event for the app's active time: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AppActiveTimeEvent extends BaseRequestParams {
}
