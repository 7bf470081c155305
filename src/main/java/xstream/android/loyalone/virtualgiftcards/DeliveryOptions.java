/*
 * Lets the user choose a delivery date for the selected vendor's gift card with a `LODatePicker2`.
 * The picker is rebuilt on create and on each configuration change. It starts at the vendor's
 * current date when the stored option is "send now", and otherwise at the stored date string. Done
 * checks the chosen date against today: a past date shows an alert. Today's date is saved as "send
 * now" and any other date as its own string; both then finish and open `VendorInformation`. The
 * hardware Back key is ignored.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.Date;
import java.util.Calendar;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.loyalone.customcomponents.LODatePicker2;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;

public class DeliveryOptions extends Activity {
	private LODatePicker2 loyalOneDate;
	private LinearLayout linarLayoutDOB;
	MediaPlayer mpTapSound;
	LoyalOneApp loyalOneApp;
	WindowManager w;
	Display d;
	int iAlertWidth;
	Resources r;
	String date;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) this.getApplicationContext();
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setLanguage(loyalOneApp);
		try {
			setContentView(R.layout.deliveryoptions);
		} catch (Exception e) {
			Log.e("DeliveryOptions", "Exception:" + e.getMessage());
		}
		// These fields must be set before `updateComboInfo` runs below, because it reads `d`.
		this.w = getWindowManager();
		this.d = this.w.getDefaultDisplay();
		r = getResources();
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		TextView lblsignOut = (TextView) findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils1 = new LoyalOneUtils();
		loyalOneUtils1.setFont(this, lblsignOut);
		mpTapSound = MediaPlayer.create(this, R.raw.tap);
		updateComboInfo();
		Button btnBack = (Button) findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();
				finish();
				loyalOneApp.backpressed = true;
				Intent i = new Intent(getApplicationContext(),
						VendorInformation.class);
				startActivity(i);

			}
		});
		Button done = (Button) findViewById(R.id.btnDone);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();

				updateData();

			}
		});
		lblsignOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loyalOneApp.userSignOut = true;
				mpTapSound.start();
				launchLogin();
				finish();

			}
		});
		// Taken from the display held in field `d`; `showAlert` subtracts 30 px.
		iAlertWidth = d.getWidth();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateComboInfo();
	}

	private void launchLogin() {
		Intent i = new Intent(this, SignIn.class);
		this.startActivity(i);
	}

	private void updateComboInfo() {
		// The picker is 70 px narrower than the display, e.g. 480 gives 410.
		int width = d.getWidth();

		loyalOneDate = new LODatePicker2(this, (width - 70), 24);
		linarLayoutDOB = (LinearLayout) findViewById(R.id.linearLayoutDate);
		// Removes the old picker first, so a rebuild after rotation replaces it instead of adding
		// a second one.
		linarLayoutDOB.removeAllViews();

		loyalOneApp.selectedVendor.recipientDetails.setDeliveryDate = true;
		String send = getString(R.string.sendnow);
		// Built as month/day/year with no zero padding. The send-now check in `updateData`
		// compares the picker's string with this one, so both formats must match.
		date = new StringBuilder().append(loyalOneApp.selectedVendor.vendor.mCurrentMonth)
				.append("/")
				.append(loyalOneApp.selectedVendor.vendor.mCurrentDay)
				.append("/")
				.append(loyalOneApp.selectedVendor.vendor.mCurrentYear)
				.toString();

		// Accepts both the localized send-now text and the English literal.
		if ((loyalOneApp.selectedVendor.deliveryOptions).equals(send)
				|| (loyalOneApp.selectedVendor.deliveryOptions)
						.equals("Send Now")) {

			loyalOneDate.setDate(date);
		} else {
			// Date is set
			loyalOneDate.setDate(loyalOneApp.selectedVendor.deliveryOptions);

		}
				
		linarLayoutDOB.addView(loyalOneDate);
		
	}

	private void showAlert(int msg) {
		String str = this.getString(msg);
		LoyalOneAlert alert = new LoyalOneAlert(this, str, "OK",
				iAlertWidth - 30);
		alert.show();

	}

	private void updateData() {
        String updatedDate = loyalOneDate.getDateNotValidated();
		
		String strday = loyalOneDate.getDay();
		// `parseInt` throws `NumberFormatException` if the picker's day or year is not numeric.
		int day = Integer.parseInt(strday);
		int month = loyalOneDate.getMonthInt();
		int year = Integer.parseInt(loyalOneDate.getYear());

		@SuppressWarnings("deprecation")
		java.sql.Date inputDate = new java.sql.Date(year, month, day);
		Long inputTime = inputDate.getTime();
		Calendar cal = Calendar.getInstance();
		int mYear = cal.get(Calendar.YEAR);
		int mMonth = cal.get(Calendar.MONTH);
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		@SuppressWarnings("deprecation")
		java.sql.Date validDate = new java.sql.Date(mYear, mMonth + 1, mDay);
		Long validTime = validDate.getTime();
		// Cleared on Done, while the back button sets it to true before opening the same screen.
		loyalOneApp.backpressed = false;
		// Both dates fall at midnight, so choosing today is not rejected; only earlier days are.
		if (inputTime < validTime) {
			showAlert(R.string.datevalidation);

		} else if ((updatedDate).equalsIgnoreCase(date)) {
			String send = getString(R.string.sendnow);
			loyalOneApp.selectedVendor.deliveryOptions = send;
			finish();
			Intent i = new Intent(getApplicationContext(),
					VendorInformation.class);
			startActivity(i);
       
		} else {
			loyalOneApp.selectedVendor.deliveryOptions = updatedDate;
			finish();
			Intent i = new Intent(getApplicationContext(),
					VendorInformation.class);
			startActivity(i);

		}

	}

	@Override
	protected void onDestroy() {
		// Frees the tap sound created in `onCreate`.
		mpTapSound.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
