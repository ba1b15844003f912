/* Stand-in for the Reaper ad aggregator's tracking event for a display/click/action report: the app's base info the tracker stamps on it. */
package com.norrinix;

public class ReportEvent extends BaseRequestParams {
}
