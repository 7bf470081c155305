/*
 * Collects a new member's name, email and password, validates them on the UI thread, then sends a
 * Signup XML request from a background thread and acts on the returned status. Submit shows a
 * progress dialog and starts a thread that runs createUserRequest, which starts a second thread
 * for the network call and parsing. Worker threads hand their message through the shared
 * strAlertMessage field and post mshowAlert to mHandler, so the dialog is closed and the alert
 * shown on the UI thread. Status "1" stores the email and password in the application's
 * userDetails and opens WelcomePage; status "0" reports an existing email.
 */
package xstream.android.green;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.encription.Crypto;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.utils.StringUtils;
import xstream.android.loyalone.utils.Validation;

public class CreateAccount extends Activity
{
	/**
	 * Spinner shown during sign-up; created by showProgressBar and cancelled by showAlertsInUi or
	 * by the status "0" and "1" branches.
	 */
	ProgressDialog dlgProgress;
	private EditText etxtEmailAdd;
	private EditText etxtReEmailAdd;
	private EditText etxtPassword;
	private EditText etxtRePassword;
	private EditText etxtFirstName;
	private EditText etxtMiddleName;
	private EditText etxtLastName;
	private Button btnSubmit;
	private TextView tvCancel;
	private LoyalOneApp greenLoyaltyApp;
	private MediaPlayer mpTapSound;
	/**
	 * Created in initVariables on the UI thread, so runnables that worker threads post to it run
	 * on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Screen width in pixels, read in onCreate; alerts are drawn 30 px narrower, e.g. 480 becomes
	 * 450.
	 */
	int iAlertWidth;
	/**
	 * Message passed from worker threads to showAlertsInUi; it must be set before mshowAlert is
	 * posted, since the UI thread reads whatever value is current when it runs.
	 */
	String strAlertMessage;
	
	/**
	 * Set by Submit; each valid submit replaces it with a new thread.
	 */
	private Thread background;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		greenLoyaltyApp = ((LoyalOneApp)getApplicationContext());

