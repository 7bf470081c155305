package xstream.android.loyalone.joinmorestores;

import java.util.ArrayList;

/**
 * MerchantList - Class that holds list of Merchants.
 * 
 */

public class MerchantList {
	/**
	 * Starts empty rather than null, so it can be iterated without a check.
	 */
	public ArrayList<Merchants> mMerchants = new ArrayList<Merchants>();
}
