/*
 * Shows the selected vendor's details and a three-row option list (gift amount, recipient,
 * delivery option), and sends the order to the server when Buy Now is tapped. Order state lives on
 * loyalOneApp.selectedVendor, the app-wide object, and populateList, SetVendorData and
 * getPaymentDetailsInXml all read it from there. onCreate wires the buttons, fills the vendor
 * panel through SetVendorData and builds the list through populateList. Each list row and the Back
 * button leave by finishing this activity and starting another. Buy Now checks the amount and the
 * recipient, then ShowReviewOrder serializes the order with getPaymentDetailsInXml and posts it on
 * a background thread. It opens ReviewYourOrder once a checkout token with a UniqueID is parsed.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.CheckoutTokenParserHandler;
import xstream.android.loyalone.xml.XmlParser;

/** This class lists the option where the user have to choose the Gift Amount, Recipient and Delivery Option */
public class VendorInformation extends Activity {

	/**
	 * Replaced in onCreate by the application context cast to LoyalOneApp, so every method here
	 * works on the single app-wide instance and its selectedVendor.
	 */
	LoyalOneApp loyalOneApp = new LoyalOneApp();
	BuyVirtualGiftCard buyVirtualGiftCard = new BuyVirtualGiftCard();
	NetworkUtils networkUtils = new NetworkUtils();
	String curntLang;
	/**
	 * Tap sound played on each button and list tap; it is created in onCreate and released in
	 * onDestroy.
	 */
	MediaPlayer mpTapSound;
	/**
	 * Replaced on each showProgressBar call; the background thread in ShowReviewOrder cancels
	 * whichever dialog is current when it succeeds or fails.
	 */
	ProgressDialog dlgProgress;
	private String originalURL;
	/**
	 * Result of the last GetUpdatedURL call, kept as a field, so a call whose URL matches no
	 * protocol returns this value unchanged.
	 */
	private String updatedURL = "";
	/**
	 * Display form of the vendor website; only the label uses it, while a tap on the label opens
	 * the raw mWebsite.
	 */
	private String URL = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.loyalOneApp = (LoyalOneApp)this.getApplicationContext();
		this.curntLang = new LoyalOneUtils().GetCurrentLanguage(loyalOneApp);
		new LoyalOneUtils().setLanguage(loyalOneApp);
		
		try
		{
			setContentView(R.layout.vendorinformation);
		}
		catch (Exception e) {
			Log.d("VendorInformation", "Failed to set content view. Error:" + e.getMessage());
		}			
		final TextView lblsignOut = (TextView)findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils=new LoyalOneUtils();
		loyalOneUtils.setFont(this, lblsignOut);
		WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();        
        // Screen width in pixels; showAlert makes each LoyalOneAlert 30 pixels narrower than this.
        mAlertWidth = d.getWidth();
		// Created on the UI thread, so runnables posted to it from the background thread in
		// ShowReviewOrder run on the UI thread.
		mHandler = new Handler();		
		final Button btnBack = (Button)findViewById(R.id.btn_Back);		
		mpTapSound = MediaPlayer.create(this, R.raw.tap);
		
		lblsignOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks the session as signed out and clears the vendor's checkbox state before
				// SignIn opens; finish() then drops this screen.
				loyalOneApp.userSignOut = true;
				loyalOneApp.selectedVendor.chkChecked = false;
				mpTapSound.start();
				launchLogin();
				finish();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();
				finish();
				// Back leaves by finishing and starting BuyVirtualGiftCard explicitly, because
				// onKeyDown swallows the hardware back key.
				Intent intent = new Intent(getApplicationContext(), BuyVirtualGiftCard.class);
				startActivity(intent);
			}
		});// btnBack.setOnClickListener
		
		final Button btnBuyNow = (Button)findViewById(R.id.btn_BuyNow);
		btnBuyNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();
				String none = getString(R.string.none);			
				// The checks run in order, so only the first failing rule is shown: an amount
				// still at "$0.00" is reported ahead of a recipient name equal to the localized
				// none string. The third branch is reached only when both checks pass.
				if (loyalOneApp.selectedVendor.giftAmount.equals("$0.00")) {
					showAlert(R.string.buynowamtnotification);
				}				
				else if (loyalOneApp.selectedVendor.recipientDetails.recipientName.equals(none)) {
					showAlert(R.string.buynowrecipientnotification);
				}
				else if (!loyalOneApp.selectedVendor.giftAmount.equals("$0.00") && !loyalOneApp.selectedVendor.recipientDetails.recipientName.equals(none)) {
					ShowReviewOrder();	
				}				
			}
		});// btnBuyNow.setOnClickListener
		
		// The vendor panel is filled before the list is built, and fullScroll(FOCUS_UP) then keeps
		// the view at the top.
		SetVendorData();
		final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_ca_scolling);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		
		Log.d("VendorInformation", "Populate Buy Gift Card Option List."); 
		
		final ListView list = (ListView) findViewById(R.id.list);
		// Rows come back in the order gift amount, recipient, delivery; the positions 0, 1 and 2
		// in the click listener below rely on that order.
		ArrayList<HashMap<String, Object>> itemList = populateList();
		BuyGiftsListAdapter buyGiftsListAdapter = new BuyGiftsListAdapter(itemList, VendorInformation.this);
		list.setAdapter(buyGiftsListAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each of the three positions opens its own editor screen; any other position does
				// nothing.
				if (position == 0)				
				{
					mpTapSound.start();
					launchChooseGiftAmount();
				}
				if (position == 1)				
				{
					mpTapSound.start();
					launchSelectReipient();
				}
				if (position == 2)				
				{
					mpTapSound.start();
					launchDeliveryOptions();
				}
			}
		}); 
		
	}//onCreate
	
	
	/**
	 * The network call and parsing run on a background thread so the UI is not blocked. The
	 * spinner shown first is cancelled once the checkout token has been parsed. Without a token
	 * (the server could not be reached) or on any exception, it is cancelled and mshowAlert is
	 * posted.
	 */
	public void ShowReviewOrder() {
		showProgressBar();
		final Thread background = new Thread(new Runnable() {
			public void run() {				
				try {
					NetworkUtils networkUtils = new NetworkUtils();
					XmlParser xmlParser = new XmlParser();
					String strXml = getPaymentDetailsInXml();
					InputStream isResponse = networkUtils.getResponse(strXml);
					CheckoutTokenParserHandler tokenParserHandler = new CheckoutTokenParserHandler();
					xmlParser.parseXml(isResponse, tokenParserHandler);
					// The parsed token is stored on the application object rather than on this
					// activity, so it stays reachable after ReviewYourOrder starts.
					loyalOneApp.selectedtokenvalue = (SelectedTokenValue)tokenParserHandler.getParserOutPut();
					String uniqueId = loyalOneApp.selectedtokenvalue.mCheckoutTokenValue.UniqueID;
					// A response that parses but carries no UniqueID is turned into an exception,
					// so it takes the same path as a network or parse failure.
					if (uniqueId == null)
						throw new IllegalStateException("No checkout token");
					Log.i("VendorInformation", "Unique ID:" + loyalOneApp.selectedtokenvalue.mCheckoutTokenValue.UniqueID);
					Log.i("VendorInformation", "PayKey:" + loyalOneApp.selectedtokenvalue.mCheckoutTokenValue.payKey);
					dlgProgress.cancel();
					Intent reviewIntent = new Intent(getApplicationContext(), ReviewYourOrder.class);
					startActivity(reviewIntent);
				}
				catch (Exception e)	{
					Log.d("VendorInformation", "Failed to show Review Oder. Error:" + e.getMessage());
					dlgProgress.cancel();
					// The alert is posted through mHandler because this code runs on the
					// background thread.
					mHandler.post(mshowAlert);
				}
			}
		});
		background.start(); 
	}
	
