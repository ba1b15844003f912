/* Stand-in for the Reaper ad aggregator's tracking event for the open-or-install dialog being shown: the app's base info the tracker stamps on it. */
package com.norrinix;

public class ShowOpenOrInstallDialogEvent extends BaseRequestParams {
}
