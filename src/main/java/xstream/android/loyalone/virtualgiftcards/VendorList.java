/*
 * Holds a mutable list of Vendor objects, which starts empty.
 */
package xstream.android.loyalone.virtualgiftcards;

import java.util.ArrayList;

public class VendorList {
	public ArrayList<Vendor> mVendors = new ArrayList<Vendor>();
}
