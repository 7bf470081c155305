/*
 * Runs the sign-in screen. On creation it applies the stored language choice, then either shows
 * the EULA screen and closes, or inflates the login form and tries an automatic sign-in with saved
 * credentials. A sign-in builds an XML request holding the email, a hashed password and two
 * barcode heights, sends it from a worker thread through NetworkUtils, parses the reply and turns
 * the status code into an alert or a jump to UserAccount. The worker passes messages to the UI by
 * setting string and flag fields and then posting Runnables to mHandler, which read those fields.
 * The application object's isSignInProgress and userSignOut flags are shared with other screens;
 * while isSignInProgress is true, Sign In taps are ignored.
 */
package xstream.android.green;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.loyalone.account.EnterAccountTask;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.encription.SHA256;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.utils.SdCardOperations;
import xstream.android.loyalone.utils.Validation;

/**
 * Every getApplicationContext() result is cast to LoyalOneApp, so this activity only works in an
 * application whose class is LoyalOneApp; any other class makes the cast throw.
 */
public class SignIn extends Activity{

	Context context;

	/**
	 * Display height and width, read once in onCreate; they feed the barcode height request in
	 * getSignInXml.
	 */
	int iWindowWidth;
	int iWindowHeight;
	/**
	 * Full display width in pixels; each alert subtracts 30dp from it to get its own width.
	 */
	int iAlertWidth;
	int width;
	/**
	 * Set by the worker when the status is "10" and read by showAlertsInUi to send the user to
	 * PersonalInfo1 instead of a plain alert; it is reset after each use.
	 */
	boolean bIncompletePI = false;
 	private Validation validate;

	private MediaPlayer mpTapSound;
	private Context mContext = null;
	private LoyalOneApp greenLoyaltyApp;

	private XmlHandler xmlHandler;
	private NetworkUtils serverUtils;
	private SdCardOperations sdCardOpr;
  ImageDownLoader imageDownloader;

	/**
	 * These three strings are written on the worker thread and read by the Runnables it posts, so
	 * each must be assigned before its post call.
	 */
	String strAlertMessage;
	String strAlertMessage1;
	String strProgressbarMessage;
	private String strUserLogFileName;

	FrameLayout la;

	private Button btnSignIn;
	private Button btnSignUp;

	private EditText etxtEmailId;
	private EditText etxtPassword;

	private TextView tvForgotPassword;

	private ProgressDialog dlgProgress;

	private Thread background;