		String CurrntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		if (CurrntLang.isEmpty())// In case of first time launch of the application
		{
			// On first launch the language is initialised and read again; unlike the other two
			// branches, setLanguage is not called here.
			greenLoyaltyApp.setLangauge();
			CurrntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		}
		else if (CurrntLang.equals("1"))
		{
			// A stored value of "1" selects French; any other non-empty value selects English.
			new LoyalOneUtils().setLanguage(greenLoyaltyApp, "fr");
		}
		else
		{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp, "en");
		}
		
		
		setContentView(R.layout.createaccount);

		//********** Start The code for Retrieve the width of the screen(Handset)
		WindowManager wm = getWindowManager(); 		
		Display display = wm.getDefaultDisplay();
		iAlertWidth = display.getWidth(); // deprecated
		//********** End The code for Retrieve the width of the screen(Handset)
		
		initControls();
		// Also clears any stored email in userDetails, which is set again only after a successful
		// sign-up, and creates the tap sound that onDestroy releases.
		initVariables();
		
	}

	/**
	 * Looks up views in the createaccount layout, so it must run after setContentView; then wires
	 * the two buttons, the capitalisation listeners and the fonts.
	 */
	private void initControls()
	{
		
		btnSubmit = (Button)findViewById(R.id.btn_ca_Submit);
		tvCancel = (TextView)findViewById(R.id.tv_ca_Cancel);
		
		etxtEmailAdd = (EditText)findViewById(R.id.etxt_ca_EmailAddress);
		etxtReEmailAdd = (EditText)findViewById(R.id.etxt_ca_retypeEmail);
		etxtPassword = (EditText)findViewById(R.id.etxt_ca_Password);
		etxtRePassword = (EditText)findViewById(R.id.etxt_ca_RePassword);
		etxtFirstName = (EditText)findViewById(R.id.etxt_ca_FirstName);
		etxtMiddleName = (EditText)findViewById(R.id.etxt_ca_MiddleName);
		etxtLastName = (EditText)findViewById(R.id.etxt_ca_LastName);
		
		btnSubmit.setOnClickListener(btnSubmitLisner);
		tvCancel.setOnClickListener(tvCancelListner);
		
		
		//********** To Convert the firstname letter to a uppercase
		etxtFirstName.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
		    // Runs both when the field gains and when it loses focus, since hasFocus is not
		    // checked; the text is cleared and replaced by the result of
		    // converrtToUpperCaseFirstChar.
		    public void onFocusChange(View v, boolean hasFocus) 
		    {
		    	
		    	String sImpFirstName  = etxtFirstName.getText().toString();
		    	etxtFirstName.setText("");
		    	etxtFirstName.setText(new StringUtils().converrtToUpperCaseFirstChar(sImpFirstName));
		    }
		});
		
		//********** To Convert the middle name letter to a uppercase
		etxtMiddleName.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
		    // Same capitalisation as the first name, applied to the middle name on every focus
		    // change.
		    public void onFocusChange(View v, boolean hasFocus) 
		    {
		    	
		    	String sImpMiddleName = etxtMiddleName.getText().toString();
		    	etxtMiddleName.setText("");
		    	StringUtils su = new StringUtils();
		    	etxtMiddleName.setText(su.converrtToUpperCaseFirstChar(sImpMiddleName));
		    	
		    }
		});
		
		//********** To Convert the last name letter to a uppercase
		etxtLastName.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
		    public void onFocusChange(View v, boolean hasFocus) 
		    {
		    	
		    	String sImpLastName  = etxtLastName.getText().toString();
		    	etxtLastName.setText("");
		    	etxtLastName.setText(new StringUtils().converrtToUpperCaseFirstChar(sImpLastName));
				
		    }
		});
		
		setFOnts();
	}
	
	/**
	 * Applies the app font through LoyalOneUtils.setFont to the header and the seven field labels.
	 */
	private void setFOnts()
	{
		LoyalOneUtils lou = new LoyalOneUtils();
		
		TextView tv = (TextView)findViewById(R.id.tv_ca_Header);
		lou.setFont(CreateAccount.this, tv);
		
		tv = (TextView)findViewById(R.id.tv_ca_FirstName);
		lou.setFont(CreateAccount.this, tv);
		
		tv = (TextView)findViewById(R.id.tv_ca_MiddileName);
		lou.setFont(CreateAccount.this, tv);
		
		tv = (TextView)findViewById(R.id.tv_ca_LastName);
		lou.setFont(CreateAccount.this, tv);
		
		tv = (TextView)findViewById(R.id.tv_ca_EmailAddress);
		lou.setFont(CreateAccount.this, tv);
		
		tv = (TextView)findViewById(R.id.tv_ca_ReEmailID);
		lou.setFont(CreateAccount.this, tv);
		
		tv = (TextView)findViewById(R.id.tv_ca_Password);
		lou.setFont(CreateAccount.this, tv);
		
		tv = (TextView)findViewById(R.id.tv_ca_RePassword);
		lou.setFont(CreateAccount.this, tv);
	
	}
	
	private void initVariables()
	{
		greenLoyaltyApp = ((LoyalOneApp)getApplicationContext());
		greenLoyaltyApp.userDetails.mEmailID = null;
		mpTapSound = MediaPlayer.create(this, R.raw.tap);
		strAlertMessage = "";
		mHandler = new Handler();
		
	}

	@Override
	protected void onDestroy()
	{
		// Releases the player that initVariables creates once for this activity instance.
		mpTapSound.release();
		super.onDestroy();
	}
	
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< ALERT METHOD - STARTED >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	
	private void showAlert(String strMessage)
	{
		LoyalOneAlert myAlerts = new LoyalOneAlert(CreateAccount.this, strMessage, "OK",iAlertWidth - 30);
		myAlerts.show();	
	}
	
	/**
	 * Reapplies the saved language before resolving the string id; the String overload above does
	 * no such reload.
	 */
	private void showAlert(int msg)
	{
		greenLoyaltyApp = ((LoyalOneApp)getApplicationContext());
		new LoyalOneUtils().setLanguage(greenLoyaltyApp); // re-loading the languages
		String str= getString(msg);

		LoyalOneAlert myAlerts = new LoyalOneAlert(CreateAccount.this, str,"OK", iAlertWidth - 30);
		myAlerts.show();	
	}

