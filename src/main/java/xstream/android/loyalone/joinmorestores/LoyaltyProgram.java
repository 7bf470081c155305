/*
 * Holds one loyalty program entry: its name, points text and specials URL. Fields default to empty
 * strings, and the two-argument constructor leaves points empty.
 */
package xstream.android.loyalone.joinmorestores;

import android.util.Log;

public class LoyaltyProgram {
	public String mLoyaltyProgram;
	public String mLoyaltyPoint;
	public String mSpecialURL;
	
	public LoyaltyProgram() {
		mLoyaltyProgram = "";
		mLoyaltyPoint = "";
		mSpecialURL = "";
	}
	
	public LoyaltyProgram(String sLoyalty,String sSpecialURL) {
		mLoyaltyProgram = sLoyalty;
		mLoyaltyPoint = "";
		mSpecialURL = sSpecialURL;
		Log.d("LoyaltyProgram", "Default Program is :"+mLoyaltyPoint);
		Log.d("LoyaltyProgram", "Default Special URL :"+mSpecialURL);
	}

}
