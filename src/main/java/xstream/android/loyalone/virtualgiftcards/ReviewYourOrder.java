/*
 * Order-review screen that shows the virtual gift card line item for the recipient held on the
 * application's selected vendor, then hands off to the Paypal activity for payment. onCreate
 * applies the stored language, inflates the layout, fills the texts through setData and wires the
 * sign-out, back and PayPal controls. All three controls play one tap sound, which is created here
 * and released in onDestroy. The language code read at startup decides which PayPal button images
 * are used.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;

public class ReviewYourOrder extends Activity {
	MediaPlayer mpTapSound;
	int mAlertWidth;
	LoyalOneApp loyalOneApp;
	String curntLang;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		// The language code is read once here; "0" selects the paypalbutton drawables below, and
		// any other value selects the French ones.
		curntLang = new LoyalOneUtils().GetCurrentLanguage(loyalOneApp);
		new LoyalOneUtils().setLanguage(loyalOneApp);
		try {
			setContentView(R.layout.reviewyourorder);
		} catch (Exception e) {
			Log.e("ReviewYourOrder", "Exception:" + e.getMessage());
		}
		setData();
		TextView lblsignOut = (TextView) findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(this, lblsignOut);
		mpTapSound = MediaPlayer.create(this, R.raw.tap);
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		mAlertWidth = width;
		Button btnBack = (Button) findViewById(R.id.btn_Back);
		lblsignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-out only sets the shared userSignOut flag and closes this screen; no
				// sign-in screen is started from here.
				loyalOneApp.userSignOut = true;
				mpTapSound.start();
				finish();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpTapSound.start();
				finish();

			}
		});

		final Button btnPaypalbutton = (Button) findViewById(R.id.btn_paypalbutton);

		if (curntLang.equalsIgnoreCase("0")) {
			btnPaypalbutton.setBackgroundResource(R.drawable.paypalbutton);
		} else {
			btnPaypalbutton.setBackgroundResource(R.drawable.paypalfrench1);
		}
		btnPaypalbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpTapSound.start();
				// Switches to the pressed image for the current language before launching Paypal;
				// nothing here switches it back.
				if (curntLang.equalsIgnoreCase("0")) {
					btnPaypalbutton.setBackgroundResource(R.drawable.paypalbutton2);
				} else {
					btnPaypalbutton.setBackgroundResource(R.drawable.paypalfrench2);
				}
				Intent i = new Intent(getApplicationContext(), Paypal.class);
				startActivity(i);
			}
		});

	}

	private void setData() {
		TextView itemName = (TextView) findViewById(R.id.itemName);
		TextView txtTotal = (TextView) findViewById(R.id.totalPrice);
		TextView itemPrice = (TextView) findViewById(R.id.itemPrice);

		String recName = loyalOneApp.selectedVendor.recipientDetails.recipientName;
		// Names longer than 12 characters are cut to 12 and suffixed with "...". For example,
		// "Recipient Name" (14 characters) becomes "Recipient Na...".
		if (recName.length() > 12) {
			recName = recName.substring(0, 12);
			recName = recName + "...";
			itemName.setText(getString(R.string.virtualgiftcard) + " - " + recName);
		} else {
			itemName.setText(getString(R.string.virtualgiftcard) + " - " + recName);
		}
		
		// Item price and total both show the same gift amount string, so no fee is added to the
		// total on this screen.
		itemPrice.setText(loyalOneApp.selectedVendor.giftAmount);
		txtTotal.setText(loyalOneApp.selectedVendor.giftAmount);
	}

	@Override
	protected void onDestroy() {
		// Releases the tap player created in onCreate; the click listeners must not play it after
		// this.
		mpTapSound.release();
		super.onDestroy();
	}
}
