/* Stand-in for the Mercury ad SDK's ad event callback that the app may set on a BC ad view (kept by the
 * action manager). */
package com.melsaro.sdk;

public interface AdEventListener {
}
