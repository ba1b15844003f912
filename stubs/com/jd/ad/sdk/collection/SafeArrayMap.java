/* Stand-in for the JD ad SDK's array map: an androidx ArrayMap under the SDK's own name. */
package com.jd.ad.sdk.collection;

import androidx.collection.ArrayMap;

public class SafeArrayMap<K, V> extends ArrayMap<K, V> {
}
