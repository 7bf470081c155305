/*
 * Runs one server request off the UI thread, parses the XML reply with a handler chosen by a
 * request code, stores the parsed result on the shared application object and then opens the
 * matching screen. Callers construct it with a Context, set the code through specificMethod, then
 * execute it with the request XML as the first argument. onPreExecute shows a spinner,
 * doInBackground fills isResponse and runs one parse method, and onPostExecute dismisses the
 * spinner and either shows an alert or starts an activity. The worker and UI threads share the
 * methodValue, isResponse and failed fields. For example, code "4" stores vendors in
 * myGiftCards.mVendors and then opens MyVirtualGiftCards.
 */
package xstream.android.loyalone.xml;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

import xstream.android.green.ImageDownLoader;
import xstream.android.green.LoyalOneApp;
import xstream.android.green.R;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.joinmorestores.LookUpMerchant;
import xstream.android.loyalone.joinmorestores.MerchantInfo;
import xstream.android.loyalone.joinmorestores.Merchants;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.virtualgiftcards.BuyVirtualGiftCard;
import xstream.android.loyalone.virtualgiftcards.MyVirtualGiftCards;
import xstream.android.loyalone.virtualgiftcards.UnreceivedGifts;
import xstream.android.loyalone.virtualgiftcards.UnreceivedGiftsDetails;
import xstream.android.loyalone.virtualgiftcards.Vendor;
import xstream.android.loyalone.virtualgiftcards.VendorInformation;

