/* Stand-in for the Reaper ad aggregator's tracking event for an outer ad count: the app's base info the tracker stamps on it. */
package com.norrinix;

public class ExtendOuterAdCountEvent extends BaseRequestParams {
}
