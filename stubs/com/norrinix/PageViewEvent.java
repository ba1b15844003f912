/* Stand-in for the Reaper ad aggregator's tracking event for a page view: the app's base info the tracker stamps on it. */
package com.norrinix;

public class PageViewEvent extends BaseRequestParams {
}
