/* Stand-in for the Reaper ad aggregator's tracking event for a click on the open-or-install dialog: the app's base info the tracker stamps on it. */
package com.norrinix;

public class ClickOpenOrInstallDialogEvent extends BaseRequestParams {
}
