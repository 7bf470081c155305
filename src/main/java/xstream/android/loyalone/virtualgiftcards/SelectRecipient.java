/*
 * Form where the user enters the gift recipient's first and last name, email address and an
 * optional message, stored on the application's selected vendor. setData pre-fills the fields from
 * the saved recipient details. Done runs validateControls; only if that passes, updateData copies
 * the fields back, builds the full name and returns to VendorInformation. Each validation problem
 * is shown on its own in a LoyalOneAlert sized from the display width captured at the end of
 * onCreate. The hardware back key is swallowed, so the user leaves through the on-screen back or
 * sign-out controls.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.utils.Validation;

public class SelectRecipient extends Activity {

	public EditText firstName;
	public EditText lastName;
	public EditText emailID;
	public EditText personalizeddMsg;
	LoyalOneApp loyalOneApp;

	MediaPlayer mpTapSound;
	/**
	 * Display width in pixels, read at the end of onCreate; showAlert makes the alert 30 pixels
	 * narrower than this.
	 */
	int iAlertWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loyalOneApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(loyalOneApp);
		try {
			setContentView(R.layout.selectrecipient);
		} catch (Exception e) {
			Log.e("SelectRecipient", "Failed to set content view. Error:" + e.getMessage());
		}
		TextView lblsignOut = (TextView) findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(this, lblsignOut);

		firstName = (EditText) findViewById(R.id.firstName);
		TextView txtFirstName = (TextView) findViewById(R.id.txtFirstName);
		TextView txtLastName = (TextView) findViewById(R.id.txtlastName);
		TextView txtEmailID = (TextView) findViewById(R.id.txtEmailAddress);
		TextView txtPersonalizedMessage = (TextView) findViewById(R.id.txtPersonalizedMessage);
		loyalOneUtils.setFont(this, txtFirstName);
		loyalOneUtils.setFont(this, txtLastName);
		loyalOneUtils.setFont(this, txtEmailID);
		loyalOneUtils.setFont(this, txtPersonalizedMessage);
		lastName = (EditText) findViewById(R.id.lastName);
		emailID = (EditText) findViewById(R.id.emailAddress);
		personalizeddMsg = (EditText) findViewById(R.id.personalizedMessage);
		mpTapSound = MediaPlayer.create(this, R.raw.tap);

		Button done = (Button) findViewById(R.id.btnDone);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// On failure nothing is saved; validateControls has already shown the alert and
				// focused the field at fault.
				if (validateControls()) {
					updateData();

				}

			}
		});
		lblsignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-out opens SignIn before closing, and any edits on the form are dropped
				// because updateData is not called.
				loyalOneApp.userSignOut = true;
				mpTapSound.start();
				launchLogin();
				finish();
			}
		});
		Button btnBack = (Button) findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpTapSound.start();
				// Back also drops the edits, and it starts VendorInformation as a new screen
				// instead of returning through the back stack.
				finish();
				Intent i = new Intent(getApplicationContext(), VendorInformation.class);
				startActivity(i);
			}
		});
		// setData has to run after the EditText fields are looked up, because it writes into them.
		setData();
		// Code for displaying Alert
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		iAlertWidth = d.getWidth();

	}

	private void launchLogin() {
		Intent i = new Intent(SelectRecipient.this, SignIn.class);
		startActivity(i);
	}

	/**
	 * Pre-fills the form from the recipient details on the selected vendor, so coming back to this
	 * screen shows the values saved by updateData.
	 */
	private void setData() {
		String name = loyalOneApp.selectedVendor.recipientDetails.recipientFirstName;
		if (loyalOneApp.selectedVendor.recipientDetails.recipientFirstName != "") {
			firstName.setText(name);
		}
		if (loyalOneApp.selectedVendor.recipientDetails.recipientLastName != "") {
			lastName.setText(loyalOneApp.selectedVendor.recipientDetails.recipientLastName);
		}
		if (loyalOneApp.selectedVendor.recipientDetails.recipientEmailAddress != "") {
			emailID.setText(loyalOneApp.selectedVendor.recipientDetails.recipientEmailAddress);
		}
		Log.d("SelectRecipient", "User Email Address:" + loyalOneApp.userDetails.mEmailID);

		if (loyalOneApp.selectedVendor.recipientDetails.recipientPersonalizedMessage != "") {
			personalizeddMsg.setText(loyalOneApp.selectedVendor.recipientDetails.recipientPersonalizedMessage);
		}
	}

	/**
	 * Writes the form back into the shared recipient details. recipientName is built as first + "
	 * " + last, so "Ann" and "Lee" give "Ann Lee"; ReviewYourOrder later shows this name cut to 12
	 * characters.
	 */
	private void updateData() {
		loyalOneApp.selectedVendor.recipientDetails.recipientFirstName = firstName.getText().toString();
		loyalOneApp.selectedVendor.recipientDetails.recipientLastName = lastName.getText().toString();
		loyalOneApp.selectedVendor.recipientDetails.recipientEmailAddress = emailID.getText().toString();
		loyalOneApp.selectedVendor.recipientDetails.recipientPersonalizedMessage = personalizeddMsg.getText().toString();
		loyalOneApp.selectedVendor.recipientDetails.recipientName = loyalOneApp.selectedVendor.recipientDetails.recipientFirstName + " "
				+ loyalOneApp.selectedVendor.recipientDetails.recipientLastName;
		// VendorInformation is started and this form is then finished, so the new screen replaces
		// it.
		Intent i = new Intent(SelectRecipient.this, VendorInformation.class);
		startActivity(i);
		finish();
	}

	/**
	 * Checks run in a fixed order and stop at the first problem. First and last name are each
	 * required and at most 40 characters. The email is required, must pass Validation.emailId and
	 * must be at most 120 characters. The message may be empty but must not exceed 2000
	 * characters. The method returns true only when every check passes.
	 */
	protected boolean validateControls() {
		boolean blnResult = false;
		Validation validate = new Validation();
		if (validate.isEmpty(firstName.getText().toString())) {
			showAlert(R.string.wmsg_fillmandatory);
			firstName.requestFocus();
		} else if (firstName.getText().toString().length() > 40) {
			showAlert(R.string.wmsg_MaxLengthName);
			firstName.requestFocus();
		} else if (validate.isEmpty(lastName.getText().toString())) {
			showAlert(R.string.wmsg_fillmandatory);
			lastName.requestFocus();
		} else if (lastName.getText().toString().length() > 40) {
			showAlert(R.string.wmsg_MaxLengthName);
			lastName.requestFocus();
		} else if (validate.isEmpty(emailID.getText().toString())) {
			showAlert(R.string.wmsg_fillmandatory);
			emailID.requestFocus();
		} else if (!validate.emailId(emailID.getText().toString())) {			
			showAlert(R.string.wmsg_ValidatedEmail);
			emailID.requestFocus();
		} else if (emailID.getText().toString().length() > 120) {
			showAlert(R.string.wmsg_MaxLengthEmailID);
			emailID.requestFocus();
		} else if (personalizeddMsg.getText().toString().length() > 2000) {
			showAlert(R.string.wmsg_MaxLengthPersonalizedMsg);
			personalizeddMsg.requestFocus();
		} else {
			blnResult = true;
		}
		return blnResult;
	}

	/**
	 * Resolves the string resource and shows it with a single OK button.
	 */
	private void showAlert(int msg) {
		String str = getString(msg);
		LoyalOneAlert alert = new LoyalOneAlert(this, str, "OK", iAlertWidth - 30);
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware back key is consumed and does nothing; every other key goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Releases the tap player created in onCreate.
		mpTapSound.release();
		super.onDestroy();
	}
}
