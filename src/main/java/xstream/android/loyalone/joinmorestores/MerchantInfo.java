/*
 * Shows one merchant's details from the application-wide selectedMerchant and lets the user join
 * it or open its map, website and program links. onCreate wires the buttons and calls
 * SetVendorData to fill the views. The join button runs GetUserPageAfterLogoUpdate on a worker
 * thread, which sends the XML from joinRequestXml and parses the reply. Results come back to the
 * UI thread through mHandler, where mshowAlert closes the progress dialog and shows an alert built
 * from strAlertMessage. The serverntfound flag and the merchant's isVendorJoined value then decide
 * whether dismissing that alert only closes it or marks the merchant joined and opens the account
 * screen.
 */
package xstream.android.loyalone.joinmorestores;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.ImageDownLoader;
import xstream.android.green.LocationMapActivity;
import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.green.UserAccount;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.MerchantDetailsParserHandler;
import xstream.android.loyalone.xml.XmlParser;

/**
 * MerchantInfo -Shows the Vendor Information. Using this class, user can join another Merchant.
 *
 */
public class MerchantInfo extends Activity {

	/**
	 * Reassigned in onCreate to the application object, which holds selectedMerchant, userDetails
	 * and the user's account lists that this screen reads and appends to.
	 */
	LoyalOneApp loyalOneApp = new LoyalOneApp();
	/**
	 * Screen width in pixels, taken in onCreate; each alert is made 30 pixels narrower than this.
	 */
	int mAlertWidth;
    /**
     * Set when a join fails, cleared when one succeeds; the alert handler then only closes the alert
     * instead of moving to the account screen.
     */
    boolean serverntfound =false;
	/**
	 * The most recent alert; the button listener set in showAlert cancels whichever alert this
	 * field points to when the button is pressed.
	 */
	LoyalOneAlert alert;
    /** Listview for displaying the Loyalty Programs. */
	ListView list;
    /** Progress Dialog. */
	ProgressDialog dlgProgress;
    /** Button to join the selected merchant. */
	Button buttonJoinNow;
    /** Downloads the merchant logos. */
	ImageDownLoader imgDownloader;
    /** Intent key for seding Map Latitude Geo Points. */
	public static final String MAP_LATITUDE = "xstream.android.green.latitude";
    /** Intent key for seding Map Longitude Geo Points. */
	public static final String MAP_LONGITUDE = "xstream.android.green.longitude";
    /** Intent key for seding Map Marker Text. */
	public static final String MAP_MESSAGE = "xstream.android.green.locationmap";
    /** Intent key for seding Merchant Name to Map Display Activity. */
	public static final String MAP_MESSAGE_MERCHANT = "xstream.android.green.merchantname";
    /** Handler for Background update. */
	private Handler mHandler;
    /** Show Map button. */
	Button buttonShowMap;
	/**
	 * Written by the join thread just before it posts mshowAlert, which reads it on the UI thread
	 * to build the alert.
	 */
	String strAlertMessage;
	MediaPlayer mpTapSound;
    private static final String TAG = "MerchantInfo";
    /**
     * Read from the intent extra "parentmethod", defaulting to 2; the value 2 sends the Back
     * button to LookUpMerchant, and any other value sends it to UserAccount.
     */
    private int parentscreen;
    TextView lblPoints;
    NetworkUtils networkUtils;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loyalOneApp = (LoyalOneApp) getApplicationContext();
        new LoyalOneUtils().setLanguage(loyalOneApp);
        setContentView(R.layout.merchantinfo);
        parentscreen = getIntent().getIntExtra("parentmethod", 2);
        // Assign the handler
        mHandler = new Handler();
        // Create an instance of Image downloader
        imgDownloader = new ImageDownLoader();
        // Get the reference of the controls
        TextView lblsignOut = (TextView) findViewById(R.id.signOut);
        LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
        loyalOneUtils.setFont(this, lblsignOut);
        // Get the Screen Width
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        int displayWidth = d.getWidth();
        mAlertWidth = displayWidth;
        list = (ListView) findViewById(R.id.listLoyaltyProgram);
        Button btnBack = (Button) findViewById(R.id.btn_Back);
        // Create the tap sound player
        mpTapSound = MediaPlayer.create(this, R.raw.tap);
        // Hook an onclick listener to the signOut text
        lblsignOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Recorded on the shared application object before the login screen opens and this
                // activity finishes.
                loyalOneApp.userSignOut = true;
                mpTapSound.start();
                launchLogin();
                finish();
            }
        });
        // Hook an onclick listener to the back button
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i;
                if (parentscreen == 2) {
                    i = new Intent(getApplicationContext(), LookUpMerchant.class);
                } else {
                    i = new Intent(getApplicationContext(), UserAccount.class);
                }
                mpTapSound.start();
                finish();
                startActivity(i);
            }
        });
        // Initialize Buttons
        buttonJoinNow = (Button) findViewById(R.id.buttonJoinNow);
        buttonShowMap = (Button) findViewById(R.id.buttonShowMap);
        // Add the onclick listener to join the merchant.
        buttonJoinNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog cannot be cancelled by the user, so each path after this must post a
                // runnable that cancels dlgProgress or the spinner stays up.
                showProgressBar();
                if (loyalOneApp.selectedMerchant.merchant.isVendorJoined
                        .equalsIgnoreCase("1")) {
                    String strAlreadyRegistered = getString(R.string.alreadyregistered) + " "
                            + loyalOneApp.selectedMerchant.merchant.mName + ".";
                    showAlert(strAlreadyRegistered);
                    // The already-registered alert is shown first; this post then only closes the
                    // progress dialog underneath it, and dismissing the alert just closes it
                    // because isVendorJoined is "1".
                    mHandler.post(mshowjoinAlert);
                } else {
                    {
                        // Send the join request
                        GetUserPageAfterLogoUpdate();
                    }
                }
            }
        });
        SetVendorData();
    }


    /**
     * GetUserPageAfterLogoUpdate-Sends the join request in the background and
     * updates the user's logos when the join succeeds.
     */
    public void GetUserPageAfterLogoUpdate() {
        // Send a background item to get result
        Thread userdtl = new Thread(new Runnable() {
            // Runs off the UI thread; any failure, including a RuntimeException from
            // joinRequestXml, a network error or a parse error, falls to the catch below and ends
            // in the server-not-found alert.
            public void run() {
                try {
                    String strXml;
                    NetworkUtils networkUtils = new NetworkUtils();
                    XmlParser xmlParser = new XmlParser();
                    // Create the join request xml.
                    String loyaltyNumber = loyalOneApp.selectedMerchant.merchant.mLoyaltyNumber;
                    Log.d(TAG, "Loyalty Number:" + loyaltyNumber);
                    // Uses the same loyalty number read above, because joinRequestXml reads
                    // mLoyaltyNumber from the same selected merchant.
                    strXml = joinRequestXml();
                    Log.d(TAG, "The strXml is:" + strXml);
                    // This will get the response
                    InputStream inputstream = networkUtils.getResponse(strXml);
                    // Create the parser handler
                    MerchantDetailsParserHandler merchantParserHandler = new MerchantDetailsParserHandler();
                    // Parse the response
                    xmlParser.parseXml(inputstream, merchantParserHandler);
                    // Add the response to array list
                    ArrayList<Merchants> merchants = (ArrayList<Merchants>) merchantParserHandler
                            .getParserOutPut();
                    // Assign it to selected Merchant
                    loyalOneApp.selectedMerchant.merchant.joinStatus = merchants.get(0).joinStatus
                            .toString();
                    // Success is decided by the first parsed merchant only, and only a joinStatus
                    // of "1" (any letter case) counts; an empty reply list makes get(0) throw,
                    // which the catch handles.
                    if (merchants.get(0).joinStatus.toString().equalsIgnoreCase("1")) {
                        // Add the logo and the loyalty number to the user's lists
                        loyalOneApp.userAccountData.alLogoUrl
                                .add(loyalOneApp.selectedMerchant.merchant.mIconUrl);
                        // Appended in the same step as the logo URL above, so the new entries sit
                        // at the end of both lists.
                        loyalOneApp.userAccountData.alVendorNumber.add(loyaltyNumber);
                        Log.d(TAG,
                                "Vendor Number List Size:" + loyalOneApp.userAccountData.alVendorNumber.size());
                        // The whole alLogoUrl list is passed, and the returned value replaces
                        // logos outright rather than being added to it.
                        loyalOneApp.userAccountData.logos = imgDownloader
                                .downLoadImagesAndSaveToCache(loyalOneApp.userAccountData.alLogoUrl, getContentResolver());
                        strAlertMessage = getString(R.string.joinsuccess) + " "
                                + loyalOneApp.selectedMerchant.merchant.mLoyaltyProgramName + " "
                                + getString(R.string.by) + " "
                                + loyalOneApp.selectedMerchant.merchant.mName + ".";
                        // Cleared so that, with isVendorJoined still "0", pressing the alert
                        // button marks the merchant joined and opens UserAccount.
                        serverntfound = false;
                        mHandler.post(mshowAlert);
                    } else {
                        // Set so pressing the alert button only closes the alert and the user
                        // stays on this screen.
                        serverntfound = true;
                        strAlertMessage = getString(R.string.servernotfound);
                        mHandler.post(mshowAlert);
                    }
                } catch (Exception ex) {
                    // Same outcome as a rejected join: serverntfound is set and the progress
                    // dialog is closed by mshowAlert on the UI thread.
                    ex.printStackTrace();
                    Log.e(TAG, "Failed to update. Error :" + ex.getMessage());
                    // Close the progress dialog and tell the user the join failed
                    serverntfound = true;
                    strAlertMessage = getString(R.string.servernotfound);
                    mHandler.post(mshowAlert);
                }
            }
        });
        userdtl.start();
    }

    @Override
    protected void onDestroy() {
        // Released here, so the click listeners can no longer play the tap sound once the activity
        // is destroyed.
        mpTapSound.release();
        super.onDestroy();
    }

    /**
     * Launches the login screen.
     */
    private void launchLogin() {
        Intent i = new Intent(this, SignIn.class);
        startActivity(i);
    }

    /**
     * Sets the vendor data of the selected merchant.
     */
    public void SetVendorData() {
        // set the values

        ImageView vendorImg = (ImageView) findViewById(R.id.vendorImg);
        TextView vendorName = (TextView) findViewById(R.id.vendorName);
        TextView vendorAddress1 = (TextView) findViewById(R.id.vendorAddress1);
        TextView vendorCity = (TextView) findViewById(R.id.vendorCity);
        TextView vendorProvince = (TextView) findViewById(R.id.vendorProvince);
        TextView vendorzipCode = (TextView) findViewById(R.id.vendorZipCode);
        TextView vendorCountry = (TextView) findViewById(R.id.vendorCountry);
        TextView vendorPhoneNumber = (TextView) findViewById(R.id.vendorPhoneNumber);
        TextView vendorWebsite = (TextView) findViewById(R.id.vendorWebsite);
        String city;
        // Every value comes from loyalOneApp.selectedMerchant, which must be filled before this
        // activity starts; a null string field shows as empty text, but a null merchant fails
        // here.
        vendorImg.setImageBitmap(loyalOneApp.selectedMerchant.merchantImgBitmap);
        vendorName.setText(loyalOneApp.selectedMerchant.merchant.mName);
        vendorAddress1.setText(loyalOneApp.selectedMerchant.merchant.mAddress1);
        // A comma is appended to the city so it reads as "City," before the province on screen.
        city = loyalOneApp.selectedMerchant.merchant.mCity + ",";
        vendorCity.setText(city);
        vendorProvince.setText(loyalOneApp.selectedMerchant.merchant.mProvince);
        vendorzipCode.setText(loyalOneApp.selectedMerchant.merchant.mZip);
        vendorCountry.setText(loyalOneApp.selectedMerchant.merchant.mCountry);
        vendorPhoneNumber.setText(loyalOneApp.selectedMerchant.merchant.mPhoneNumber);
        Log.d(TAG, "Phone number is :" + vendorPhoneNumber);
        originalURL = loyalOneApp.selectedMerchant.merchant.mWebsite;
        Log.d(TAG, "URL:" + originalURL);
        // The label shows this rewritten form, while a tap on it below opens the stored mWebsite
        // unchanged.
        URL = GetUpdatedURL(originalURL);
        Log.d(TAG,"Modified URL:"+URL);
        SpannableString content = new SpannableString(URL);
        // Underlined across the whole text, from 0 to its length, so the label looks like a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        vendorWebsite.setText(content);
        LoyaltyProgramListAdapter adapter;
        adapter = new LoyaltyProgramListAdapter(this,loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms);
        list.setAdapter(adapter);
        for (LoyaltyProgram loyaltyProgram : loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms) {
            Log.d(TAG, "Loyalty Program :" + loyaltyProgram.mLoyaltyProgram + " Points:"
                    + loyaltyProgram.mLoyaltyPoint);
        }
        // A merchant not yet joined and sent with no programs gets one row built from its default
        // program name and special URL; this adds to the shared mLoyaltyPrograms list itself, so a
        // later call finds size 1 and skips this block.
        if (loyalOneApp.selectedMerchant.merchant.isVendorJoined.equalsIgnoreCase("0")
                && loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.size() == 0) {
            Log.d(TAG, "Default Prog is :" + loyalOneApp.selectedMerchant.merchant.mLoyaltyProgramName);
            lblPoints = (TextView) findViewById(R.id.txtloyaltyNumber);
            // The points label is hidden only in this default-program case.
            lblPoints.setVisibility(View.GONE);
            loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.add(new LoyaltyProgram(
                    loyalOneApp.selectedMerchant.merchant.mLoyaltyProgramName, loyalOneApp.selectedMerchant.merchant.mSpecialURL));
            // A fresh adapter is set so the list shows the added default row.
            adapter = new LoyaltyProgramListAdapter(this, loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms);
            list.setAdapter(adapter);
        }
        // Counted after the possible default row, so a merchant that got one is sized for one row.
        int loyaltyCount = loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.size();
        LinearLayout LayoutLoyaltyList = (LinearLayout) findViewById(R.id.LinearLayoutLoyaltyList);

        ViewGroup.LayoutParams params = LayoutLoyaltyList.getLayoutParams();
        // Height in pixels grows by 60 per program on top of 280; for example three programs give
        // 3 * 60 + 280 = 460, and zero programs give 280.
        params.height = (loyaltyCount * 60) + 280;
        LayoutLoyaltyList.setLayoutParams(params);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Loyalty Program List Item Click :" + position + "," + id);
                Log.d(TAG, "Loyalty Program List Item Special URL in OnClick :" + loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.get(position).mSpecialURL);

                // Rows whose special URL is empty do nothing when tapped; only a non-empty one is
                // opened in the browser.
                if (loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.get(position).mSpecialURL.length() > 0) {
                    Log.d(TAG, "Special URL is :"
                            + loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.get(position).mSpecialURL);
                    Log.d(TAG, "Special URL length is :"
                            + loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.get(position).mSpecialURL.length());
                    goToUrl(loyalOneApp.selectedMerchant.merchant.mLoyaltyPrograms.get(position).mSpecialURL);
                }
            }
        });
        vendorWebsite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToUrl(loyalOneApp.selectedMerchant.merchant.mWebsite);
            }
        });
        // The join button is hidden only when isVendorJoined is "1" (any letter case); any other
        // value shows it.
        if (loyalOneApp.selectedMerchant.merchant.isVendorJoined.equalsIgnoreCase("1")) {
            buttonJoinNow.setVisibility(View.GONE);
        } else {
            buttonJoinNow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the URL in BROWSER.
     *
     * @param url
     *            - URL
     */
    private void goToUrl(String url) {
        // A URL that cannot be opened, for example when no activity handles the ACTION_VIEW
        // intent, is logged and the screen stays as it is.
        try {
            Log.d(TAG, "URL :" + url);
            Uri uriUrl = Uri.parse(url);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        } catch (Exception ex) {
            Log.e(TAG, "Error while opening the URL:" + ex.getMessage());
        }
    }

    /**
     * Show alert messages.
     *
     * @param msg
     *            - Message to display
     */
    private void showAlert(int msg) {
        // Re-fetches the application object and applies the language again before resolving the
        // string resource, then delegates to the String version.
        loyalOneApp = (LoyalOneApp) getApplicationContext();
        new LoyalOneUtils().setLanguage(loyalOneApp);
        String message = getString(msg);
        showAlert(message);
    }

    /**
     * Show alert messages.
     *
     * @param msg
     *            - Message to be displayed in the alert.
     */
    private void showAlert(String msg) {
        // The button label is fixed as "OK"; the width is mAlertWidth minus 30 pixels.
        alert = new LoyalOneAlert(this, msg, "OK", mAlertWidth - 30);
        alert.show();
        alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

            public void OnLoyalOneAlertButtonClik(String btnText) {
                // Only isVendorJoined of "0" together with serverntfound false means a fresh join
                // just succeeded; every other case, including the already-registered message and a
                // failed join, just closes the alert.
                if (!(loyalOneApp.selectedMerchant.merchant.isVendorJoined
                        .equalsIgnoreCase("0")) || (serverntfound)) {
                    alert.cancel();
                } else {
                    alert.cancel();
                    // Marked joined locally before UserAccount opens, so a later SetVendorData for
                    // this merchant hides the join button and a second tap shows the
                    // already-registered alert.
                    loyalOneApp.selectedMerchant.merchant.isVendorJoined = "1";
                    finish();
                    Intent i = new Intent(getApplicationContext(), UserAccount.class);
                    startActivity(i);
                }

            }
        });
    }

    /**
     * joinRequestXml -Creates the XML request to join the selected merchant.
     *
     * @return strXml-XMl that is created.
     */
    public String joinRequestXml() {
        String strXml;
        XmlSerializer xmlJoinSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlJoinSerializer.setOutput(writer);
            // Join Confirm
            xmlJoinSerializer.startDocument("UTF-8", true);
            // Builds SelfJoinVendorConfirm holding LoyaltyNumber, VendorGuid and UserGuid in that
            // order, each with an empty namespace; the user GUID comes from userDetails, the other
            // two from the selected merchant.
            xmlJoinSerializer.startTag("", "SelfJoinVendorConfirm");
            // Loyalty Number
            xmlJoinSerializer.startTag("", "LoyaltyNumber");
            xmlJoinSerializer.text(loyalOneApp.selectedMerchant.merchant.mLoyaltyNumber);
            xmlJoinSerializer.endTag("", "LoyaltyNumber");
            // Vendor GUID
            xmlJoinSerializer.startTag("", "VendorGuid");
            xmlJoinSerializer.text(loyalOneApp.selectedMerchant.merchant.mGUID);
            xmlJoinSerializer.endTag("", "VendorGuid");
            // User GUID
            xmlJoinSerializer.startTag("", "UserGuid");
            xmlJoinSerializer.text(loyalOneApp.userDetails.mGuid);
            xmlJoinSerializer.endTag("", "UserGuid");
            // Join Confirm
            xmlJoinSerializer.endTag("", "SelfJoinVendorConfirm");
            xmlJoinSerializer.endDocument();
            strXml = writer.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Failed to create join request. Error :" + ex.getMessage());
            // Rethrown unchecked so the join thread's catch turns it into the server-not-found
            // alert instead of sending an incomplete request.
            throw new RuntimeException(ex);
        }
        return strXml;
    }

    /**
     * Shows the progress dialog.
     */
    protected void showProgressBar() {
        // A new dialog replaces the field on each call; mshowAlert and mshowjoinAlert cancel
        // whichever dialog it holds at the time they run.
        dlgProgress = new ProgressDialog(this);
        dlgProgress.setCancelable(false);
        dlgProgress.setMessage(getString(R.string.pleaseWiat));
        dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlgProgress.show();
    }

    /**
     * Consumes the back key; other keys are handled as usual.
     *
     * @param keyCode
     *            - Key Code of the pressed key.
     * @param event
     *            - Key event.
     * @return true if the key was consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key is swallowed, so leaving this screen goes through the on-screen
        // Back button and its parentscreen routing, or through sign out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Background work to show message.
     */
    final Runnable mshowAlert = new Runnable() {
        public void run() {
            // Runs on the UI thread through mHandler; dlgProgress must already have been set by
            // showProgressBar, which the join button does before starting the thread.
            dlgProgress.cancel();
            showAlert(strAlertMessage);
        }
    };
    /**
     * Background work to cancel the progress dialog.
     */
    final Runnable mshowjoinAlert = new Runnable() {
        public void run() {
            dlgProgress.cancel();
        }
    };



    /**
     * On click event of the ShowMap button.
     *
     * @param view
     *            - Merchant Info view.
     */
    public void ShowStoreMap(View view) {
        Log.d(TAG, "Showing Store Map");
        try {
            Intent map = new Intent(this, LocationMapActivity.class);
            String sMarkerMessage;
            String sMerchantName;
            String sLatitude;
            String sLongitude;
            // Get Merchant Details (Marker Message)
            Log.d(TAG, "Getting Marker Message");
            // Joins address1, city, province and country with commas, so parts A, B, C and D give
            // "A,B,C,D"; a null part throws, and the catch logs it without opening the map.
            sMarkerMessage = loyalOneApp.selectedMerchant.merchant.mAddress1.toString() + ","
                    + loyalOneApp.selectedMerchant.merchant.mCity.toString() + ","
                    + loyalOneApp.selectedMerchant.merchant.mProvince.toString() + ","
                    + loyalOneApp.selectedMerchant.merchant.mCountry.toString();
            sMerchantName = loyalOneApp.selectedMerchant.merchant.mName.toString();
            // Coordinates are passed as strings; unless overwritten, these are the defaults
            // assigned in Merchants.
            sLatitude = loyalOneApp.selectedMerchant.merchant.mLatitude.toString();
            sLongitude = loyalOneApp.selectedMerchant.merchant.mLongitude.toString();

            // Set the intent object with the required parameters.
            map.putExtra(MAP_MESSAGE, sMarkerMessage);
            map.putExtra(MAP_MESSAGE_MERCHANT, sMerchantName);
            map.putExtra(MAP_LATITUDE, sLatitude);
            map.putExtra(MAP_LONGITUDE, sLongitude);
            Log.d(TAG, "Marker Message is " + sMarkerMessage);
            Log.d(TAG, "Merchant is " + sMerchantName);
            Log.d(TAG, "Merchant Location is " + sLatitude + ","
                    + sLongitude);
            // The four extras use the MAP_ keys declared at the top of this class as their names.
            startActivity(map);
        } catch (Exception ex) {
            {
                Log.e(TAG, "Failed to show Store Map. Error:" + ex.getMessage());
            }
        }
    }

    private String originalURL;
    /**
     * Starts empty; GetUpdatedURL writes it only when one of the protocol prefixes matches, and
     * returns it in every case.
     */
    private String updatedURL = "";
    /**
     * Called from SetVendorData with the stored website; the four protocol prefixes and the site
     * prefix are string resources, so changing those resources changes both which values match and
     * what is displayed.
     */
    private String GetUpdatedURL(String newURL)
    {
        // Strip the protocol prefix and prepend the website prefix if it is not already there.
        if( (newURL.startsWith(getText(R.string.MerchantWebSiteProtocol1).toString(), 0)) ||
                (newURL.startsWith(getText(R.string.MerchantWebSiteProtocol2).toString(), 0)) ||
                (newURL.startsWith(getText(R.string.MerchantWebSiteProtocol3).toString(), 0)) ||
                (newURL.startsWith(getText(R.string.MerchantWebSiteProtocol4).toString(), 0))
        )
        {
            // finds the first '/' character and drops everything up to and including "//".
            updatedURL = newURL.substring(newURL.indexOf('/')+2,newURL.length());
            // With the first '/' at index 5, indexOf('/') + 2 is 7, so the result starts right
            // after the double slash; the check here keeps the site prefix from being added twice
            // when the rest already begins with it.
            if (!updatedURL.startsWith(getText (R.string.MerchantWebSitePrefix).toString()))
            {
                updatedURL = getText(R.string.MerchantWebSitePrefix).toString().concat(updatedURL);
            }

        }
        return updatedURL;
    }
    /**
     * Display form of the website, set in SetVendorData from GetUpdatedURL and shown underlined in
     * the website label.
     */
    private String URL="";
}