//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< ALERT METHOD - ENDED >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	
	private OnClickListener btnSubmitLisner = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			mpTapSound.start();
			// Moving focus to the email field makes a focused name field lose focus, which fires
			// its capitalisation listener before validation reads the text.
			etxtEmailAdd.requestFocus();
		
			// Validation runs on the UI thread and shows its own alert on failure; only a full
			// pass shows the spinner and starts the request.
			if (validateControls())
			{
				
				showProgressBar();
				
				// This thread only calls createUserRequest, which starts a second thread for the
				// network work.
				background = new Thread(new Runnable() {

					public void run() {
					
							createUserRequest();		
					
					}
				});
				background.start();
				
			}
		}
	};
	final Runnable mshowAlert = new Runnable()
	{
		public void run() 
		{
			showAlertsInUi();
			
		}
	};
	final Runnable mUpdateProgress = new Runnable()
	{
		public void run() 
		{
			updateProgressBar();
		}
		
		private void updateProgressBar()
		{
		}
	};
	
	/**
	 * Runs on the UI thread through mshowAlert: cancels the spinner, then shows the current
	 * strAlertMessage.
	 */
	private void showAlertsInUi()
	{		
		dlgProgress.cancel();
		showAlert(strAlertMessage);
		
	}
	private OnClickListener tvCancelListner = new OnClickListener()
	{
		public void onClick(View v) 
		{
			// Plays the tap and closes the activity without sending anything.
			mpTapSound.start();
			finish();
			
		}
	};
		

	private void createUserRequest()
	{
		greenLoyaltyApp = ((LoyalOneApp)getApplicationContext());//In case of first time launch of the application
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		final Thread background = new Thread(new Runnable()
		{
			public void run()
			{
				
				XmlHandler xh = new XmlHandler();
				NetworkUtils networkAdapter = new NetworkUtils();
				// Built before the try, so a RuntimeException from createSignUpXml is not caught
				// by the handlers below.
				String strXml = createSignUpXml();
				
				try
				{
					// A null stream from NetworkUtils.getResponse is treated as an unreachable
					// server.
					InputStream istream = networkAdapter.getResponse(strXml);
					if(istream == null)
					{
						strAlertMessage = getString(R.string.servernotfound);
						mHandler.post(mshowAlert);
					}
					else
					{
						LoyalOneSAXHandler xr = xh.parseXml(istream);
						 
						 // A parsed response with no signup status also gets the server-not-found
						 // alert.
						 if (xr.getSignupStatus() == null)
						{
							//if resposnseObject is null
							
							strAlertMessage = getString(R.string.servernotfound);
							mHandler.post(mshowAlert);
						}
						else
						{
							// Any status other than "1" or "0" matches neither check, so no alert
							// is posted and the spinner is not cancelled here.
							if (xr.getSignupStatus().compareTo("1") == 0)
							{
								//Add user deatils to global varaible
								greenLoyaltyApp.userDetails.mEmailID = etxtEmailAdd.getText().toString();
								// The plain password, not the encrypted form sent to the server,
								// is kept in userDetails.
								greenLoyaltyApp.userDetails.mPassword = etxtPassword.getText().toString();
								dlgProgress.cancel();
								lounchWelcomePage();
								finish();
								
							}
							if (xr.getSignupStatus().compareTo("0") == 0)//Email already exists
							{
								dlgProgress.cancel();
								strAlertMessage = getString(R.string.wmsg_ca_EmailAlreadyExist);
								mHandler.post(mshowAlert);
								
							}
						}
					}
						
				} 
				catch (ClientProtocolException ex)
				{
					// ClientProtocolException is caught before IOException because it is a
					// subclass of it; both end in the server-not-found alert.
					ex.printStackTrace();
					Log.e("CreateAccount", "ClientProtocolException:" + ex.getMessage());
					strAlertMessage = getString(R.string.servernotfound);
					mHandler.post(mshowAlert);
				} 
				catch (IOException ex)
				{
					ex.printStackTrace();
					Log.e("CreateAccount", "IOException:" + ex.getMessage());
					strAlertMessage = getString(R.string.servernotfound);
					mHandler.post(mshowAlert);
				}
			}
		});
		background.start();
		// Runs on the calling thread right after the network thread starts, not after the request
		// finishes.
		btnSubmit.setEnabled(true);
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure, showing its alert, focusing
	 * that field and returning false; returns true only when every check passes.
	 */
	protected boolean validateControls()
	{
		//In case of first time launch of the application
		greenLoyaltyApp = ((LoyalOneApp)getApplicationContext());
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		
		boolean ruturnValue;
		Validation vl = new Validation();
		
		
			// Required fields come first: first name, last name, email, retyped email, password
			// and retyped password; the middle name is optional.
			if (vl.isEmpty(etxtFirstName.getText().toString()))
			{ 
				showAlert(R.string.wmsg_fillmandatory);
			    etxtFirstName.requestFocus();
			    ruturnValue = false;
			} 
			else if (vl.isEmpty(etxtLastName.getText().toString()))
			{ 
				showAlert(R.string.wmsg_fillmandatory);
				etxtLastName.requestFocus();
				ruturnValue = false;
			} 
			else if (vl.isEmpty(etxtEmailAdd.getText().toString())) 
			{
				showAlert(R.string.wmsg_fillmandatory);
				etxtEmailAdd.requestFocus();
				ruturnValue = false;
			} 
			else if (vl.isEmpty(etxtReEmailAdd.getText().toString()))  
			{
				showAlert(R.string.wmsg_fillmandatory);
				etxtReEmailAdd.requestFocus();
				ruturnValue = false;
			}
			else if (vl.isEmpty(etxtPassword.getText().toString()))
			{
				showAlert(R.string.wmsg_fillmandatory);
				etxtPassword.requestFocus();
				ruturnValue = false;	
			}
			else if (vl.isEmpty(etxtRePassword.getText().toString()))
			{
				showAlert(R.string.wmsg_fillmandatory);
				etxtRePassword.requestFocus();
				ruturnValue = false;	
			}
			else if (vl.isEmpty(etxtPassword.getText().toString()))
			{
				showAlert(R.string.wmsg_fillmandatory);
				etxtPassword.requestFocus();
				ruturnValue = false;	
			}
			
			//*********MAX & MIN LEGNTH VALIDATION
			
			else if (!(etxtFirstName.getText().toString().length()<=80) || !(etxtFirstName.getText().toString().length()>=2))
			{ 
				// First and last names must be 2 to 80 characters: "Al" passes, while "A" or an
				// 81-character name gets this alert. The middle name may be empty but no longer
				// than 80.
				showAlert(getString(R.string.wmsg_ca_InvalidFirstName));
				etxtFirstName.requestFocus();
			    ruturnValue = false;
			}
			else if (!(etxtMiddleName.getText().toString().length()<=80))
			{ 
				showAlert(getString(R.string.wmsg_ca_InvalidMiddleName));
				etxtMiddleName.requestFocus();
			    ruturnValue = false;
			}
			else if (!(etxtLastName.getText().toString().length()<=80) || !(etxtLastName.getText().toString().length()>=2))
			{ 
				showAlert(getString(R.string.wmsg_ca_InvalidLastName));
				etxtLastName.requestFocus();
			    ruturnValue = false;
			}
			
			else if (!vl.emailId(etxtEmailAdd.getText().toString()))
			{
				// Format checks follow the lengths: the email through Validation.emailId, then the
				// password rule, then the two retype matches.
				showAlert(R.string.wmsg_ca_InvalidEmail);
				etxtEmailAdd.requestFocus();
				ruturnValue = false;
			}
			//*******FOR PASSWORD VALIDATION
			else if (!vl.password(etxtPassword.getText().toString()))
			{
				showAlert(R.string.wmsg_ca_InvalidPassword);
				etxtPassword.requestFocus();	
				ruturnValue = false;
			}		
			
			else if (!vl.match(etxtEmailAdd.getText().toString(),etxtReEmailAdd.getText().toString()))
			{
				// Focus goes back to the first email field, not the retype field.
				showAlert(R.string.wmsg_ca_MatchEmail);
				etxtEmailAdd.requestFocus();	
				ruturnValue = false;
			}		
			else if (!vl.match(etxtPassword.getText().toString(),etxtRePassword.getText().toString()))
			{
				showAlert(R.string.wmsg_ca_MatchPassword);
				etxtPassword.requestFocus();	
				ruturnValue = false;
			}				
			else
			{
				ruturnValue = true;
			}
		
		return ruturnValue;
	}
	
protected void lounchWelcomePage()
{
	
	// Starts WelcomePage and closes this screen; the caller in createUserRequest also calls finish
	// afterwards.
	Intent i = new Intent(CreateAccount.this,WelcomePage.class);
	startActivity(i);
	finish();
	
}
	/**
	 * Builds the request body: a UTF-8 standalone Signup element with attribute phn="A" and the
	 * children FirstName, MiddleName, LastName, EmailId, Password and Language, in that order. The
	 * password goes through Crypto.encrypt first, and serializer errors are rethrown unchecked.
	 */
	protected String createSignUpXml()
	{
		String CommMBDataXml = "";
		XmlSerializer xso = Xml.newSerializer();
		StringWriter Wr = new StringWriter();
		
		String encryptedNewpasswprd = Crypto.encrypt(etxtPassword.getText().toString());
		
		
		//********Deciding the language. 1-French 0-english
		String Language = "1";
		// getDisplayLanguage names the language in the default locale, so a French default gives
		// "français" and Language "1"; any other language, e.g. English, gives "0".
		String strLanguage = Locale.getDefault().getDisplayLanguage();
		if(strLanguage.equalsIgnoreCase("français") || strLanguage.equalsIgnoreCase("fr"))
		{
			Language = "1";
		}
		else
		{
			Language = "0";
		}
		
		
		try
		{
			
			xso.setOutput(Wr);
			xso.startDocument("UTF-8", true);
			xso.startTag("", "Signup");
			xso.attribute("", "phn", "A");
			
			xso.startTag("", "FirstName");		
			xso.text(etxtFirstName.getText().toString());
			xso.endTag("", "FirstName");
			
			
			xso.startTag("", "MiddleName");
			xso.text(etxtMiddleName.getText().toString());
			xso.endTag("", "MiddleName");
			
			
			xso.startTag("", "LastName");
			xso.text(etxtLastName.getText().toString());
			xso.endTag("", "LastName");			
			
			xso.startTag("", "EmailId");		
			xso.text(etxtEmailAdd.getText().toString());
			xso.endTag("", "EmailId");
			
			xso.startTag("", "Password");
			xso.text(encryptedNewpasswprd);
			xso.endTag("", "Password");
			
			xso.startTag("", "Language");
			xso.text(Language);
			xso.endTag("", "Language");
			
			
			xso.endTag("", "Signup");
			xso.endDocument();
			
			CommMBDataXml = Wr.toString();
			
			return CommMBDataXml;
			
		}
		
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * Shows a spinner the user cannot dismiss; it stays until a result branch or showAlertsInUi
	 * cancels it.
	 */
	protected void showProgressBar()
	{
		dlgProgress = new ProgressDialog(CreateAccount.this);
		dlgProgress.setCancelable(false);
		dlgProgress.setMessage(getString(R.string.connecting));
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.show();
	}
}
