/*
 * Plain data record for a gift card vendor: address, contact, current date parts, limits, fee and
 * PayPal merchant id, all kept as strings. Only mGiftAmounts is initialized, to an empty list;
 * every other field starts null.
 */
package xstream.android.loyalone.virtualgiftcards;

import java.util.ArrayList;

public class Vendor {

	public String mAddress1;
	public String mAddress2;
	public String mCity;
	public String mCountry;
	public String mGUID;
	public String mIconUrl;
	public String mName;
	public String mPhoneNumber;
	public String mProvince;
	public String mWebsite;
	public String mZip;
	public String mCurrentYear;
	public String mCurrentMonth;
	public String mCurrentDay;
	public String mMaxDailyLimit;
	public String mTotalAmount;
	public String mPaypalPurchasefee;
	public String mPaypalMerchantID;
	public ArrayList<GiftAmounts> mGiftAmounts;

	public Vendor() {
		mGiftAmounts = new ArrayList<GiftAmounts>();

	}

}
