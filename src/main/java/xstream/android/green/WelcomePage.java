/*
 * Runs the welcome screen: it applies the stored language, reads a GUID from the launching URI's
 * query, and on Next asks a server for the user's welcome status. The request is an XML document
 * built from the GUID, or else from the stored e-mail. NetworkUtils sends it on a background
 * thread and XmlHandler parses the reply; the status then picks a note alert, opening
 * PersonalInfo1, or an "already completed" message. Alerts raised from the thread go through
 * mHandler to the UI thread. The isNextClicked and isAlertShowing flags, shared by the click
 * handler, the thread and the alert buttons, hold off repeat requests and stacked alerts.
 */
package xstream.android.green;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.utils.NetworkUtils;

public class WelcomePage extends Activity{
	Button btnNext;
	TextView tvCancel;
	MediaPlayer mpTapSound;
	/**
	 * Set by a Next tap and cleared by the request outcome; it is read and written from both the
	 * UI thread and the request thread.
	 */
	boolean isNextClicked=false;
	/**
	 * Set when a status alert is queued and cleared when an alert's button is pressed, so statuses
	 * "0" and "2" raise no second alert until the first is dismissed.
	 */
	boolean isAlertShowing=false;
	LoyalOneApp greenLoyaltyApp;
	/**
	 * Stays null unless the launching URI carries a query; when set, it is preferred over the
	 * stored e-mail in the request.
	 */
	String strGuid=null;
	String strXml=null;
	LoyalOneAlert alert;
	String strAlertMessage;
	/**
	 * Screen width in pixels; every alert in this class is built 30 pixels narrower than this.
	 */
	int iAlertWidth;
	/**
	 * Created on the UI thread in onCreate, so Runnables posted to it from the request thread run
	 * on the UI thread.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		greenLoyaltyApp=((LoyalOneApp)getApplicationContext());
		String curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);  
		mHandler = new Handler();
		// An empty stored language means none is set yet; setLangauge is called and the value is
		// read again before use.
		if(curntLang.isEmpty())
		{
			greenLoyaltyApp.setLangauge();
			curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		}
		// "1" selects French; any other value selects English.
		if(curntLang.equals("1")){
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
		}
		else{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
		}
		setContentView(R.layout.welcomepage);
		
		WindowManager w = getWindowManager(); 
	    Display d = w.getDefaultDisplay(); 
	    iAlertWidth = d.getWidth();
		
	    initControls(); 
	    // The listeners installed by initControls touch mpTapSound only when clicked, which is
	    // after this call has created it.
	    initVariables();
		
	    Uri data = getIntent().getData();
		// Only a URI with a query yields a GUID; for example, the query "id=abc" gives "abc"
		// through getGuid.
		if (data != null && data.getEncodedQuery() != null) 
		{
			strGuid = getGuid(data.getEncodedQuery());
		}
		// Copied even when null, which replaces any GUID already held in the shared user details.
		greenLoyaltyApp.userDetails.mGuid=strGuid;
		
		final TextView akelaemailID = (TextView) findViewById(R.id.akelaid); 
		SpannableString emailContent =new SpannableString(getText(R.string.txt_wc_infomail)
                .toString());
		emailContent.setSpan(new UnderlineSpan(), 0, emailContent.length(), 0);
		akelaemailID.setText(emailContent);
		// Each mail link sends its own displayed text as the recipient, so the string resource
		// shown must itself be the address.
		akelaemailID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String akelaemail = akelaemailID.getText().toString();
				OpenDefaultMailClient(akelaemail);
				
			}
		});
		
		final TextView supportemailID = (TextView) findViewById(R.id.techid); 
		SpannableString supportContent =new SpannableString(getText(R.string.txt_wc_tech)
                .toString());
		supportContent.setSpan(new UnderlineSpan(), 0, supportContent.length(), 0);
		supportemailID.setText(supportContent);
		supportemailID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String supportemail = supportemailID.getText().toString();
				OpenDefaultMailClient(supportemail);
				
			}
		});
		
		// Shows the same string resource as the link above, so both links open mail to one
		// address.
		final TextView techsupportemailID = (TextView) findViewById(R.id.supporttechid); 
		SpannableString techsupportContent =new SpannableString(getText(R.string.txt_wc_tech)
                .toString());
		techsupportContent.setSpan(new UnderlineSpan(), 0, techsupportContent.length(), 0);
		techsupportemailID.setText(techsupportContent);
		techsupportemailID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String supportemail2 = techsupportemailID.getText().toString();
				OpenDefaultMailClient(supportemail2);
				
			}
		});
		
		
	}	

		/**
		 * Opens a chooser over the apps that handle a plain-text ACTION_SEND, with the one address
		 * as recipient and an empty subject and body; the user picks the app and writes the
		 * message.
		 */
		public void OpenDefaultMailClient(String EmailID)
		{

		    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    emailIntent.setType("text/plain");
		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
		        new String[]{EmailID});
		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		    startActivity(Intent.createChooser(emailIntent,"Send mail..."));
		}
			
	
	private void initVariables() {
		greenLoyaltyApp=((LoyalOneApp)getApplicationContext());
		// The tap-sound player lives as long as the activity and is released in onDestroy.
		mpTapSound=MediaPlayer.create(this, R.raw.tap);

	}

	@Override
	protected void onDestroy() {
		// Relies on onCreate having reached initVariables, which creates the player.
		mpTapSound.release();
		super.onDestroy();
	}

	private void initControls() {
		btnNext=(Button)findViewById(R.id.btn_wc_Next);
		btnNext.setOnClickListener(btnNextClicklistner);
		tvCancel=(TextView)findViewById(R.id.tv_wc_Cancel);
		tvCancel.setOnClickListener(cancelListner);
		setFOnts();
		
	}

	private void setFOnts() {
		LoyalOneUtils loyalOneUtils= new LoyalOneUtils();
		TextView tv10=(TextView)findViewById(R.id.tv_wc_Header);
		loyalOneUtils.setFont(this,tv10);
		
	}

	
	private OnClickListener btnNextClicklistner=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The language is reapplied on every tap, including ignored repeats, because this runs
			// before the isNextClicked check.
			greenLoyaltyApp=(LoyalOneApp)getApplicationContext();
			LoyalOneUtils objloyaloneUtils=new LoyalOneUtils();
			objloyaloneUtils.setLanguage(greenLoyaltyApp);
			
			// Guards against repeated taps until the request has ended; each outcome below clears
			// the flag again, except a status other than "0", "1" or "2", which leaves it set.
			if(!isNextClicked)
			{
				isNextClicked=true;	
				mpTapSound.start();	
				
				// An offline tap shows a message and clears the flag at once, so the user can
				// retry.
				if (!isOnline())
				{
					showAlert(getResources().getString(R.string.msg_NoNetwork));
					isNextClicked=false;
					
				}
				else
				{	
						// GUID takes priority over a stored e-mail; with neither, nothing is sent and
						// the user is told to open the mailed link.
						if(strGuid!=null)
						{
							// strXml is a field because the background Runnable reads it after
							// this handler returns.
							strXml=createXmlGuid();
						}
						else if(greenLoyaltyApp.userDetails.mEmailID!=null)
						{
							strXml=createXmlEithEmailId();
						}
						else
						{
							showAlert(getString(R.string.txt_wc_Message2));
							isNextClicked=false;
							return;
						}
						Thread background = new Thread(new Runnable() 
						{	
							public void run() 
							{		
								   try
								   {
									   	XmlHandler xmlHandler=new XmlHandler();
									   	NetworkUtils serverUtils=new NetworkUtils();
									   	// This is a blocking network call; it can run here because
									   	// this Runnable runs off the UI thread.
									   	InputStream is=serverUtils.getResponse(strXml);
									   	LoyalOneSAXHandler greeXmlHandler=xmlHandler.parseXml(is);
									   	String strStatus=greeXmlHandler.getWelcomeStatus();
									   	// A missing response and a missing status both post the
									   	// server-not-found alert and re-enable the button for
									   	// another try.
									   	if(is==null)
									   	{
									   		mHandler.post(mshowAlert);
									   		btnNext.setEnabled(true);
									   		isNextClicked=false;
									   	}
									   	else if(strStatus==null)
									   	{
									   		mHandler.post(mshowAlert);
									   		btnNext.setEnabled(true);
									   		isNextClicked=false;
									   		
									   	}									   	
									   	else
									   	{
										   	// The three status checks are separate ifs, but they
										   	// test distinct values, so at most one branch runs.
										   	if(strStatus.compareTo("0")==0)
										   	{
									   			btnNext.setEnabled(true);
									   			isNextClicked=false;
										   		// For status "0", the note alert combines two note
										   		// strings around the stored e-mail.
										   		if(!isAlertShowing)
										   		{			
										   			isAlertShowing=true;
										   			showAlert();
										   		}
										   	}
										   	if(strStatus.compareTo("1")==0)
										   	{
										   		try
										   		{
										   			// For status "1", the reply's e-mail and password go
										   			// into the shared user details; a failure here is
										   			// only logged, and the flow goes on.
										   			greenLoyaltyApp.userDetails.mEmailID=greeXmlHandler.getEmailId();
										   			greenLoyaltyApp.userDetails.mPassword=greeXmlHandler.getPassword();
										   		}
										   		catch (Exception e) {
										   			Log.e("WelcomePage", "Exception:" + e.getMessage());
												}
									   			
												btnNext.setEnabled(true);
												isNextClicked=false;
												// Opens PersonalInfo1 and then finishes this screen,
												// so Back does not return here.
												launchPeronalInfo();
												finish();

										   	}
										   	if(strStatus.compareTo("2")==0)
										   	{
										   		isNextClicked=false;
										   		btnNext.setEnabled(true);
										   		if(!isAlertShowing)
										   		{			
										   			isAlertShowing=true;
										   			// The message is stored in a field before posting
										   			// because the posted Runnable reads it later, on the
										   			// UI thread.
										   			strAlertMessage=getString(R.string.msg_wp_alreadycompleted);
										   			mHandler.post(mshowMessageAlert);
										   		}
										   	}
									    }
								   }
								   catch (ClientProtocolException e)
								   {
									   // Network errors only log and reset the button state; the
									   // user sees no alert for them.
									   isNextClicked=false;
									   btnNext.setEnabled(true);
									   e.printStackTrace();
									   Log.e("WelcomePage", "ClientProtocolException:" + e.getMessage());
								   } 
								   catch (IOException e) 
								   {
									   isNextClicked=false;
									   btnNext.setEnabled(true);
									   e.printStackTrace();
									   Log.e("WelcomePage", "IOException:" + e.getMessage());
								   }	
							}
						});
						// The flag stays set until the request thread clears it.
						btnNext.setEnabled(true);
						// The click handler returns at once; every outcome after this comes from
						// the thread.
						background.start();	
				}
			}
			
		}
	};
	final Runnable mshowMessageAlert = new Runnable() {
		public void run() {
			// Shows whatever strAlertMessage holds when the UI thread runs this.
			showAlert2(strAlertMessage);
		}
		
	};
	final Runnable mshowAlert = new Runnable() {
		public void run() {
			// Used both when the response stream is absent and when the reply has no status.
			String msg=getString(R.string.servernotfound);
			showAlert(msg);
		}
		
	};
	final Runnable mshowNoteAlert = new Runnable() {
		public void run() {
			String str=getString(R.string.msg_wc_Note1);
			String str2=getString(R.string.msg_wc_Note2);
			// The e-mail is read when the Runnable runs, not when it is posted; notes "A" and "B"
			// with e-mail "E" give "A E B".
			String msg=str+" " + greenLoyaltyApp.userDetails.mEmailID+ " "+str2; 
			showAlert(msg);
		}
		
	};
	
	private void showAlert2(String msg)
	{
		// Builds the same alert as showAlert(String), but attaches the button listener after
		// showing it; pressing OK clears isAlertShowing.
		alert = new LoyalOneAlert(WelcomePage.this, msg, "OK",iAlertWidth-30);
		alert.show();
		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				
				isAlertShowing=false;
				alert.cancel();
				
			}
		});
	}
	
	private void showAlert(String msg)
	{
		// Builds a one-button LoyalOneAlert whose OK clears isAlertShowing and cancels it; the
		// request thread reaches this only through Runnables posted to mHandler.
		alert = new LoyalOneAlert(WelcomePage.this, msg, "OK",iAlertWidth-30);
		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				
				isAlertShowing=false;
				alert.cancel();
				
			}
		});
		alert.show();
	}

	
	OnClickListener cancelListner=new OnClickListener() {

		@Override
		public void onClick(View v) {
			mpTapSound.start();	
			finish();
			
		}
	};
	

	
	/**
	 * Called from the request thread for status "0": it reapplies the language, then hands the
	 * note alert to the UI thread through mHandler.
	 */
	protected void showAlert()
	{
		
		greenLoyaltyApp=(LoyalOneApp)getApplicationContext();
		LoyalOneUtils objloyaloneUtils=new LoyalOneUtils();
		objloyaloneUtils.setLanguage(greenLoyaltyApp);
		
		mHandler.post(mshowNoteAlert);
		
	}

	protected void launchPeronalInfo()
	{
		Intent i=new Intent(WelcomePage.this,PersonalInfo1.class);
		// This clearAllData call runs after status "1" has stored the e-mail and password, and
		// before PersonalInfo1 starts.
		greenLoyaltyApp.userDetails.clearAllData();
		startActivity(i);
	}
	
	
	/**
	 * Builds a UTF-8 standalone document whose root, Welcome, holds one UserGuid element; the GUID
	 * "abc" gives <Welcome><UserGuid>abc</UserGuid></Welcome> after the declaration. A serializer
	 * error is rethrown unchecked and surfaces in the Next click handler.
	 */
	protected String createXmlGuid()
	{
	    final XmlSerializer serializer = Xml.newSerializer();
	    final StringWriter writer = new StringWriter();
	    try
	    {
	        serializer.setOutput(writer);
	        serializer.startDocument("UTF-8", true);
	 
	        serializer.startTag("", "Welcome");
	        
	        
	        serializer.startTag("", "UserGuid");
	        serializer.text(strGuid);
	        serializer.endTag("", "UserGuid");
	        
	   	
	        serializer.endTag("", "Welcome");
	        serializer.endDocument();
	        return writer.toString();
	    }
	    catch (Exception e)
	    {
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Builds the same document shape as createXmlGuid, with an EmailID element holding the stored
	 * e-mail, which the caller has already found to be non-null.
	 */
	protected String createXmlEithEmailId()
	{
	    final XmlSerializer serializer = Xml.newSerializer();
	    final StringWriter writer = new StringWriter();
	    try
	    {
	        serializer.setOutput(writer);
	        serializer.startDocument("UTF-8", true);
	 
	        serializer.startTag("", "Welcome");	        
	        
	        serializer.startTag("", "EmailID");
	        serializer.text(greenLoyaltyApp.userDetails.mEmailID);
	        serializer.endTag("", "EmailID");
	        
	   	
	        serializer.endTag("", "Welcome");
	        serializer.endDocument();
	        return writer.toString();
	    }
	    catch (Exception e)
	    {
	        throw new RuntimeException(e);
	    }
	}
	

	
	
	/**
	 * Takes everything after the last '='; "a=b=c" gives "c", and a query with no '=' is returned
	 * whole.
	 */
	private String getGuid(final String str) 
	{
		
		String[] string = str.split("=");
		String encryptedString = string[string.length - 1];

		return encryptedString;
	}
	
	public boolean isOnline() 
	{
		// Returns true only when an active network exists and reports itself connected; with no
		// active network the info is null and the result is false, and roaming does not change it.
		ConnectivityManager cm =
		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) 
		{
			boolean isRoaming = netInfo.isRoaming();
			return true;
		}
		return false;
	}

	
	public void showAlert1(String msg)
	{
		// Builds a Dialog alert from the greenalert layout. It recreates the tap-sound player and
		// reapplies the language from userDetails.lang, where "1" means French as in onCreate.
		mpTapSound=MediaPlayer.create(this, R.raw.tap);
		final Dialog dialog = new Dialog(WelcomePage.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		greenLoyaltyApp=(LoyalOneApp)getApplicationContext();
		if(greenLoyaltyApp.userDetails.lang.equals("1")){
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
		}
		else{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
		}
		dialog.setContentView(R.layout.greenalert);
		dialog.getWindow().setBackgroundDrawableResource(R.color.white);
		dialog.setCancelable(true);
		TextView text = (TextView) dialog.findViewById(R.id.tvAlert);
		text.setWidth(iAlertWidth-30);
		text.setText(msg);
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Pressing the dialog's button clears isAlertShowing and plays the tap sound
				// before closing.
				isAlertShowing=false;
				mpTapSound.start();	
				dialog.cancel();
				
			}
		});
		dialog.show();
	}
	
}
