/*
 * Lists the recipients in the application's unreceived-gifts data by name. A tap stores the chosen
 * recipient as selectedRecipient and opens DeliveryDetailsActivity. The list is built once in
 * onCreate from recipientList; when that list is empty, a single placeholder row is shown and taps
 * on it do nothing. Back reopens VirtualGiftCards, sign-out opens SignIn, and the hardware back
 * key is swallowed.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;

public class UnreceivedGifts extends Activity {
	LoyalOneApp loyalOneApp;
	MediaPlayer mpTapSound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loyalOneApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(loyalOneApp);
		try {
			setContentView(R.layout.unreceivedgifts);
		} catch (Exception ex) {
			Log.e("SdCardOperations", "Exception:" + ex.getMessage());
		}
		TextView lblsignOut = (TextView) findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(this, lblsignOut);
		mpTapSound = MediaPlayer.create(this, R.raw.tap);
		// Names are copied in list order, so a row's position is also its index in recipientList.
		final ArrayList<String> name = new ArrayList<String>();
		for (int i = 0; i < loyalOneApp.unreceivedGiftsDetails.recipientList.size(); i++) {
			name.add(loyalOneApp.unreceivedGiftsDetails.recipientList.get(i).recipientName);
		}
		ListView list = (ListView) findViewById(R.id.list);
		// With no recipients the adapter gets one placeholder row, while name stays empty; this is
		// what lets the tap handler ignore that row.
		if (name.size() == 0) {
			String[] msgString = { "(No items to display)" };
			ArrayAdapter<String> listadapter = new ArrayAdapter<String>(UnreceivedGifts.this, R.layout.virtuallistview, R.id.text, msgString);
			list.setAdapter(listadapter);
		} else {
			ArrayAdapter<String> listadapter = new ArrayAdapter<String>(UnreceivedGifts.this, R.layout.virtuallistview, R.id.text, name);
			list.setAdapter(listadapter);
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				mpTapSound.start();

				if (name.size() > 0) {
					// The tapped position indexes recipientList directly. The loop compares record
					// ids with ==, which compares references, so the tapped entry always matches
					// itself; if another entry holds the same reference, the last match becomes
					// selectedRecipient.
					String recpId = loyalOneApp.unreceivedGiftsDetails.recipientList.get(arg2).recipientRecordId;

					for (int i = 0; i < loyalOneApp.unreceivedGiftsDetails.recipientList.size(); i++) {
						if (loyalOneApp.unreceivedGiftsDetails.recipientList.get(i).recipientRecordId == recpId) {
							loyalOneApp.unreceivedGiftsDetails.selectedRecipient = loyalOneApp.unreceivedGiftsDetails.recipientList.get(i);
						}
					}

					// This list is finished before DeliveryDetailsActivity starts, so it is not
					// left on the back stack.
					finish();
					Intent intent = new Intent(getApplicationContext(), DeliveryDetailsActivity.class);
					startActivity(intent);
				}
			}
		});

		Button btnBack = (Button) findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpTapSound.start();
				// Back closes this list and starts VirtualGiftCards as a new screen.
				finish();
				Intent i = new Intent(getApplicationContext(), VirtualGiftCards.class);
				startActivity(i);
			}
		});
		lblsignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared sign-out flag, opens SignIn and then closes this list.
				loyalOneApp.userSignOut = true;
				mpTapSound.start();
				launchLogin();
				finish();
			}
		});
	}

	private void launchLogin() {
		Intent i = new Intent(UnreceivedGifts.this, SignIn.class);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		mpTapSound.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware back key is consumed; every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
			return true;
		return super.onKeyDown(keyCode, event);
	}

}
