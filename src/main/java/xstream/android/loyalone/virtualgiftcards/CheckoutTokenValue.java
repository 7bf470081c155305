/*
 * Plain holder pairing a pay key with a unique ID string.
 */
package xstream.android.loyalone.virtualgiftcards;

public class CheckoutTokenValue {
	public String payKey;
	public String UniqueID;
}
