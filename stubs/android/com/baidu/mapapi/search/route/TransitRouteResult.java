// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the routes found by a public transport route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
