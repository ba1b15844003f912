/* Stand-in for the Reaper ad aggregator's tracking event for an outer broadcast: the app's base info the tracker stamps on it. */
package com.norrinix;

public class ExtendOuterBrEvent extends BaseRequestParams {
}
