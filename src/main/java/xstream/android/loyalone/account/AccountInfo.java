/*
 * Shows the first page of the account editor: editable first, middle and last name and email, plus
 * change-password, next, save, close and sign-out controls. Fields are filled from the app's
 * crntuserDetails, the working copy kept while the user moves between pages. Next validates,
 * writes the edits back to crntuserDetails and has AccountActivity swap in a new AccountP1. Save
 * validates, copies the edits (and, when bA1 or bA2 is set, the other pages' fields) into
 * userDetails, then asks AccountActivity to submit them. Construction needs
 * AccountActivity.getInstance() to be set already, because it reads that activity's window
 * manager.
 */
package xstream.android.loyalone.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.utils.Validation;

public class AccountInfo extends Account {


	/**
	 * Alert width in pixels: the full display width, set in initVariables.
	 */
	private Handler mHandler;
	ProgressDialog dlgProgress;
	private Thread background;
	private EditText mFirstName;
	private EditText mLastName;
	private EditText mEmailID;
	private EditText mMiddleName;
	private int mncheck;
	/**
	 * One change-password dialog per page instance, cleared before each display.
	 */
	private ChangePassword mChangePassword;
	private int iAlertWidth;
	String strAlertMessage;
	private LoyalOneApp greenLoyaltyApp;

	/**
	 * Reference to application context.
	 */
	private Context mContext = null;

	LoyalOneApp loyalOneApp = null;



	/**
	 * mContext must be assigned before initVariables runs, because initVariables builds the
	 * ChangePassword dialog from it.
	 */
	public AccountInfo(Context context) {
		super(context);

		View accInfo = View.inflate(context, R.layout.account_info, null);
		addView(accInfo);
		Button btnBack = (Button)findViewById(R.id.btn_ai_Back);
		Button btnNext = (Button)findViewById(R.id.btn_ai_Next);
		Button btnClose = (Button)findViewById(R.id.btn_ai_Close);
		Button btnSave  = (Button)findViewById(R.id.btn_ai_Save);

		//If the language setting is french, increase the width of the 'Back' button, 'Next' button, 'Close' button & 'Save' button
		//to accomodate the french texts. (resizing done programatically: through code)
		if(!(btnBack.getText().toString().equalsIgnoreCase("Back")))
		{
			// A button text other than "Back" is taken to mean French; the widths are raw pixel
			// additions to the layout's width.
			ViewGroup.LayoutParams backParams = btnBack.getLayoutParams();
			backParams.width += 50;//should display the button that long
			btnBack.setLayoutParams(backParams);

			ViewGroup.LayoutParams nextParams = btnNext.getLayoutParams();
			nextParams.width += 60;//should display the button that long
			btnNext.setLayoutParams(nextParams);

			ViewGroup.LayoutParams closeParams = btnClose.getLayoutParams();
			closeParams.width += 60;//should display the button that long
			btnClose.setLayoutParams(closeParams);

			ViewGroup.LayoutParams saveParams = btnSave.getLayoutParams();
			saveParams.width += 50;//should display the button that long
			btnSave.setLayoutParams(saveParams);
		}
		mContext = context;
		loyalOneApp = (LoyalOneApp) context.getApplicationContext();
		initVariables();
		setButtonClickLiseners();
		setFonts();
		loadDetails();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving with Back discards both the pending changes (userDetails) and the working copy
		// (crntuserDetails); the key still goes on to the ScrollView.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			loyalOneApp.userDetails.clearAllData();
			loyalOneApp.crntuserDetails.clearAllData();
		}

