/* Stand-in for the Reaper ad aggregator's tracking event for a lock-screen ad expiry: the app's base info the tracker stamps on it. */
package com.norrinix;

public class LockScreenAdExpireEvent extends BaseRequestParams {
}
