/*
 * Holds one gift amount as text, null until assigned.
 */
package xstream.android.loyalone.virtualgiftcards;

public class GiftAmounts {

	public String amount = null;

}