		return super.onKeyDown(  keyCode,  event);
	}


	private void loadDetails()
	{
		// Reads from the working copy, so values typed earlier reappear when setPage rebuilds this
		// page.
		mFirstName.setText(loyalOneApp.crntuserDetails.mFirstName);
		mMiddleName.setText(loyalOneApp.crntuserDetails.mMiddleName);
		mLastName.setText(loyalOneApp.crntuserDetails.mLastName);
		mEmailID.setText(loyalOneApp.crntuserDetails.mEmailID);
	}
	/**
	 * userDetails is what AccountActivity serialises and sends, so it must hold every field of the
	 * request, not only this page's four.
	 */
	private void updateAccount()
	{
		loyalOneApp.userDetails.mFirstName = mFirstName.getText().toString();
		loyalOneApp.userDetails.mMiddleName = mMiddleName.getText().toString();
		loyalOneApp.userDetails.mLastName = mLastName.getText().toString();
		loyalOneApp.userDetails.mEmailID = mEmailID.getText().toString();

		// When bA1 is set, date of birth, gender and home address are taken from the working copy,
		// so those edits ride along with a save made from this page.
		if(loyalOneApp.userDetails.bA1)
		{
			loyalOneApp.userDetails.mDOB = loyalOneApp.crntuserDetails.mDOB;
			 loyalOneApp.userDetails.mGender = loyalOneApp.crntuserDetails.mGender;
			 loyalOneApp.userDetails.mHomeAddress = loyalOneApp.crntuserDetails.mHomeAddress;
		}
		// Likewise, when bA2 is set, the city, postal, country, province, phone and primary values
		// are copied.
		if(loyalOneApp.userDetails.bA2)
		{
			loyalOneApp.userDetails.mCity = loyalOneApp.crntuserDetails.mCity;
			loyalOneApp.userDetails.mZipCode = loyalOneApp.crntuserDetails.mZipCode;
			 loyalOneApp.userDetails.mCountry = loyalOneApp.crntuserDetails.mCountry;
				loyalOneApp.userDetails.mProvince = loyalOneApp.crntuserDetails.mProvince;
			 loyalOneApp.userDetails.mHomePhoneNo = loyalOneApp.crntuserDetails.mHomePhoneNo;
			 loyalOneApp.userDetails.mCellPhoneNo = loyalOneApp.crntuserDetails.mCellPhoneNo;
			 loyalOneApp.userDetails.mWorkPhoneNo = loyalOneApp.crntuserDetails.mWorkPhoneNo;
			loyalOneApp.userDetails.mPrimary = loyalOneApp.crntuserDetails.mPrimary;
		}
	}
	/**
	 * Called only on Next, so a later return to this page, which builds a new instance, shows
	 * these values again.
	 */
	private void updatecrntAccount()
	{
		loyalOneApp.crntuserDetails.mFirstName = mFirstName.getText().toString();
		loyalOneApp.crntuserDetails.mMiddleName = mMiddleName.getText().toString();
		loyalOneApp.crntuserDetails.mLastName = mLastName.getText().toString();
		loyalOneApp.crntuserDetails.mEmailID = mEmailID.getText().toString();

	}
	/**
	 * Initializes few required local variables, objects & data
	 */
	private void initVariables() {
		// storing app's activity width dynamically (as it may vary from phones to tablets)
		WindowManager windowManager = AccountActivity.getInstance().getWindowManager();
    	Display display = windowManager.getDefaultDisplay();


    	@SuppressWarnings("deprecation")
    	int	width = display.getWidth();
    	// Raw pixel width of the default display, so the alert scales between phones and tablets.
    	iAlertWidth = display.getWidth();
		mChangePassword = new ChangePassword(mContext);
		mFirstName = (EditText) findViewById(R.id.etxt_ai_FirstName);
		mMiddleName = (EditText) findViewById(R.id.etxt_ai_MiddleName);
		mLastName = (EditText) findViewById(R.id.etxt_ai_LastName);
		mEmailID = (EditText) findViewById(R.id.etxt_ai_EmailAddress);
		loadDetails();

	}

	private void setButtonClickLiseners() {

		Button btnChangePassword = (Button) findViewById(R.id.btn_ai_changePassword);
		Button btnNext = (Button) findViewById(R.id.btn_ai_Next);
		Button btnSave = (Button) findViewById(R.id.btn_ai_Save);
		Button btnClose = (Button) findViewById(R.id.btn_ai_Close);
		TextView btnSignOut = (TextView) findViewById(R.id.tv_ai_signOut);

		btnChangePassword.setOnClickListener(changePasswordClickListener);
		btnNext.setOnClickListener(nextClickListener);
		btnSave.setOnClickListener(saveClickListener);
		btnClose.setOnClickListener(closeClickListener);
		btnSignOut.setOnClickListener(signOutClickListener);

	}

	private void setFonts() {
		LoyalOneUtils mLoyalOneUtils = new LoyalOneUtils();

		/*
		 * 5. CONTROLS: Textview lblSignOut
		 */
		TextView lblSignOut = (TextView) findViewById(R.id.tv_ai_signOut);
		mLoyalOneUtils.setFont(mContext, lblSignOut);

		/*
		 * 6. CONTROLS: Textview lblHeader
		 */
		TextView lblHeader = (TextView) findViewById(R.id.tv_ai_Header);
		mLoyalOneUtils.setFont(mContext, lblHeader);

		/*
		 * 7. CONTROLS: Textview lblFirstName
		 */
		TextView lblFirstName = (TextView) findViewById(R.id.tv_ai_FirstName);
		mLoyalOneUtils.setFont(mContext, lblFirstName);

		/*
		 * 8. CONTROLS: Textview lblMiddleName
		 */
		TextView lblMiddleName = (TextView) findViewById(R.id.tv_ai_MiddileName);
		mLoyalOneUtils.setFont(mContext, lblMiddleName);

		/*
		 * 9. CONTROLS: Textview lblLastName
		 */
		TextView lblLastName = (TextView) findViewById(R.id.tv_ai_LastName);
		mLoyalOneUtils.setFont(mContext, lblLastName);

		/*
		 * 10. CONTROLS: Textview lblEmailAddress
		 */
		TextView lblEmailAddress = (TextView) findViewById(R.id.tv_ai_EmailAddress);
		mLoyalOneUtils.setFont(mContext, lblEmailAddress);




	}

	/**
	 * Function to validate user inputs
	 */
	private boolean validation() {

		// Checks run in a fixed order and stop at the first failure, so only one alert shows and
		// focus goes to that field.
		boolean bValue = false;
		Validation mValidation = new Validation();

		// Emptiness comes first: first name, last name and email are required, and a missing one
		// gives the generic mandatory-field message.
		if (mValidation.isEmpty(mFirstName.getText().toString())) {
			showAlert(R.string.wmsg_fillmandatory);
			mFirstName.requestFocus();
		} else if (mValidation.isEmpty(mLastName.getText().toString())) {
			showAlert(R.string.wmsg_fillmandatory);
			mLastName.requestFocus();
		} else if (mValidation.isEmpty(mEmailID.getText().toString())) {
			showAlert(R.string.wmsg_fillmandatory);
			mEmailID.requestFocus();
		} else if (mFirstName.getText().toString().length() > 80 || mFirstName.getText().toString().length() < 2) {
			showAlert(R.string.wmsg_ca_InvalidFirstName);
			mFirstName.requestFocus();
		} else if (mMiddleName.getText().toString().length() > 80) {
			showAlert(R.string.wmsg_ca_InvalidMiddleName);
			mMiddleName.requestFocus();
		}  else if (mLastName.getText().toString().length() > 80|| mLastName.getText().toString().length() < 2) {
			showAlert(R.string.wmsg_ca_InvalidLastName);
			mLastName.requestFocus();
		}
		else if (!mValidation.emailId(mEmailID.getText().toString())) {
			showAlert(R.string.wmsg_ca_InvalidEmail);
			mEmailID.requestFocus();
		}
		else {
			bValue = true;
		}
		return bValue;
	}

	/**
	 * The language is set again before getString, so the message comes out in the selected
	 * language.
	 */
	private void showAlert(int msg) {
		greenLoyaltyApp = (LoyalOneApp) getContext().getApplicationContext();
    	LoyalOneUtils mloyalOneUtils = new LoyalOneUtils();
    	mloyalOneUtils.setLanguage(greenLoyaltyApp);
    	String message = mContext.getString(msg);
		// The dialog is 30dp narrower than the display. For example, on a 480-pixel-wide screen at
		// density 1.5, 30dp is 45 pixels, which gives a 435-pixel alert.
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		final LoyalOneAlert showAlert = new LoyalOneAlert(mContext, message, "OK", iAlertWidth - (int)pxWidth );
		// OK only closes this alert, so the user stays on the page to correct the field.
		showAlert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				if(btnText.compareTo("OK")==0)
					showAlert.cancel();
			}
		});
		showAlert.show();

	}


	/**
	 * Compares with userDetails, not the working copy, and only ever sets bEditEmail, never clears
	 * it. AccountActivity reads the flag to choose its message when the server answers with code
	 * "3".
	 */
	private boolean isEditEmail()
	{
		boolean bValue = false;

		if(loyalOneApp.userDetails.mEmailID.equals(mEmailID.getText().toString()))
		{
			bValue = false;
		}
		else
		{
			bValue = true;
			loyalOneApp.userDetails.bEditEmail = true;

		}
		return bValue;
	}
	
	
	/**
	 * Same alert as showAlert, except that OK ends the whole account flow through finishAccount.
	 */
	private void showAlert1(int msg) {
		greenLoyaltyApp = (LoyalOneApp) getContext().getApplicationContext();
    	LoyalOneUtils mloyalOneUtils1 = new LoyalOneUtils();
    	mloyalOneUtils1.setLanguage(greenLoyaltyApp);
    	String message1 = mContext.getString(msg);
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		final LoyalOneAlert showAlert1 = new LoyalOneAlert(mContext, message1, "OK", iAlertWidth - (int)pxWidth );
		showAlert1.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				if(btnText.compareTo("OK")==0)
					AccountActivity.getInstance().finishAccount();
			}
		});
		showAlert1.show();

	}
	
	
	
	// This function verifies whether account info data has been modified or not
		private boolean isDataModified() {
			boolean bValue = false;
			// Compares the four fields with userDetails and records the outcome in bAinfo, which
			// the close handler checks.
			if (loyalOneApp.userDetails.mFirstName.equals(mFirstName.getText().toString())
					&& loyalOneApp.userDetails.mMiddleName.equals(mMiddleName.getText().toString())
					&& loyalOneApp.userDetails.mLastName.equals(mLastName.getText().toString())
					&& loyalOneApp.userDetails.mEmailID.equals(mEmailID.getText().toString())) 
			{
				loyalOneApp.userDetails.bAinfo=false;
				bValue = false;
			} else
			{
				loyalOneApp.userDetails.bAinfo=true;
				bValue = true;
				
			}
		return bValue;
	}
	
	View.OnClickListener changePasswordClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			/**
			 * Displaying ChangePassword dialog on Change Password button click
			 */
			mChangePassword.clearAllData();
			mChangePassword.show();


		}
	};

	View.OnClickListener nextClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(validation())
			{
				
				// The return values are ignored; these calls run only for the flags they set.
				isEditEmail();
				//used for identifying data modified or not.
				isDataModified();
				updatecrntAccount();
				// setPage builds a new AccountP1 and replaces the content view, so this view is
				// dropped after this call.
				AccountActivity.getInstance().setPage(PAGE.P1);
			}

		}
	};

	View.OnClickListener saveClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(validation())
			{
				// Must come before updateAccount: updateAccount overwrites userDetails.mEmailID
				// with the field's text, and after that the comparison could never detect a
				// change.
				isEditEmail();
				updateAccount();
				// The request runs asynchronously; AccountActivity shows the outcome alert and,
				// for most codes, ends the flow when OK is pressed.
				AccountActivity.getInstance().saveAccountInfo();
			}
		}
	};


	private android.view.View.OnClickListener closeClickListener = new OnClickListener() {

		public void onClick(View v) {
			greenLoyaltyApp = (LoyalOneApp) getContext().getApplicationContext();
	    	LoyalOneUtils mloyalOneUtils = new LoyalOneUtils();
	    	mloyalOneUtils.setLanguage(greenLoyaltyApp);
	    	// Refreshes bAinfo first, so edits made on this page count along with a new password
	    	// or changes flagged by the other pages.
	    	isDataModified();
			// With no change flagged, the activity closes at once and no prompt is shown.
			if((loyalOneApp.userDetails.setNewPassword || loyalOneApp.userDetails.bAinfo || loyalOneApp.userDetails.bA1 || loyalOneApp.userDetails.bA2))
			{
				showAlertYesNo(getResources().getString(R.string.confirmmessage));
			}
			else
				AccountActivity.getInstance().finishAccount();
		}

	};

	View.OnClickListener signOutClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// AccountActivity clears userDetails, sets the app's userSignOut flag and finishes.
			AccountActivity.getInstance().signOut();
		}
	};
	private void showAlertYesNo(String msg){
		greenLoyaltyApp = (LoyalOneApp) getContext().getApplicationContext();
	    	LoyalOneUtils mloyalOneUtils = new LoyalOneUtils();
	    	mloyalOneUtils.setLanguage(greenLoyaltyApp);
    	float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    	// This constructor takes no button text; the localised yes and no buttons are added below,
    	// before show.
    	final LoyalOneAlert alertYN = new LoyalOneAlert(mContext, msg,iAlertWidth - (int)pxWidth);

    	final String YES=getResources().getString(R.string.newmessage5);
    	final String NO=getResources().getString(R.string.newmessage6);
	    	alertYN.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

				

				@Override
				public void OnLoyalOneAlertButtonClik(String btnText) {
						// Clicks are matched against the localised labels, so these buttons must
						// keep the exact resource strings as text.
						if(btnText.compareTo(YES)==0)
						{
							// Yes saves only when validation passes, but the prompt closes either
							// way. On invalid input the validation alert remains and the user
							// stays on the page.
							if(validation())
						    {
								isEditEmail();
								updateAccount();
								AccountActivity.getInstance().saveAccountInfo();
							}
						    alertYN.cancel();
						  
						}
						else if(btnText.compareTo(NO)==0)
						{
							// No ends the flow without saving; finishAccount clears both
							// userDetails and crntuserDetails.
							AccountActivity.getInstance().finishAccount();
						}
						
						
				}
			});

			alertYN.addButton(YES);
			alertYN.addButton(NO);
			alertYN.show();
	    	
 
	}

}
