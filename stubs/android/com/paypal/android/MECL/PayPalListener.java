// Stand-in for PayPal's library (billing, which can't be had here): the listener's two callbacks.
package com.paypal.android.MECL;

public interface PayPalListener {

	void receivedDeviceReferenceToken(String deviceReferenceToken);

	void couldNotFetchDeviceReferenceToken();
}
