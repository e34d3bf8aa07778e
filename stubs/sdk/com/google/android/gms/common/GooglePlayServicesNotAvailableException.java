/* Stand-in for Google Play services' "not available" error (not served in a version this app fits): a checked exception with the status code. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	/**
	 * The code goes only into the message; the Play services class also keeps it in its public
	 * errorCode field.
	 */
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
