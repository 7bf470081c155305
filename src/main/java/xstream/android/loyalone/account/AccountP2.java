/*
 * A custom view for the second page of the account form. It edits city, ZIP code, country,
 * province and three phone numbers with a choice of primary phone, and reads and writes two
 * user-detail records held on the application object. The constructor inflates the layout, finds
 * the fields, builds the country and province combo boxes, wires listeners and fonts, then fills
 * the fields from crntuserDetails. Back and Save both validate first: Back copies the fields into
 * crntuserDetails and shows page one, while Save copies them into userDetails and asks
 * AccountActivity to save. Close compares the fields with userDetails and asks for confirmation
 * when any change flag is set.
 */
package xstream.android.loyalone.account;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.loyalone.common.Country;
import xstream.android.loyalone.common.CountryList;
import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.customcomponents.OnLoyalOneComboTextChangedListner;
import xstream.android.loyalone.utils.Validation;

public class AccountP2 extends Account 
{
	EditText mCity;
	EditText mZIP;
	EditText mHomePhoneNumber;
	EditText mCellPhoneNumber;
	EditText mWorkPhoneNumber;
	RadioButton mPrimaryHome;
	RadioButton mPrimaryCell;
	RadioButton mPrimaryWork;
	private LoyalOneApp loyalOneApp;//Application Context
	private Context mContext;
	private int mWindowWidth;
	/**
	 * Display width in pixels, set in initVariables. Every alert on this page is built this wide
	 * less 30dp.
	 */
	private int iAlertWidth;
	private int mAlertWidth;
	private LOComboBox cbCountry;
	private LOComboBox cbProvince;
	private LinearLayout linearLayoutCountry;
	private LinearLayout linearLayoutProvice;
	private String[] strProvince;
	Country  country;
	/**
	 * Half of the display width left after 33dp is taken off, set in createComboAndSetData.
	 */
	int widthForCombobox;
	String[] Gender = {"Male", "Female"};
	
	//Constructor
	public AccountP2(Context context) 
	{
		super(context);
		mContext = context;
		loyalOneApp = (LoyalOneApp)mContext.getApplicationContext();
		
		// The layout is added to this view before any findViewById call, because every lookup
		// below searches the children added here.
		View accountP2 = View.inflate(context, R.layout.account_p2, null);
		addView(accountP2);
		Button btnBack = (Button) findViewById(R.id.btn_ap2_Back);
		Button btnNext = (Button) findViewById(R.id.btn_ap2_Next);
		Button btnClose = (Button) findViewById(R.id.btn_ap2_Close);
		Button btnSave = (Button) findViewById(R.id.btn_ap2_Save);
		// When the back button's text is not the English "Back", the four buttons are widened by
		// fixed pixel amounts: 50 for Back and Save and 60 for Next and Close. For example, a Next
		// width of 100 becomes 160.
		if(!btnBack.getText().toString().equalsIgnoreCase("Back"))
		{
			ViewGroup.LayoutParams params = btnBack.getLayoutParams();
			params.width=params.width+50;
			btnBack.setLayoutParams(params);
			params = btnNext.getLayoutParams();
			params.width=params.width+60;
			btnNext.setLayoutParams(params);
			params = btnClose.getLayoutParams();
			params.width=params.width+60;
			btnClose.setLayoutParams(params);
			params = btnSave.getLayoutParams();
			params.width=params.width+50;
			btnSave.setLayoutParams(params);
		}
		// The order matters. initVariables finds the fields that the later calls use, and the
		// combos must exist before loadAccount sets their text.
		initVariables(); 		// Initialize Variables
		createComboAndSetData();
		setListeners();		// Set listeners of buttons
		setFonts();			// Set Fonts
		loadAccount();
	
	}