public class AsynchronusTaskClass extends
AsyncTask<String, String, Object>
{
	
	/**
	 * Built in the constructor so it is ready before onPreExecute shows it.
	 */
	ProgressDialog dlgProgress;
	Context mContext;
	/**
	 * Reply stream set by doInBackground and consumed by whichever parse method the code selects.
	 */
	InputStream isResponse;
	LoyalOneApp loyalOneApp = new LoyalOneApp();
	/**
	 * Request code "1" to "10"; any other value, including null, runs no parser and opens no
	 * screen.
	 */
	String methodValue;
	String msg;
	// Set when the request or its reply fails; onPostExecute then shows the failure instead of a screen.
	boolean failed;
	
    public AsynchronusTaskClass(Context context) {
    	dlgProgress = new ProgressDialog(context);
    	// Replaces the field's initial instance with the application-wide object, so parsed
    	// results land where other code can read them through the application context.
    	loyalOneApp = (LoyalOneApp) context.getApplicationContext();
    	msg=context.getString(R.string.pleaseWiat);
    	mContext = context;
    }
    Object objct;

    /**
     * Only the first argument is read, so an empty call throws before any request is sent. The
     * return value is always null and onPostExecute ignores it; results travel through loyalOneApp
     * and the failed flag instead.
     */
    @Override
    protected Object doInBackground(String... xmlarray) {
    	NetworkUtils networkUtils = new NetworkUtils();
    	
    
    	
    	String xml=xmlarray[0];
    	try {
    		
			isResponse = networkUtils.getResponse( xml);
			// getResponse gives null when the server cannot be reached.
			if (isResponse == null)
				throw new IOException("no reply");
			
			// Codes 2 and 3 run the same parse; they differ only in the parentmethod extra that
			// onPostExecute attaches.
			if(methodValue == "1")
			{
					LookUpMerchant();
				
			}
			else if(methodValue == "2")
			{
				Log.i("AsynchronusTaskClass", "Calling MerchantInfo()");
				MerchantInfo();
		
			}
			
			else if(methodValue == "3")
			{
				Log.i("AsynchronusTaskClass", "Calling MerchantInfo()");
				MerchantInfo();
		
			}
			
			else if(methodValue == "4")
			{
				MyVirtualGiftCards();
			}
			else if(methodValue == "5")
			{
				BuyVirtualGiftCards();
			}
			else if(methodValue == "6")
			{
				DeliveryStatus();
			}
			else if(methodValue == "7")
			{
				VendorInformation();
			}
			else if(methodValue == "8")
			{
				TransactionCompleteRequest();
			}
			else if(methodValue == "9")
			{
				ModifyEmailAddressRequest();
			}
			else if(methodValue == "10")
			{
				DeliveryStatus2();
			}
			
			
			
		} catch (ClientProtocolException e) {
			// This catch must stay ahead of the IOException catch, because ClientProtocolException
			// is a subclass of IOException.
			e.printStackTrace();
			failed = true;
			Log.e("AsynchronusTaskClass", "Failed to execute task. ClientProtocolException Error:" + e.getMessage());	
    		
		} catch (IOException e) {
			// Also reached by the "no reply" exception thrown above when the server gives no
			// stream.
			e.printStackTrace();
			failed = true;
			Log.e("AsynchronusTaskClass", "Failed to execute task. IOException Error:" + e.getMessage());	
		} 
	
    	
    	
    	
		return null;
        }
    /**
     * Codes 8, 9 and 10 parse a reply but open no screen; their callers read
     * loyalOneApp.unreceivedGiftsDetails themselves. The progress dialog is dismissed first; a
     * failed request shows servernotfound and opens no screen.
     */
    protected void onPostExecute(Object result)
    {
    	dlgProgress.dismiss();
    	if(failed)
    	{
    		// The alert is 30 pixels narrower than the screen; on a 480-pixel-wide display it is
    		// 450 pixels wide.
    		new LoyalOneAlert(mContext, mContext.getString(R.string.servernotfound), "OK",
    				mContext.getResources().getDisplayMetrics().widthPixels - 30).show();
    	}
    	else if(methodValue == "1")
    	{
    		Intent i= new Intent(mContext, LookUpMerchant.class);
    		mContext.startActivity(i);
    	}
    	else if(methodValue == "2")
    	{
    		Log.i("AsynchronusTaskClass", "Starting MerchantInfo Activity");
    		
    		Intent intent = new Intent(mContext, MerchantInfo.class);
    		// The parentmethod extra, 2 or 3, is the only thing that lets MerchantInfo tell these
    		// two requests apart.
    		intent.putExtra("parentmethod", 2);
    		mContext.startActivity(intent);
    	}
    	else if(methodValue == "3")
    	{
    		Log.i("AsynchronusTaskClass", "Starting MerchantInfo Activity");
    		
    		Intent intent = new Intent(mContext, MerchantInfo.class);
    		intent.putExtra("parentmethod", 3);
    		mContext.startActivity(intent);
    	}
    	else if(methodValue == "4")
    	{
    		
    		Intent i= new Intent(mContext, MyVirtualGiftCards.class);
    		mContext.startActivity(i);
    	}
    	else if(methodValue == "5")
    	{
    		
    		Intent i= new Intent(mContext, BuyVirtualGiftCard.class);
    		mContext.startActivity(i);
    	}
    	else if(methodValue == "6")
    	{
    		
    		Intent i= new Intent(mContext, UnreceivedGifts.class);
    		mContext.startActivity(i);
    	}
        else if(methodValue == "7")
    	{
    		
    		Intent i= new Intent(mContext, VendorInformation.class);
    		mContext.startActivity(i);
    	}
    	
    }
    
    /**
     * Runs on the UI thread before doInBackground, so the spinner is visible for the whole
     * request.
     */
    protected void onPreExecute()
    {
       	showProgressBar();
    	super.onPreExecute();
    }
    
    /**
     * Must be called before execute, because doInBackground reads methodValue on the worker
     * thread.
     */
    public void specificMethod(String value){
    	methodValue = value;
    	}
    
protected void showProgressBar()
{
	 // give message to be shown to the user while executing the request.
    dlgProgress.setCancelable(false);
    dlgProgress.setMessage(msg);
    dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dlgProgress.show();
}


//Parsing the response xml data
private void LookUpMerchant()
{
	
	// Replaces merchantList.mMerchants with the handler's new list rather than adding to the old
	// one.
	MerchantDetailsParserHandler merchantParserHandler = new MerchantDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		xmlParser.parseXml(isResponse, merchantParserHandler);
   	
   		loyalOneApp.merchantList.mMerchants =(ArrayList<Merchants>) merchantParserHandler.getParserOutPut();
		
   	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		
		Log.e("AsynchronusTaskClass", "Failed to execute LookUpMerchant. UnsupportedEncodingException Error:" + e.getMessage());	
	}
}