//	This method shows the progress bar
	protected void showProgressBar() {
        dlgProgress = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request is in flight; only the
        // background thread closes it.
        dlgProgress.setCancelable(false);
        dlgProgress.setMessage(getString(R.string.pleaseWiat));
        dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlgProgress.show();
	}
	
	/**This method builds the Payment Details as vendorid, userid, giftamount,deliveryoptions,recipient firstname,
	 * recipientlastname, recipientemail,recipient message, gift fee and language as an xml string */
	public String getPaymentDetailsInXml() {
		// The XML is built from the current selectedVendor fields in a fixed element order, under
		// one AddItemToCart root that carries the attribute phn="A".
		XmlSerializer serializer = Xml.newSerializer();
    	StringWriter writer = new StringWriter();
    	 String vendorID = loyalOneApp.selectedVendor.vendor.mGUID;
    	 String strXml="";
    	 if(this.curntLang.equals("1")){
    		 if(loyalOneApp.selectedVendor.deliveryOptions.equals(getString(R.string.sendnow))){
    			 loyalOneApp.selectedVendor.deliveryOptions=getString(R.string.sendnow);
    		 }
    		 
    	 }
         try {    	   
    	        serializer.setOutput(writer);
    	        serializer.startDocument("UTF-8", true);
    	        	  
    	        serializer.startTag("", "AddItemToCart");
    	        serializer.attribute("", "phn", "A");
    	        serializer.startTag("", "VendorGuid");    	        
    	        serializer.text(vendorID);
    	        serializer.endTag("", "VendorGuid");
    	        serializer.startTag("", "UserGuid");
    	        serializer.text(loyalOneApp.userDetails.mGuid);
    	        serializer.endTag("", "UserGuid");    	        
    	        serializer.startTag("","GiftAmount" );
    	        // Drops the first character, the currency sign, so "$25.00" becomes "25.00". The
    	        // Buy Now checks have already ruled out "$0.00" when this runs from
    	        // ShowReviewOrder.
    	        String amt = loyalOneApp.selectedVendor.giftAmount.substring(1);
    	        serializer.text(amt);
    	        serializer.endTag("","GiftAmount");
    	        serializer.startTag("","DeliveryDate");
    	        serializer.text(loyalOneApp.selectedVendor.deliveryOptions);    	        
    	        serializer.endTag("","DeliveryDate");
    	        serializer.startTag("","RecipientFirstName" );
    	        serializer.text(loyalOneApp.selectedVendor.recipientDetails.recipientFirstName);
    	        serializer.endTag("","RecipientFirstName");
    	        
    	        serializer.startTag("","RecipientLastName" );
    	        serializer.text(loyalOneApp.selectedVendor.recipientDetails.recipientLastName);
    	        serializer.endTag("","RecipientLastName");
    	        
    	        serializer.startTag("","RecipientEmail" );
    	        serializer.text(loyalOneApp.selectedVendor.recipientDetails.recipientEmailAddress);    	        
    	        serializer.endTag("","RecipientEmail");
    	        
    	        serializer.startTag("","RecipientPersonalMessage" );
    	        serializer.text(loyalOneApp.selectedVendor.recipientDetails.recipientPersonalizedMessage);    	        
    	        serializer.endTag("","RecipientPersonalMessage");
    	        
    	        serializer.startTag("","GiftFee" );
    	        serializer.text(loyalOneApp.selectedVendor.vendor.mPaypalPurchasefee);
    	        serializer.endTag("","GiftFee");
    	        
    	        serializer.startTag("","Language" );
    	        // The language code is the one read in onCreate, not read again here.
    	        serializer.text(this.curntLang);
    	        serializer.endTag("","Language");
    	        
    	    	        
    	        serializer.endTag("", "AddItemToCart");
    	        serializer.endDocument();
    	        strXml= writer.toString();    	       
         }
         catch (Exception e) {
        	 Log.d("VendorInformation", "Failed to get vendor details. Error:" + e.getMessage());
        	 // Rethrown unchecked, so the catch in ShowReviewOrder cancels the spinner and posts
        	 // the server alert.
        	 throw new RuntimeException(e);
         } 
		return strXml;    	
	}
	
	// this method will go to login page
	 private void launchLogin(){
		 	
	    	Intent intent = new Intent(this, SignIn.class);			
	 		startActivity(intent);
	 }

	 private void launchChooseGiftAmount(){
		 	
	    	// Each launch method finishes this activity, so it is not left on the back stack
	    	// beneath the screen it opens.
	    	finish();
	    	Intent intent = new Intent(getApplicationContext(), ChooseGiftAmount.class);			
	 		startActivity(intent);
	 }
	 
	 private void launchSelectReipient(){
		 	
	    	finish();
	    	Intent intent = new Intent(getApplicationContext(), SelectRecipient.class);			
	 		startActivity(intent);
	 }
	 
	 private void launchDeliveryOptions(){
		 // Sets the flag on the shared recipient details before DeliveryOptions opens.
		 loyalOneApp.selectedVendor.recipientDetails.setDeliveryDate = true;
	    	finish();
	    	Intent intent = new Intent(getApplicationContext(), DeliveryOptions.class);			
	 		startActivity(intent);
	 }
	 
