/*
 * Loads the signed-in user's account details and the country list at the same time behind a
 * progress dialog, then opens AccountActivity on its INFO page. onPreExecute shows the dialog, and
 * doInBackground builds both XML requests, starts one RequestThread for each and waits for both to
 * finish. Each thread posts its request, parses the reply into the shared LoyalOneApp user details
 * or the CountryList singleton, and clears its own success flag on failure. onPostExecute reads
 * those flags and the credentials to decide whether to open the activity, and always closes the
 * dialog.
 */
package xstream.android.loyalone.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.UserDetails;
import xstream.android.loyalone.common.CountryList;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.AccountDetailsParserHandler;
import xstream.android.loyalone.xml.CountryParserHandler;
import xstream.android.loyalone.xml.XmlCreator;
import xstream.android.loyalone.xml.XmlParser;

public class EnterAccountTask extends AsyncTask<String, String, String> {
	
	private ProgressDialog dlgProgress;
	private Context mContext;
	/**
	 * Read in onPreExecute and onProgressUpdate, so SetMessage changes the dialog text only for
	 * calls made after it.
	 */
	private String mMessage = "Loading account...";
	private LoyalOneApp loyalOneApp = null;
	/**
	 * Written by the worker threads and read in onPostExecute; they start true, and a null response
	 * or an exception in a request clears them.
	 */
	private boolean mSuccessAccount = true;
	private boolean mSuccessCountry = true;
	
	private final ProgressDialog mDialog;
	
	public EnterAccountTask(Context context){
		mContext = context;
		 //Do Initialization of class members.
		mDialog = new ProgressDialog(context);
		// The application object holds the shared user details that the worker threads read and
		// replace.
		loyalOneApp = (LoyalOneApp)context.getApplicationContext();
    }
	
	@Override
    protected void onPreExecute() {
    	//Show a progress dialog here.
		mDialog.setMessage(mMessage);
        mDialog.show();  
        super.onPreExecute();
    }
	
	public void SetMessage(String message){
		mMessage = message;
	}
	
	/**
	 * True only for null or the exact empty string; a string of spaces counts as non-empty.
	 */
	private boolean isEmpty(String value){
		boolean bRet = false;
		
		if (value == null){
			bRet = true;
		}
		else if(value.compareTo("") == 0){
			bRet = true;
		}
		
		return bRet;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// The failure path is taken only when both the guid and the password are empty; if either
		// is set, the requests are sent. publishProgress makes onProgressUpdate run on the UI
		// thread.
		if(isEmpty(loyalOneApp.userDetails.mGuid) && isEmpty(loyalOneApp.userDetails.mPassword)){
			publishProgress("Failed to load");
		}
		else {
			
			XmlCreator xmlCreater = new XmlCreator();
			String xmlChangeAccountInfoReq = null;
			String xmlCountryRequest = null;
			// Built from the current user details before the threads start, because the account
			// thread later replaces loyalOneApp.userDetails with the parsed reply.
			xmlChangeAccountInfoReq = xmlCreater.getGetAccountDetailsRequest(loyalOneApp.userDetails);
			xmlCountryRequest = xmlCreater.getCountryReqest();
		
			// Type 1 marks the account request and type 2 the country request; run and the catch
			// blocks branch on these codes.
			RequestThread accountInfoRequest = new RequestThread(xmlChangeAccountInfoReq, 1);
			RequestThread countryRequest = new RequestThread(xmlCountryRequest, 2);
			accountInfoRequest.start();
			countryRequest.start();
			// Waiting on both threads keeps onPostExecute from reading the success flags before
			// the threads have set them. An interruption is caught and ends the wait early.
			try{
				if(accountInfoRequest.isAlive()){
					accountInfoRequest.join();
				}
				if(countryRequest.isAlive()){
					countryRequest.join();
				}
        	}
        	catch(InterruptedException ie){
        				
        	}
		}
	    // onPostExecute ignores this result and decides from the flags and the credentials.
	    return null;
	}
	
	@Override
	protected void onProgressUpdate(String... values){
		mDialog.setMessage(mMessage);
		super.onProgressUpdate(values);
	}
	
	
	
	@Override
    protected void onPostExecute(String result) {
		
		Intent i = new Intent(mContext,AccountActivity.class);
		// The page is set before the check, so it is set even when the activity is not started.
		AccountActivity.serCurrentPage(PAGE.INFO);
		// Only true when both requests succeeded. After a successful account reply, these checks
		// read the guid and password from the parsed user details.
		if(!isEmpty(loyalOneApp.userDetails.mGuid) && !isEmpty(loyalOneApp.userDetails.mPassword)
				&& mSuccessAccount && mSuccessCountry){
			mContext.startActivity(i);
		}
    	//Cancel or hide the Progress dialog here.
		mDialog.cancel();
		super.onPostExecute(result);
    }
	
