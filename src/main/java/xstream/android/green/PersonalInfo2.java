/*
 * Second page of a sign-up form: it collects city, postal code, country and province (through two
 * combo boxes) and three phone numbers, one of which is marked as primary, and keeps them in the
 * application-wide userDetails object. onCreate applies the language, then builds the fixed
 * controls, then the code-built city field and combos, and only then refills them from
 * userDetails, because the refill needs all three to exist. The Join button validates the form,
 * then runs startSignin on a worker thread; startSignin serializes the form to XML, sends it,
 * parses the status and, on success, downloads images before UserAccount is opened. The worker
 * reports back by writing strAlertMessage or strProgressbarMessage and posting a Runnable to
 * mHandler, which runs on the main thread.
 */
package xstream.android.green;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import xstream.android.loyalone.common.Country;
import xstream.android.loyalone.common.CountryList;
import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.customcomponents.OnLoyalOneComboTextChangedListner;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.utils.Validation;

/**
 * Activity for the second sign-up page; shares its data with other screens only through the
 * LoyalOneApp fields userDetails, crntuserDetails, userAccountData and isSignInProgress.
 */
public class PersonalInfo2 extends Activity {

	/**
	 * Application object cast to LoyalOneApp; many methods fetch it again before use, so it always
	 * points at the same shared instance.
	 */
	private LoyalOneApp greenLoyaltyApp;
	private Button btnBack, btnJoin;
	private TextView tvCancel;
	/**
	 * etxtCity is not taken from the layout: updateComboInfo creates a new EditText for it on
	 * every call, so any reference to an older instance goes stale after a rebuild.
	 */
	private EditText etxtZipCode, etxtHomePhoneNo, etxtCellPhoneNo,
			etxtWorkPhoneNo, etxtCity;
	/**
	 * Plain radio buttons made mutually exclusive by the listeners in groupCheckBox rather than by
	 * a group container.
	 */
	private RadioButton checkBoxHomePhNo, checkBoxCellPhNo, checkBoxWorkPhNo;
	/**
	 * Created fresh by showProgressBar on each valid Join click and cancelled both from the worker
	 * thread and from showAlertsInUi.
	 */
	private ProgressDialog dlgProgress;
	private NetworkUtils serverUtils;

	/**
	 * Recreated by every updateComboInfo call; the country listener refills the province combo
	 * from the chosen country.
	 */
	private LOComboBox cbCountry, cbProvince;
	private MediaPlayer mpTapSound;
	/**
	 * Display width in pixels, used to size every alert; showAlert and showAlertOk subtract 30 dip
	 * from it, showAlertYesNo subtracts 30 raw pixels.
	 */
	int iAlertWidth;
	private XmlHandler xmlHandler;
	/**
	 * Captured once in onCreate and passed to GetBarCodeHeight in createXml, so a later rotation
	 * does not change the heights that are sent.
	 */
	int iWindowWidth, iWindowHeight;
	ImageDownLoader imageDownLoader;
	private String[] strProvince;
	private LinearLayout linearLayoutCity, linearLayoutCountry,
			linearLayoutProvice;
	/**
	 * Written by the worker thread just before mshowAlert is posted; read on the main thread by
	 * showAlertsInUi.
	 */
	String strAlertMessage = "";
	/**
	 * Written by the worker thread just before mUpdateProgress is posted; read on the main thread
	 * by updateProgressBar.
	 */
	String strProgressbarMessage = "";
	/**
	 * Set to this Activity in onCreate; the worker thread passes it to SaveUserCredentials.
	 */
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		// An empty language code means none is stored yet, so the app sets one and the code is
		// read again.
		String curntLang = new LoyalOneUtils()
				.GetCurrentLanguage(greenLoyaltyApp);
		if (curntLang.isEmpty()) {
			greenLoyaltyApp.setLangauge();
			curntLang = new LoyalOneUtils()
					.GetCurrentLanguage(greenLoyaltyApp);
		}
		// Code "1" selects French and any other value English; this runs before setContentView, so
		// the layout is inflated after the choice is applied.
		if (curntLang.equals("1"))
			new LoyalOneUtils().setLanguage(greenLoyaltyApp, "fr");
		else
			new LoyalOneUtils().setLanguage(greenLoyaltyApp, "en");
		setContentView(R.layout.personalinfo2);

		// Local variable that shadows the field; the field is assigned separately in initControls.
		Button btnBack = (Button) findViewById(R.id.btn_p2_Back);

		// When the button label is anything but "Back" (for example a translated label), the
		// button is widened by 50 pixels.
		if (btnBack.getText().toString().equalsIgnoreCase("Back")) {
		} else {
			ViewGroup.LayoutParams params = btnBack.getLayoutParams();
			params.width += 50;
			btnBack.setLayoutParams(params);
		}
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		iWindowWidth = d.getWidth();
		iWindowHeight = d.getHeight();

		// Tap sound played by every button handler; released in onDestroy.
		mpTapSound = MediaPlayer.create(PersonalInfo2.this, R.raw.tap);
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		greenLoyaltyApp.isNewUserWelcome = true;
		context = this;
		// Order matters: initControls looks up the layout fields and radio buttons,
		// updateComboInfo creates etxtCity and the combos, and loadPreviousState writes into all
		// of them.
		initControls();
		updateComboInfo();