/**
 * Takes only the first merchant of the reply. An empty reply makes get(0) throw, and the broad
 * catch below logs it and marks the request failed.
 */
private void MerchantInfo() {

	MerchantDetailsParserHandler merchantParserHandler = new MerchantDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		xmlParser.parseXml(isResponse, merchantParserHandler);
   	
   		
   		ArrayList<Merchants> merchants = (ArrayList<Merchants>) merchantParserHandler.getParserOutPut();
   		// The merchant becomes the selected one; its joinStatus is copied to isVendorJoined, and a
   		// missing join status makes toString throw, which the catch below turns into a failure.
   		loyalOneApp.selectedMerchant.merchant =merchants.get(0);
   		
   		loyalOneApp.selectedMerchant.merchant.isVendorJoined = merchants.get(0).joinStatus.toString();
   		
   	
   		
		// The icon is fetched here on the worker thread; if no stream comes back,
		// merchantImgBitmap keeps whatever value it had before.
		ImageDownLoader imgDownloader = new ImageDownLoader();
   		//Downloading Icon bitmap from the URL
    	
    	InputStream isImage = imgDownloader.downLoadImage(loyalOneApp.selectedMerchant.merchant.mIconUrl);
    	
    	if (isImage != null)
    	{
    		loyalOneApp.selectedMerchant.merchantImgBitmap = BitmapFactory.decodeStream(isImage);
    		// Closed only after decoding has read the whole stream.
    		isImage.close();
    	}	
    	
   	} catch (Exception e) {
   		failed = true;
		Log.e("AsynchronusTaskClass", "Failed to execute MerchantInfo. UnsupportedEncodingException Error:" + e.getMessage());	
	}
	
}


private void MyVirtualGiftCards() {
	VendorDetailsParserHandler vendorParserHandler = new VendorDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		xmlParser.parseXml(isResponse, vendorParserHandler);
   	
   		// Same parse as BuyVirtualGiftCards; only the destination list differs, here myGiftCards.
   		loyalOneApp.myGiftCards.mVendors =(ArrayList<Vendor>) vendorParserHandler.getParserOutPut();
   		
   	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		
		Log.e("AsynchronusTaskClass", "Failed to execute MyVirtualGiftCards. UnsupportedEncodingException Error:" + e.getMessage());	
	}
	
}


private void BuyVirtualGiftCards() {
	VendorDetailsParserHandler vendorParserHandler = new VendorDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		xmlParser.parseXml(isResponse, vendorParserHandler);
   	
   		// Stored in vendorList, which the BuyVirtualGiftCard screen opened by code 5 follows.
   		loyalOneApp.vendorList.mVendors =(ArrayList<Vendor>) vendorParserHandler.getParserOutPut();
   		
   	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		
		Log.e("AsynchronusTaskClass", "Failed to execute BuyVirtualGiftCards. UnsupportedEncodingException Error:" + e.getMessage());	
	}
	
}


/**
 * Used by code 6; the result replaces loyalOneApp.unreceivedGiftsDetails and onPostExecute then
 * opens UnreceivedGifts.
 */
private void DeliveryStatus() {
	
	RecipientDetailsParserHandler recipientParserHandler = new RecipientDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		xmlParser.parseXml(isResponse, recipientParserHandler);
   	
   		loyalOneApp.unreceivedGiftsDetails =(UnreceivedGiftsDetails) recipientParserHandler.getParserOutPut();
   		
   	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		
		Log.e("AsynchronusTaskClass", "Failed to execute DeliveryStatus. UnsupportedEncodingException Error:" + e.getMessage());	
	}
	
}

