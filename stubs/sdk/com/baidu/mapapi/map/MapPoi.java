/* Stand-in for the Baidu map SDK's point of interest (the SDK is not served by any registry). The stand-in map shows no points of interest. */
package com.baidu.mapapi.map;

public class MapPoi {
	MapPoi() {
	}
}
