/*
 * Collects gender, date of birth and home address on the first of two personal-information
 * screens, then opens PersonalInfo2. The values live in the shared LoyalOneApp: userDetails keeps
 * gender and address, crntuserDetails keeps the date of birth, and both are read to refill the
 * widgets whenever they are rebuilt. createComboAndSetData builds the widgets in code and needs
 * the display and resources fields that onCreate sets first. loadPreviousState must run after it
 * because it writes into the address field that method creates. Next checks connectivity, runs
 * validateControls, stores the values and starts PersonalInfo2, while Back and a confirmed Cancel
 * clear both detail objects.
 */
package xstream.android.green;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.loyalone.common.CountryList;
import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.loyalone.customcomponents.LODatePicker;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.customcomponents.OnLoyalOneComboTextChangedListner;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.utils.StringUtils;
import xstream.android.loyalone.utils.Validation;
import xstream.android.loyalone.xml.CountryParserHandler;
import xstream.android.loyalone.xml.XmlCreator;
import xstream.android.loyalone.xml.XmlParser;

public class PersonalInfo1 extends Activity {

	private LOComboBox cbGender;
	private LinearLayout linarLayoutDOB;
	private LinearLayout linarLayoutHomeAddress;

	private LODatePicker loyalOneDate;
	private LinearLayout linearLayoutGender;

	/**
	 * Shared application object whose userDetails and crntuserDetails carry entered values between
	 * screens; it is fetched again before most uses.
	 */
	private LoyalOneApp greenLoyaltyApp;
	private Button btnNext;
	private TextView tvCancel;
	private MediaPlayer mpTapSound;
	/**
	 * Screen width in pixels, set in onCreate; every alert is made 30 pixels narrower than this.
	 */
	int iAlertWidth;
	private EditText editHomeAddress;
	/**
	 * Guards Next against a second run once validation has passed; it is set true just before the
	 * screen finishes and is not reset here.
	 */
	private boolean isNextProcessing = false;

	int iAge;
	String strGuid = null;

	/**
	 * Display and resources captured in onCreate and read by createComboAndSetData, so that method
	 * must not run before they are set.
	 */
	WindowManager w;
	Display d; 
	Resources r;
	StringUtils stringUtils=new StringUtils();
	Boolean bNoUppercase=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be requested before setContentView, because the platform rejects window features
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		w=getWindowManager(); 
	    d=w.getDefaultDisplay();
		r = getResources();   
		
		
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		String curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		// When no language is stored, setLangauge is called and the value is read again; "1"
		// selects French, any other value English, and this happens before the layout is set.
		if(curntLang.isEmpty()){
			greenLoyaltyApp.setLangauge();
			curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		}
		if(curntLang.equals("1"))
		{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
		}
		else{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
		}
		
		setContentView(R.layout.personalinfo1);
		// Tap sound played by Next and Cancel, and released in onDestroy.
		mpTapSound = MediaPlayer.create(this, R.raw.tap);
		
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		
			// These locals shadow the fields of the same name; only the width is used, to size the
			// alerts.
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			
		    int width = d.getWidth();
		    iAlertWidth=width;

		btnNext = (Button)findViewById(R.id.btn_p1_Next);		
		btnNext.setOnClickListener(btnNextClick);

		tvCancel = (TextView)findViewById(R.id.tv_p1_Cancel);
		tvCancel.setOnClickListener(tvCancelClick);
		
		// Order matters: the widgets built here must exist before fonts and the saved address are
		// applied to them.
		createComboAndSetData();
		setFOnts();
		loadPreviousState();
		
