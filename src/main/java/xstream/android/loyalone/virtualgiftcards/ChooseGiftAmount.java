/*
 * Lets the user set a gift amount for the selected vendor, either by spinning a wheel of the
 * vendor's preset amounts or, with the checkbox ticked, by typing a custom amount that is
 * reformatted as dollars and cents on each keystroke. The choice lives on the shared
 * loyalOneApp.selectedVendor as chkChecked, giftAmount and currentAmountItem, which setAmount
 * reads back at the end of onCreate to restore an earlier choice. Done validates and stores the
 * amount and opens VendorInformation, and the hardware back key is swallowed.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.loyalone.customcomponents.ArrayWheelAdapter;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnWheelChangedListener;
import xstream.android.loyalone.customcomponents.OnWheelScrollListener;
import xstream.android.loyalone.customcomponents.WheelView;

public class ChooseGiftAmount extends Activity {
	WheelView wheel;
	boolean wheelScrolled = false;
	String[] wheelMenu1;
	LoyalOneApp loyalOneApp;
	MediaPlayer mpTapSound;
	EditText edittext;
	String number;
	CheckBox chkAmount;
	int iAlertWidth;
	int currentItem;
	ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		LoyalOneUtils utils = new LoyalOneUtils();
		utils.setLanguage(loyalOneApp);

		// Assigning the layout form
		try {
			setContentView(R.layout.choosegiftamount);
		} catch (Exception e) {
			Log.d("ChooseGiftAmount", "Failed to set content view. Error:"
					+ e.getMessage());
		}
		TextView lblsignOut;
		lblsignOut = (TextView) findViewById(R.id.signOut);

		final LoyalOneUtils loyalOneUtils;
		loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(this, lblsignOut);
		mpTapSound = MediaPlayer.create(this, R.raw.tap);

		// initWheel1 must run before setAmount, which positions the wheel it creates.
		initWheel1(R.id.giftAmountWheel);
		WindowManager w = getWindowManager();

		Display d = w.getDefaultDisplay();
		iAlertWidth = d.getWidth();

		Button btnBack = (Button) findViewById(R.id.btn_Back);
	
		// creating the event for back button
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();
				finish();
				// Leaves without touching giftAmount, so an unsaved edit is dropped.
				Intent i = new Intent(getApplicationContext(),
						VendorInformation.class);
				startActivity(i);
			}
		});
		lblsignOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loyalOneApp.userSignOut = true;
				// Sign-out also clears the custom-amount flag, so the next visit opens in wheel
				// mode.
				loyalOneApp.selectedVendor.chkChecked = false;
				mpTapSound.start();
				launchLogin();
				finish();
			}
		});
		edittext = (EditText) findViewById(R.id.text);

		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Treats the digits as cents: it strips one "$" and one ".", parses the rest,
				// divides by 100 and adds back "$" with at least two decimals. Typing "5" after
				// "$12.34" gives "$12.345" → "12345" → 123.45 → "$123.45"; typing "0" after
				// "$0.01" gives "0010" → 0.1, printed "0.1" and padded to "$0.10". Empty text and
				// text of 12 or more characters are left as they are.
				if (s.length() != 0) {
					if (s.length() < 12) {
						// The listener is detached around setText so the rewrite does not re-enter
						// this method; it is attached again at the end.
						edittext.removeTextChangedListener(this);
						number = edittext.getText().toString();
						int position = 0;
						position = number.indexOf("$");
						StringBuffer sb = new StringBuffer(number);
						if (position != -1) {
							sb.deleteCharAt(position);
						}
						number = sb.toString();

						position = number.indexOf(".");
						if (position != -1) {
							sb.deleteCharAt(position);
						}
						number = sb.toString();

						double no = (Double.parseDouble(number) / 100);
						number = String.valueOf(no);
						position = number.indexOf(".");
						int length = 0;
						length = (number.length() - position) - 1;

						if (length < 2)
							number += "0";

						number = "$" + number;

						edittext.setText(number);
						edittext.setSelection(number.length());

						edittext.addTextChangedListener(this);
					}

				}

			}

			public void afterTextChanged1(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		chkAmount = (CheckBox) findViewById(R.id.chkAmount);

		// The box is set before its listener is attached, so this does not run the listener;
		// setAmount enables the text field for the checked case.
		if (!loyalOneApp.selectedVendor.chkChecked)
			chkAmount.setChecked(false);
		else
			chkAmount.setChecked(true);

		chkAmount
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checking enables the field, moves the cursor to its end and asks for the
						// soft keyboard, while unchecking only disables it; both record the mode
						// in chkChecked.
						if (isChecked) {
							edittext.setEnabled(true);
							loyalOneApp.selectedVendor.chkChecked = true;
							edittext.setSelection(edittext.getText().length());
							edittext.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
						} else {
							edittext.setEnabled(false);
							loyalOneApp.selectedVendor.chkChecked = false;

						}

					}
				});

		Button btnDone = (Button) findViewById(R.id.btn_Done);

		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();
				updateData();

			}
		});
		// Must follow the checkbox and text field setup because it writes to both.
		setAmount();
	}

	private void launchLogin() {

		Intent i = new Intent(this, SignIn.class);
		startActivity(i);

	}

	private void setAmount() {

		// Custom mode puts the saved amount back in the text field, where the watcher reformats
		// it, and "$25.00" comes back unchanged. Wheel mode restores the saved row unless the
		// stored amount is "$0.00", in which case it uses the first row.
		if (loyalOneApp.selectedVendor.chkChecked) {

			edittext.setText(loyalOneApp.selectedVendor.giftAmount);
			wheel.setCurrentItem(0);
			chkAmount.setChecked(true);
			edittext.setEnabled(true);
		} else {
			if (!"$0.00".equals(loyalOneApp.selectedVendor.giftAmount)) {
				wheel.setCurrentItem(loyalOneApp.selectedVendor.currentAmountItem);
			} else {
				wheel.setCurrentItem(0);
			}
		}

	}

	private void updateData() {
		try {
			boolean chkValue = chkAmount.isChecked();
			if (chkValue) {
				// substring(1) drops the leading "$", so "$12.50" parses as 12.5; the daily limit
				// must parse as an int, or the whole update falls into the catch.
				Double amt = Double.parseDouble(edittext.getText().toString()
						.substring(1));
				int maxAmtLimit = Integer
						.parseInt(loyalOneApp.selectedVendor.vendor.mMaxDailyLimit);
				// A zero amount or one above the vendor's daily limit shows an alert and stays on
				// this screen; with a limit of 100, "$100.00" passes and "$100.01" is refused.
				if (edittext.getText().toString().equalsIgnoreCase("$0.00")) {
					showAlert(R.string.amtvalidation);
				} else if (amt > maxAmtLimit) {
					showAlert(R.string.amtMaxvalidation);
				} else {
					loyalOneApp.selectedVendor.giftAmount = edittext.getText()
							.toString();
					Intent i = new Intent(getApplicationContext(),
							VendorInformation.class);
					startActivity(i);
				}
			} else {
				// Wheel mode stores the row index for setAmount to restore later and the row's
				// text as the amount.
				loyalOneApp.selectedVendor.currentAmountItem = wheel
						.getCurrentItem();
				loyalOneApp.selectedVendor.giftAmount = wheel.GetValue();
				String tempGiftamnt = loyalOneApp.selectedVendor.giftAmount;
				// Whole-dollar wheel entries get cents appended, so "$25" becomes "$25.00", the
				// same format the typed path produces.
				if (tempGiftamnt.indexOf(".") == -1) {
					loyalOneApp.selectedVendor.giftAmount += ".00";
				}

				Intent i = new Intent(this, VendorInformation.class);
				startActivity(i);
				finish();
			}
		} catch (Exception ex) {
			Log.d("ChooseGiftAmount", "Failed to update the data. Error:"
					+ ex.getMessage());
		}
	}

	// Wheel scrolled flag
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollStarts(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollEnds(WheelView wheel) {
			wheelScrolled = false;
		}
	};
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			 
		}
	};

	private void initWheel1(int id) {
		wheel = (WheelView) findViewById(id);
		// Wheel rows are the vendor's gift amounts in list order, each prefixed with "$", so a row
		// index is also an index into mGiftAmounts.
		wheelMenu1 = new String[loyalOneApp.selectedVendor.vendor.mGiftAmounts
				.size()];
		for (int i = 0; i < loyalOneApp.selectedVendor.vendor.mGiftAmounts
				.size(); i++) {
			String amt = loyalOneApp.selectedVendor.vendor.mGiftAmounts.get(i).amount;
			amt = "$" + amt;
			wheelMenu1[i] = amt;
		}
		wheel.setAdapter(new ArrayWheelAdapter<String>(wheelMenu1));
		wheel.setVisibleItems(5);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
	}

	private void showAlert(int msg) {

		// Re-applies the app language before loading the message so the alert text matches the
		// current setting.
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		LoyalOneUtils utils = new LoyalOneUtils();
		utils.setLanguage(loyalOneApp);
		String str = getString(msg);

		LoyalOneAlert alert = new LoyalOneAlert(this, str, "OK",
				(iAlertWidth - 30));
		alert.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		// Releases the tap sound player created in onCreate.
		mpTapSound.release();
		super.onDestroy();
	}
}
