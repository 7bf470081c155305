/*
 * Hosts the `DeliveryDetails` view and publishes itself through a static field that the view reads
 * while it is being built. On destroy it releases the view's tap sound and clears that field. It
 * finishes itself whenever it stops and ignores the hardware Back key. Its alert helpers make
 * alerts the width of the `AccountActivity` window minus 30 dp.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.loyalone.account.Account;
import xstream.android.loyalone.account.AccountActivity;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;

public class DeliveryDetailsActivity extends Activity {

	private Account mAccount = null;
	private LoyalOneApp loyalOneApp = null;
	private static DeliveryDetailsActivity mDeliveryDetailsActivity = null;
	private OnLoyalOneAlertButtonClicListner onLoyalOneAlertButtonClicListner = null;
	private int iAlertWidth;
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) this.getApplicationContext();
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setLanguage(loyalOneApp);
		// Must come before the next line, because the `DeliveryDetails` constructor calls
		// `getInstance()` for its window manager.
		mDeliveryDetailsActivity = this;
		mAccount = new DeliveryDetails(this);
		setContentView(mAccount);

	}

	private void initVariables() {

		// Reads the width from the `AccountActivity` window, not this one, so that activity's
		// static instance must be set.
		WindowManager w = AccountActivity.getInstance().getWindowManager();
		Display d = w.getDefaultDisplay();
		iAlertWidth = d.getWidth();

	}

	@Override
	protected void onDestroy() {
		((DeliveryDetails) mAccount).mpTapSound.release();
		mDeliveryDetailsActivity = null;
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means this screen is never resumed; coming back to it needs a new
		// launch.
		finish();
	}

	public static DeliveryDetailsActivity getInstance() {

		return mDeliveryDetailsActivity;
	}

	private void showAlert(String msg) {

		initVariables();
		// Converts 30 dp to pixels; at density 1.5 that gives 45, so a 480 px width yields a 435
		// px alert.
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30, this.getResources().getDisplayMetrics());

		LoyalOneAlert alert = new LoyalOneAlert(this, msg, "OK", iAlertWidth-(int) pxWidth);
		alert.show();
		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				// OK here finishes the account activity, while the same button in `showAlertmsg`
				// only closes the alert.
				if (0 == btnText.compareTo("OK"))
					AccountActivity.getInstance().finishAccount();
			}
		});
	}
	
	private void showAlertmsg(String msg) {

		initVariables();
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30, this.getResources().getDisplayMetrics());

		final LoyalOneAlert alert;
		alert = new LoyalOneAlert(this, msg, "OK", iAlertWidth - (int) pxWidth);
		alert.show();
		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				if (0 == btnText.compareTo("OK"))
					alert.cancel();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming Back leaves the on-screen buttons as the only way to navigate.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
