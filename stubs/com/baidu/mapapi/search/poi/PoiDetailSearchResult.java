/* Stand-in for the Baidu search SDK: a search result kind the app's listener must accept (never produced here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
