/*
 * Implements the PayPal MECL listener and is marked Serializable. Both device-reference-token
 * callbacks are empty, so a received token and a failed fetch are both ignored.
 */
package xstream.android.loyalone.virtualgiftcards;

import com.paypal.android.MECL.PayPalListener;

import java.io.Serializable;

public class ResultDelegate implements PayPalListener, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public void receivedDeviceReferenceToken(String deviceReferenceTokenString) {
    }

    @Override
    public void couldNotFetchDeviceReferenceToken() {
    }

}