//	This method populates the Gift amount, Recipient and Delivery Option list
	public ArrayList<HashMap<String, Object>> populateList() {		
		// On any exception the error is logged and this list is returned; rows are added only in
		// the final loop, so an earlier failure leaves it empty.
		ArrayList<HashMap<String, Object>> itemList =  new ArrayList<HashMap<String, Object>>();
		
		try
		{
			String optionsList[] = {
					getString(R.string.choosegiftamount),
					getString(R.string.selectrecipient),
					getString(R.string.deliveroptions)};
				
			Log.d("VendorInformation", "Option List Gift Amount:" + getString(R.string.choosegiftamount)); 
			Log.d("VendorInformation", "Option List Recipient:" + getString(R.string.selectrecipient)); 
			Log.d("VendorInformation", "Option List Deliver Options:" + getString(R.string.deliveroptions)); 
			
			Log.d("VendorInformation", "Option List Count:" + optionsList.length); 
			
			String sendnow = getString(R.string.sendnow);
			Log.d("VendorInformation", "Option List Send Now:" + sendnow);
			// The delivery value is either a send-now text or a slash-separated value whose first
			// part is the month number.
			String date = loyalOneApp.selectedVendor.deliveryOptions; 
			Log.d("VendorInformation", "Option List Date:" + date); 
			
			String curntLang="";
			curntLang=new LoyalOneUtils().GetCurrentLanguage(this.loyalOneApp);
				
			// Both the localized send-now text and the literal "Send Now" are shown as the
			// localized text.
			if(date.equals(sendnow)|| date.equals("Send Now")) {		
				date = sendnow;
			}
			else {
				String datePart = date;
				// Needs at least three parts, because strDates[2] is read below; fewer parts
				// throw, and the catch then leaves the list empty.
				String strDates[] = datePart.split("/");
				datePart = strDates[0];
				// Language code "0" gets English month abbreviations and any other code gets the
				// French ones. A month part outside "1" to "12", such as "03", matches nothing and
				// stays as written.
				if(curntLang.equals("0")){
					if(datePart.compareTo("1") == 0) {
						strDates[0] = "Jan";
					}
					if(datePart.compareTo("2") == 0) {
						strDates[0] = "Feb";
					}
					if(datePart.compareTo("3") == 0) {
						strDates[0] = "Mar";
					}
					if(datePart.compareTo("4") == 0) {
						strDates[0] = "Apr";
					}
					if(datePart.compareTo("5") == 0) {
						strDates[0] = "May";
					}
					if(datePart.compareTo("6") == 0) {
						strDates[0] = "Jun";
					}
					if(datePart.compareTo("7") == 0) {
						strDates[0] = "Jul";
					}
					if(datePart.compareTo("8") == 0) {
						strDates[0] = "Aug";
					}
					if(datePart.compareTo("9") == 0) {
						strDates[0] = "Sep";
					}
					if(datePart.compareTo("10") == 0) {
						strDates[0] = "Oct";
					}
					if(datePart.compareTo("11") == 0) {
						strDates[0] = "Nov";
					}
					if(datePart.compareTo("12") == 0) {
						strDates[0] = "Dec";
					}
				}else{
					if(datePart.compareTo("1") == 0) {
						strDates[0] = "Jan";
					}
					if(datePart.compareTo("2") == 0) {
						strDates[0] = "Fév";
					}
					if(datePart.compareTo("3") == 0) {
						strDates[0] = "Mar";
					}
					if(datePart.compareTo("4") == 0) {
						strDates[0] = "Avr";
					}
					if(datePart.compareTo("5") == 0) {
						strDates[0] = "Mai";
					}
					if(datePart.compareTo("6") == 0) {
						strDates[0] = "Juin";
					}
					if(datePart.compareTo("7") == 0) {
						strDates[0] = "Juil";
					}
					if(datePart.compareTo("8") == 0) {
						strDates[0] = "Aoû";
					}
					if(datePart.compareTo("9") == 0) {
						strDates[0] = "Sep";
					}
					if(datePart.compareTo("10") == 0) {
						strDates[0] = "Oct";
					}
					if(datePart.compareTo("11") == 0) {
						strDates[0] = "Nov";
					}
					if(datePart.compareTo("12") == 0) {
						strDates[0] = "Déc";
					}
				}
				
				// Parts "3", "B" and "C" become "Mar B, C" under English abbreviations.
				date = strDates[0] + " " + strDates[1] + "," + " " +  strDates[2];
			}
			
			String vendorAmt  = loyalOneApp.selectedVendor.giftAmount;
			String recipName   = loyalOneApp.selectedVendor.recipientDetails.recipientName;
			Log.d("VendorInformation", "Option List Gift Amount:" + vendorAmt);
			Log.d("VendorInformation", "Option List Recipient Name:" + recipName);
			// Values pair by index with optionsList, so each row's label and its current value
			// line up.
			String valuesList[] = {vendorAmt, recipName, date};
			int listLen = optionsList.length;
			
			for (int i = 0; i < listLen; i++) {
				HashMap<String, Object> temp = new HashMap<String, Object>();
				// Each row is a map with the label under PdtName and the current value under
				// CustomerName.
				temp.put("PdtName", optionsList[i]);
				temp.put("CustomerName", valuesList[i]);				
				itemList.add(temp); 
			}	
		}
		catch (Exception ex) {
			Log.e("VendorInformation", "Failed to populateList. Error:" + ex.getMessage());
		}
		return itemList;
	}
	
	 
