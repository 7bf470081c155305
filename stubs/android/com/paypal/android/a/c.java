// Stand-in for an internal state holder of PayPal's library (billing, which can't be had here): the
// state code d that TokenFetchThread polls, and the members it calls; no payment logic.
package com.paypal.android.a;

class c {

	int d = -1;

	void a(int state) {
		d = state;
	}

	void f() {
	}

	boolean e() {
		return false;
	}
}
