/* Stand-in for the Baidu search SDK: the point found for an address (never produced here). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