	private Handler mHandler;
	String curntLang;
	/**
	 * The settings link opens Lang and finishes this screen, so the language change starts from a
	 * fresh SignIn later.
	 */
	private OnClickListener btnSettingClick = new OnClickListener() {
	    public void onClick(View v) {
			LaunchLang();
	    }
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		 greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		 
		 // Language mapping: an empty setting makes the app pick a default and the code reads it
		 // again, "1" selects "fr" and any other value selects "en". curntLang is kept because
		 // showProgressBar reads it to pick the dialog text.
		 curntLang =   new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		 if (curntLang.isEmpty()) {
		 greenLoyaltyApp.setLangauge();
		 curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		 	
		 } else if(curntLang.equals("1")){
		 	new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
		 } else {
		 	new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
		 }
		 	 
		
		// The return in the EULA branch stops onCreate before auto login and the network check,
		// which would use controls and fields that were never set up.
		if(EulaShow.isShow(this))
		{
			setContentView(R.layout.login);

			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			d.getWidth();
			iWindowHeight = d.getHeight();
			iWindowWidth = d.getWidth();
			iAlertWidth = d.getWidth();

			// Order matters: initControls finds the views that registerEventListners attaches to,
			// and initVariables creates sdCardOpr and context before trimCache uses them.
			initControls();

			registerEventListners();

			
		
			initVariables();
			sdCardOpr.trimCache(context);
		}
		else if (!EulaShow.isShow(this) ) {
		 launchEula();
		 finish();  
		 return;
		}	
		
		// When the user did not sign out explicitly, the progress flag is raised before autoLogin
		// so taps on Sign In are ignored; autoLogin lowers it again if there are no saved
		// credentials.
		if (greenLoyaltyApp.userSignOut == false) {
    	
    		greenLoyaltyApp.isSignInProgress = true;
    		autoLogin();
		}
		
		// The offline alert can appear even after autoLogin has started a worker; that worker then
		// reports its own failure.
		if (isOnline() == false) {
			showAlert(R.string.msg_NoNetwork);
		} else {
			if (greenLoyaltyApp.isSignInProgress) {
				
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Resetting both shared flags lets the next SignIn instance try auto login again and
		// accept Sign In taps.
		greenLoyaltyApp.userSignOut = false;
		greenLoyaltyApp.isSignInProgress = false;
		if (mpTapSound != null)
			mpTapSound.release();

		super.onDestroy();
	}

	/**
	 * Back does not close the screen: the whole task moves to the background, and returning true
	 * consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.moveTaskToBack(true);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Clears credentials and account data held in the application object every time the screen is
	 * created; autoLogin later reloads any saved credentials into it.
	 */
	private void initVariables() {

		context = SignIn.this;

		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		greenLoyaltyApp.userDetails.clearUserCredentials();
		greenLoyaltyApp.userDetails.clearAllData();
		xmlHandler = new XmlHandler();
		serverUtils = new NetworkUtils();
		sdCardOpr = new SdCardOperations();

		strUserLogFileName = "userLog.xml";

		validate = new Validation();
		 // The tap sound is released in onDestroy.
		 mpTapSound = MediaPlayer.create(SignIn.this, R.raw.tap);

		strAlertMessage = "";
		strAlertMessage1 = "";
		strProgressbarMessage = "";

		mHandler = new Handler();
		imageDownloader = new ImageDownLoader();
		
		
	}

	private void initControls() {

		btnSignIn = (Button) findViewById(R.id.btn_si_SignIn);
		btnSignUp = (Button) findViewById(R.id.btn_si_SignUp);
		tvForgotPassword = (TextView) findViewById(R.id.tv_si_ForgotPassword);
		etxtEmailId = (EditText) findViewById(R.id.etxt_si_EmailId);
		etxtPassword = (EditText) findViewById(R.id.etxt_si_Password);
		TextView tvVersion = (TextView)findViewById(R.id.myAppVersion);
		// getAppVersion returns "P " plus the versionName, or null if the package lookup fails.
		tvVersion.setText(getAppVersion());
		TextView btn = (TextView) findViewById(R.id.btn_setting);
	    btn.setOnClickListener(btnSettingClick); 



  	setFOnts ();
	}

	private void setFOnts (){
		LoyalOneUtils loyalOneUtils;
	    	loyalOneUtils = new LoyalOneUtils();

	    {
				TextView tvEmail = (TextView)findViewById(R.id.tv_si_Email);
	    		loyalOneUtils.setFont(this, tvEmail);
		}
	    {
				TextView tvPassword = (TextView)findViewById(R.id.tv_si_Password);
	    		loyalOneUtils.setFont(this, tvPassword);
		}
	    {
				TextView tvForgot = (TextView)findViewById(R.id.tv_si_ForgotPassword);
	    		loyalOneUtils.setFont(this, tvForgot);

		}
	    {
				TextView tvJoin = (TextView)findViewById(R.id.tv_si_JoinAsNewMember);
	    		loyalOneUtils.setFont(this, tvJoin);
		}
	}

	private String getAppVersion() {
		String strVer=null;


		try {
			  strVer = "P "+ this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			Log.e("SignIn","NameNotFoundException:" +ex.getMessage());
		}


	       return strVer;

	}
	
	private void registerEventListners() {
		btnSignIn.setOnClickListener(btnSignInClick);
		btnSignUp.setOnClickListener(btnSignUpClick);
		tvForgotPassword.setOnClickListener(tvForgotPasswordClick);
	}

	/**
	 * Runs checks in order: no network shows an alert, a sign-in already running ignores the tap,
	 * and invalid input does nothing further because validateControls has already shown its alert.
	 * Only valid input starts the worker.
	 */
	private OnClickListener btnSignInClick = new OnClickListener() {
		public void onClick(View v) {

			mpTapSound.start();

			if (isOnline() == false) {
				showAlert(R.string.msg_NoNetwork);
			} else {

				if (greenLoyaltyApp.isSignInProgress) {
				} else if (validateControls() != true) {

					

				} else {
					String strEmailId 	= etxtEmailId.getText().toString();
					String strPassword	= etxtPassword.getText().toString();

					
					startSignIn	(strEmailId, strPassword);
					
				}
			}

		}
	};

	/**
	 * mHandler is created on the UI thread in initVariables, so these Runnables run there even
	 * though the worker posts them.
	 */
	final Runnable mshowAlertmsg = new Runnable() {
		public void run() {
			showAlertAndMoveToUserAccount(strAlertMessage1);
		}
	};

	final Runnable mshowAlert = new Runnable() {
		public void run() {
			showAlertsInUi();
		}

	};

	final Runnable mUpdateProgress = new Runnable() {
		public void run() {
			updateProgressBar();
		}

	};

	/**
	 * Sign-up and forgot-password both need a connection, and each clears the form before leaving,
	 * while SignIn stays on the back stack.
	 */
	private OnClickListener btnSignUpClick = new OnClickListener() {
		public void onClick(View v) {
			if (isOnline() == false) {
				showAlert(R.string.msg_NoNetwork);
			} else {
				mpTapSound.start();
				launchCreateAccount();
			}


		}
	};

	private OnClickListener tvForgotPasswordClick = new OnClickListener() {
		public void onClick(View v) {
			if (isOnline() == false) {
				showAlert(R.string.msg_NoNetwork);
			} else {

			 mpTapSound.start();
			launchForgotPassword();
			}

		}
	};

	/**
	 * Reapplies the language first, using the same mapping as onCreate but only for portrait or
	 * landscape; when the setting is "1" in any other orientation, "en" is applied. Fields are
	 * then checked in order: empty email, empty password, email format, password rule. The first
	 * failure shows wmsg_InvalidLogin and focuses that field, and the method returns true only
	 * when all four checks pass.
	 */
	private boolean validateControls() {
		boolean bRetValue = false;
 		 greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
	    String curntLang =   new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
	    if (curntLang.isEmpty()) {
			boolean isPortrait = getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT;
            boolean isLandScape = getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE;
            if ( isPortrait | isLandScape ) {
            	greenLoyaltyApp.setLangauge();
           	 	 curntLang =   new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
    			 }
		} else if (curntLang.equals("1")) { 
			
            	boolean isPortrait1 = getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT;
                boolean isLandScape1 = getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE;
                if ( isPortrait1 | isLandScape1 ) {
                	 new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
                } else {
            		new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
                }
		}

		 
		 if (validate.isEmpty(etxtEmailId.getText().toString())) {
				showAlert(R.string.wmsg_InvalidLogin);
				etxtEmailId.requestFocus();
			}  else if (validate.isEmpty(etxtPassword.getText().toString())) {
				showAlert(R.string.wmsg_InvalidLogin);
				etxtPassword.requestFocus();
			}   else if (!validate.emailId(etxtEmailId.getText().toString())) {
				showAlert(R.string.wmsg_InvalidLogin);
				etxtEmailId.requestFocus();
			} else if (!validate.password(etxtPassword.getText().toString())) {
				showAlert(R.string.wmsg_InvalidLogin);
				etxtPassword.requestFocus();
			} else {
			bRetValue = true;
		}
	  
		return bRetValue;
	}

/**
 * finish() makes Lang replace this screen instead of stacking on it.
 */
private void LaunchLang() {
	       Intent myIntent = new Intent(this, Lang.class);
	       startActivity(myIntent);
	       finish();
	  }


	/**
	 * Builds a request of the form SignIn containing emailId, password, barcodeheight and
	 * barcodeTiltheight, with a UTF-8 standalone declaration. The password sent is the SHA256
	 * helper's output, given the email as its second argument, not the typed text. Serializer
	 * failures are rethrown as RuntimeException and end up in startSignIn's catch-all as "-1".
	 */
	private String getSignInXml(String strEmailId, String strPassword) {
		String strEncryptPsw ;
		String strXml = "";
		
		SHA256 sha256Obj = new SHA256();

		strEncryptPsw = sha256Obj.encryptPassword(strPassword,strEmailId);

		int barCodeHeight = greenLoyaltyApp.userAccountData.GetBarCodeHeight(iWindowHeight, iWindowWidth, false);
		int barCodeTiltHeight = greenLoyaltyApp.userAccountData.GetBarCodeHeight(iWindowHeight, iWindowWidth, true);
		
		// Swaps the pair so barcodeheight always holds the larger value: with 120 for normal and
		// 200 for tilt, barcodeheight becomes 200 and barcodeTiltheight 120.
		int temp = barCodeHeight;
		if ( barCodeHeight < barCodeTiltHeight) {
			barCodeHeight = barCodeTiltHeight;
			barCodeTiltHeight = temp;
		}
		String strBarCodeheight ="barcodeheight";
		String strBarCodeTiltHeight ="barcodeTiltheight";


		final XmlSerializer serializer = Xml.newSerializer();
		final StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "SignIn");

			serializer.startTag("", "emailId") ;
			serializer.text(strEmailId);
			serializer.endTag("", "emailId");

			serializer.startTag("", "password") ;
			serializer.text(strEncryptPsw);
			serializer.endTag("", "password");

			serializer.startTag("", strBarCodeheight) ;
			serializer.text( Integer.toString(barCodeHeight));

			serializer.endTag("", strBarCodeheight);

			serializer.startTag("", strBarCodeTiltHeight) ;
			serializer.text( Integer.toString(barCodeTiltHeight));
			serializer.endTag("", strBarCodeTiltHeight);

			serializer.endTag("", "SignIn");
			serializer.endDocument();

			strXml = writer.toString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return strXml;
	}

	/**
	 * Shows the spinner on the UI thread first, then runs continueLogin on a new thread and
	 * branches on its status. "-1" means server not found, "00" email not found, "01" email not
	 * yet verified, "11" success, "10" incomplete profile, and "12" success with a notice. Both
	 * success codes save the credentials, and "12" shows emailchange12 before opening UserAccount.
	 * Any exception shows the server-not-found alert.
	 */
	private void startSignIn(final String strEmailId, final String strPassword) {

		showProgressBar();

		Thread background = new Thread(new Runnable() {
			public void run() {

				try {
					greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
					new LoyalOneUtils().setLanguage(greenLoyaltyApp);

					// Stores the credentials in the shared user object before the request, so
					// later screens can read them whatever the outcome.
					greenLoyaltyApp.userDetails.mEmailID  = strEmailId;
					greenLoyaltyApp.userDetails.mPassword = strPassword;

					strProgressbarMessage = getString(R.string.connecting);
					mHandler.post(mUpdateProgress);

					String strStatus = continueLogin(strEmailId, strPassword);

					if (strStatus.compareTo("-1") == 0) {
					 dlgProgress.cancel();
						strAlertMessage = getString(R.string.servernotfound);
						mHandler.post(mshowAlert);

					} else if (strStatus == "00") {

						dlgProgress.cancel();
						strAlertMessage = getString(R.string.wmsg_EmailNotFound);
						mHandler.post(mshowAlert);

					} else if (strStatus == "01") {

						dlgProgress.cancel();
						String str = getString(R.string.msg_wc_Note1);
						String str2 = getString(R.string.msg_wc_Note2);

						// The verification message is built as Note1, a space, the entered email,
						// a space, then Note2.
						strAlertMessage = str + " " + strEmailId+" "+str2 ;
						mHandler.post(mshowAlert);

					} else if (strStatus == "11") {
			// controll is coming here after successfully sign in
						dlgProgress.cancel();
						new LoyalOneUtils().SaveUserCredentials(context, strEmailId, strPassword);
						Log.d("SignIn","User Email Address:" +greenLoyaltyApp.userDetails.mEmailID);
						launchUserAccount();

					} else if (strStatus.compareTo("10") == 0) {

						dlgProgress.cancel();
						bIncompletePI = true;
						strAlertMessage = getString(R.string.wmsg_si_IncompletePI);
						mHandler.post(mshowAlert);

					} else if (strStatus.compareTo("12") == 0) {

						dlgProgress.cancel();
						 new LoyalOneUtils().SaveUserCredentials(context, strEmailId, strPassword);

						strAlertMessage1 = getString(R.string.emailchange12);

						mHandler.post(mshowAlertmsg);

					}

				} catch (Exception e)

				{
					dlgProgress.cancel();
					strAlertMessage = getString(R.string.servernotfound);
					mHandler.post(mshowAlert);

				}
			}

		});

		background.start();

	}


	/**
	 * Alert width is the display width minus 30dp in pixels; on a 720px screen at density 2.0 that
	 * is 720 - 60 = 660. Pressing OK closes the alert and opens UserAccount.
	 */
	private void showAlertAndMoveToUserAccount(String strAlertMessage1) {

		final LoyalOneAlert alert1;

		float fHeightDpNew = 30;
		Resources rNew = getResources();
		 DisplayMetrics outMetrics = rNew.getDisplayMetrics();
		float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,fHeightDpNew, outMetrics);
		int iTotalWidth = iAlertWidth - (int)pixel;

		alert1 = new LoyalOneAlert(this,  strAlertMessage1,"OK", iTotalWidth);
		alert1.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

			public void OnLoyalOneAlertButtonClik(String ButtonText) {

				if (0 == ButtonText.compareTo("OK")) {
					alert1.cancel();
					launchUserAccount();
				}
			}
		});

		alert1.show();
	}



	private void updateProgressBar() {
		dlgProgress.setMessage(strProgressbarMessage);
	}

	/**
	 * Cancels the spinner before any alert. bIncompletePI picks the alert that leads to
	 * PersonalInfo1; it is cleared afterwards so the next alert goes down the plain path.
	 */
	private void showAlertsInUi() {

		 dlgProgress.cancel();

		 if (bIncompletePI) {
			showAlertAndMoveToWelcome(R.string.wmsg_si_IncompletePI);
		} else {
			showAlert(strAlertMessage);
		}

		bIncompletePI = false;
	}

	/**
	 * Serializes the email and password and writes them through sdCardOpr under the name
	 * userLog.xml.
	 */
	private void createLastUserLog(String strEmail, String strPassword) {
		String strXmlLog = createLogXml(strEmail, strPassword);

		sdCardOpr.saveFile(strUserLogFileName, strXmlLog);
	}

	/**
	 * Same serializer pattern as getSignInXml, with root LastUserLog; the password is written as
	 * passed in.
	 */
	private String createLogXml(String strEmail, String strPassword) {
		String strXml = "";

		final XmlSerializer serializer = Xml.newSerializer();
		final StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "LastUserLog");

			serializer.startTag("", "emailId") ;
			serializer.text(strEmail);
			serializer.endTag("", "emailId");

			serializer.startTag("", "password") ;
			serializer.text(strPassword);
			serializer.endTag("", "password");

			serializer.endTag("", "LastUserLog");
			serializer.endDocument();

			strXml = writer.toString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return strXml;
	}

	/**
	 * finish() removes SignIn, so Back from UserAccount does not come back to the login form.
	 */
	private void launchUserAccount() {
		dlgProgress.cancel();
		Intent i = new Intent(this, UserAccount.class);
		startActivity(i);
		finish();
	 }

	private void launchAccountInfo() {
		EnterAccountTask ea = new EnterAccountTask(this);
		ea.execute();
	 }

	 private void launchCreateAccount() {
		 clearControls();
		Intent i = new Intent(this, CreateAccount.class);
		startActivity(i);
	 }

	 /**
	  * The email is copied into the shared user object before clearControls empties the field it
	  * comes from.
	  */
	 private void launchWelcomeUser() {

		 greenLoyaltyApp.userDetails.mEmailID = etxtEmailId.getText().toString();
		 
	 	 clearControls();
		Intent i = new Intent(this, WelcomePage.class);
		startActivity(i);
	 }

	 /**
	  * Clears the form and opens PersonalInfo1 with a "Guid" extra.
	  */
	 private void launchPersonalInfo() {

	 	clearControls();
	   		Intent i = new Intent(this, PersonalInfo1.class);

	   		i.putExtra("Guid","hahahahahaah");


		  startActivity(i);

	 }

	 private void launchForgotPassword() {
		 clearControls();
		 	Intent i = new Intent(this, ForgotPassword.class);
		   startActivity(i);
	 }


		 private void launchEula() {
			 	Intent i = new Intent(this, EULA.class);
			   startActivity(i);
		 }




	/**
	 * Plain OK alert with no listener, so OK only closes it.
	 */
	private void showAlert(String msg) {

		float fHeightDpNew = 30;
		Resources rNew = getResources();
		 DisplayMetrics outMetrics = rNew.getDisplayMetrics();
		float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,fHeightDpNew, outMetrics);
		int iTotalWidth = iAlertWidth - (int)pixel;

		final LoyalOneAlert alert = new LoyalOneAlert(this,  msg,"OK", iTotalWidth);
		alert.show();

	}

	/**
	 * Reapplies the language before getString so the resource resolves in the chosen language,
	 * then shows an OK alert as wide as showAlert(String) makes it.
	 */
	private void showAlert(int msg) {

		
		 greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		    new LoyalOneUtils().setLanguage(greenLoyaltyApp);

		    String str = getString(msg);

		      float fHeightDpNew = 30;
		      Resources rNew = getResources();
		       DisplayMetrics outMetrics = rNew.getDisplayMetrics();
		      float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,fHeightDpNew, outMetrics);
		      int iTotalWidth = iAlertWidth - (int)pixel;

		      final LoyalOneAlert alert = new LoyalOneAlert(this,  str ,"OK", iTotalWidth);
		      alert.show();

	}

	/**
	 * Pressing OK closes the alert and opens PersonalInfo1 so the user can complete the profile.
	 */
	private void showAlertAndMoveToWelcome(int msg) {

		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
	    new LoyalOneUtils().setLanguage(greenLoyaltyApp);

	    String str = getString(msg);

	      float fHeightDpNew = 30;
	      Resources rNew = getResources();
	       DisplayMetrics outMetrics = rNew.getDisplayMetrics();
	      float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,fHeightDpNew, outMetrics);
	      int iTotalWidth = iAlertWidth - (int)pixel;

	     final LoyalOneAlert alert = new LoyalOneAlert(this,  str ,"OK", iTotalWidth);

		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

			public void OnLoyalOneAlertButtonClik(String ButtonText) {
				alert.cancel();
				launchPersonalInfo();
			}
		});

		alert.show();

	}

	/**
	 * Each call replaces dlgProgress with a new spinner the user cannot cancel; the French wait
	 * text is used when curntLang is "1".
	 */
	protected void showProgressBar()
	{
		dlgProgress = new ProgressDialog(this);
		dlgProgress.setCancelable(false);
		
		 if(curntLang.equals("1")) {
		 	dlgProgress.setMessage("Veuillez patienter\u2026");
		 } else {
		 
		dlgProgress.setMessage("Please wait...");
		}
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.show();
	}

	/**
	 * Runs on the worker thread from continueLogin. It clears the old image lists, downloads and
	 * caches the logos through the content resolver, downloads the normal and tilted barcodes, and
	 * fetches the single QR code as a one-item list.
	 */
	private void downLoadImages() {

   		greenLoyaltyApp.userAccountData.logos.clear();
		greenLoyaltyApp.userAccountData.barcods.clear();
		
		greenLoyaltyApp.userAccountData.logos = imageDownloader.downLoadImagesAndSaveToCache(greenLoyaltyApp.userAccountData.alLogoUrl,getContentResolver ());
		
		greenLoyaltyApp.userAccountData.barcods = imageDownloader.downLoadImages(greenLoyaltyApp.userAccountData.alBarCodeUrl);
		greenLoyaltyApp.userAccountData.tilteBarcods = imageDownloader.downLoadImages(greenLoyaltyApp.userAccountData.alBarCodeTiltUrl);

		ArrayList<String> qrCodeUrlList = new ArrayList<String>();

		qrCodeUrlList.add(greenLoyaltyApp.userAccountData.qrCodeUrl);
		ArrayList<UserImage> qrCodeList  = imageDownloader.downLoadImages(qrCodeUrlList);

		// The list holds one URL, so index 0 is that URL's image.
		greenLoyaltyApp.userAccountData.qrCode = qrCodeList.get(0);

	}

		private void clearControls() {

		etxtEmailId.setText("");
		etxtPassword.setText("");
	}

	 /**
	  * Returns a status string that starts as "-1". A null network response returns "-1" at once.
	  * Otherwise the email and the parsed GUID are stored whatever the status, and the known codes
	  * are passed through. For "11" and "12" all account data and images are loaded before
	  * returning, so UserAccount finds them ready. Any unknown status or exception also gives
	  * "-1", and the progress flag is lowered on every path.
	  */
	 private String continueLogin(final String strEmailId, final String strPassword) {

		 InputStream isResponse;
			String strXml = "";
			String strStatus= "-1";


			try {
				
				greenLoyaltyApp.userSignOut = false;
				greenLoyaltyApp.isSignInProgress = true;


				strXml = getSignInXml(strEmailId, strPassword);

				isResponse = serverUtils.getResponse(strXml);

				if (isResponse == null) {
					
					greenLoyaltyApp.isSignInProgress = false;
					
					return strStatus;
				}

				LoyalOneSAXHandler greenSaxHanler = xmlHandler.parseXml(isResponse);

				greenLoyaltyApp.userDetails.mEmailID = strEmailId;
				greenLoyaltyApp.userDetails.mGuid = greenSaxHanler.getGUID();

				strStatus = greenSaxHanler.getSignInStatus();

				if (strStatus == null) {
					greenLoyaltyApp.isSignInProgress = false;
					strStatus = "-1";
				} else if (strStatus.compareTo("00") == 0 ) { // for email id not registered
					greenLoyaltyApp.isSignInProgress = false;
					strStatus = "00";
				} else if (strStatus.compareTo("01") == 0 ) { // not yet verifyied the email id
					greenLoyaltyApp.isSignInProgress = false;
					strStatus = "01";
				} else if (strStatus.compareTo("11") == 0) {// authentication success

					// The progress text changes through a posted Runnable because this method runs
					// on the worker thread.
					strProgressbarMessage = getString(R.string.pleaseWiat);
					mHandler.post(mUpdateProgress);

					greenLoyaltyApp.userDetails.mEmailID  = strEmailId;
					greenLoyaltyApp.userDetails.mPassword = strPassword;

					greenLoyaltyApp.userAccountData.strMembershipNo = greenSaxHanler.getMembershipNo();
					greenLoyaltyApp.userAccountData.strAlphaNo = greenSaxHanler.getAlphaNo();

					greenLoyaltyApp.userAccountData.barcods.clear();
					greenLoyaltyApp.userAccountData.logos.clear();

					greenLoyaltyApp.userAccountData.alBarCodeUrl.clear();
					greenLoyaltyApp.userAccountData.alLogoUrl.clear();

					// The false variant fills the tilt barcode list and the true variant fills the
					// normal one.
					greenLoyaltyApp.userAccountData.alBarCodeTiltUrl = greenSaxHanler.getBarcodeUrl(false);
					greenLoyaltyApp.userAccountData.alBarCodeUrl = greenSaxHanler.getBarcodeUrl(true);

					greenLoyaltyApp.userAccountData.alLogoUrl = greenSaxHanler.getLogoUrl();

					greenLoyaltyApp.userAccountData.alVendorNumber = greenSaxHanler.getVendorNumber();

					greenLoyaltyApp.userAccountData.qrCodeUrl = greenSaxHanler.getQRcodeUrl();

					downLoadImages();
					greenLoyaltyApp.isSignInProgress = false;
					strStatus = "11";
				} else if (strStatus.compareTo("10") == 0) { // Incomplete Profile Information
					greenLoyaltyApp.isSignInProgress = false;
					strStatus = "10";
				} else if (strStatus.compareTo("12") == 0) {// authentication success

					strProgressbarMessage = getString(R.string.pleaseWiat);
					mHandler.post(mUpdateProgress);

					greenLoyaltyApp.userDetails.mEmailID  = strEmailId;
					greenLoyaltyApp.userDetails.mPassword = strPassword;

					greenLoyaltyApp.userAccountData.strMembershipNo = greenSaxHanler.getMembershipNo();
					greenLoyaltyApp.userAccountData.strAlphaNo = greenSaxHanler.getAlphaNo();

					greenLoyaltyApp.userAccountData.barcods.clear();
					greenLoyaltyApp.userAccountData.logos.clear();

					greenLoyaltyApp.userAccountData.alBarCodeUrl.clear();
					greenLoyaltyApp.userAccountData.alLogoUrl.clear();

					greenLoyaltyApp.userAccountData.alBarCodeTiltUrl = greenSaxHanler.getBarcodeUrl(false);
					greenLoyaltyApp.userAccountData.alBarCodeUrl = greenSaxHanler.getBarcodeUrl(true);

					greenLoyaltyApp.userAccountData.alLogoUrl = greenSaxHanler.getLogoUrl();
					greenLoyaltyApp.userAccountData.alVendorNumber = greenSaxHanler.getVendorNumber();
					greenLoyaltyApp.userAccountData.qrCodeUrl = greenSaxHanler.getQRcodeUrl();

					downLoadImages();

					greenLoyaltyApp.isSignInProgress = false;
					strStatus = "12";
				} else {
					// unknown status is treated as a failure
					strStatus = "-1";
				}
			} catch (ClientProtocolException ex) {
				greenLoyaltyApp.isSignInProgress = false;
				strStatus = "-1";
				Log.e("SignIn","ClientProtocolException:" +ex.getMessage());
			} catch (IOException ex) {
				greenLoyaltyApp.isSignInProgress = false;
				strStatus = "-1";
				Log.e("SignIn","IOException:" +ex.getMessage());
			} catch (Exception ex) {
				dlgProgress.cancel();

				// "-1" has the caller show the server-not-found alert on the UI thread
				strStatus = "-1";
				Log.e("SignIn","Exception:" +ex.getMessage());
			}

			greenLoyaltyApp.isSignInProgress = false;

			return strStatus;
	 }

	 /**
	  * Loads saved credentials into the shared user object. If none load, it lowers the progress
	  * flag so manual sign-in works. If they load, it fills the form and starts a normal sign-in
	  * with them. An exception clears the password field, closes any open spinner and shows the
	  * server-not-found alert.
	  */
	 private void autoLogin() {

		 LoyalOneUtils loyalOneUtils = new LoyalOneUtils();

		try {
			if (loyalOneUtils.setSavedUserCredentialsToAppUserObject(this) != true) {

				// auto login failed
				greenLoyaltyApp.isSignInProgress = false;

			} else {

				etxtEmailId.setText(greenLoyaltyApp.userDetails.mEmailID);
				etxtPassword.setText(greenLoyaltyApp.userDetails.mPassword);
				startSignIn	(greenLoyaltyApp.userDetails.mEmailID , greenLoyaltyApp.userDetails.mPassword);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			etxtPassword.setText("");
			if (dlgProgress != null)
				dlgProgress.cancel();
			showAlert(R.string.servernotfound);
			Log.e("SignIn","Exception:" +ex.getMessage());
		}

	 }

	 /**
	  * True only when there is an active network and it reports connected; no network or a
	  * disconnected one gives false.
	  */
	 public boolean isOnline() {

		    ConnectivityManager cm = (ConnectivityManager)
		        getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();

		    if (netInfo != null && netInfo.isConnected()) {
		        netInfo.isRoaming();
		        return true;
		    }

		    return false;
		}
}