		// reset the sign in progress variable.
		greenLoyaltyApp.isSignInProgress = false;
		loadPreviousState();
		// These helpers are used only by startSignin on the worker thread, which cannot start
		// before onCreate returns.
		xmlHandler = new XmlHandler();
		serverUtils = new NetworkUtils();
		imageDownLoader = new ImageDownLoader();
	}

	@Override
	protected void onDestroy() {
		mpTapSound.release();
		super.onDestroy();
	}

	/**
	 * The back key discards everything entered in the sign-up flow by clearing both detail
	 * objects, then hands the key to the default handling.
	 */
	public boolean onKeyDown(int keycode, KeyEvent e) {

		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			greenLoyaltyApp.userDetails.clearAllData();
			greenLoyaltyApp.crntuserDetails.clearAllData();
			break;
		}
		return super.onKeyDown(keycode, e);
	}

	/**
	 * Saves the visible text of both code-built combos under two keys that onRestoreInstanceState
	 * reads back.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Save UI state changes to the savedInstanceState.
		savedInstanceState.putString("txtComboCountry",
				cbCountry.getTextCombo());
		savedInstanceState.putString("txtComboProvince",
				cbProvince.getTextCombo());
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Runs after onCreate, so the restored combo texts override the ones updateComboInfo chose
	 * from userDetails.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		String strComboCountry = savedInstanceState.getString("txtComboCountry");
		String strComboProvince = savedInstanceState
				.getString("txtComboProvince");
		cbCountry.setTextCombo(strComboCountry);
		cbProvince.setTextCombo(strComboProvince);
	}

	/**
	 * Rebuilds the city field and both combos for the new display width; the rebuild reads city,
	 * country and province from userDetails, which the focus and combo listeners keep current.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateComboInfo();
	}

	/**
	 * Refills the text fields from userDetails; mPrimary "h", "c" or "w" checks the home, cell or
	 * work button, null checks home, and any other value leaves all three unchecked.
	 */
	private void loadPreviousState() {
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		etxtCity.setText(greenLoyaltyApp.userDetails.mCity);
		etxtZipCode.setText(greenLoyaltyApp.userDetails.mZipCode);
		etxtCellPhoneNo.setText(greenLoyaltyApp.userDetails.mCellPhoneNo);
		etxtHomePhoneNo.setText(greenLoyaltyApp.userDetails.mHomePhoneNo);
		etxtWorkPhoneNo.setText(greenLoyaltyApp.userDetails.mWorkPhoneNo);
		if (greenLoyaltyApp.userDetails.mPrimary == null) {
			checkBoxHomePhNo.setChecked(true);
		} else if (greenLoyaltyApp.userDetails.mPrimary.compareTo("h") == 0) {
			checkBoxHomePhNo.setChecked(true);
		} else if (greenLoyaltyApp.userDetails.mPrimary.compareTo("c") == 0) {
			checkBoxCellPhNo.setChecked(true);
		} else if (greenLoyaltyApp.userDetails.mPrimary.compareTo("w") == 0) {
			checkBoxWorkPhNo.setChecked(true);
		}
	}

	/**
	 * Builds the city EditText and the country and province combos in code and puts them into
	 * their layout containers, prefilled from userDetails.
	 */
	public void updateComboInfo() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int i, iWidth = d.getWidth();
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		// Applies the language before getString(R.string.select) is read for the combo
		// placeholders.
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);

		iAlertWidth = d.getWidth();
		Resources r = getResources();
		float px3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,
				r.getDisplayMetrics());
		i = (iWidth - (int) px3) / 2;
		country = new Country();

		linearLayoutCity = (LinearLayout) findViewById(R.id.linearLayout_p2_CityText);
		// Clearing the containers first makes repeated calls replace the old views instead of
		// stacking new ones beside them.
		linearLayoutCity.removeAllViews();
		etxtCity = new EditText(this);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		etxtCity.setLayoutParams(lparams);
		etxtCity.setSingleLine();
		etxtCity.setTextSize(14);
		etxtCity.setBackgroundResource(R.color.white);
		etxtCity.setGravity(Gravity.NO_GRAVITY);
		etxtCity.setPadding(0, 6, 0, 0);
		// A stored city replaces the empty text; with no stored city the field stays empty.
		if (greenLoyaltyApp.userDetails.mCity != null) {
			etxtCity.setText("");
			etxtCity.setText(greenLoyaltyApp.userDetails.mCity);
		}
		linearLayoutCity.addView(etxtCity);

		linearLayoutCountry = (LinearLayout) findViewById(R.id.linearLayout_p2_Country);
		linearLayoutCountry.removeAllViews();
		linearLayoutProvice = (LinearLayout) findViewById(R.id.linearLayout_p2_Provice);
		linearLayoutProvice.removeAllViews();

		float px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
				r.getDisplayMetrics());

		// Half the display width minus 33 dip. For example, at 480 pixels wide and density 1.5, 33
		// dip is 49 pixels after truncation, giving (480 - 49) / 2 = 215.
		int widthCombo = (iWidth - getPixelFromDIP(33)) / 2;
		// getPixelFromDIP already truncates, so px holds a whole number; with the numbers above it
		// is 34 (from 34.5), and the combos get 215 - 34 = 181 and 34.
		float px = getPixelFromDIP(23);

		if ((int) px < px) {
			cbCountry = new LOComboBox(
					this,
					CountryList.getInstance().getCountryNamesStringArray(),
					widthCombo - (int) px - 1, (int) px + 1);
			cbProvince = new LOComboBox(this, CountryList.getInstance()
					.getProvinceNamesStringArrayWithID("0"), widthCombo
					- (int) px - 1, (int) px + 1);

		} else {

			cbCountry = new LOComboBox(
					this,
					CountryList.getInstance().getCountryNamesStringArray(),
					widthCombo - (int) px, (int) px);
			cbProvince = new LOComboBox(this, CountryList.getInstance()
					.getProvinceNamesStringArrayWithID("0"), widthCombo
					- (int) px, (int) px);

		}

		// A stored country ID is turned into its display name; without one the placeholder text is
		// shown, and the province list is loaded for whichever name results.
		String sCountry = null;
		if (greenLoyaltyApp.userDetails.mCountry != null) {
			sCountry = CountryList.getInstance().getCountryName(
					greenLoyaltyApp.userDetails.mCountry);
		} else
			sCountry = getString(R.string.select);

		if (sCountry != null) {
			cbCountry.setTextCombo(sCountry);
			String[] strProvinces = CountryList.getInstance()
					.getProvinceNamesStringArray(sCountry);
			cbProvince.setElements(strProvinces);
		}
		linearLayoutCountry.addView(cbCountry);

		// Looking up the province name needs both the stored country ID and the stored province
		// ID.
		String sProvince;
		if (greenLoyaltyApp.userDetails.mProvince != null) {
			sProvince = CountryList.getInstance().getProvinceName(
					greenLoyaltyApp.userDetails.mCountry,
					greenLoyaltyApp.userDetails.mProvince);
		} else
			sProvince = getString(R.string.select);

		if (sProvince != null)
			cbProvince.setTextCombo(sProvince);
		linearLayoutProvice.addView(cbProvince);

		// Choosing a country resets the province combo to the placeholder, loads that country's
		// provinces and stores the new country ID in userDetails right away.
		cbCountry
				.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner() {
					@Override
					public void onLoyalOneComboTextChanged(String sText) {

						cbProvince
								.setTextCombo(getResources().getString(
										R.string.select));
						cbProvince.setElements(CountryList.getInstance()
								.getProvinceNamesStringArray(sText));
						greenLoyaltyApp.userDetails.mCountry = CountryList
								.getInstance().getCountryID(
										cbCountry.getTextCombo());

					}
				});

		// Choosing a province stores its ID, looked up from the current country and province
		// texts.
		cbProvince
				.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner() {
					@Override
					public void onLoyalOneComboTextChanged(String sText) {
						greenLoyaltyApp.userDetails.mProvince = CountryList
								.getInstance().getProvinceID(
										cbCountry.getTextCombo(),
										cbProvince.getTextCombo());
					}
				});

		// Fires on both gaining and losing focus: capitalizes each word of the city and stores the
		// result in userDetails.mCity.
		etxtCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String s = etxtCity.getText().toString();
				etxtCity.setText("");
				etxtCity.setText(asUpperCaseFirstChar(s));
				greenLoyaltyApp.userDetails.mCity = etxtCity.getText()
						.toString();

			}
		});
	}

	/**
	 * Looks up the layout controls, attaches the click handlers, groups the radio buttons and
	 * applies fonts.
	 */
	private void initControls() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int x, iWidth = d.getWidth();
		iAlertWidth = d.getWidth();
		float px3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,
				getResources().getDisplayMetrics());
		// Same half-width formula as the combos in updateComboInfo, so the postal code field is as
		// wide as a combo row.
		x = (iWidth - (int) px3) / 2;
		btnBack = (Button) findViewById(R.id.btn_p2_Back);
		btnJoin = (Button) findViewById(R.id.btn_p2_Join);
		tvCancel = (TextView) findViewById(R.id.tv_p2_Cancel);
		btnBack.setOnClickListener(btnBackClick);
		btnJoin.setOnClickListener(btnJoinClick);
		tvCancel.setOnClickListener(tvCancelClick);
		etxtZipCode = (EditText) findViewById(R.id.etxt_p2_ZipCode);
		etxtZipCode.setWidth(x);
		etxtHomePhoneNo = (EditText) findViewById(R.id.etxt_p2_HomePhoneNo);
		etxtCellPhoneNo = (EditText) findViewById(R.id.etxt_p2_CellPhoneNo);
		etxtWorkPhoneNo = (EditText) findViewById(R.id.etxt_p2_WorkPhoneNo);
		this.groupCheckBox();

		setFOnts();
	}

	/**
	 * Converts density-independent pixels to pixels and truncates; for example, 23 dip at density
	 * 1.5 is 34.5, returned as 34.
	 */
	int getPixelFromDIP(int dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());

		return (int) px;
	}

	/**
	 * Applies the app font to the header, the field labels and the three radio buttons, which are
	 * TextViews too.
	 */
	private void setFOnts() {
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();

		TextView tv10 = (TextView) findViewById(R.id.tv_p2_Header);
		loyalOneUtils.setFont(this, tv10);

		TextView tv1 = (TextView) findViewById(R.id.tv_p2_CellPhoneNo);
		loyalOneUtils.setFont(this, tv1);

		TextView tv2 = (TextView) findViewById(R.id.tv_p2_HomePhoneNo);
		loyalOneUtils.setFont(this, tv2);

		TextView tv3 = (TextView) findViewById(R.id.tv_p2_WorkPhNo);
		loyalOneUtils.setFont(this, tv3);

		TextView tv4 = (TextView) findViewById(R.id.tv_p2_City);
		loyalOneUtils.setFont(this, tv4);

		TextView tv5 = (TextView) findViewById(R.id.tv_p2_ZIP);
		loyalOneUtils.setFont(this, tv5);

		TextView tv6 = (TextView) findViewById(R.id.tv_p2_Country);
		loyalOneUtils.setFont(this, tv6);

		TextView tv7 = (TextView) findViewById(R.id.tv_p2_Province);
		loyalOneUtils.setFont(this, tv7);

		TextView tv5_1 = (TextView) findViewById(R.id.checkBoxCellPhNo);
		loyalOneUtils.setFont(this, tv5_1);

		TextView tv6_1 = (TextView) findViewById(R.id.checkboxHomePhNo);
		loyalOneUtils.setFont(this, tv6_1);

		TextView tv7_1 = (TextView) findViewById(R.id.checkBoxWorkPhNo);
		loyalOneUtils.setFont(this, tv7_1);

	}

	/**
	 * Makes the three radio buttons exclusive: checking one unchecks the other two and blanks
	 * their text, so only the primary number shows the primary label.
	 */
	private void groupCheckBox() {
		checkBoxHomePhNo = (RadioButton) findViewById(R.id.checkboxHomePhNo);
		checkBoxCellPhNo = (RadioButton) findViewById(R.id.checkBoxCellPhNo);
		checkBoxWorkPhNo = (RadioButton) findViewById(R.id.checkBoxWorkPhNo);

		checkBoxHomePhNo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The listener also fires on unchecking; the check guard makes that case
						// do nothing.
						if (checkBoxHomePhNo.isChecked()) {
							greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
							// Language is applied before the primary label is read from resources.
							new LoyalOneUtils()
									.setLanguage(greenLoyaltyApp);
							checkBoxHomePhNo.setText(getResources().getText(
									R.string.primary1));
							// Unchecking the other buttons fires their listeners too, and those
							// return at their own guards.
							checkBoxCellPhNo.setChecked(false);
							checkBoxCellPhNo.setText("");
							checkBoxWorkPhNo.setChecked(false);
							checkBoxWorkPhNo.setText("");
						}
					}
				});
		checkBoxCellPhNo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same as the home button listener, with the cell button as the primary
						// one.
						if (checkBoxCellPhNo.isChecked()) {
							greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
							new LoyalOneUtils()
									.setLanguage(greenLoyaltyApp);
							checkBoxCellPhNo.setText(getResources().getText(
									R.string.primary1));
							checkBoxHomePhNo.setChecked(false);
							checkBoxHomePhNo.setText("");
							checkBoxWorkPhNo.setChecked(false);
							checkBoxWorkPhNo.setText("");
						}
					}
				});
		checkBoxWorkPhNo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same as the home button listener, with the work button as the primary
						// one.
						if (checkBoxWorkPhNo.isChecked() == true) {
							greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
							new LoyalOneUtils()
									.setLanguage(greenLoyaltyApp);
							checkBoxWorkPhNo.setText(getResources().getText(
									R.string.primary1));
							checkBoxHomePhNo.setChecked(false);
							checkBoxHomePhNo.setText("");
							checkBoxCellPhNo.setChecked(false);
							checkBoxCellPhNo.setText("");
						}
					}
				});
	}

	/**
	 * Join flow: with no network an alert is shown; while isSignInProgress is set the click is
	 * ignored; otherwise the form is validated on the main thread and the network work runs on a
	 * new thread.
	 */
	private View.OnClickListener btnJoinClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mpTapSound.start();
			if (isOnline() == false) {
				showAlert(getResources().getString(R.string.msg_NoNetwork));
			} else {
				if (greenLoyaltyApp.isSignInProgress) {
				} else {
					boolean isvalidate = validateControls();
					if (isvalidate) {
						showProgressBar();
						// Sending the form and downloading images happen here, off the main
						// thread; the dialog is always cancelled before the thread ends.
						Thread background = new Thread(new Runnable() {
							@Override
							public void run() {
								greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
								new LoyalOneUtils()
										.setLanguage(greenLoyaltyApp);
								// The progress text is changed through mHandler because the dialog
								// is owned by the main thread.
								strProgressbarMessage = getString(R.string.connecting);
								mHandler.post(mUpdateProgress);
								String strStatus = startSignin();
								// A null status covers an unreachable server, an IOException and
								// any status other than "0", "1" or "2".
								if (strStatus == null) {
									dlgProgress.cancel();
									strAlertMessage = getString(R.string.servernotfound);
									mHandler.post(mshowAlert);
								}
								// Status "1" is success: the login is saved, the dialog closed and
								// UserAccount opened.
								if (strStatus == "1") {
									new LoyalOneUtils().SaveUserCredentials(
											context,
											greenLoyaltyApp.userDetails.mEmailID,
											greenLoyaltyApp.userDetails.mPassword);
									dlgProgress.cancel();
									launchUserAccount();
								}
								// Status "0" makes the worker show the email-not-found message.
								if (strStatus == "0") {
									dlgProgress.cancel();
									strAlertMessage = getString(R.string.wmsg_EmailNotFound);
									mHandler.post(mshowAlert);
								}
								// Every branch of this last check cancels the dialog, so it closes
								// whatever the status was.
								if (strStatus == "2") {
									dlgProgress.cancel();
								} else {
									dlgProgress.cancel();
								}
							}
						});
						background.start();
					}
				}
			}
		}
	};

	/**
	 * Copies the fields into userDetails before PersonalInfo1 opens, so loadPreviousState can show
	 * them again when this page is reopened.
	 */
	private View.OnClickListener btnBackClick = new View.OnClickListener() {
		public void onClick(View v) {
			mpTapSound.start();
			updateUserDetails();
			launchPersonalInfo1();
			finish();
		}
	};

	/**
	 * Created while the Activity is constructed on the main thread, so the Runnables posted to it
	 * from the worker run on that thread.
	 */
	final Handler mHandler = new Handler();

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

	// Formats a phone number while typing: adds a dash after the 3rd and 7th
	// digit and drops it again when the user deletes back over it.
	TextWatcher textListnerHomePgoneNo = new TextWatcher() {
		// Text length before each edit, captured in beforeTextChanged, which tells a deletion
		// apart from typing.
		int lengthBefore = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			lengthBefore = s.toString().length();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting the dash of "555-" leaves "555", and replaceCharAt(s, 2) keeps the first
			// two characters, giving "55".
			if (lengthBefore == 4 && s.toString().length() == 3) {
				String str = replaceCharAt(s.toString(), 2);
				s.clear();
				s.append(str);
			}
			// Same for the second dash: "555-123-" shortened to "555-123" becomes "555-12".
			if (lengthBefore == 8 && s.toString().length() == 7) {
				String str = replaceCharAt(s.toString(), 6);
				s.clear();
				s.append(str);
			}
			// When typing reaches length 3 or 7, a dash is appended, for example "555" becomes
			// "555-".
			if (lengthBefore != 4 && lengthBefore != 8
					&& (s.toString().length() == 3 || s.toString().length() == 7)) {
				String str = s.toString();
				s.clear();
				str += "-";
				s.append(str);
			}
		}
	};

	/**
	 * Runs on the main thread through mshowAlert: it closes the progress dialog and shows the
	 * message the worker left in strAlertMessage.
	 */
	private void showAlertsInUi() {
		dlgProgress.cancel();
		showAlert(strAlertMessage);
	}

	private void updateProgressBar() {
		dlgProgress.setMessage(strProgressbarMessage);
	}

	/**
	 * Copies every field and the primary choice into userDetails; if any step throws, the message
	 * is logged and the fields set before it stay updated.
	 */
	private void updateUserDetails() {
		try {
			greenLoyaltyApp = (LoyalOneApp) getApplicationContext();

			greenLoyaltyApp.userDetails.mCity = etxtCity.getText().toString();
			greenLoyaltyApp.userDetails.mZipCode = etxtZipCode.getText()
					.toString();
			greenLoyaltyApp.userDetails.mHomePhoneNo = etxtHomePhoneNo
					.getText().toString();
			greenLoyaltyApp.userDetails.mWorkPhoneNo = etxtWorkPhoneNo
					.getText().toString();
			greenLoyaltyApp.userDetails.mCellPhoneNo = etxtCellPhoneNo
					.getText().toString();
			greenLoyaltyApp.userDetails.mPrimary = getPrimary();
		} catch (Exception ex) {
			Log.e("PersonalInfo2", "Exception:" + ex.getMessage());
		}
	}

	/**
	 * Checks run in the order home, cell, work, so the last checked button wins; returns null when
	 * none is checked.
	 */
	private String getPrimary() {
		String p = null;
		if (checkBoxHomePhNo.isChecked() == true)
			p = "h";
		if (checkBoxCellPhNo.isChecked() == true)
			p = "c";
		if (checkBoxWorkPhNo.isChecked() == true)
			p = "w";
		return p;
	}

	/**
	 * Asks whether to abandon the sign-up, with the message in the current language.
	 */
	private View.OnClickListener tvCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mpTapSound.start();
			greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
			new LoyalOneUtils().setLanguage(greenLoyaltyApp);
			showAlertYesNo(getResources().getString(R.string.newmessage));
		}
	};

	/**
	 * Yes/No alert; the pressed label is compared with the localized YES and NO strings read at
	 * creation time.
	 */
	private void showAlertYesNo(String msg) {
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		final LoyalOneAlert alertYN = new LoyalOneAlert(PersonalInfo2.this, msg, iAlertWidth - 30);
		final String YES = getResources().getString(R.string.newmessage5);
		final String NO = getResources().getString(R.string.newmessage6);

		alertYN.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
				new LoyalOneUtils().setLanguage(greenLoyaltyApp);
				// Yes opens the OK alert without cancelling this one; No only cancels this alert.
				if (btnText.compareTo(YES) == 0) {
					showAlertOk(getResources().getString(R.string.newmessage2));
				} else if (btnText.compareTo(NO) == 0) {
					alertYN.cancel();
				}
			}
		});
		alertYN.addButton(YES);
		alertYN.addButton(NO);
		alertYN.show();
	}

	/**
	 * Single-button alert whose OK clears both detail objects and finishes the Activity,
	 * abandoning the sign-up.
	 */
	private void showAlertOk(String msg) {
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30, getResources().getDisplayMetrics());

		LoyalOneAlert alertOk = new LoyalOneAlert(PersonalInfo2.this, msg,
				iAlertWidth - (int) pxWidth);
		alertOk.addButton("OK");
		alertOk.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				greenLoyaltyApp.userDetails.clearAllData();
				greenLoyaltyApp.crntuserDetails.clearAllData();
				finish();
			}
		});
		alertOk.show();
	}

	/**
	 * Checks the fields in a fixed order; the first failure shows its message, usually moves focus
	 * to the field and returns false.
	 */
	protected boolean validateControls() {
		greenLoyaltyApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		Validation validate = new Validation();
		if (validate.isEmpty(etxtCity.getText().toString()) == true) {
			showAlert(getString(R.string.wmsg_fillmandatory));
			etxtCity.requestFocus();
			return false;
		} else if (validate.isEmpty(etxtZipCode.getText().toString()) == true) {
			showAlert(getString(R.string.wmsg_fillmandatory));
			etxtZipCode.requestFocus();
			return false;
		} else if (cbCountry.getTextCombo().compareTo("") == 0) {
			showAlert(getString(R.string.wmsg_p2_SlectCountry));
			cbCountry.requestFocus();
			return false;
		} else if (cbCountry.getTextCombo().compareTo(
				getString(R.string.select)) == 0) {
			showAlert(getString(R.string.wmsg_p2_SlectCountry));
			cbCountry.requestFocus();
			return false;
		} else if (cbProvince.getTextCombo().compareTo("") == 0) {
			showAlert(getString(R.string.wmsg_p2_SlectProvince));
			return false;
		} else if (cbProvince.getTextCombo().compareTo(
				getString(R.string.select)) == 0) {
			showAlert(getString(R.string.wmsg_p2_SlectProvince));
			cbProvince.requestFocus();
			return false;
		} else if (cbProvince.getTextCombo().compareTo("--Select--") == 0) {
			showAlert(getString(R.string.wmsg_p2_SlectProvince));
			cbProvince.requestFocus();
			return false;
		} else if (validate
				.isEmpty(etxtHomePhoneNo.getText().toString()) == true) {
			showAlert(getString(R.string.wmsg_fillmandatory));
			etxtHomePhoneNo.requestFocus();
			return false;
		} else if (validate.isEmpty(etxtCellPhoneNo.getText().toString()) == true
				&& checkBoxCellPhNo.isChecked() == true) {
			showAlert(getString(R.string.wmsg_p2_FillPrimaryPhoneNo));
			etxtCellPhoneNo.requestFocus();
			return false;
		} else if (validate.isEmpty(etxtWorkPhoneNo.getText().toString()) == true
				&& checkBoxWorkPhNo.isChecked() == true) {
			showAlert(getString(R.string.wmsg_p2_FillPrimaryPhoneNo));
			etxtWorkPhoneNo.requestFocus();
			return false;
		} else {
			// Side effect: if neither cell nor work is primary, home is checked before the
			// remaining checks, even when one of them then fails.
			if (checkBoxCellPhNo.isChecked() == false
					&& checkBoxWorkPhNo.isChecked() == false) {
				checkBoxHomePhNo.setChecked(true);
			}
			// Postal code text is passed to Validation.alphaNumaricWithSpace with the bounds 5 and
			// 7.
			if (!validate.alphaNumaricWithSpace(
					etxtZipCode.getText().toString(), 5, 7)) {
				showAlert(getString(R.string.wmsg_p2_InvalidZipCode));
				etxtZipCode.requestFocus();
				return false;
			}
			else if (etxtHomePhoneNo.getText().toString().length() > 25) {
				showAlert(getString(R.string.Invalidphoneno));
				etxtHomePhoneNo.requestFocus();
				return false;
			} else if (etxtCellPhoneNo.getText().toString().length() > 25) {
				showAlert(getString(R.string.Invalidphoneno));
				etxtCellPhoneNo.requestFocus();
				return false;
			} else if (etxtWorkPhoneNo.getText().toString().length() > 25) {
				showAlert(getString(R.string.Invalidphoneno));
				etxtWorkPhoneNo.requestFocus();
				return false;
			} else
				return true;
		}
	}

	/**
	 * Serializes the form and the needed userDetails values into a PersonalInformation XML
	 * document and returns it as a string.
	 */
	protected String createXml() {
		int barCodeHeight = greenLoyaltyApp.userAccountData.GetBarCodeHeight(
				iWindowHeight, iWindowWidth, false);
		int barCodeTiltHeight = greenLoyaltyApp.userAccountData
				.GetBarCodeHeight(iWindowHeight, iWindowWidth, true);
		int temp = barCodeHeight;
		// Swaps the two heights so barcodeheight is always the larger one; for example, 120 normal
		// and 200 tilted are sent as 200 and 120.
		if (barCodeHeight < barCodeTiltHeight) {
			barCodeHeight = barCodeTiltHeight;
			barCodeTiltHeight = temp;
		}
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "PersonalInformation");
			serializer.startTag("", "Gender");
			serializer.text(greenLoyaltyApp.userDetails.mGender);
			serializer.endTag("", "Gender");
			serializer.startTag("", "DOB");
			serializer.text(greenLoyaltyApp.crntuserDetails.mDOB);
			serializer.endTag("", "DOB");
			serializer.startTag("", "HomeAddress");
			serializer.text(greenLoyaltyApp.userDetails.mHomeAddress);
			serializer.endTag("", "HomeAddress");
			serializer.startTag("", "City");
			serializer.text(etxtCity.getText().toString());
			serializer.endTag("", "City");
			serializer.startTag("", "ZipCode");
			serializer.text(etxtZipCode.getText().toString());
			serializer.endTag("", "ZipCode");
			serializer.startTag("", "Country");
			// Country and province are sent as IDs looked up from the visible combo texts, not as
			// names.
			serializer.text(CountryList.getInstance().getCountryID(
					cbCountry.getTextCombo()));
			serializer.endTag("", "Country");
			serializer.startTag("", "Province");
			serializer.text(CountryList.getInstance().getProvinceID(
					cbCountry.getTextCombo(), cbProvince.getTextCombo()));
			serializer.endTag("", "Province");
			serializer.startTag("", "HomePhone");
			// Each phone element carries Primary "1" for the checked button and "0" for the
			// others.
			serializer.attribute(null, "Primary", checkBoxHomePhNo.isChecked() == true ? "1"
					: "0");
			serializer.text(etxtHomePhoneNo.getText().toString());
			serializer.endTag("", "HomePhone");
			serializer.startTag("", "CellPhone");
			serializer.attribute(null, "Primary", checkBoxCellPhNo.isChecked() == true ? "1"
					: "0");
			serializer.text(etxtCellPhoneNo.getText().toString());
			serializer.endTag("", "CellPhone");
			serializer.startTag("", "WorkPhone");
			serializer.attribute(null, "Primary", checkBoxWorkPhNo.isChecked() == true ? "1"
					: "0");
			serializer.text(etxtWorkPhoneNo.getText().toString());
			serializer.endTag("", "WorkPhone");
			// The user is identified by UserGuid when one is known, otherwise by EmailID; with
			// neither, no identity element is written.
			if (greenLoyaltyApp.userDetails.mGuid != null) {
				serializer.startTag("", "UserGuid");
				serializer.text(greenLoyaltyApp.userDetails.mGuid);
				serializer.endTag("", "UserGuid");
			} else if (greenLoyaltyApp.userDetails.mEmailID != null) {
				serializer.startTag("", "EmailID");
				serializer.text(greenLoyaltyApp.userDetails.mEmailID);
				serializer.endTag("", "EmailID");
			}
			serializer.startTag("", "barcodeheight");
			serializer.text(Integer.toString(barCodeHeight));
			serializer.endTag("", "barcodeheight");
			serializer.startTag("", "barcodeTiltheight");
			serializer.text(Integer.toString(barCodeTiltHeight));
			serializer.endTag("", "barcodeTiltheight");
			serializer.endTag("", "PersonalInformation");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Any serializer failure surfaces to the caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs on the worker thread: sends the XML, parses the reply and returns its status "1", "0"
	 * or "2", or null; isSignInProgress is set while it runs and cleared on every return path.
	 */
	private String startSignin() {
		try {
			String strStatus;
			greenLoyaltyApp.userSignOut = false;
			greenLoyaltyApp.isSignInProgress = true;
			String strXml = createXml();
			InputStream isResponse = serverUtils.getResponse(strXml);

			LoyalOneSAXHandler greenSaxHanler = xmlHandler.parseXml(isResponse);
			strStatus = greenSaxHanler.getSignInStatus();
			if (strStatus == null) {
				greenLoyaltyApp.isSignInProgress = false;
				return null;
			}

			// On status "1" the account data from the reply replaces what userAccountData held,
			// and images are downloaded before returning, so they are ready when UserAccount
			// opens.
			if (strStatus.compareTo("1") == 0) {
				strProgressbarMessage = getString(R.string.pleaseWiat);
				mHandler.post(mUpdateProgress);
				greenLoyaltyApp.userAccountData.strMembershipNo = greenSaxHanler
						.getMembershipNo();
				greenLoyaltyApp.userAccountData.strAlphaNo = greenSaxHanler
						.getAlphaNo();

				// The old barcode and logo lists are emptied before the new URL lists are
				// assigned.
				greenLoyaltyApp.userAccountData.barcods.clear();
				greenLoyaltyApp.userAccountData.logos.clear();
				greenLoyaltyApp.userAccountData.alBarCodeUrl.clear();
				greenLoyaltyApp.userAccountData.alLogoUrl.clear();

				// getBarcodeUrl(false) fills the tilted barcode URL list and getBarcodeUrl(true)
				// the normal one.
				greenLoyaltyApp.userAccountData.alBarCodeTiltUrl = greenSaxHanler
						.getBarcodeUrl(false);
				greenLoyaltyApp.userAccountData.alBarCodeUrl = greenSaxHanler
						.getBarcodeUrl(true);

				greenLoyaltyApp.userAccountData.alLogoUrl = greenSaxHanler
						.getLogoUrl();
				greenLoyaltyApp.userAccountData.alVendorNumber = greenSaxHanler
						.getVendorNumber();
				greenLoyaltyApp.userAccountData.qrCodeUrl = greenSaxHanler
						.getQRcodeUrl();
				// The GUID from the reply is kept so a later createXml sends UserGuid instead of
				// EmailID.
				greenLoyaltyApp.userDetails.mGuid = greenSaxHanler.getGUID();
				downLoadImages();
				greenLoyaltyApp.isSignInProgress = false;
				return "1";
			} else if (strStatus.compareTo("0") == 0) {
				greenLoyaltyApp.isSignInProgress = false;
				return "0";
			} else if (strStatus.compareTo("2") == 0) {
				greenLoyaltyApp.isSignInProgress = false;
				return "2";
			} else {
				greenLoyaltyApp.isSignInProgress = false;
				return null;
			}

		} catch (IOException e) {
			greenLoyaltyApp.isSignInProgress = false;
		}
		greenLoyaltyApp.isSignInProgress = false;
		return null;
	}

	/**
	 * Called from the worker thread after success: the entered data is cleared, and UserAccount is
	 * opened with the extra showAlertBox set to "true".
	 */
	private void launchUserAccount() {
		greenLoyaltyApp.userDetails.clearAllData();
		greenLoyaltyApp.crntuserDetails.clearAllData();
		greenLoyaltyApp.isSignInProgress = false;
		Intent i = new Intent(PersonalInfo2.this, UserAccount.class);
		i.putExtra("showAlertBox", "true");
		startActivity(i);
		finish();
	}

	Country country;

	/**
	 * Does not finish this Activity itself; btnBackClick calls finish right after it.
	 */
	private void launchPersonalInfo1() {
		Intent i = new Intent(PersonalInfo2.this, PersonalInfo1.class);
		startActivity(i);

	}

	/**
	 * Not cancelable by the user, so only code closes it; the fixed text is replaced through
	 * mUpdateProgress once the worker starts.
	 */
	protected void showProgressBar() {
		dlgProgress = new ProgressDialog(PersonalInfo2.this);
		dlgProgress.setCancelable(false);
		dlgProgress.setMessage("Please wait...");
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.show();
	}

	/**
	 * Logos are downloaded and saved to the cache through the content resolver; normal and tilted
	 * barcodes are only downloaded.
	 */
	private void downLoadImages() {
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		greenLoyaltyApp.userAccountData.logos.clear();
		greenLoyaltyApp.userAccountData.barcods.clear();
		greenLoyaltyApp.userAccountData.logos = imageDownLoader
				.downLoadImagesAndSaveToCache(
						greenLoyaltyApp.userAccountData.alLogoUrl,
						getContentResolver());

		greenLoyaltyApp.userAccountData.barcods = imageDownLoader
				.downLoadImages(greenLoyaltyApp.userAccountData.alBarCodeUrl);
		greenLoyaltyApp.userAccountData.tilteBarcods = imageDownLoader
				.downLoadImages(greenLoyaltyApp.userAccountData.alBarCodeTiltUrl);
		// The single QR code URL is wrapped in a one-item list to reuse downloadImages, and item 0
		// of the result becomes qrCode.
		ArrayList<String> qrCodeUrlList = new ArrayList<String>();
		qrCodeUrlList.add(greenLoyaltyApp.userAccountData.qrCodeUrl);
		ArrayList<UserImage> qrCodeList = imageDownLoader
				.downLoadImages(qrCodeUrlList);
		greenLoyaltyApp.userAccountData.qrCode = qrCodeList.get(0);
	}

	/**
	 * Alert with one OK button and no listener, sized to the display width minus 30 dip.
	 */
	private void showAlert(String msg) {
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30, getResources().getDisplayMetrics());
		LoyalOneAlert alert = new LoyalOneAlert(PersonalInfo2.this, msg, "OK",
				iAlertWidth - (int) pxWidth);
		alert.show();
	}

	/**
	 * Returns the first pos characters, for example ("555", 2) gives "55"; a pos greater than the
	 * length throws StringIndexOutOfBoundsException.
	 */
	public static String replaceCharAt(String s, int pos) {
		return s.substring(0, pos);
	}

	/**
	 * Drops the last character; an empty string throws StringIndexOutOfBoundsException.
	 */
	protected String removeLastChar(String string) {
		return string.substring(0, string.length() - 1);
	}

	/**
	 * Builds a new string without any occurrence of c, for example ("555-1234", '-') gives
	 * "5551234".
	 */
	public static String removeChar2(String s, char c) {
		String r = "";

		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != c)
				r += s.charAt(i);
		}

		return r;
	}

	public String removeChar(String s, char c) {
		StringBuffer r = new StringBuffer(s.length());
		r.setLength(s.length());
		int current = 0;
		for (int i = 0; i < s.length(); i++) {
			char cur = s.charAt(i);
			if (cur != c)
				r.setCharAt(current++, cur);
		}
		return r.toString();
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			netInfo.isRoaming();
			return true;
		}
		return false;
	}

	/**
	 * Splits on single spaces and uppercases the first letter of each word, leaving the rest as
	 * is; empty pieces add no space, so "sAINT  john" becomes "SAINT John", and null or empty
	 * input is returned unchanged.
	 */
	public final String asUpperCaseFirstChar(final String target) {
		if ((target == null) || (target.length() == 0)) {
			return target;
		}
		String strRet = "";
		String[] str = target.split(" ");
		int i = 0;
		for (String string : str) {
			i++;
			if (i != 1) {
				if (string.length() != 0)
					strRet += " ";
			}
			if (string.length() != 0) {
				strRet += Character.toUpperCase(string.charAt(0))
						+ (string.length() > 1 ? string.substring(1) : "");
			}
		}
		return strRet;
	}
}
