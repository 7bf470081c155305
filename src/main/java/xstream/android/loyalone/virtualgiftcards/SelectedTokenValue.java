/*
 * Holds one CheckoutTokenValue, which is created at construction so the field starts non-null.
 */
package xstream.android.loyalone.virtualgiftcards;

public class SelectedTokenValue {

	public CheckoutTokenValue mCheckoutTokenValue;

	public SelectedTokenValue() {
		mCheckoutTokenValue = new CheckoutTokenValue();
	}
}
