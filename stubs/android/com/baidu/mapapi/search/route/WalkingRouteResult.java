// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the routes found by a walking route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