	/**
	 * Copies this page's fields into userDetails before saveAccountInfo is called. The country and
	 * province names shown in the combos are turned back into IDs through CountryList. The primary
	 * phone is stored as "h", "c" or "w", and the earlier value stays if no radio is checked. When
	 * bAinfo is set, the name and email are also taken from crntuserDetails; when bA1 is set, so
	 * are the birth date, gender and home address.
	 */
	private void UpdateAccountDetails()
	{
		loyalOneApp.userDetails.mCity = mCity.getText().toString();
		loyalOneApp.userDetails.mZipCode = mZIP.getText().toString();
		loyalOneApp.userDetails.mCountry = CountryList.getInstance().getCountryID(cbCountry.getTextCombo());
		loyalOneApp.userDetails.mProvince =CountryList.getInstance().getProvinceID(cbCountry.getTextCombo(),cbProvince.getTextCombo());
		loyalOneApp.userDetails.mHomePhoneNo = mHomePhoneNumber.getText().toString();
		loyalOneApp.userDetails.mCellPhoneNo = mCellPhoneNumber.getText().toString();
		loyalOneApp.userDetails.mWorkPhoneNo = mWorkPhoneNumber.getText().toString();
		if(mPrimaryHome.isChecked()){loyalOneApp.userDetails.mPrimary = "h";}
		else if(mPrimaryCell.isChecked()){loyalOneApp.userDetails.mPrimary = "c";}
		else if(mPrimaryWork.isChecked()){loyalOneApp.userDetails.mPrimary = "w";}
		if(loyalOneApp.userDetails.bAinfo)
		{
			loyalOneApp.userDetails.mFirstName = loyalOneApp.crntuserDetails.mFirstName;
			loyalOneApp.userDetails.mMiddleName = loyalOneApp.crntuserDetails.mMiddleName;
			loyalOneApp.userDetails.mLastName = loyalOneApp.crntuserDetails.mLastName;
			loyalOneApp.userDetails.mEmailID = loyalOneApp.crntuserDetails.mEmailID;
		}
		if(loyalOneApp.userDetails.bA1)
		{
			loyalOneApp.userDetails.mDOB = loyalOneApp.crntuserDetails.mDOB;
			loyalOneApp.userDetails.mGender = loyalOneApp.crntuserDetails.mGender;
			loyalOneApp.userDetails.mHomeAddress = loyalOneApp.crntuserDetails.mHomeAddress;
		}
	}
	
