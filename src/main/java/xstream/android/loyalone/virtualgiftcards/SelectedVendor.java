/*
 * Holds the gift purchase in progress: the chosen vendor, amount, recipient and options. The
 * constructor creates an empty Vendor and RecipientDetails and a blank giftAmount; the other
 * fields keep their defaults.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.graphics.Bitmap;

public class SelectedVendor {

	public Vendor vendor;
	public String giftAmount;
	public int currentAmountItem;
	public boolean chkChecked;
	public String deliveryOptions;
	public String purchaserEmailAddress;
	public RecipientDetails recipientDetails;
	public Bitmap vendorImgBitmap;

	public SelectedVendor() {
		vendor = new Vendor();
		giftAmount = "";
		chkChecked = false;
		recipientDetails = new RecipientDetails();
	}

}
