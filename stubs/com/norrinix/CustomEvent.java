/* Stand-in for the Reaper ad aggregator's tracking event for a custom event: the app's base info the tracker stamps on it. */
package com.norrinix;

public class CustomEvent extends BaseRequestParams {
}