/**
 * Same parse as DeliveryStatus, used by code 10, after which onPostExecute opens no screen.
 */
private void DeliveryStatus2() {
	
	RecipientDetailsParserHandler recipientParserHandler = new RecipientDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		
   		xmlParser.parseXml(isResponse, recipientParserHandler);
   	
   		loyalOneApp.unreceivedGiftsDetails =(UnreceivedGiftsDetails) recipientParserHandler.getParserOutPut();
   		
   	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		
		Log.e("AsynchronusTaskClass", "Failed to execute DeliveryStatus2. UnsupportedEncodingException Error:" + e.getMessage());	
	}
	
}

private void VendorInformation() {
	VendorDetailsParserHandler vendorParserHandler = new VendorDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		xmlParser.parseXml(isResponse, vendorParserHandler);
   		
   		
   		
   		// Recipient details are cleared before the vendor list is read, so even an empty reply
   		// leaves them reset.
   		loyalOneApp.selectedVendor.recipientDetails.cleardata();
   		
   	
   		ArrayList<Vendor> vendors = (ArrayList<Vendor>) vendorParserHandler.getParserOutPut();
   		// An empty reply makes get(0) throw an IndexOutOfBoundsException; the catch below marks
   		// the request failed.
   		loyalOneApp.selectedVendor.vendor =vendors.get(0);
   		
		// As in MerchantInfo, a missing icon stream leaves vendorImgBitmap unchanged.
		ImageDownLoader imgDownloader = new ImageDownLoader();
   		//Downloading Icon bitmap from the URL
    	
    	InputStream isImage = imgDownloader.downLoadImage(loyalOneApp.selectedVendor.vendor.mIconUrl);
    	
    	if (isImage != null)
    	{
    		loyalOneApp.selectedVendor.vendorImgBitmap = BitmapFactory.decodeStream(isImage);
    		isImage.close();
    	}	
    	
   		// The amount, recipient name and delivery option are reset to their starting values for
   		// the new vendor; these lines run only if the steps above did not throw.
   		loyalOneApp.selectedVendor.giftAmount = "$0.00";
   		loyalOneApp.selectedVendor.recipientDetails.recipientName = mContext.getString(R.string.none);
   		
   		loyalOneApp.selectedVendor.deliveryOptions = mContext.getString(R.string.sendnow);
   		
   		
   	} catch (Exception e) {
		e.printStackTrace();
		failed = true;
		Log.e("AsynchronusTaskClass", "Failed to execute VendorInformation. Exception Error:" + e.getMessage());	
	}
	
}



/**
 * Code 8; stores the parsed result for the caller to read, with no screen opened.
 */
private void TransactionCompleteRequest() {
	
	RecipientDetailsParserHandler recipientParserHandler = new RecipientDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		xmlParser.parseXml(isResponse, recipientParserHandler);
   	
   		loyalOneApp.unreceivedGiftsDetails =(UnreceivedGiftsDetails) recipientParserHandler.getParserOutPut();
   		
   	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		
		Log.e("AsynchronusTaskClass", "Failed to execute TransactionCompleteRequest. UnsupportedEncodingException Error:" + e.getMessage());	
	}
	
}

/**
 * Code 9; same parse and destination as TransactionCompleteRequest.
 */
private void ModifyEmailAddressRequest() {
	
	RecipientDetailsParserHandler recipientParserHandler = new RecipientDetailsParserHandler();
   	XmlParser xmlParser = new XmlParser();
   	try {
   		
   		xmlParser.parseXml(isResponse, recipientParserHandler);
   	
   		loyalOneApp.unreceivedGiftsDetails =(UnreceivedGiftsDetails) recipientParserHandler.getParserOutPut();
   		
   	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		
		Log.e("AsynchronusTaskClass", "Failed to execute ModifyEmailAddressRequest. UnsupportedEncodingException Error:" + e.getMessage());	
	}
	
}

}
