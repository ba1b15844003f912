/* Stand-in for the Reaper ad aggregator's ad source: the object an ad network's loaded ad is
 * wrapped in. No network serves ads here, so no source is ever created. */
package com.norrinix;

public interface AdDataSource {
}
