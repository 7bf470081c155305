/*
 * Holds a user's profile and login fields as public strings, where null means unset, plus status
 * flags and a language code that defaults to "0".
 */
package xstream.android.green;

public class UserDetails 
{
	public String mNewPassword = null;
	public String mPassword ;
	public String mFirstName = null;
	public String mMiddleName = null;
	public String mLastName = null;
	public String mEmailID;
	public String mEmailAddress = null;
	public String mGuid = null;
	/**
	 * PersonalInfo1 stores "1" or "0" here from its gender combo, and it reads "0" or "false" as
	 * the second gender.
	 */
	public String mGender = null;
	public String mAge = null;
	public String mDOB = null;
	public String mHomeAddress = null;
	public String mCity = null;
	public String mZipCode = null;
	public String mCountry = null;
	public String mProvince = null;
	public String mHomePhoneNo = null;
	public String mCellPhoneNo = null;
	public String mWorkPhoneNo = null;
	public String mPrimary =null;
	public boolean bA1 = false;
	public boolean bA2 = false;
	public boolean bAinfo = false;
	public boolean bEditEmail = false;
	public boolean passwordchange = false;
	public boolean setNewPassword = false;
	public String lang = "0";
	
	/**
	 * Resets only the profile fields; mGuid, mEmailID, mPassword, the flags and lang keep their
	 * values, and clearUserCredentials clears those three.
	 */
	public void clearAllData () {
		mNewPassword = null;
		mFirstName = null;
		mMiddleName = null;
		mLastName = null;
		mEmailAddress = null;
		mGender = null;
		mAge = null;
		mDOB = null;
		mHomeAddress = null;
		mCity = null;
		mZipCode = null;
		mCountry = null;
		mProvince = null;
		mHomePhoneNo = null;
		mCellPhoneNo = null;
		mWorkPhoneNo = null;
		mPrimary =null;
	}
	
	public void clearUserCredentials () {
		mGuid = null;
		mEmailID = null;
		mPassword = null;
	}
}