		FillCountryList();
	}

	@Override
	protected void onDestroy() {
		mpTapSound.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back discards everything entered so far in both detail objects, then the default
			// handling closes the screen.
			greenLoyaltyApp.userDetails.clearAllData();
			greenLoyaltyApp.crntuserDetails.clearAllData();            
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The widgets are rebuilt for the new configuration and refilled from the shared details;
        // the flag is true during the rebuild and is set back to false at its end.
        bNoUppercase=true;
        createComboAndSetData();
   }

	
	/**
	 * Converts density-independent pixels to pixels for this display and truncates the result: 24
	 * dip at density 1.5 gives 36.
	 */
	private int convetDipToPx(int dip)
	{
		Resources r = this.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int)px;
	}
	
	/**
	 * Rebuilds the gender combo, date picker and address field, clearing each container first so
	 * repeated calls don't stack widgets, then refills them from the shared details and attaches
	 * listeners that write edits back.
	 */
	public void createComboAndSetData() {
		
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		
		int width = d.getWidth();
		String[] Gender = r.getStringArray(R.array.GenderArray);

		linearLayoutGender = (LinearLayout)findViewById(R.id.linearLayout_p1_Gender);
		linearLayoutGender.removeAllViews();

		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics());
		float px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
		// The combo is 250 wide and 24 dip high in pixels; while no gender is stored it shows the
		// R.string.select placeholder.
		cbGender = new LOComboBox(this, Gender, 250, (int)px);

		if(greenLoyaltyApp.userDetails.mGender != null)
		{
			// A stored gender of "0" or "false" shows the second array entry and any other
			// non-null value shows the first, which matches the listener below that stores "1" for
			// the first entry.
			cbGender.setTextCombo(greenLoyaltyApp.userDetails.mGender.compareTo("0") == 0||greenLoyaltyApp.userDetails.mGender.compareTo("false") == 0 ? Gender[1] : Gender[0]);			
		}
		else
		{
			cbGender.setTextCombo(getString(R.string.select));
		}

		linearLayoutGender.addView(cbGender);
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());
		px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, r.getDisplayMetrics());

		// The picker is 70 pixels narrower than the display and is refilled from
		// crntuserDetails.mDOB, where Next stores the date.
		loyalOneDate = new LODatePicker(this, width-70, 24);
		linarLayoutDOB = (LinearLayout)findViewById(R.id.linearLayout_p1_DateOfBirth);
		linarLayoutDOB.removeAllViews();
		loyalOneDate.setDate(greenLoyaltyApp.crntuserDetails.mDOB);
		linarLayoutDOB.addView(loyalOneDate);
		
		
		linarLayoutHomeAddress = (LinearLayout)findViewById(R.id.linearLayout_editText);
		linarLayoutHomeAddress.removeAllViews();
		editHomeAddress=new EditText(this);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		editHomeAddress.setLayoutParams(lparams);
		editHomeAddress.setSingleLine();
		editHomeAddress.setTextSize(14);
		editHomeAddress.setBackgroundResource(R.color.white);
		editHomeAddress.setGravity(Gravity.NO_GRAVITY);
		editHomeAddress.setPadding(0, 6, 0, 0);
		// A null stored address leaves the new field empty.
		if(greenLoyaltyApp.userDetails.mHomeAddress != null)
		{
			editHomeAddress.setText("");
			editHomeAddress.setText(greenLoyaltyApp.userDetails.mHomeAddress);		
		}
		linarLayoutHomeAddress.addView(editHomeAddress);
		cbGender.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner()
		{
			@Override
			public void onLoyalOneComboTextChanged(String sText) {
			
				// Stores "1" when the combo shows the first array entry and "0" for any other
				// text, including the placeholder; empty text leaves the stored value unchanged.
				String[] Gender = PersonalInfo1.this.r.getStringArray(R.array.GenderArray);		  
				if(!cbGender.getTextCombo().isEmpty())
				{
					greenLoyaltyApp.userDetails.mGender = (cbGender.getTextCombo().compareTo(Gender[0]) == 0 ? "1" : "0");
				}
			}
			
		});
		
		 // When the field gains or loses focus, its text is passed through
		 // converrtToUpperCaseFirstChar and copied into userDetails, so the address survives a
		 // rebuild.
		 editHomeAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

             public void onFocusChange(View v, boolean hasFocus) {
                  String s=editHomeAddress.getText().toString();
				  editHomeAddress.setText(stringUtils.converrtToUpperCaseFirstChar(s));
				  greenLoyaltyApp.userDetails.mHomeAddress = editHomeAddress.getText().toString();
             }
             });
		 
		 bNoUppercase=false;
	}

	/**
	 * Applies the app font to the static labels of the layout; the widgets built in code get none
	 * here.
	 */
	private void setFOnts() {
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();

		TextView tv10 = (TextView) findViewById(R.id.tv_p1_Header);
		loyalOneUtils.setFont(this, tv10);

		TextView tv1 = (TextView) findViewById(R.id.tv_p1_Gender);
		loyalOneUtils.setFont(this, tv1);

		TextView tv2 = (TextView) findViewById(R.id.tv_p1_DateOfBirthHeading);
		loyalOneUtils.setFont(this, tv2);

		TextView tv3 = (TextView) findViewById(R.id.tv_p1_HomeAddress);
		loyalOneUtils.setFont(this, tv3);

		TextView tv5 = (TextView) findViewById(R.id.tv_p1_Page1of2);
		loyalOneUtils.setFont(this, tv5);
	}

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// The gender is already in userDetails as "1" or "0", stored by the combo listener.
		// The date is kept in the Bundle because it is not written into userDetails before Next.
		savedInstanceState.putString("DOB",loyalOneDate.getDateNotValidated());
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		String date=savedInstanceState.getString("DOB");
		// Runs after onCreate has built the picker, so the saved unvalidated date replaces the one
		// loaded from crntuserDetails.
		loyalOneDate.setDate(date);
	}

	private void loadPreviousState(){	    
		// Needs the editHomeAddress that createComboAndSetData creates; the stored address is
		// loaded and then passed through converrtToUpperCaseFirstChar.
		editHomeAddress.setText(greenLoyaltyApp.userDetails.mHomeAddress);
		String s=editHomeAddress.getText().toString();
		editHomeAddress.setText(stringUtils.converrtToUpperCaseFirstChar(s));
	}

	//Download the country list if it has not been loaded yet
	private void FillCountryList() 
	{
	// Download the country list in background
		if(CountryList.getInstance().size() <= 0)
		{
			
			Log.d("PersonalInfo", "Country List is Empty");
			// The request and the parsing run off the main thread, and the parsed list becomes the
			// shared instance when the thread ends.
			Thread background = new Thread(new Runnable() {
				public void run() {
					String xmlRequest= null;
					InputStream isResponse = null;
					//Holds the parsed country list
					CountryList countryList;
	
					//Create XML parser instance to parse request response 
					XmlParser xmlParser=new XmlParser();
					
					//Create XML Creator instance to create country list request
					XmlCreator xmlCreater=new XmlCreator();
					
					xmlRequest=xmlCreater.getCountryReqest();
					
					//Get Service response of country request
					try {
						isResponse=new NetworkUtils().getResponse(xmlRequest);
					}
					 catch (ClientProtocolException e1) {
						e1.printStackTrace();
						Log.e("PersonalInfo", "ClientProtocolException:" + e1.getMessage());
					}
					 catch (IOException e1) {
						e1.printStackTrace();
						Log.e("PersonalInfo", "IOException:" + e1.getMessage());
					}
					
					//Create handler to parse service response
					CountryParserHandler countryParserHandler=new CountryParserHandler();
					
					//Parse service response into the country list
					try {
						xmlParser.parseXml(isResponse, countryParserHandler);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						Log.e("PersonalInfo", "UnsupportedEncodingException:" + e1.getMessage());
					}
					countryList = (CountryList) countryParserHandler.getParserOutPut();
					
					//Save the list as the shared instance to use it globally
					CountryList.setInstance(countryList);
					
				}
			});
		background.start();
		}
		// Logged right after the thread starts, so the count can still be the size from before the
		// download completes.
		Log.d("PersonalInfo", "Country List Count:"+ CountryList.getInstance().size());
	}

	
	/**
	 * Cancel confirmation: YES opens a second alert whose OK clears the details and closes the
	 * screen, and NO just dismisses it. The two buttons are told apart by comparing their text
	 * with the localized labels.
	 */
	private void showAlertYesNo(String msg)
	{
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		
		
		final LoyalOneAlert alertYN= new LoyalOneAlert(PersonalInfo1.this,msg,iAlertWidth-30);
		final String YES = this.getResources().getString(R.string.newmessage5);
		final String NO = this.getResources().getString(R.string.newmessage6);

		alertYN.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner()
		{
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {

				if(btnText.compareTo(YES) == 0)
				{
					showAlertOk(PersonalInfo1.this.getResources().getString(R.string.newmessage2));
				}
				else if(btnText.compareTo(NO) == 0)
				{
					alertYN.cancel();
				}
			}
		});
		alertYN.addButton(YES);
		alertYN.addButton(NO);
		alertYN.show();
	}
	
	/**
	 * The alert's only button clears both detail objects and finishes, so any click discards the
	 * form.
	 */
	private void showAlertOk(String msg)
	{
		final LoyalOneAlert alertOk= new LoyalOneAlert(PersonalInfo1.this,msg,iAlertWidth-30);
		alertOk.addButton("OK");
		alertOk.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner()
		{
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {

					greenLoyaltyApp.userDetails.clearAllData();
					greenLoyaltyApp.crntuserDetails.clearAllData();
					finish();
			}
		});
		alertOk.show();
	}
	
	
	//Returns days between 2 dates
	public long daysBetween(Calendar d1, Calendar d2){
        // Works on a clone so the caller's calendar does not move. It steps one day at a time
        // while still before d2, so a partial last day counts: Jan 1 10:00 to Jan 3 09:00 gives 2,
        // and d1 on or after d2 gives 0.
        Calendar date = (Calendar) d1.clone();
        long days = 0;            

        while (date.before(d2)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }
	
	//Calculates age in years
	long getAge(long ageInDays, int leap) {
		// Integer division drops partial years: 4748 days with 3 leap days gives (4748 - 3) / 365
		// = 13.
		return ((ageInDays - leap) / 365); 
	} 
	
	//Return Leap years in range of years
	int LeapYearsBetween(int firstYear, int lastYear) {
		// Counts leap years strictly between the two years: 2000 and 2013 give 488 - 485 = 3
		// (2004, 2008, 2012), and equal or reversed years give 0.
		if (firstYear < lastYear) {
			return LeapYearsBefore(lastYear) - LeapYearsBefore(firstYear + 1);
		} else {
			return 0;
		}
	} 

	//Return Leap years before a year
	int LeapYearsBefore(int year) {
		// Counts Gregorian leap years from year 1 up to year - 1: for 2001, year becomes 2000 and
		// 500 - 20 + 5 = 485.
		if (year > 0) {
			--year;
		} 
		return year / 4 - year / 100 + year / 400;
	} 

	//create Xml of County List Request
	private String createXmlCountyList()
	{
		// Writes a standalone UTF-8 document with a CountryList element holding TRUE into a
		// string; any serializer error is rethrown as an unchecked exception.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "CountryList");
			serializer.text("TRUE");
			serializer.endTag("", "CountryList");

			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Next Button 
	private android.view.View.OnClickListener btnNextClick=new android.view.View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Reapply the current language
			greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
			new LoyalOneUtils().setLanguage(greenLoyaltyApp);
			
			mpTapSound.start();
			// Without an active connection, only the no-network alert is shown and nothing is
			// stored.
			if(!isOnline())
			{
				showAlert(PersonalInfo1.this.getResources().getString(R.string.msg_NoNetwork));
			}
			else
			{
				
			    // The address is passed through converrtToUpperCaseFirstChar before validation
			    // reads it.
			    String s=editHomeAddress.getText().toString();
			    editHomeAddress.setText("");
			    editHomeAddress.setText(stringUtils.converrtToUpperCaseFirstChar(s));
			
				// Validation is evaluated before the guard flag, so a repeat tap still shows
				// validation alerts.
				if(validateControls() && isNextProcessing == false)
				{
					btnNext.setEnabled(false);
					isNextProcessing = true;
					// The date of birth is stored exactly as typed, unvalidated. Gender stays as the
					// combo listener stored it, "1" or "0".
					greenLoyaltyApp.crntuserDetails.mDOB = loyalOneDate.getDateNotValidated();
					// After these writes PersonalInfo2 is started and this screen finishes, which
					// removes it from the back stack.
					greenLoyaltyApp.userDetails.mHomeAddress= editHomeAddress.getText().toString();
					btnNext.setEnabled(true);
					LaunchPersonalinfo2();
					finish();	
				}
			}

		}};

	// Cancel text 
	private android.view.View.OnClickListener tvCancelClick=new android.view.View.OnClickListener(){
		@Override
		public void onClick(View v) {
			greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
			new LoyalOneUtils().setLanguage(greenLoyaltyApp);
			
			mpTapSound.start();
			
			// Cancel only asks for confirmation; the details are cleared in showAlertOk after YES.
			showAlertYesNo(PersonalInfo1.this.getResources().getString(R.string.newmessage));
		}
		};

	// Capitalizes the first character when the text had two characters before the edit
	TextWatcher textListnerHomeAdd = new TextWatcher() {
		// Length of the text before the current edit, recorded in beforeTextChanged.
		int l = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			l = s.toString().length();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (l == 2) {
				String str = stringUtils.converrtToUpperCaseFirstChar(s.toString());
				// Typing a third character after "ab" triggers this; the nested clear and append
				// record lengths 3 and 0, so they do not convert again.
				s.clear();
				s.append(str);
			}
		}
	};

		private void LaunchPersonalinfo2() {
			Intent myIntent = new Intent(this, PersonalInfo2.class);
			startActivity(myIntent);
		}

		/**
		 * Checks, in this order, gender, a validated date, a non-empty address, a minimum age of
		 * 13 and an address length of 2 to 100. The first failure shows its alert, focuses the
		 * field where one is set, and returns false.
		 */
		protected boolean validateControls () {
			greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
			new LoyalOneUtils().setLanguage(greenLoyaltyApp);
			
			Validation validate = new Validation();
			
			long noDates = 0;
			int leap = 0;
			
			// When getDate is null, the day and leap-year counts stay 0 and the age works out as
			// 0.
			if(loyalOneDate.getDate() != null)
			{
				Date d2 = new Date();
				Date d1 = new Date(loyalOneDate.getDate());
				
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(d1);
				
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(d2);
				
				noDates = daysBetween(cal1, cal2);
				// Date.getYear gives years since 1900, so offsets such as 100 and 113 are passed
				// here, which still gives three leap years for that span.
				leap = LeapYearsBetween(d1.getYear(), d2.getYear());
			}
			
			// The placeholder text means no gender has been chosen yet.
			if(cbGender.getTextCombo().compareTo(getString(R.string.select)) == 0)
			{
				cbGender.requestFocus();
				showAlert(getString(R.string.wmsg_p1_IvalidGender));
				return false;
			}
			else if (validate.isEmpty(cbGender.getTextCombo()))
			{
				cbGender.requestFocus();
				showAlert(getString(R.string.wmsg_p1_IvalidGender));
				return false;
			}		
			else if(loyalOneDate.getDateValidated() == null)
			{
				showAlert(getString(R.string.wmsg_fillmandatory));
				loyalOneDate.setFocus();
				return false;
			}		
			
			else if(validate.isEmpty(editHomeAddress.getText().toString()))
			{
				showAlert(getString(R.string.wmsg_fillmandatory));
				editHomeAddress.requestFocus();
				return false;
			}
			else if(getAge(noDates, leap) < 13){
				showAlert(getString(R.string.wmsg_p1_InvalidAge));			
				loyalOneDate.setFocus();
				return false;
			}
			else if(editHomeAddress.getText().toString().length() > 100 ||  editHomeAddress.getText().toString().length() < 2)
			{
				showAlert(getString(R.string.wmsg_p1_InvalidHomeAddress));	
			
				return false;
			}
			else
			{
				return true;
			}
		}

		private void showAlert(String msg)
		{
			// The alert has a single OK button, and its width follows the screen width.
			LoyalOneAlert alert=new LoyalOneAlert(this, msg, "OK",iAlertWidth-30);
			alert.show();
		}

		
		public boolean isOnline() {
			ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				netInfo.isRoaming();
				return true;
			}return false;
		}
}
