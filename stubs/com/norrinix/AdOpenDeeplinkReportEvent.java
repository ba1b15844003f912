/* Stand-in for the Reaper ad aggregator's tracking event for the report of an opened deeplink: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdOpenDeeplinkReportEvent extends BaseRequestParams {
}
