/*
 * Shows a signed-in member's account screen: the spaced membership number, barcode and QR code
 * views switched with Next and Prev, a grid of merchant logos, and an ad view. onCreate applies
 * the stored language, measures the window, hand-sizes the barcode and logo containers for known
 * screen sizes and logo row counts, then builds the selector, logo grid and ad manager in
 * intVaribles and draws them. Barcode and logo data come from the application object's
 * userAccountData lists, which the Logo timers rotate and reload in the background while redrawing
 * goes through mHandler on the UI thread. Merchant searches run on a worker thread and report
 * failure by posting mServerNotFound. intVaribles must run before displayBarcodes, displayLogo and
 * displayAds, because it creates the handler and the objects they use.
 */
package xstream.android.green;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.loyalone.account.EnterAccountTask;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.encription.SHA256;
import xstream.android.loyalone.joinmorestores.LookUpMerchant;
import xstream.android.loyalone.openxads.OpenxAdView;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.virtualgiftcards.VirtualGiftCards;
import xstream.android.loyalone.xml.AsynchronusTaskClass;
import xstream.android.loyalone.xml.MerchantDetailsParserHandler;
import xstream.android.loyalone.xml.XmlParser;

/**
 * The inner classes read windowWidth, windowHeight, barCodeHeight, lLayoutBarcode and mHandler
 * straight from these fields, so they have to be set before those classes are built or drawn.
 */
