/* Stand-in for the Baidu map SDK's overlay description (the SDK is not served by any registry): it makes the overlay that the map adds. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
