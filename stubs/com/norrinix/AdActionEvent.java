/* Stand-in for the Reaper ad aggregator's tracking event for an ad action (e.g. open or install): the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdActionEvent extends BaseRequestParams {
}