public class UserAccount extends Activity{
	LinearLayout mlinearLayoutLogo;
	LinearLayout mlinearLayoutAds;
	LinearLayout mlinearLayoutAdstest;
	TextView tvAlphaMembershipNo;
	 /**
	  * The value "1" selects French text and wider drawable padding. Any other value gives
	  * English.
	  */
	 String curntLang;
	Handler mHandler;
	LoyalOneApp greenLoyaltyApp;
	BarcodeSelector mBarCodeSelector;
	Logo mLogo;
	AdManager mAdManager;
	AdManager mAdManagertest;
	MediaPlayer mpTapSound;
	int windowWidth ;
	int alertwidth;
	int windowHeight ;
	int barCodeHeight;
	ProgressDialog dlgProgress;
	LoyalOneAlert alert;
	/**
	 * Number of logo rows, from 0 to 2. intVaribles first sets it from the window height, then
	 * onCreate replaces it with mLogo.getRowCount() before choosing container heights.
	 */
	int RowssCount=0;
	LinearLayout l0;
	ScrollView scroll;
	LinearLayout lLayoutBarcode;
	private Button btnJoinMoreStores;
	/**
	 * Locks the orientation before the request starts so the screen does not rotate while it runs.
	 * mServerNotFound unlocks it again on failure.
	 */
	private View.OnClickListener btnJoinMoreStoresClick =
			new View.OnClickListener() {
		public void onClick(View v) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

			// Get the results of a merchant search
			GetMerchantDetails();
		}
	};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null when the activity is started without extras, for example from onRestart. The
		// welcome check below tests for null before reading it.
		Bundle b=this.getIntent().getExtras();
		// Removing title from the window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Getting global object
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		
		// get current language from global persistance
		curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		// An empty stored language is first filled from the system setting and then read again, so
		// curntLang is never left empty when the comparisons below run.
		if (curntLang.isEmpty())
		{
			// get system language and set as current language
			greenLoyaltyApp.setLangauge();
			curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		}
	

		// Both flags come from the same configuration, so the language is applied in portrait or
		// landscape and skipped for any other orientation value.
		boolean islandscaperight = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		boolean isportrate = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		
		if (isportrate | islandscaperight)
		{
			if (curntLang.equals("1"))
			{
				new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
			}
			else
			{
				new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
			}
		}
		
		// Activating the user account screen
		try{
			// A failure here is only logged, and onCreate goes on to look up views in the layout.
			setContentView(R.layout.useraccount);
		}
		catch(Exception ex)
		{
			Log.e("UserAccount", "Exception:" + ex.getMessage());
		}
		
		//Determining height and width of the window
		Display d = getWindowManager().getDefaultDisplay(); 
		// alertwidth keeps this first width for the alert dialogs. windowWidth is measured again
		// later by Logo.display.
		alertwidth = d.getWidth();
		windowWidth = d.getWidth();
		windowHeight = d.getHeight();
		 initControls();
		 registerEventListners();
		 scroll = (ScrollView) findViewById(R.id.sv_ca_scolling);
		 // Example: a height of 800 is capped to 480, giving a barCodeHeight of 480*35/100 = 168.
		 // A height of 720 is mapped to 320, giving 112. A height of 480 or less is used as it is.
		 int tempWindowht=windowHeight;
		 if(windowHeight>480 && windowHeight!=720)
		 {
			 tempWindowht = 480; 
		 } 
			else if(windowHeight==720)
		 {
			 tempWindowht=320;
		 }
		barCodeHeight=(tempWindowht*35)/100;
		
		// Keep the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
		// The tap sound is played when the user signs out from the title or is sent back to
		// sign-in by onResume.
		mpTapSound = MediaPlayer.create(this, R.raw.tap);

		// Getting global object
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();

		// Display the welcome message for  new users during login
		if( b!= null && b.get("showAlertBox").toString().compareTo("true")==0 && greenLoyaltyApp.isNewUserWelcome){	
			showAlert(R.string.msg_welocme);
			greenLoyaltyApp.isNewUserWelcome = false;
		}

		
		//Determine total height of the Barcode images
		ArrayList<String> barCodeUrl;
		// Portrait uses the straight barcode lists and landscape uses the tilted ones.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			barCodeUrl = greenLoyaltyApp.userAccountData.alBarCodeUrl;
		}
		else
		{
			barCodeUrl = greenLoyaltyApp.userAccountData.alBarCodeTiltUrl;			
		}
		
		
		UserImage ui;
		// barCodeHeight grows to the tallest barcode bitmap found. Example: a computed 168 and a
		// bitmap 200 px high give 200, which BarcodeAll later treats as dp.
		for ( String strUrl : barCodeUrl) {
			//Getting images for those urls
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				ui = getImageFromUrl(strUrl);
			}
			else
			{
				ui = getImageFromUrl(strUrl);	
			}
			if((ui!= null) && (ui.bmbImage!= null))
			{	int w = ui.bmbImage.getWidth();
			int h = ui.bmbImage.getHeight();
			if (w >(windowWidth - 10)){w = windowWidth - 12;}
			if(barCodeHeight<h){barCodeHeight=h;}
			}
		}
		
		
		Button btnvirtualgiftcards = (Button)findViewById(R.id.virtualgiftcards);
		//set the drawable padding for the button, if the phone language is French
		if(curntLang.equals("1")){
			btnvirtualgiftcards.setCompoundDrawablePadding(50);
			Log.d("UserAccount", "DrawablePadding set to 50");
		}
		
		// This screen is finished before the gift card screen opens, so Back from there does not
		// return here.
		btnvirtualgiftcards.setOnClickListener( new Button.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				Intent i = new Intent (getApplicationContext(), VirtualGiftCards.class);
				startActivity(i);
			}
		});
		
		 //Title text
		TextView mytitletext=(TextView)findViewById(R.id.myTitle);
		LoyalOneUtils l = new LoyalOneUtils();
		l.setFont(this,mytitletext);
		//Attaching listner for Title text
		mytitletext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting userSignOut on the application object lets the onResume check in this or
				// another screen send the user to sign-in as well.
				greenLoyaltyApp.userSignOut = true;

				// Play the tap sound
				mpTapSound.start();
				launchLogin();
				finish();
			}
		});
		
		// Account text
		TextView lblAccount = (TextView) findViewById( R.id.Account);
		l.setFont(this, lblAccount);
		lblAccount.setText(getResources().getString(R.string.account));
	    lblAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchAccountinfo();
			}
		});
	    
	    //Next toggle text
		TextView next=(TextView)findViewById(R.id.Next);
		next.setText(getResources().getString(R.string.newnext));
		next.setOnClickListener( new TextView.OnClickListener() {
			public void onClick(View arg0) {
				// Next and Prev both go through displayBarcodes, which clears the container and
				// asks mBarCodeSelector for the view to show.
				displayBarcodes(BarCodeNavigation.Next);
			}
		});
		
		//Previous toggle text
		TextView Prev=(TextView)findViewById(R.id.Prev);
		String prev ="<<"+ getResources().getString(R.string.newprev);
		Prev.setText(prev);
		Prev.setOnClickListener( new TextView.OnClickListener() {
			public void onClick(View arg0) {
				displayBarcodes(BarCodeNavigation.Prev);
		     }
		});
		
		
		
		lLayoutBarcode = (LinearLayout)findViewById(R.id.lLayout_ua_BarCode);
		// params sizes the barcode container and params1 sizes the relative layout. Both objects
		// are changed in place while onCreate runs, before the first layout pass.
		ViewGroup.LayoutParams params = lLayoutBarcode.getLayoutParams();
		LinearLayout la =(LinearLayout)findViewById(R.id.lLayout_ua_Ads25);	
		RelativeLayout rr =(RelativeLayout)findViewById(R.id.rlayout);
		ViewGroup.LayoutParams params1 = rr.getLayoutParams();
		
		
		// initialize the variables
		intVaribles();
		// Replaces the row count set inside intVaribles with 0 when there are no logos, 1 when all
		// logos fit in one row, and 2 otherwise.
		RowssCount=mLogo.getRowCount();
		Log.d("UserAccount","onCreate()Logo Row Count:"+RowssCount);
		Log.d("UserAccount","onCreate() Window Width:"+windowWidth+"Height:"+windowHeight);
						// Each row-count block sets container heights for specific window sizes,
						// and a size matching none keeps the layout's own values. The portrait
						// checks are mostly separate ifs, so a later match overrides an earlier
						// one. Example: 720x720 with no logos first gets params 430, params1 360
						// and left padding 17, then the 720x720 block sets params1 to 110 and left
						// padding to 150.
						if (RowssCount==0){	
				
				// In the landscape chain a width of exactly 1000, or below 480, matches no branch,
				// because the last two tests are >1000 and <1000.
				if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
								Log.d("UserAccount","onCreate() ORIENTATION_LANDSCAPE");
								if (windowWidth== 1024)
								{
									params1.height=238;
									params.height=160;
									la.setPadding(360, 0, 249, 0);	
								}
								else if (windowWidth== 1280 && windowHeight==768)
								{
									params1.height=390;
									params.height=200;
									la.setPadding(460, 0, 249, 0);	
								}
								else if((windowWidth > 1000))
								{
									params1.height=160;
									params.height=160;
									la.setPadding(260, 0, 249, 0);
								}
								else if(windowWidth >=480 && windowWidth <800)
								{
									params1.height=130;
									params.height=100;
									la.setPadding(80, 0, 60, 0);

								}
								else if(windowWidth >=800 && windowWidth <1000)
								{
									params1.height=150;
									params.height=180;
									la.setPadding(150, 0, 80, 0);
								}	
				}
				else
				{
					Log.d("UserAccount","onCreate()  ORIENTATION_PORTRAIT");
					if ((windowWidth== 320) && (windowHeight== 480)){
						params1.height=110;
						params.height=170;
						la.setPadding(0, 0, 0, 0);
					}
					if ((windowWidth== 720) ){
						params.height=430;
						params1.height=360;
						la.setPadding(17, 0, 0, 0);
					}
					if ((windowWidth==  480) && (windowHeight== 800)){
						params1.height=195;
						params.height=300;
						la.setPadding(5, 0, 0, 0);
					}
					if (windowWidth== 864  ){
						params1.height=570;
						params.height=480;
						la.setPadding(170, 10, 100, 0);
					}
					if (windowWidth== 600  ){
						params1.height=460;
						la.setPadding(100, 10, 100, 0);
					}
					if (windowWidth== 720 && windowHeight==720){
						params1.height=110;
						la.setPadding(150, 10, 100, 0);
					}
					if (windowWidth== 768 && windowHeight==1184)
					{
						params1.height=440;
						params.height=350;
						la.setPadding(0, 0, 0, 0);
					}
					else if (windowWidth== 768 )
					{
						params1.height=720;
						la.setPadding(170, 10, 100, 0);
					}
				}
			}
			// One logo row. In portrait, 480x800 and width 864 are joined by else-if, while the
			// remaining checks can still override each other.
			if (RowssCount==1){
					if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
									Log.d("UserAccount","onCreate() ORIENTATION_LANDSCAPE");
									if (windowWidth== 1024)
									{
										params1.height=238;
										params.height=160;
										la.setPadding(360, 0, 249, 0);	
									}
									else if (windowWidth== 1280 && windowHeight==768)
									{
										params1.height=390;
										params.height=200;
										la.setPadding(460, 0, 249, 0);	
									}
									else if(windowWidth >=480 && windowWidth <800)
									{
										params1.height=158;
										params.height=100;
										la.setPadding(80, 0, 60, 0);
									}
									else if(windowWidth >=800 && windowWidth <1000)
									{
										params1.height=172;
										la.setPadding(150, 0, 80, 0);
									}
									else if((windowWidth > 1000))
									{
										params1.height=290;
										params.height=160;
										la.setPadding(260, 0, 249, 0);
									}
					}
					else
					{
						Log.d("UserAccount","onCreate()  ORIENTATION_PORTRAIT");
						if ((windowWidth== 320) && (windowHeight== 480)){
							params.height=170;
							params1.height=170;
							la.setPadding(0, 0, 0, 0);
						}
						if ((windowWidth== 720) ){
							params.height=350;
							params1.height=440;
							la.setPadding(17, 0, 0, 0);
						}
						if ((windowWidth== 480) && (windowHeight== 800)){
							params1.height=240;
							params.height=255;
							la.setPadding(5, 0, 0, 0);
						}
						else if (windowWidth== 864 ){
							params1.height=570;
							params.height=480;
							la.setPadding(200, 10, 100, 0);
						}
						if (windowWidth== 600  ){
							params1.height=460;
							la.setPadding(100, 10, 100, 0);
						}
						if (windowWidth== 720 && windowHeight==720){
							params1.height=210;
							la.setPadding(150, 10, 100, 0);
						}
						if (windowWidth== 768 && windowHeight==1184)
						{
							params1.height=440;
							params.height=350;
							la.setPadding(0, 0, 0, 0);
						}
						else if (windowWidth== 768 )
						{
							params1.height=720;
							la.setPadding(170, 10, 100, 0);
						}
					}
				}
					// Two logo rows. Here the landscape test is >=1000, so a width of exactly 1000
					// does get values, unlike in the other two blocks.
					if (RowssCount==2){
						if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
							 if (windowWidth== 1024)
								{
									params1.height=238;
									params.height=160;
									la.setPadding(360, 0, 249, 0);	
								}
								else if (windowWidth== 1280 && windowHeight==768)
								{
									params1.height=390;
									params.height=200;
									la.setPadding(460, 0, 249, 0);	
								}
							else if(windowWidth >=1000)
							{
								params.height=160;
								params1.height=420;
								la.setPadding(260, 0, 249, 0);
							}
							else if(windowWidth >=480 && windowWidth <800)
							{
								params1.height=150;
								params.height=100;
								la.setPadding(80, 0, 60, 0);
							}
							else if(windowWidth >=800 && windowWidth <1000)
							{
								params1.height=300;
								params.height=180;
								la.setPadding(150, 0, 80, 0);
							}
						}
						else {
							if ((windowWidth== 320) && (windowHeight== 480))
							{
								la.setPadding(0, 0, 0, 0);	
								params1.height=230;
								params.height=170;
							}
							if ((windowWidth== 720))
							{
								params.height=350;
								params1.height=440;
								la.setPadding(17, 0, 0, 0);
							}
							else if ((windowWidth== 480) && (windowHeight== 800))
							{
								params1.height=245;
								params.height=250;
								la.setPadding(5, 0, 0, 0);
							}
							if (windowWidth== 864  ){
								params1.height=570;
								params.height=480;
								la.setPadding(200, 10, 100, 0);
							}
							if (windowWidth== 600  )
							{
								params1.height=460;
								la.setPadding(100, 10, 100, 0);
							}
							if (windowWidth== 720 && windowHeight==720){
								params1.height=310;
								la.setPadding(150, 10, 100, 0);
							}
							if (windowWidth== 768 && windowHeight==1184)
							{
								params1.height=440;
								params.height=350;
								la.setPadding(0, 0, 0, 0);
							}
							else if (windowWidth== 768 )
							{
								params1.height=720;
								la.setPadding(170, 10, 100, 0);
							}
						}
					}
					
					Log.d("UserAccount","onCreate() params height:"+params.height+"params1 height:"+params1.height);

					// default barcode click
					displayBarcodes(BarCodeNavigation.Nill);

					// Displaying logo
					displayLogo();

					// Display Ads
					displayAds();
		
	}
	/**
	 * Nill redisplays the current barcode view; Next and Prev move one step within the selector's
	 * list.
	 */
	enum BarCodeNavigation{
		Nill, Next, Prev
	}

	/**
	 * Initializes the controls of the screen
	 */
	private void initControls() {
		btnJoinMoreStores = (Button)findViewById(R.id.joinMoreStoresButton);
		if(curntLang.equals("1")){
			btnJoinMoreStores.setCompoundDrawablePadding(10);
			Log.d("UserAccount", "DrawablePadding set to 10");
		}
	}
	
	/**
	 * Register listeners for the controls
	 */
	private void registerEventListners() {
		btnJoinMoreStores.setOnClickListener(btnJoinMoreStoresClick );
	}

	/**
	 * Gets the details of the merchants
	 */
	public void GetMerchantDetails() {
		showProgressBar();
		// Logic to execute the request in a thread.
		Thread background = new Thread(new Runnable() {
			public void run() {
				try {
					// Create a new server connection
					NetworkUtils networkUtils = new NetworkUtils();

					// Post the request and get the response inputstream
					String strXml = getmerchantsInXml();
					// Post the search request and get the results
					InputStream isResponse = networkUtils.getResponse(strXml);
					// A null stream means the server could not be reached
					if (isResponse == null)
						throw new IOException("No response from the server");

					// Parse the results
					MerchantDetailsParserHandler merchantParserHandler = new MerchantDetailsParserHandler();
					XmlParser xmlParser = new XmlParser();
					xmlParser.parseXml(isResponse, merchantParserHandler);

					// The parsed list is left on the application object; nothing is put into the
					// intent extras.
					greenLoyaltyApp.merchantList.mMerchants = (ArrayList) merchantParserHandler.getParserOutPut();
					// Navigate to the merchant look up screen
					Intent i = new Intent(getApplicationContext(), LookUpMerchant.class);
					startActivity(i);
					finish();
				} catch (Exception e) {
					Log.e("UserAccount", "Failed to get merchant details. Error:" + e.getMessage());
					mHandler.post(mServerNotFound);
				}
			}
		});

		// Start the thread
		background.start();
	}

	/**
	 * Run on the UI thread after a failed request: closes the merchant search's progress dialog
	 * if one was shown, unlocks the orientation and tells the user the server cannot be reached.
	 */
	final Runnable mServerNotFound = new Runnable() {
		public void run() {
			// dlgProgress stays null when this runnable comes from a logo reload before any
			// merchant search has run.
			if (dlgProgress != null)
				dlgProgress.cancel();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			showAlert(R.string.servernotfound);
		}
	};

	/**
	 * A general progress dialog that can be reused
	 */
	protected void showProgressBar() {
		// Each call makes a new dialog and replaces the reference. Because it cannot be cancelled,
		// the Back key does not close it; mServerNotFound cancels it on failure.
		dlgProgress = new ProgressDialog(this);
		dlgProgress.setCancelable(false);
		if(curntLang.equals("1")){
			dlgProgress.setMessage("Veuillez patienter…");
		}
		else
			dlgProgress.setMessage("Please wait...");
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.show();
	}

	/**
	 * Gets the merchant details in the Xml format
	 * <GetAllVendorsForSelfJoin>
	 * TRUE
	 * </GetAllVendorsForSelfJoin>
	 * @return
	 */
	private String getmerchantsInXml() {
		// Any serializer error is rethrown unchecked. In GetMerchantDetails it is caught by the
		// worker thread's catch and turned into the server-not-found alert.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "GetAllVendorsForSelfJoin");
			serializer.text("TRUE");
			serializer.endTag("", "GetAllVendorsForSelfJoin");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Alerts with a custom dialog
	 * @param msg Alert message to be displayed
	 */
	private void showAlert(final int msg) {
		// Applies the stored language before the message and button strings are read. The dialog
		// is the first-measured window width minus 30, for example 480 gives 450.
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		String str=getString(msg);
		String btnCap=getResources().getString(R.string.newmessageclose);
		LoyalOneAlert alert=new LoyalOneAlert(this, str, btnCap,(alertwidth-30));
		alert.show();
	}

	/**
	 * Gets the barcode image from the url
	 * @param url encoded barcode url
	 * @return
	 */
	private UserImage getImageFromUrl(String url) {
		try {
			ArrayList<UserImage> ui;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				ui = greenLoyaltyApp.userAccountData.barcods;
			}
			else
			{
				ui = greenLoyaltyApp.userAccountData.tilteBarcods;
			}
			for (UserImage u : ui) {
				if (url.compareTo(u.strUrl) == 0) {
					return u;
				}
			}
		} catch (Exception e) {
			Log.e("UserAccount", "Failed to get barcode images. Error:"
					+ e.getMessage());
		}
		return null;
	}

	/**
	 * Cancels the logo timers. Catching Throwable also covers the case where onCreate failed
	 * before mLogo or mAdManagertest was assigned.
	 */
	protected void onDestroy() {
		try {
			mAdManagertest.cleanUp();
			mLogo.cleanUp();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("UserAccount", "Failed to clean up Ad and logo. Error:"
					+ e.getMessage());	
		}
		super.onDestroy();
	}
	/**
	 * Timers are cancelled here as well as in onDestroy. A second cancel on a java.util.Timer does
	 * nothing, so running both is harmless.
	 */
	protected void onStop() {
		try {
			mAdManagertest.cleanUp();
			mLogo.cleanUp();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("UserAccount", "Failed to get barcode images. Error:"
					+ e.getMessage());
		}
		super.onStop();
	}

	/**
	 * If another screen has already signed the user out, this screen goes straight to sign-in and
	 * closes. The flag is left true for any other open screens.
	 */
	protected void onResume() {
		super.onResume();

		// In case of user is already signedout from another activity,  naviagte to login screen
		if (greenLoyaltyApp.userSignOut) {
			greenLoyaltyApp.userSignOut = true;

			// Generate a sound for buttons
			mpTapSound.start();		
			launchLogin();
			finish();
		}
	}

	/**
	 * Launches an alert with a custom dialog box
	 * @param msg Message to be displayed
	 */
	private void showAlert2(String msg) {
		// The dialog is kept in the alert field so the button listener can cancel that same
		// instance.
		alert=new LoyalOneAlert(this, msg, "OK",(windowWidth-30));
		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			public void OnLoyalOneAlertButtonClik(String btnText) {
				alert.cancel();
			}
		});
		alert.show();
	}

	/**
	 * Relaunches the user account screen when the activity is restarted
	 */
	protected void onRestart() {
		super.onRestart();
		Intent i = new Intent(this, UserAccount.class);
		startActivity(i);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back finishes this screen and moves the task to the background. The event is still
		// passed on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			moveTaskToBack(true);
		}

		return super.onKeyDown(keyCode, event);
	}

	

	private void  launchAccountinfo() {
		// EnterAccountTask does the work asynchronously, with the localized please-wait text as
		// its message.
		EnterAccountTask	eit=new EnterAccountTask(this); 
		String plswtMessage=getString(R.string.pleaseWiat); 
		eit.SetMessage(plswtMessage);
		eit.execute();
	}


	////////////////  Logo Code Staring  ///////////////

	class Logo{
		Context mContext=null;
		int mAvailableRows=0;
		int mColumnCount=0;
		int mLogoCount=0;
		/**
		 * Field initializers run before the constructor body, so these sizes already exist when
		 * getColumnCount widens the two spacings.
		 */
		int mLogoDefaultSize=convetDipToPx(50);
		int mLogoSpacingLeft=convetDipToPx(3);
		int mLogoSpacingRight=convetDipToPx(3);
		public  ScrollView mScrollView;
		public volatile boolean mTimerIdle;
		int mScrollViewLength;
		ImageDownLoader mImageDownLoader;
		Timer mAutoRefreshLogo ;
		Timer mLoadLogoFromServer;
		public Logo(Context context){
			mContext=context;
			// The order matters: getColumnCount adjusts the spacings, and getScrollViewLength
			// reads the row, column and logo counts set just before it.
			mAvailableRows=getAvailableNumberOfRows();
			mColumnCount=getColumnCount();
			mLogoCount=getLogoCount();
			mScrollViewLength=getScrollViewLength();

			mImageDownLoader=new ImageDownLoader();
			mTimerIdle=true;
			mAutoRefreshLogo = new Timer();
			mLoadLogoFromServer=new Timer();
			// Rotation first runs after one minute and then every minute. Server reload first runs
			// after 24 hours and then every 24 hours.
			mAutoRefreshLogo.schedule(timerTaskAutoReloadLogo, 60*1000, 60*1000);
			mLoadLogoFromServer.schedule(timerTaskloadLogoFromServer, 24*60*60*1000, 24*60*60*1000);
		}

		final TimerTask timerTaskAutoReloadLogo = new TimerTask() {
			@Override
			public void run() {
				// Flag shared with the server reload task so the two timers do not change the logo
				// lists at the same time. It is a volatile field, not a lock.
				if(mTimerIdle==true){
					mTimerIdle=false;
					// The rotation runs twice inside the posted runnable, on the UI thread that
					// draws the logos, so each tick moves the logos forward two rows.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							reArrangeLogos();	
							// displayLogo posts one more runnable, so the new grid is built after
							// this one returns.
							reArrangeLogos();	
							displayLogo();
						}
					});
					mTimerIdle=true;
				}
			}
		};
		
		final TimerTask timerTaskloadLogoFromServer= new TimerTask() {
			@Override
			public void run() {
				// The network request and image download run on the timer thread before any
				// waiting starts.
				ArrayList<UserImage> logos=reLoadLogo();
				//wait until the other timer is idle
				do{	}while(mTimerIdle==false);
				mTimerIdle=false;
				// reLoadLogo returns null when the request or parsing fails
				if (logos != null) {
					// The logo list is refilled in place, under a lock on the list itself, so code
					// holding the same list object sees the new logos.
					synchronized (greenLoyaltyApp.userAccountData.logos){
						greenLoyaltyApp.userAccountData.logos.clear();
						greenLoyaltyApp.userAccountData.logos.addAll(logos);
					}
				}
				mTimerIdle=true;
			}
		};


		/**
		 * Builds a new ScrollView on each call, with rows of logos ordered as in alLogoUrl and
		 * each image looked up in the logos list by URL. URLs with no image are skipped and are
		 * not counted as columns.
		 */
		public ScrollView display(){
			initScrollView();
			if(getLogoCount() >= 0){
				// Determining height and width of the window
				Display d = getWindowManager().getDefaultDisplay(); 
				windowWidth = d.getWidth();
				windowHeight = d.getHeight();
				// Spare width left after the full columns. Example at density 1 and width 480: the
				// spacings become 4 each, so the slot is 58, 8 columns use 464, and leftOffset is
				// 16, giving 8 px on the left.
				int leftOffset=windowWidth-(mColumnCount*(mLogoDefaultSize+mLogoSpacingLeft+mLogoSpacingRight));
				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout lLay=new LinearLayout(mContext);
				int colmCount=0;
				UserImage ui;
				LinearLayout linearImg;
				for (String strUrl : greenLoyaltyApp.userAccountData.alLogoUrl) {
					ui = getImageFromUrl(strUrl);
					if (ui!= null) {
						colmCount++;
						linearImg=new LinearLayout(mContext);

						if(colmCount==1){
							// Only the first logo in the grid gets the half offset in its own
							// padding. Later rows get it from the row layout's padding, set when
							// the previous row closes.
							linearImg.setPadding(mLogoSpacingLeft+leftOffset/2, 3, mLogoSpacingRight, 3);
						}
						else{
							linearImg.setPadding(mLogoSpacingLeft, 3, mLogoSpacingRight, 3);
						}
						ImageView imv= new ImageView(mContext);
						if(ui.uriImage==null){
							imv.setImageBitmap(ui.bmbImage);		
						}
						if (ui.bmbImage==null){
							imv.setImageURI(ui.uriImage);
						}
						// The view id is the logo's 0-based display position.
						// launchMerchantDetails uses it as an index into alVendorNumber, which
						// reArrangeLogos rotates together with alLogoUrl.
						imv.setId(colmCount-1);
						imv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {								
								String logoId= v.getId()+ "";
								launchMerchantDetails(logoId);
							}
						});
						linearImg.addView(imv, mLogoDefaultSize, mLogoDefaultSize);
						lLay.addView(linearImg);

						// A row is closed when it holds mColumnCount logos, or when the count
						// reaches the number of URLs. Example: 8 columns and 10 logos close rows
						// at 8 and at 10.
						if(colmCount % mColumnCount == 0){
							linearLayout.addView(lLay);
							lLay=new LinearLayout(mContext);
							lLay.setPadding(leftOffset/2, 0, 0, 0);
						}
						else if(colmCount >= greenLoyaltyApp.userAccountData.alLogoUrl.size()){
							linearLayout.addView(lLay);
							lLay=new LinearLayout(mContext);
							lLay.setPadding(leftOffset/2, 0, 0, 0);
						}
					}
				}
				mScrollView.addView(linearLayout);
				return mScrollView;
			}
			return mScrollView;
		}

		
		/**
		 * Never returns more than 2, however many logos there are. It calls getColumnCount again,
		 * which adds any leftover width to the spacings each time it runs.
		 */
		private int getRowCount() {
			int RowCount=0;
			if(getLogoCount()==0){return 0;};
			if(getColumnCount()>=getLogoCount()){
				RowCount=1;
			}
			else
				RowCount=2;

			return RowCount;
		}

		private int getLogoCount(){
			return greenLoyaltyApp.userAccountData.logos.size();
		}

		private int getAvailableNumberOfRows(){
			// Windows shorter than 350 px leave room for one logo row, taller ones for two.
			return (windowHeight<350)?1:2;
		}

		private int getColumnCount(){
			// Needs a window at least one slot wide, since the count is then used as a divisor.
			// Example at density 1 and width 480: 480/56 = 8 columns, free space 480-448-4 = 28,
			// and each spacing grows by 28/16 = 1.
			int countLogoColumn=windowWidth/(mLogoDefaultSize+mLogoSpacingLeft+mLogoSpacingRight);
			int freeSpace=windowWidth-((mLogoDefaultSize+mLogoSpacingLeft+mLogoSpacingRight)*countLogoColumn)-4;
			mLogoSpacingLeft+=+freeSpace/(2*countLogoColumn);
			mLogoSpacingRight+=freeSpace/(2*countLogoColumn);
			return countLogoColumn;
		}

		private int getScrollViewLength(){
			// One row is 55 dp, doubled when two rows are available and the logos do not fit in
			// one. It is 0 when there are no logos.
			int singleRowLength=convetDipToPx(55);
			if(mLogoCount==0){
				singleRowLength=0;
			}
			else{
				if(mAvailableRows==1 || mLogoCount<=mColumnCount){
					//single row case
				}else{
					singleRowLength=singleRowLength*2;
				}
			}
			return singleRowLength;
		}

		void initScrollView(){
			mScrollView=new ScrollView(mContext);
			mScrollView.setScrollbarFadingEnabled(true);
			// The height is fixed when the Logo is built, so logos added later do not change it.
			mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mScrollViewLength));
			mScrollView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}


		/**
		 * Moves the first row of logos (and their vendor numbers) to the end of the lists
		 */
		private void reArrangeLogos(){
			ArrayList<String> logoUrls = new ArrayList<String>();
			ArrayList<String> logoUrls2 = new ArrayList<String>();	
			ArrayList<String> vendorNumber = new ArrayList<String>();
			ArrayList<String> vendorNumber2 = new ArrayList<String>();		
			logoUrls=greenLoyaltyApp.userAccountData.alLogoUrl;
			vendorNumber=greenLoyaltyApp.userAccountData.alVendorNumber;
			int count=0;		
			int column=mColumnCount;	
			// Example with 3 columns: URLs A,B,C,D,E become D,E,A,B,C. The vendor numbers get the
			// same rotation, so indexes stay paired. The userAccountData fields are then pointed
			// at the new lists after the old ones are cleared.
			for (String s:logoUrls)
			{
				if (count>=column)
				{
					logoUrls2.add(s);		
				}
				count++;
			}
			count=0;		
			for (String s:vendorNumber)
			{
				if(count>=column)
				{
					vendorNumber2.add(s);	
				}
				count++;
			}
			count=0;		
			for (String s:logoUrls)
			{
				if (count<column)
				{
					logoUrls2.add(s);
				}
				count++;
			}
			count=0;		
			for (String s:vendorNumber)
			{
				if(count<column)
				{
					vendorNumber2.add(s);	
				}
				count++;
			}
			
			greenLoyaltyApp.userAccountData.alLogoUrl.clear();
			greenLoyaltyApp.userAccountData.alVendorNumber.clear();
			greenLoyaltyApp.userAccountData.alLogoUrl = logoUrls2;
			greenLoyaltyApp.userAccountData.alVendorNumber = vendorNumber2;
			
		}

		private UserImage getImageFromUrl(String url) {
			try {
				// Unlike the activity's own lookup, this one searches the logos list, not the
				// barcode lists.
				for (UserImage u : greenLoyaltyApp.userAccountData.logos) {
					if (url.compareTo(u.strUrl) == 0) {
						return u;
					}
				}
			} catch (Exception e) {
				Log.e("UserAccount", "Failed to get logos. Error:"
						+ e.getMessage());
			}
			return null;
		}	

		/**
		 * Signs in again with the stored email and password to get fresh logo URLs, then downloads
		 * those images into the cache. Returns null when no response arrives or parsing fails;
		 * only parse failures also show the server-not-found alert.
		 */
		private ArrayList<UserImage> reLoadLogo() {
			// Creating XML
			String strXml=getSignInXml(greenLoyaltyApp.userDetails.mEmailID, greenLoyaltyApp.userDetails.mPassword);

			// Posting request to the server to validate the user
			NetworkUtils server = new NetworkUtils();
			InputStream isResponse = null;

			try {
				isResponse=server.getResponse(strXml);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.e("UserAccount", "Failed to reload logo. CleintProtocolException Error:"+e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("UserAccount", "Failed to reload logo. IOException Error:"+e.getMessage());
			}

			if(isResponse == null)
			{
				return null;
			}
			else
			{
				XmlHandler xmlHandler= new XmlHandler();
				try {
					LoyalOneSAXHandler  greenSaxHanler = xmlHandler.parseXml(isResponse);
					ArrayList<String> logoUrl= greenSaxHanler.getLogoUrl();
					ImageDownLoader imageDownLoader= new ImageDownLoader();
					return imageDownLoader.downLoadImagesAndSaveToCache (logoUrl,getContentResolver());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.e("UserAccount", "Failed to reload logo. UnsupportedEncodingException Error:"+e.getMessage());
				} catch (Exception e) {
					Log.e("UserAccount", "Failed to reload logo. Error:"+e.getMessage());
					// Runs on the timer thread, so the dialog and the alert are left to the UI thread
					mHandler.post(mServerNotFound);
				}
			}
			return null;
		}

		/**
		 * Generates the sign in Xml 
		 * <SignIn>
		 * <emailId>...</emailId>
		 * <password>...</password>
		 * <barcodeheight>...</barcodeheight>
		 * <barcodeTiltheight>...</barcodeTiltheight>
		 * </SignIn>
		 * @param strEmailId Email ID
		 * @param strPassword User password
		 * @return
		 */
		private String getSignInXml(String strEmailId, String strPassword) {

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			//Encrypting password
			String strPwd =new SHA256().encryptPassword(strPassword, strEmailId);

			try {
				serializer.setOutput(writer);

				serializer.startDocument("UTF-8", true);

				// Adding <signIn> tag
				serializer.startTag("", "SignIn");

				// Adding <emailID> tag
				serializer.startTag("", "emailId");
				serializer.text(strEmailId);
				serializer.endTag("", "emailId");

				// Adding <Password> tag
				serializer.startTag("", "password");
				serializer.text(strPwd);
				serializer.endTag("", "password");
				
				//Barcode height
				serializer.startTag("", "barcodeheight");
				// Both heights come from the current window size: false asks for the straight
				// barcode height and true for the tilted one.
				serializer.text(Integer.toString(greenLoyaltyApp.userAccountData.GetBarCodeHeight(windowHeight, windowWidth,false)));
				serializer.endTag("", "barcodeheight");
				
				//Tilted barcode height
				serializer.startTag("", "barcodeTiltheight");
				serializer.text(Integer.toString(greenLoyaltyApp.userAccountData.GetBarCodeHeight(windowHeight, windowWidth,true)));
				serializer.endTag("", "barcodeTiltheight");
				

				// Closing </signIn> tag
				serializer.endTag("", "SignIn");

				// As this is the final tag, closing the document here
				serializer.endDocument();

				return writer.toString();

			} catch (Exception e) {
				Log.e("UserAccount", "Failed to generate signin request. Error:" + e.getMessage());
				throw new RuntimeException(e);
			}
		}
		/**
		 * A cancelled java.util.Timer cannot take new tasks, so a Logo is finished once this runs;
		 * onRestart starts a new activity with a new Logo.
		 */
		protected void cleanUp(){
			try {
				mAutoRefreshLogo.cancel();
				mLoadLogoFromServer.cancel();			
			} catch (Exception e) {
				Log.e("UserAccount", "Failed to cleanup the logos. Error:"+ e.getMessage());			
			}
		}

	}

	/**
	 * Besides returning a view, implementations also add their images straight into the activity's
	 * lLayoutBarcode.
	 */
	interface IBarcode {
		public View setView();
	}

	class BarcodeSelector {
		ArrayList<IBarcode> mBarcodes=new ArrayList<IBarcode>();
		Context mContext;
		int mCount=0;
		/**
		 * BarcodeAll is added only when the orientation's image list exists, and QRCode is always
		 * added. Windows taller than 480 px show the QR code at its bitmap size, smaller ones use
		 * the fixed-size constructor. With one view or fewer, the Next and Prev container is
		 * hidden.
		 */
		public BarcodeSelector(Context context){
			mContext=context;

			ArrayList<UserImage> ui;
			if (UserAccount.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				ui = greenLoyaltyApp.userAccountData.barcods;
			}
			else
			{
				ui = greenLoyaltyApp.userAccountData.tilteBarcods;	
			}
			RelativeLayout l = (RelativeLayout) findViewById(R.id.relativeLayout_nextbutton);
			if(windowHeight>480) {
				if(ui!=null)
					mBarcodes.add(new BarcodeAll(mContext));
				mBarcodes.add(new QRCode(mContext));
		}
			else 
			{
				if(ui!=null)
					mBarcodes.add(new BarcodeAll(mContext));
				mBarcodes.add(new QRCode(mContext, convetDipToPx(50), convetDipToPx(50)));
			}

			if(mBarcodes.size() <= 1) {
				l.setVisibility(View.INVISIBLE); 
			}

			mCount = 0;
		}
		/**
		 * mCount stays between 0 and size-1. Next and Prev at an edge redisplay the current view,
		 * and they show or hide the arrows with View.VISIBLE and View.INVISIBLE.
		 */
		public View selectView(BarCodeNavigation Nav){
			View view = null;
			if(Nav == BarCodeNavigation.Nill) {
				// Example with two views: Next at 0 moves to 1, hides Next and shows Prev. Prev at
				// 1 moves to 0, hides Prev and shows Next.
				view = mBarcodes.get(mCount).setView();
			}
			else if(Nav==BarCodeNavigation.Next)
			{
				TextView prev = (TextView)findViewById(R.id.Prev);
				if(mCount<mBarcodes.size()-1)
				{
					TextView next= (TextView)findViewById(R.id.Next);
					next.setVisibility(View.VISIBLE);
					mCount++;
					if(mCount==mBarcodes.size()-1){
						TextView next1 = (TextView)findViewById(R.id.Next);
						next1.setVisibility(View.INVISIBLE);
						prev.setVisibility(View.VISIBLE);
					}
					prev.setVisibility(View.VISIBLE);
					view=mBarcodes.get(mCount).setView();

				}
				else
				{

					view=mBarcodes.get(mCount).setView();				
				}
			}
			else if(Nav==BarCodeNavigation.Prev)
			{
				TextView prev = (TextView)findViewById(R.id.Prev);
				TextView next = (TextView)findViewById(R.id.Next);
				if(mCount>0){
					prev.setVisibility(View.VISIBLE);
					mCount--;
					if(mCount==0 ){
						prev.setVisibility(View.INVISIBLE);
					}
					next.setVisibility(View.VISIBLE);
					view=mBarcodes.get(mCount).setView();
				}
				else
				{

					prev.setVisibility(View.INVISIBLE);
					view=mBarcodes.get(mCount).setView();
				}

			}
			return view;
		}
	}


	class BarcodeAll implements IBarcode{
		Context mContext=null;
		int mTotal=0;
		public BarcodeAll(Context context){
			mContext=context;
		}

		@Override
		public View setView() {
			// Puts each barcode image into lLayoutBarcode and returns an empty vertical layout,
			// which displayBarcodes then appends after those images.
			UserImage ui ;
			LinearLayout lLayoutBarcode1 = new LinearLayout (mContext);

			lLayoutBarcode1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lLayoutBarcode1.setOrientation(LinearLayout.VERTICAL);

			ArrayList<String> barCodeUrl;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				barCodeUrl = greenLoyaltyApp.userAccountData.alBarCodeUrl;
			}
			else
			{
				barCodeUrl = greenLoyaltyApp.userAccountData.alBarCodeTiltUrl;			
			}
			for ( String strUrl : barCodeUrl) {
				//Getting images for those urls
				lLayoutBarcode.setGravity(Gravity.CENTER);
				LinearLayout l = new LinearLayout(mContext);
				l.setGravity(Gravity.CENTER);
				LinearLayout linar = new LinearLayout(mContext);
				linar.setGravity(Gravity.CENTER);
				ImageView imv1 = new ImageView (mContext);

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					ui = getImageFromUrl2(strUrl, greenLoyaltyApp.userAccountData.barcods);
				}
				else
				{
					 ui = getImageFromUrl2(strUrl, greenLoyaltyApp.userAccountData.tilteBarcods);
				}
				imv1.setScaleType (ImageView.ScaleType.FIT_XY);

				if((ui != null) && (ui.bmbImage!= null))
				{		
					imv1.setImageBitmap (ui.bmbImage);
					int w = ui.bmbImage.getWidth();
					if (w > (windowWidth - 10)){w = windowWidth - 12;}
					// The final width is 240 for window widths 1184 or 720 and 192 otherwise, and
					// it is converted from dp to px below.
					if(windowWidth==1184 || windowWidth==720)
					{
						w=240;
					}
					else
					{
						w=192;
					}
					
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						// Example: barCodeHeight 168 at density 1.5 gives 252 px in portrait, and
						// (168-30)*1.5 = 207 px in landscape.
						linar.addView(imv1, new ViewGroup.LayoutParams(convetDipToPx(w), convetDipToPx(barCodeHeight)));
					}
					else
					{
						linar.addView(imv1, new ViewGroup.LayoutParams(convetDipToPx(w), convetDipToPx(barCodeHeight-30)));
					}
					l.addView(linar);
					lLayoutBarcode.addView(l);



				}
			}
			mTotal++;
			return lLayoutBarcode1 ;
		}

		private UserImage getImageFromUrl(String url) {
			try {
				ArrayList<UserImage> ui;
				if (UserAccount.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					ui = greenLoyaltyApp.userAccountData.barcods;
				}
				else
				{
					ui = greenLoyaltyApp.userAccountData.tilteBarcods;
				}
				for (UserImage u : ui) {
					if (url.compareTo(u.strUrl) == 0) {
						return u;
					}
				}
			} catch (Exception e) {
				Log.e("UserAccount", "Failed to get barcode images. Error:"+ e.getMessage());
			}
			return null;
		}
	}	

	class QRCode implements IBarcode{
		Context mContext=null;
		int mTotal=0;
		int mWidth=0;
		int mHeight=0;
		int mViewHeight;
		/**
		 * Leaves mWidth and mHeight at 0, so setView uses the bitmap's own size.
		 */
		public QRCode(Context context){
			mContext=context;	
			mViewHeight=convetDipToPx(150);
		}
		/**
		 * Sets the size to 90 dp whatever the width and height arguments are.
		 */
		public QRCode(Context context, int width, int height){
			mContext=context;	
			mWidth=convetDipToPx(90);
			mHeight=convetDipToPx(90);
			mViewHeight=mHeight;
		}
		@Override
		public View setView() {
			ImageView imv1 = new ImageView (mContext);
			// qrCode must be non-null. A null bitmap leaves an empty image view.
			UserImage ui = greenLoyaltyApp.userAccountData.qrCode;

			LinearLayout lLayoutBarcode1 = new LinearLayout (mContext);
			lLayoutBarcode1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lLayoutBarcode1.setOrientation(LinearLayout.VERTICAL);

			lLayoutBarcode.setGravity(Gravity.CENTER);

			if(ui.bmbImage!= null)
			{		
				// A size of 0 is replaced by the bitmap size and kept for later calls. The width
				// is capped at the window width minus 12.
				mWidth = (mWidth==0)?ui.bmbImage.getWidth():mWidth;
				mHeight = (mHeight==0)?ui.bmbImage.getHeight():mHeight;
				if (mWidth > (windowWidth - 10)){mWidth = windowWidth - 12;}
				imv1.setScaleType(ImageView.ScaleType.FIT_XY);
				imv1.setImageBitmap(ui.bmbImage);			
			}
			LinearLayout l = new LinearLayout(mContext);
			l.setGravity(Gravity.CENTER);
			LinearLayout linar = new LinearLayout(mContext);
			linar.setGravity(Gravity.CENTER);
			linar.addView(imv1, new ViewGroup.LayoutParams(convetDipToPx(mWidth), convetDipToPx(mHeight)));
			l.addView(linar);
			lLayoutBarcode.addView(l);
			mTotal++;
			return lLayoutBarcode1 ;
		}
	}	

	/**
	 * Loads one ad view from the layout, with a fixed delivery URL and zone 1. removeImage clears
	 * the layout passed to the constructor.
	 */
	class AdManager{
		Context mContext;
		LinearLayout mLinearLayoutAds;
		OpenxAdView openAd;
		OpenxAdView openAdtest;
		public AdManager (Context context, LinearLayout linearLayoutAdstest)
		{
			mContext = context;
			mLinearLayoutAds = linearLayoutAdstest;
			openAdtest = (OpenxAdView) findViewById(R.id.openAdViewtest);		

			openAdtest.setDeliveryURL("adserver.example/www/delivery");
			openAdtest.setZoneID(1);

		}

		private void startShowing( ) {
			openAdtest.load();
		}

		protected void removeImage(){
			mLinearLayoutAds.removeAllViews();

		}

		private void setAdWidjet(){
		}

		public void onUpdating(){
			setAdWidjet();
		}

		protected void  cleanUp(){
		}
	}


	/**
	 * Truncates toward zero. Example: 50 dp at density 1.5 gives 75 px, and at 1.33 gives 66 px.
	 */
	private int convetDipToPx(int dip)
	{
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int) px;
	}

	private void intVaribles()
	{
		// The handler is created first because the Logo timers and displayLogo post to it. The
		// selector is built before the Logo because it is independent of it.
		mHandler=new Handler();
		mBarCodeSelector=new BarcodeSelector(this);
		mLogo=new Logo(this);
		RowssCount=mLogo.getAvailableNumberOfRows();

		mlinearLayoutLogo=(LinearLayout)findViewById(R.id.lLayout_ua_Logo1);
		mlinearLayoutAdstest=(LinearLayout)findViewById(R.id.lLayout_ua_Adstest);

		TextView tvMembershipNo=(TextView)findViewById(R.id.tv_ua_MembershipNo1);

		// The membership number is shown spaced into groups, and the alpha number is shown as
		// stored.
		tvMembershipNo.setText(getArrangedMembershipNo());		

		tvAlphaMembershipNo=(TextView)findViewById(R.id.tv_ua_AlphaNo);
		tvAlphaMembershipNo.setText(greenLoyaltyApp.userAccountData.strAlphaNo);

		mAdManagertest = new AdManager(this, mlinearLayoutAdstest);
	}

	private void displayBarcodes(BarCodeNavigation nav){
		// The view must be cleared before selectView runs, because the barcode classes add their
		// images into this same container.
		lLayoutBarcode.removeAllViews();
		LinearLayout barcode=(LinearLayout)mBarCodeSelector.selectView(nav);
		if(barcode!=null)
			lLayoutBarcode.addView(barcode);
	}

	private void displayLogo(){
		// Posted through the handler, so the same code works when it is called from the rotation
		// runnable or from onCreate.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mlinearLayoutLogo.removeAllViews();
				mlinearLayoutLogo.addView(mLogo.display());
			}
		});
	}

	private void displayAds(){
		mAdManagertest.startShowing();
	}

	////////////////  Logo Code Ending  ///////////////




	private String getArrangedMembershipNo(){		
		// Inserts two spaces after each group of four: "1234567890123456" becomes "1234  5678
		// 9012  3456". If an insert fails on a shorter number, st keeps the result of the last
		// insert that worked.
		String st="";
		try {	
			st=greenLoyaltyApp.userAccountData.strMembershipNo;		
			StringBuffer stb=new StringBuffer(st);	
			st=stb.insert(4, "  ").toString();
			st=stb.insert(10, "  ").toString();
			st=stb.insert(16, "  ").toString();
		} catch (Exception ex) { 
			Log.e("UserAccount", "Failed to get membership no. Exception:" + ex.getMessage());
		}
		return st ;
	}

	/**
	 * Launches the sign-in screen
	 */
	private void launchLogin() {
		Intent i = new Intent(this, SignIn.class);
		startActivity(i);		
	}

	/**
	 * Passes the merchant number to the get vendor
	 * @param logoId
	 */
	public void launchMerchantDetails(String logoId) {
		try {
			// Locks the orientation for the request. The task is told which request to make with
			// the code "3" and is given the XML to post.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			Log.i("UserAccount", "launchMerchantDetails called");
			AsynchronusTaskClass asynchronous = new AsynchronusTaskClass(this);
			
			String strXml = getVendorDetailsInXml(logoId);			
			// Post search request
			asynchronous.specificMethod("3");
			asynchronous.execute(strXml);
		} catch (Exception e) {
			Log.e("UserAccount", "Failed to launch MerchantDetails. Error:"+ e.getMessage());
		}
	}

	/**
	 * Gets an Xml representation of the Vendor details
	 * @param logoId Index of the logo in the vendor number list
	 * @return
	 */
	public String getVendorDetailsInXml(String logoId) {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			// Adding <SelfJoinVendorLookup> tag
			serializer.startTag("", "SelfJoinVendorLookup");
			// Adding <LoyaltyNumber> tag

			serializer.startTag("", "LoyaltyNumber");
			// logoId must parse as an int and be a valid index into alVendorNumber. Otherwise the
			// exception is wrapped and rethrown, and launchMerchantDetails logs it.
			int logoIndex = Integer.parseInt(logoId);
			Log.i("LookUpMerchant", "Vendor Number List Count:" + greenLoyaltyApp.userAccountData.alVendorNumber.size());
			String loyaltyNumber = "";
			loyaltyNumber = greenLoyaltyApp.userAccountData.alVendorNumber.get(logoIndex);
			Log.i("LookUpMerchant", "Loyalty Number:" + loyaltyNumber);
			serializer.text(loyaltyNumber);
			serializer.endTag("", "LoyaltyNumber");
			// Adding <UserGuid> tag
			serializer.startTag("", "UserGuid");
			serializer.text(greenLoyaltyApp.userDetails.mGuid);
			serializer.endTag("", "UserGuid");
			// Adding <PhoneType> tag
			serializer.startTag("", "PhoneType");
			serializer.text("A");
			serializer.endTag("", "PhoneType");
			// Closing </SelfJoinVendorLookup> tag
			serializer.endTag("", "SelfJoinVendorLookup");
			// As this is the final tag, closing the document here
			serializer.endDocument();
			String strXml = writer.toString();
			Log.i("UserAccount", "GetVendorDetails request:"+strXml);
			return strXml;
		} catch (Exception e) {
			Log.e("UserAccount", "Failed to get vendor details. Error:"+ e.getMessage());
			throw new RuntimeException(e);
		}
	}

	private UserImage getImageFromUrl2(String url, ArrayList<UserImage> alUI) {
		// Same exact-URL search as the other lookups, but with the list passed in and no catch, so
		// a null list throws to the caller.
		for (UserImage u : alUI) {
			if (url.compareTo(u.strUrl) == 0) {
				return u;
			}
		}
		return null;
	}

}