	/**
	 * Makes the same page copy into crntuserDetails, the record this page loads from, without the
	 * extra name and address fields. Back uses it so that the edits survive a return to this page.
	 */
	private void UpdateCrntAccountDetails()
	{
		loyalOneApp.crntuserDetails.mCity = mCity.getText().toString();
		loyalOneApp.crntuserDetails.mZipCode = mZIP.getText().toString();
		loyalOneApp.crntuserDetails.mCountry = CountryList.getInstance().getCountryID(cbCountry.getTextCombo());
		loyalOneApp.crntuserDetails.mProvince =CountryList.getInstance().getProvinceID(cbCountry.getTextCombo(),cbProvince.getTextCombo());
		loyalOneApp.crntuserDetails.mHomePhoneNo = mHomePhoneNumber.getText().toString();
		loyalOneApp.crntuserDetails.mCellPhoneNo = mCellPhoneNumber.getText().toString();
		loyalOneApp.crntuserDetails.mWorkPhoneNo = mWorkPhoneNumber.getText().toString();
		if(mPrimaryHome.isChecked()){loyalOneApp.crntuserDetails.mPrimary = "h";}
		else if(mPrimaryCell.isChecked()){loyalOneApp.crntuserDetails.mPrimary = "c";}
		else if(mPrimaryWork.isChecked()){loyalOneApp.crntuserDetails.mPrimary = "w";}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key clears both user-detail records, then lets the parent handle the key as
		// usual.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			loyalOneApp.userDetails.clearAllData();
			loyalOneApp.crntuserDetails.clearAllData();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//Load Account Information
	private void loadAccount()
	{
		// Fills the fields from crntuserDetails, mapping the stored country and province IDs to
		// display names. An exception, such as mPrimary being null, is logged and skips the
		// remaining assignments, so later fields keep their current content.
		try
		{
			mCity.setText(loyalOneApp.crntuserDetails.mCity);
			mZIP.setText(loyalOneApp.crntuserDetails.mZipCode);
			cbCountry.setTextCombo(CountryList.getInstance().getCountryName(loyalOneApp.crntuserDetails.mCountry));
			cbProvince.setTextCombo(CountryList.getInstance().getProvinceName(loyalOneApp.crntuserDetails.mCountry,loyalOneApp.crntuserDetails.mProvince));
			mHomePhoneNumber.setText(loyalOneApp.crntuserDetails.mHomePhoneNo);
			mCellPhoneNumber.setText(loyalOneApp.crntuserDetails.mCellPhoneNo);
			mWorkPhoneNumber.setText(loyalOneApp.crntuserDetails.mWorkPhoneNo);
			// Each radio is set from the one-letter code; with any other code all three are left
			// unchecked.
			mPrimaryHome.setChecked(loyalOneApp.crntuserDetails.mPrimary.compareTo("h")==0?true:false);
			mPrimaryCell.setChecked(loyalOneApp.crntuserDetails.mPrimary.compareTo("c")==0?true:false);
			mPrimaryWork.setChecked(loyalOneApp.crntuserDetails.mPrimary.compareTo("w")==0?true:false);
	
		}
		catch(Exception ex)
		{
			Log.e("AccountP2","Exception:"+ex.getMessage());
		}
	}
	
	//Back button click listener
	View.OnClickListener backClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Back moves on only when validation passes. isDataModified2 runs first so bA2 records
			// whether this page differs from userDetails.
			if(validation())
			{
				isDataModified2();
				UpdateCrntAccountDetails();
				AccountActivity.getInstance().setPage(PAGE.P1);
			}
		}
	};
	
	//Save button click listener
	View.OnClickListener saveClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Save runs the same validation; on success the fields go into userDetails and the
			// activity saves.
			if(validation())
			{
				boolean bEditEmail = loyalOneApp.userDetails.bEditEmail;
				UpdateAccountDetails();
				AccountActivity.getInstance().saveAccountInfo();
			}
		}
	};
	
	// close button click listener
	private View.OnClickListener closeClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// setLanguage runs before the confirmation text is read, so it appears in the current
			// language. isDataModified2 refreshes bA2 so that edits on this page count alongside
			// the password flag and the bA1 and bAinfo flags.
			loyalOneApp = (LoyalOneApp)getContext().getApplicationContext();
			LoyalOneUtils lgtUtils = new LoyalOneUtils();
			lgtUtils.setLanguage(loyalOneApp);
			isDataModified2();
			if((loyalOneApp.userDetails.setNewPassword)||(loyalOneApp.userDetails.bA2)||(loyalOneApp.userDetails.bA1)||loyalOneApp.userDetails.bAinfo)
			{
				showAlertYesNo(getResources().getString(R.string.confirmmessage));
			}
			else
			{
				AccountActivity.getInstance().finishAccount();
			}
		}
	};
	
		//SignOut button click listener
		View.OnClickListener signOutClickListener = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				AccountActivity.getInstance().signOut();
			}
		};
		
	/**
	 * Returns the first pos characters of s and drops everything from index pos on; for "555" with
	 * pos 2 the result is "55". It throws if pos is outside 0 to the length of s.
	 */
	public static String replaceCharAt(String s, int pos) 
	{
		return s.substring(0,pos);
	}

	//Phone number format
	TextWatcher textListnerHomePgoneNo = new TextWatcher() {

	    // Length of the text just before the current edit, captured in beforeTextChanged.
	    int l=0;
	    @Override
	    public void onTextChanged(CharSequence s, int start,
	            int before, int count) {

	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start,
	            int count, int after) {
	    	l =   s.toString().length();
	    }


	    @Override
	    public void afterTextChanged(Editable s) {

	            // A deletion from 4 to 3 characters means the dash was removed, so the digit
	            // before it is removed too: "555-" becomes "555" and then "55".
	            if(l==4)
	            {
	                if(s.toString().length()==3)
	                {
	                String str = replaceCharAt(s.toString(), 2);
	                s.clear();
	                s.append(str);
	                }
	            }
	            // The same rule applies to the second dash: "555-123-" shortened to "555-123"
	            // becomes "555-12".
	            if(l==8)
	            {
	                if(s.toString().length()==7)
	                {
	                String str = replaceCharAt(s.toString(), 6);
	                s.clear();
	                s.append(str);
	                }
	            }
	            // Any other edit that leaves 3 or 7 characters gets a dash appended, so typing the
	            // third digit turns "555" into "555-".
	            if(l!=4&&l!=8)
	            {
	                if(s.toString().length()==3  || s.toString().length()==7 )
	                {
	                String str = s.toString();
	                s.clear();
	                str=str+'-';
	                s.append(str);
	                }
	            }
	    }
	};
	
	//Set Listeners of Buttons
	private void setListeners()
	{
		// Next is looked up here but given no listener in this method.
		Button back = (Button) findViewById(R.id.btn_ap2_Back);
		Button button = (Button) findViewById(R.id.btn_ap2_Next);
		Button save = (Button) findViewById(R.id.btn_ap2_Save);
		Button close= (Button) findViewById(R.id.btn_ap2_Close);
		TextView signOut = (TextView) findViewById(R.id.signOut);
		back.setOnClickListener(backClickListener);
		save.setOnClickListener(saveClickListener);
		close.setOnClickListener(closeClickListener);
		// Sign out
		signOut.setOnClickListener(signOutClickListener);
	}
	
	//Setting Fonts
	private void setFonts()
	{
		// Applies the app font to the sign-out label, the header, each field label and the three
		// primary radios.
		LoyalOneUtils lgtUtils = new LoyalOneUtils();
		TextView lblSignOut = (TextView) findViewById(R.id.signOut);
		lgtUtils.setFont(mContext,lblSignOut);
		TextView tv10 = (TextView) findViewById(R.id.tv_ap2_Header);
		lgtUtils.setFont(mContext,tv10);
		TextView tv1 = (TextView) findViewById(R.id.tv_ap2_CellPhoneNo);
		lgtUtils.setFont(mContext,tv1);
		TextView tv2 = (TextView) findViewById(R.id.tv_ap2_HomePhoneNo);
		lgtUtils.setFont(mContext,tv2);
		TextView tv3 = (TextView) findViewById(R.id.tv_ap2_WorkPhNo);
		lgtUtils.setFont(mContext,tv3);
		TextView tv4 = (TextView) findViewById(R.id.tv_ap2_City);
		lgtUtils.setFont(mContext,tv4);
		TextView tv5 = (TextView) findViewById(R.id.tv_ap2_ZIP);
		lgtUtils.setFont(mContext,tv5);
		TextView tv6 = (TextView) findViewById(R.id.tv_ap2_Country);
		lgtUtils.setFont(mContext,tv6);
		TextView tv7 = (TextView) findViewById(R.id.tv_ap2_Province);
		lgtUtils.setFont(mContext,tv7);
		TextView tv51 = (TextView) findViewById(R.id.cb_ap2_CellPhNo1);
		lgtUtils.setFont(mContext,tv51);
		TextView tv61 = (TextView) findViewById(R.id.cb_ap2_HomePhNo1);
		lgtUtils.setFont(mContext,tv61);
		TextView tv71 = (TextView) findViewById(R.id.cb_ap2_WorkPhNo1);
		lgtUtils.setFont(mContext,tv71);		
	}
	
	//Initialize variables
	private void initVariables()
	{
		// Reads the display width through AccountActivity's instance, so that activity must exist
		// before this view is built.
		WindowManager w = AccountActivity.getInstance().getWindowManager(); 
		Display d= w.getDefaultDisplay(); 
		mWindowWidth= d.getWidth();		
		iAlertWidth = d.getWidth();
		mAlertWidth=d.getWidth();
		loyalOneApp = (LoyalOneApp)mContext.getApplicationContext();
		mPrimaryHome = (RadioButton)findViewById(R.id.cb_ap2_HomePhNo1);
		mPrimaryCell = (RadioButton)findViewById(R.id.cb_ap2_CellPhNo1);
		mPrimaryWork = (RadioButton)findViewById(R.id.cb_ap2_WorkPhNo1);
		
		// groupCheckBox uses the three radios found just above, so it must come after them.
		groupCheckBox();
		mCity = (EditText)findViewById(R.id.etxt_ap2_City);
		mZIP = (EditText)findViewById(R.id.etxt_ap2_ZipCode);
		
		mHomePhoneNumber = (EditText)findViewById(R.id.etxt_ap2_HomePhoneNo);
		mCellPhoneNumber = (EditText)findViewById(R.id.etxt_ap2_CellPhoneNo);
		mWorkPhoneNumber = (EditText)findViewById(R.id.etxt_ap2_WorkPhoneNo);
		
	}

	//Create country and province Combo 
	@Override
	public void createComboAndSetData()
	{
		// Rebuilds both combos. The country list comes from CountryList, and the province list is
		// the one for the country ID stored in crntuserDetails.
		WindowManager w = AccountActivity.getInstance().getWindowManager(); 
		Display d= w.getDefaultDisplay(); 
		int width= d.getWidth();	
		
		Resources r = getResources();
		country =new Country();
		float px3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, r.getDisplayMetrics());
		// Example: on a 480-pixel screen at density 1.5, 33dp is 49.5 and casts to 49, so (480 -
		// 49) / 2 gives 215.
		widthForCombobox= (width - (int)(px3))/2;
		
		linearLayoutCountry = (LinearLayout)findViewById(R.id.linearLayout_ap2_Country);
		// Clearing the holders first keeps a second call from stacking a second pair of combos.
		linearLayoutCountry.removeAllViews();
		linearLayoutProvice = (LinearLayout)findViewById(R.id.linearLayout_ap2_Provice);
		linearLayoutProvice.removeAllViews();
		// Each combo slot is half the display width less 33dp, and its height is 23dp converted to
		// whole pixels.
		int widthCombo = ((width - getPixelFromDIP(33))/2);
		float heightCombo = getPixelFromDIP(23);
		// Add one pixel when the height has a fractional part
		if((int)heightCombo<heightCombo)
		{
			cbCountry= new LOComboBox(mContext, CountryList.getInstance().getCountryNamesStringArray(),(widthCombo-(int)(heightCombo)-1),(int)heightCombo+1);
			cbProvince= new LOComboBox(mContext, CountryList.getInstance().getProvinceNamesStringArrayWithID(loyalOneApp.crntuserDetails.mCountry),(widthCombo-(int)(heightCombo)-1),(int)heightCombo+1);
					
		}
		else
		{
			// The width passed is the slot width minus the height. At density 1.5, 23dp is 34
			// pixels, so a 215-pixel slot gives 181 with a height of 34.
			cbCountry= new LOComboBox(mContext, CountryList.getInstance().getCountryNamesStringArray(),(widthCombo-(int)(heightCombo)),(int)heightCombo);
			cbProvince= new LOComboBox(mContext, CountryList.getInstance().getProvinceNamesStringArrayWithID(loyalOneApp.crntuserDetails.mCountry),(widthCombo-(int)(heightCombo)),(int)heightCombo);
			
		}
		cbCountry.setTextCombo(CountryList.getInstance().getCountryName(loyalOneApp.crntuserDetails.mCountry));
		
		linearLayoutCountry.addView(cbCountry);
		
		// "--select--" is what the country listener assigns until a province is chosen.
		if(!"--select--".equals(loyalOneApp.crntuserDetails.mProvince))
		{
			cbProvince.setTextCombo(CountryList.getInstance().getProvinceName(loyalOneApp.crntuserDetails.mCountry,loyalOneApp.crntuserDetails.mProvince));
		}
		else
		{
			cbProvince.setTextCombo("--select--");
		}
		linearLayoutProvice.addView(cbProvince);
		// Picking a country reloads the province list by country name and resets the province to
		// "--select--". It also stores the new country ID and that placeholder in crntuserDetails.
		cbCountry.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner()
        {
            public void onLoyalOneComboTextChanged(String sText) 
            { 
            	cbProvince.setElements(CountryList.getInstance().getProvinceNamesStringArray(sText));
            	cbProvince.setTextCombo("--select--");
            	
            	loyalOneApp.crntuserDetails.mCountry = CountryList.getInstance().getCountryID(cbCountry.getTextCombo());
				loyalOneApp.crntuserDetails.mProvince = "--select--";
            	
            }
        });
		
		// Picking a province stores its ID, looked up under the country name currently shown.
		cbProvince.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner()
        {
            public void onLoyalOneComboTextChanged(String sText) 
            { 
            	loyalOneApp.crntuserDetails.mProvince = CountryList.getInstance().getProvinceID(cbCountry.getTextCombo(),cbProvince.getTextCombo());
            }
        });
	}
		
	/**
	 * Converts dp to pixels with the display density and truncates the result; 33dp at density 1.5
	 * is 49.5, returned as 49.
	 */
	int getPixelFromDIP(int dip)
	{
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int)px;
	}
	
	/**
	 * Makes the three radios act as one group. When one becomes checked, it shows the primary1
	 * label and the other two are unchecked with their labels cleared. Unchecking does nothing, so
	 * at most one radio stays checked, and none may be.
	 */
	private void groupCheckBox()
	{
		 mPrimaryWork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		 {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        {

	        	if(mPrimaryWork.isChecked())
	    		{
	    			mPrimaryWork.setText(getResources().getText(R.string.primary1));
	    			mPrimaryHome.setChecked(false);
	    			mPrimaryHome.setText("");
	    			mPrimaryCell.setChecked(false);
	    			mPrimaryCell.setText("");
	    		}
	    			
		   }
		});
		 mPrimaryHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		 {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        {

	        	if(mPrimaryHome.isChecked())
	    		{
	        		mPrimaryHome.setText(getResources().getText(R.string.primary1));
	    			mPrimaryCell.setChecked(false);
	    			mPrimaryCell.setText("");
	    			mPrimaryWork.setChecked(false);
	    			mPrimaryWork.setText("");
	    		}
		   }
		});
		 mPrimaryCell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		 {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        {

	        	if(mPrimaryCell.isChecked())
	    		{
	    			mPrimaryCell.setText(getResources().getText(R.string.primary1));
	    			mPrimaryHome.setChecked(false);
	    			mPrimaryHome.setText("");
	    			mPrimaryWork.setChecked(false);
	    			mPrimaryWork.setText("");
	    		}
		   }
		});
	 }
	
	/**
	 * Returns true only when every check passes. The first failing check shows its alert, usually
	 * moves focus to that field, and then the method returns false. setLanguage runs first so the
	 * messages come out in the current language.
	 */
	private boolean validation()
	{ 
		Validation validate = new Validation();
		loyalOneApp = (LoyalOneApp)getContext().getApplicationContext();
		LoyalOneUtils lgtUtils = new LoyalOneUtils();
		lgtUtils.setLanguage(loyalOneApp);
		if(validate.isEmpty(mCity.getText().toString()))
		{
		   	 showAlert(mContext.getString(R.string.wmsg_fillmandatory));
		   	 mCity.requestFocus();
		}
		else if(validate.isEmpty(mZIP.getText().toString()))
		{
			showAlert(mContext.getString(R.string.wmsg_fillmandatory));
			mZIP.requestFocus();
		}
		else if(cbCountry.getTextCombo().compareTo("")==0)
		{
			showAlert(mContext.getString(R.string.wmsg_p2_SlectCountry));
			cbCountry.requestFocus();
		}
		else if(cbCountry.getTextCombo().compareTo(mContext.getString(R.string.select))==0)
		{
			showAlert(mContext.getString(R.string.wmsg_p2_SlectCountry));
			cbCountry.requestFocus();
		}
		else if(cbProvince.getTextCombo().compareTo("")==0)
		{
			showAlert(mContext.getString(R.string.wmsg_p2_SlectProvince));
		}
		else if(cbProvince.getTextCombo().compareTo(mContext.getString(R.string.select))==0)
		{
			showAlert(mContext.getString(R.string.wmsg_p2_SlectProvince));
			cbProvince.requestFocus();
		}
		else if(cbProvince.getTextCombo().compareTo("--Select--")==0)
		{
			showAlert(mContext.getString(R.string.wmsg_p2_SlectProvince));
			cbProvince.requestFocus();
		}
		else if(cbProvince.getTextCombo().compareTo("--select--")==0)
		{
			showAlert(mContext.getString(R.string.wmsg_p2_SlectProvince));
			cbProvince.requestFocus();
		}
		else if(validate.isEmpty(mHomePhoneNumber.getText().toString()))
		{
			showAlert(mContext.getString(R.string.wmsg_fillmandatory));
			mHomePhoneNumber.requestFocus();
		}
		else if(validate.isEmpty(mCellPhoneNumber.getText().toString())&& mPrimaryCell.isChecked()) 
		{
			showAlert(mContext.getString(R.string.wmsg_p2_FillPrimaryPhoneNo));
			mCellPhoneNumber.requestFocus();
		}
		else if(validate.isEmpty(mWorkPhoneNumber.getText().toString())&& mPrimaryWork.isChecked()) 
		{
			showAlert(mContext.getString(R.string.wmsg_p2_FillPrimaryPhoneNo));
			mWorkPhoneNumber.requestFocus();
		}
		else
		{
			// Default the primary phone when none is chosen
			if (!(mPrimaryCell.isChecked()) && !(mPrimaryWork.isChecked())){mPrimaryHome.setChecked(true);}
			if (!(mPrimaryCell.isChecked()) && !(mPrimaryHome.isChecked())){mPrimaryWork.setChecked(true);}
			// The format checks run only after every required field is present. The ZIP is tested
			// by Validation.alphaNumaricWithSpace with the bounds 5 and 7.
			if(!validate.alphaNumaricWithSpace(mZIP.getText().toString(),5,7))
			{
				showAlert(mContext.getString(R.string.wmsg_p2_InvalidZipCode));
			   	mZIP.requestFocus();
			}
			else if(mHomePhoneNumber.getText().toString().length()>25)   
			{
				showAlert(mContext.getString(R.string.Invalidphoneno));
				mHomePhoneNumber.requestFocus();
			}
			else if(mCellPhoneNumber.getText().toString().length()>25)
			{	
				showAlert(mContext.getString(R.string.Invalidphoneno));
				mCellPhoneNumber.requestFocus();
				
			}else if(mWorkPhoneNumber.getText().toString().length()>25)
			{	
				showAlert(mContext.getString(R.string.Invalidphoneno));
				mWorkPhoneNumber.requestFocus();
				
			}
			else
			{	
				return true;
			}
		}
		// Reached by every branch that showed an alert.
		return false;
	}
	
	//Show Alert
	 private void showAlert(String msg)
	 {
		  // A single-button OK alert, as wide as the display less 30dp.
		  float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		  LoyalOneAlert alert = new LoyalOneAlert(mContext,msg,"OK",iAlertWidth-(int)px);
		  alert.show();
	 }
	 
	 
	 /**
	  * Builds a copy of s without any occurrence of c. The buffer is pre-sized to the length of s,
	  * kept characters are written at current, and the length is cut to current at the end. For
	  * example, "555-123" with '-' gives "555123".
	  */
	 public String removeChar(String s, char c) {

         StringBuffer r = new StringBuffer( s.length() );
         r.setLength( s.length() );
         int current = 0;
         for (int i = 0; i < s.length(); i ++) {
                 char cur = s.charAt(i);
                 if (cur!=c) r.setCharAt( current++, cur );
         }
         r.setLength( current );
         return r.toString();
 }
	 
	 /**
	  * Drops the final character; an empty string makes substring throw.
	  */
	 protected String removeLastChar(String string)
		 {
			 return string.substring(0, string.length()-1);
		 }
	 
	 
	 /**
	  * Shows a localized OK alert from a string resource; pressing OK ends the account screen
	  * through finishAccount.
	  */
	 private void showAlert1(int msg)
	 {
		 loyalOneApp = (LoyalOneApp)getContext().getApplicationContext();
		 LoyalOneUtils lgtUtils=null;
			lgtUtils = new LoyalOneUtils();
			lgtUtils.setLanguage(loyalOneApp);
		  String str = mContext.getString(msg);
		  float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		  LoyalOneAlert showAlert1 = new LoyalOneAlert(mContext,str,"OK",iAlertWidth-(int)px);
		  showAlert1.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner()
			{
				public void OnLoyalOneAlertButtonClik(String btnText)
				{
					if(btnText.compareTo("OK")==0)
					{
						AccountActivity.getInstance().finishAccount();
					}
				}
			});
		  showAlert1.show();
	 } 
	 /**
	  * Returns false and moves focus to the field when the chosen primary is cell or work and that
	  * number is empty; otherwise it returns true. It shows no alert.
	  */
	 private boolean isPrimarykeyDataModified3()
	 {
		 Validation validate = new Validation();
		 boolean bReturn = false;
		if(validate.isEmpty(mCellPhoneNumber.getText().toString())&& mPrimaryCell.isChecked()) 
		{
			mCellPhoneNumber.requestFocus();
		}
		else if(validate.isEmpty(mWorkPhoneNumber.getText().toString())&& mPrimaryWork.isChecked())
		{
			mWorkPhoneNumber.requestFocus();
		}
		else
		{
			bReturn = true;
		}
		  return bReturn;
	 }
	 /**
	  * Works like showAlert1, but OK only dismisses the alert; the alert is final so the listener
	  * can reach it.
	  */
	 private void showAlert3(int msg)
	 {
		 loyalOneApp = (LoyalOneApp)getContext().getApplicationContext();
		 LoyalOneUtils lgtUtils=null;
			lgtUtils = new LoyalOneUtils();
			lgtUtils.setLanguage(loyalOneApp);
		  String str = mContext.getString(msg);
		  float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		  final LoyalOneAlert showAlert2 = new LoyalOneAlert(mContext,str,"OK",iAlertWidth-(int)px);
		  showAlert2.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner()
			{
				public void OnLoyalOneAlertButtonClik(String btnText)
				{
					if(btnText.compareTo("OK")==0)
					{
						showAlert2.cancel();
					}
				}
			});
		  showAlert2.show();
	 } 
	 /**
	  * Compares every field on this page with userDetails, stores the answer in bA2 and also
	  * returns it. The primary code is rebuilt as in UpdateAccountDetails and is "" when no radio
	  * is checked. Country and province are compared as IDs. Example: changing only the ZIP from
	  * "12345" to "12346" fails that test, so bA2 becomes true.
	  */
	 private boolean isDataModified2()
	 {
		 String primary ="";
		 if(mPrimaryHome.isChecked())
		 {
				primary = "h";
		 }
		 else if(mPrimaryCell.isChecked())
		 {
				primary = "c";
		 }
		 else if(mPrimaryWork.isChecked())
		 {
				primary = "w";
		 }
		 boolean bReturn = true;
		 if(!((loyalOneApp.userDetails.mCity.equals(mCity.getText().toString()))
				&&(loyalOneApp.userDetails.mZipCode.equals(mZIP.getText().toString()))
				&&(loyalOneApp.userDetails.mCountry.equals(CountryList.getInstance().getCountryID(cbCountry.getTextCombo())))
				&&(loyalOneApp.userDetails.mProvince.equals(CountryList.getInstance().getProvinceID(cbCountry.getTextCombo(),cbProvince.getTextCombo())))
				&&(loyalOneApp.userDetails.mHomePhoneNo.equals(mHomePhoneNumber.getText().toString()))
				&&(loyalOneApp.userDetails.mCellPhoneNo.equals(mCellPhoneNumber.getText().toString()))
				&&(loyalOneApp.userDetails.mWorkPhoneNo.equals(mWorkPhoneNumber.getText().toString()))
				&&(loyalOneApp.userDetails.mPrimary.equals( primary))))
				
		 {
			 loyalOneApp.userDetails.bA2=true;
			 bReturn = true;
		 }
		 else
		 {
			 loyalOneApp.userDetails.bA2=false;
			 bReturn = false;
		 }
		 return bReturn;
	 }
	 
	 /**
	  * A two-button alert whose button text is matched against the localized yes and no labels.
	  * Yes validates and saves like the Save button, then closes the alert whether or not
	  * validation passed. No ends the account screen without saving.
	  */
	 private void showAlertYesNo(String msg)
	 {
		 	loyalOneApp = (LoyalOneApp)getContext().getApplicationContext();
		 	LoyalOneUtils lgtUtils=null;
			lgtUtils = new LoyalOneUtils();
			lgtUtils.setLanguage(loyalOneApp);
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			final LoyalOneAlert alertYN = new LoyalOneAlert(mContext,msg,iAlertWidth-(int)px);
			 // The labels are read after setLanguage, so they match the buttons added below and
			 // the comparisons in the listener.
			 final String YES=getResources().getString(R.string.newmessage5);
			 final String NO=getResources().getString(R.string.newmessage6);
			alertYN.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner()
			{
				public void OnLoyalOneAlertButtonClik(String btnText)
				{
					if(btnText.compareTo(YES)==0)
					{
						if(validation())
						{
							boolean bEditEmail = loyalOneApp.userDetails.bEditEmail;
							UpdateAccountDetails();
							AccountActivity.getInstance().saveAccountInfo();
						}
						alertYN.cancel();
					}
					else if(btnText.compareTo(NO)==0)
					{
						AccountActivity.getInstance().finishAccount();
					}
				}
			});
			alertYN.addButton(YES);
			alertYN.addButton(NO);
			alertYN.show();
	 }	 
	 

}