	/**
	 * Sends one XML request and stores the parsed result in the shared app object; on a null
	 * response or an exception it clears the matching success flag.
	 */
	class RequestThread extends Thread{
		private String mXml;
		private int mReqType = 0;
		XmlParser mXmlParser = new XmlParser();
		public RequestThread(String xml, int requestType){
			mXml = xml;
			mReqType = requestType;
		}
		@Override
		public void run() {
			try {
				NetworkUtils networkUtils = new NetworkUtils();
        		// A null stream counts as a failed request and clears the flag for this request
        		// type.
        		InputStream isResponse = networkUtils.getResponse(mXml);
    	        if (isResponse != null){
    	        	if(mReqType == 1){
    	        		// The handler receives the current guid and password. Its output replaces
    	        		// userDetails as a whole, and FillUserDetails then copies it into
    	        		// crntuserDetails.
    	        		AccountDetailsParserHandler accountParserHandler = new AccountDetailsParserHandler(loyalOneApp.userDetails.mGuid,
    	        				loyalOneApp.userDetails.mPassword);
    		        	mXmlParser.parseXml(isResponse, accountParserHandler);
    		        	loyalOneApp.userDetails = (UserDetails)accountParserHandler.getParserOutPut();
    		        	FillUserDetails(loyalOneApp.userDetails);
    	        	}
    	        	if(mReqType == 2){
    	        		// Parses only while the singleton list is empty; if countries are already
    	        		// loaded, this reply is closed unread and the country flag stays true.
    	        		if(CountryList.getInstance().size() <= 0){
		    				CountryParserHandler countryParserHandler = new CountryParserHandler();
		    				mXmlParser.parseXml(isResponse, countryParserHandler);
		    				CountryList countryList = (CountryList)countryParserHandler.getParserOutPut();
		    				CountryList.setInstance(countryList);
    	        		}
    	        	}
    	        	isResponse.close();
    	        }
    	        else{
    	        	if(mReqType == 1){
    	        		mSuccessAccount = false;
    	        	}
    	        	else if(mReqType == 2){
    	        		mSuccessCountry = false;
    	        	}
    	        }
			} 
			catch (ClientProtocolException ex) {
            	Log.e("EnterAccountTask", "ClientProtocolException:" + ex.getMessage());
            	// Any type other than 1 clears the country flag; only types 1 and 2 are created.
            	if(mReqType == 1) mSuccessAccount = false;
            	else mSuccessCountry = false;
            } 
            catch (IOException ex) {
            	Log.e("EnterAccountTask", "IOException:" + ex.getMessage());
            	if(mReqType == 1) mSuccessAccount = false;
            	else mSuccessCountry = false;
            }
		}
		
		/**
		 * Copies each field into the existing crntuserDetails object instead of replacing that
		 * reference, so anything holding crntuserDetails sees the new values.
		 */
		public void FillUserDetails(UserDetails pUserDetails){
			String tempstr = pUserDetails.lang;
			loyalOneApp.crntuserDetails.lang = tempstr;

			tempstr = pUserDetails.mAge;
			loyalOneApp.crntuserDetails.mAge = tempstr;
			tempstr = pUserDetails.mCellPhoneNo;
			loyalOneApp.crntuserDetails.mCellPhoneNo = tempstr;
			tempstr = pUserDetails.mCity;
			loyalOneApp.crntuserDetails.mCity = tempstr;
			tempstr = pUserDetails.mCountry;
			loyalOneApp.crntuserDetails.mCountry = tempstr;

			tempstr = pUserDetails.mDOB;
			loyalOneApp.crntuserDetails.mDOB = tempstr;
			tempstr = pUserDetails.mEmailAddress;
			loyalOneApp.crntuserDetails.mEmailAddress = tempstr;
			tempstr = pUserDetails.mEmailID;
			loyalOneApp.crntuserDetails.mEmailID = tempstr;
			tempstr = pUserDetails.mFirstName;
			loyalOneApp.crntuserDetails.mFirstName = tempstr;
			tempstr = pUserDetails.mGender;
			loyalOneApp.crntuserDetails.mGender = tempstr;
			tempstr = pUserDetails.mGuid;
			loyalOneApp.crntuserDetails.mGuid = tempstr;
			tempstr = pUserDetails.mHomeAddress;
			loyalOneApp.crntuserDetails.mHomeAddress = tempstr;
			tempstr = pUserDetails.mHomePhoneNo;
			loyalOneApp.crntuserDetails.mHomePhoneNo = tempstr;
			tempstr = pUserDetails.mLastName;
			loyalOneApp.crntuserDetails.mLastName = tempstr;

			tempstr = pUserDetails.mMiddleName;
			loyalOneApp.crntuserDetails.mMiddleName = tempstr;
			tempstr = pUserDetails.mNewPassword;
			loyalOneApp.crntuserDetails.mNewPassword = tempstr;
			tempstr = pUserDetails.mPassword;
			loyalOneApp.crntuserDetails.mPassword = tempstr;
			tempstr = pUserDetails.mPrimary;
			loyalOneApp.crntuserDetails.mPrimary = tempstr;
			tempstr = pUserDetails.mProvince;
			loyalOneApp.crntuserDetails.mProvince = tempstr;
			tempstr = pUserDetails.mWorkPhoneNo;
			loyalOneApp.crntuserDetails.mWorkPhoneNo = tempstr;
			tempstr = pUserDetails.mZipCode;
			loyalOneApp.crntuserDetails.mZipCode = tempstr;

			Boolean bTemp = pUserDetails.bA1;
			loyalOneApp.crntuserDetails.bA1 = bTemp;
			bTemp = pUserDetails.bA2;
			loyalOneApp.crntuserDetails.bA2 = bTemp;
			bTemp = pUserDetails.bAinfo;
			loyalOneApp.crntuserDetails.bAinfo = bTemp;
			bTemp = pUserDetails.bEditEmail;
			loyalOneApp.crntuserDetails.bEditEmail = bTemp;
			bTemp = pUserDetails.passwordchange;
			loyalOneApp.crntuserDetails.passwordchange = bTemp;
			bTemp = pUserDetails.setNewPassword;
			loyalOneApp.crntuserDetails.setNewPassword = bTemp;
		}
	}
	
}
