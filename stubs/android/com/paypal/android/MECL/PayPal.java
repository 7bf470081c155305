// Stand-in for PayPal's library (billing, which can't be had here): the members the app calls, no
// payment logic. It has no parent context, and a device reference token goes nowhere.
package com.paypal.android.MECL;

import android.content.Context;

public class PayPal {

	private static final PayPal instance = new PayPal();

	public static PayPal getInstance() {
		return instance;
	}

	public Context getParentContext() {
		return null;
	}

	public void receivedDeviceReferenceToken(String deviceReferenceToken) {
	}

	public void couldNotFetchDeviceReferenceToken() {
	}
}
