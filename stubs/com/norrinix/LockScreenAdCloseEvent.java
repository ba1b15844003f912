/* Stand-in for the Reaper ad aggregator's tracking event for a lock-screen ad close: the app's base info the tracker stamps on it. */
package com.norrinix;

public class LockScreenAdCloseEvent extends BaseRequestParams {
}
