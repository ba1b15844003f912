/* Stand-in for the Reaper ad aggregator's tracking event for a request to an ad network: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdRequestUnionEvent extends BaseRequestParams {
}
