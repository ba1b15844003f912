/* Stand-in for the Reaper ad aggregator's tracking event for an outer ad display: the app's base info the tracker stamps on it. */
package com.norrinix;

public class ExtendOuterDisplayEvent extends BaseRequestParams {
}
