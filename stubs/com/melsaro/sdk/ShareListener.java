/* Stand-in for the Mercury ad SDK's share callback that the app may hand to a BC ad view (the views only
 * pass it along). */
package com.melsaro.sdk;

public interface ShareListener {
}
