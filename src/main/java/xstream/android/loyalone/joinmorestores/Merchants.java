/*
 * Holds one merchant's details as public string fields that MerchantInfo reads directly; flags
 * such as isVendorJoined and joinStatus are compared there as "0"/"1" text.
 */
package xstream.android.loyalone.joinmorestores;

import android.util.Log;

import java.util.ArrayList;

public class Merchants {

	public String mProvince;

	public String mAddress1;

	public String mAddress2;

	public String mLoyaltyProgramName;

	public String mIconUrl;

	public String mName;

	public String mGUID;

	public String mZip;

	public ArrayList<LoyaltyProgram> mLoyaltyPrograms;

	public String mLatitude = "45.3088";

	public String mLongitude = "-75.8986";

	public String isVendorExists;

	public String joinStatus;

	public String isVendorJoined;

	public String mLoyaltyNumber;

	public String mPhoneNumber;

	public String mCity;

	public String mCountry;

	public String mWebsite = "";
	
	public String mSpecialURL = "";
	

	/**
	 * The constructor starts mLoyaltyPrograms empty, so callers can add rows without a null check.
	 */
	public Merchants() {
        Log.d("Merchants", "The mSpecialURL is:"+mSpecialURL);
		mLoyaltyPrograms = new ArrayList<LoyaltyProgram>();
        Log.d("Merchants", "Phone number is:"+mPhoneNumber);
	}
}
