/*
 * Polls the owner's d value every 100 ms without end: 12 calls a(-1) then f(); 8 calls a(-1), then
 * loads a saved device reference token or reports failure to PayPal, depending on e().
 */
package com.paypal.android.a;

import com.paypal.android.MECL.PayPal;

import java.io.FileInputStream;

final class TokenFetchThread extends Thread {
	private c owner;

	TokenFetchThread(final c parent) {
		owner = parent;
	}

	@Override
	public final void run() {
		while (true) {
			switch (owner.d) {
			case 12:
				owner.a(-1);
				owner.f();
				break;
			case 8:
				owner.a(-1);
				if(owner.e()) {
				try {
					// there is an already available token
					// load it up.
					FileInputStream is = PayPal.getInstance().getParentContext().openFileInput("DeviceReferenceToken");
		            // Reads the whole private file into one buffer sized by available() and
		            // decodes it with the default charset; any failure, such as a missing file,
		            // reports couldNotFetchDeviceReferenceToken.
		            byte[] b = new byte[is.available()];
		            is .read(b);
		            is .close();
		            String deviceReferenceToken = new String(b);
		            PayPal.getInstance().receivedDeviceReferenceToken(deviceReferenceToken);
				
				} catch (Throwable t) {
					PayPal.getInstance().couldNotFetchDeviceReferenceToken();
					t.printStackTrace();
				}
				}else{
					PayPal.getInstance().couldNotFetchDeviceReferenceToken();
				}
				break;
			default:
				break;

			}

			try {
				Thread.sleep(100L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
