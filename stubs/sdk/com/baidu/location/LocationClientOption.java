/* Stand-in for the Baidu location SDK's options (the SDK is not served by any registry): whether fixes come with an address. */
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