//	This method displays the Vendor's data in the UI
	 public void SetVendorData() { 			
			ImageView vendorImg = (ImageView) findViewById(R.id.vendorImg);	
			TextView vendorName = (TextView) findViewById(R.id.vendorName);			
			TextView vendorAddress1  =  (TextView) findViewById(R.id.vendorAddress1);
			TextView vendorCity  =  (TextView) findViewById(R.id.vendorCity);
			TextView vendorProvince  =  (TextView) findViewById(R.id.vendorProvince);
			TextView vendorzipCode =  (TextView) findViewById(R.id.vendorZipCode);
			TextView vendorCountry  =  (TextView) findViewById(R.id.vendorCountry);
			TextView vendorPhoneNumber  =  (TextView) findViewById(R.id.vendorPhoneNumber);
			TextView vendorWebsite =  (TextView) findViewById(R.id.vendorWebsite);
			
			vendorImg.setImageBitmap(loyalOneApp.selectedVendor.vendorImgBitmap);
			vendorName.setText(loyalOneApp.selectedVendor.vendor.mName);
			vendorAddress1.setText(loyalOneApp.selectedVendor.vendor.mAddress1);
			// The city is shown with a comma appended.
			String city = loyalOneApp.selectedVendor.vendor.mCity + ",";
			vendorCity.setText(city);
			vendorProvince.setText(loyalOneApp.selectedVendor.vendor.mProvince);
			vendorzipCode.setText(loyalOneApp.selectedVendor.vendor.mZip);
			vendorCountry.setText(loyalOneApp.selectedVendor.vendor.mCountry);
			vendorPhoneNumber.setText(loyalOneApp.selectedVendor.vendor.mPhoneNumber);
			
			originalURL = loyalOneApp.selectedVendor.vendor.mWebsite;
			// The label shows the reformatted URL from GetUpdatedURL, not the stored one.
			URL  = GetUpdatedURL(originalURL);
			vendorWebsite.setText(URL);
			vendorWebsite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A tap opens the stored mWebsite as written, not the reformatted URL shown in
					// the label.
					goToUrl(loyalOneApp.selectedVendor.vendor.mWebsite);
				}
			});// vendorWebsite.setOnClickListener
	 }
	 
	 private void goToUrl (String url) {
			Uri uriUrl = Uri.parse(url);
		    // ACTION_VIEW hands the parsed URI to whichever installed app handles it.
		    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);		    
		    startActivity(launchBrowser);	   
		}
	 
	/* Function     : To show an alert message.
	 * Params       : alertMessage
	 * Returns      : No
	 */		
	private void showAlert(int alertMessage) {	
		// Fetches the application object again and reapplies the app language before the message
		// resource is resolved.
		this.loyalOneApp = (LoyalOneApp) this.getApplicationContext();
		new LoyalOneUtils().setLanguage(loyalOneApp);	
		String str = getString(alertMessage);
		showAlert(str);	
	} 
	
	private void showAlert(String str) {		
		// The alert has a single OK button and is the display width less 30 pixels.
		LoyalOneAlert loa = new LoyalOneAlert (this, str, "OK", mAlertWidth - 30);
		loa.show();
	} 
	
	
	@Override
	protected void onDestroy() {
		// Releases the MediaPlayer created in onCreate.
		mpTapSound.release();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user leaves only through the Back, Sign Out, Buy Now or
		// list actions.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Disbale Back button
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	int mAlertWidth;
	private Handler mHandler;
	/**
	 * Posted to mHandler by ShowReviewOrder on failure; it builds the server-not-found message
	 * with the vendor name and a period appended.
	 */
	final Runnable mshowAlert = new Runnable() {
		public void run() {
			String vendorName = loyalOneApp.selectedVendor.vendor.mName;
			String msg = getString(R.string.servernotfound2) + vendorName + ".";	
			showAlert(msg);
		}
	};
	
	private String GetUpdatedURL(String originalURL)
	{
		//Verify if the Website starts with the protocol
		//If it starts with the protocol then parse it and show the updated URL
		if(originalURL.startsWith(getText(R.string.MerchantWebSiteProtocol1).toString(),0)
		||originalURL.startsWith(getText(R.string.MerchantWebSiteProtocol2).toString(),0)
		||originalURL.startsWith(getText(R.string.MerchantWebSiteProtocol3).toString(),0)
		||originalURL.startsWith(getText(R.string.MerchantWebSiteProtocol4).toString(),0))
		{
			updatedURL=originalURL.substring(originalURL.indexOf('/')+2,originalURL.length());
			
			if(!updatedURL.startsWith(getText(R.string.MerchantWebSitePrefix).toString()))
			{
				updatedURL = (getText(R.string.MerchantWebSitePrefix).toString()).concat(updatedURL);
				
			}
		}
		return updatedURL;
	}//GetUpdatedURl()
	
}//class VendorInformation
