/*
 * Shows every vendor name from the shared vendor list, narrows it by case-insensitive prefix as
 * the user types, and on a tap sends the chosen vendor's GUID as an XML vendor-details request
 * through AsynchronusTaskClass. name keeps all names in vendor-list order while arraylist holds
 * the rows now shown, so a tapped row is mapped back to its vendor through its index in name. The
 * hardware back key is swallowed and stopping finishes the activity, so the on-screen back button
 * and sign-out are the ways out.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.AsynchronusTaskClass;

public class BuyVirtualGiftCard extends Activity {

	LoyalOneApp loyalOneApp = new LoyalOneApp();
	MediaPlayer mpTapSound;
	/**
	 * GUID of the last tapped vendor; getVendorDetailsInXml reads it.
	 */
	String vGuid = "";
	NetworkUtils networkUtils;
	int mAlertWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		LoyalOneUtils utils = new LoyalOneUtils();
		utils.setLanguage(loyalOneApp);

		try {
			setContentView(R.layout.buyvirtualcard);
		} catch (Exception e) {
			Log.e("BuyVirtualGiftCard", "Exception:" + e.getMessage());
		}
		TextView lblsignOut;
		lblsignOut = (TextView) findViewById(R.id.signOut);
		final LoyalOneUtils loyalOneUtils;
		loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(this, lblsignOut);
		Button btnBack = (Button) findViewById(R.id.btn_Back);
		mpTapSound = MediaPlayer.create(this, R.raw.tap);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();
				finish();
				// Goes back by finishing this screen and starting VirtualGiftCards explicitly.
				Intent i = new Intent(getApplicationContext(),
						xstream.android.loyalone.virtualgiftcards.VirtualGiftCards.class);
				startActivity(i);
			}
		});

		final EditText searchtxt = (EditText) findViewById(R.id.search_text);

		final ListView list = (ListView) findViewById(R.id.list);

		final ArrayList<String> name = new ArrayList<String>();

		final ArrayList<String> arraylist = new ArrayList<String>();
		// Both lists are filled in vendor order, so an index into name is also an index into
		// mVendors.
		for (int i = 0; i < loyalOneApp.vendorList.mVendors.size(); i++) {
			arraylist.add(loyalOneApp.vendorList.mVendors.get(i).mName);
			name.add(loyalOneApp.vendorList.mVendors.get(i).mName);
		}

		// Placeholder row shown when nothing matches; arraylist is then empty, which the click
		// handler uses to ignore taps on it.
		final String[] newlist = { getString(R.string.noresultsmsg) };

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				BuyVirtualGiftCard.this,
				xstream.android.green.R.layout.virtualgiftcardslistview,
				xstream.android.green.R.id.txt_Vendor, arraylist);
		list.setAdapter(adapter);

		WindowManager w = getWindowManager();

		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		mAlertWidth = width;
		searchtxt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				int textlenght = searchtxt.getText().length();

				// The match list is rebuilt on every change: typing "st" keeps "Stall", whose
				// first two letters match ignoring case, and drops "Sun". Names shorter than the
				// typed text are skipped first so subSequence never runs past their end.
				arraylist.clear();

				for (int i = 0; i < name.size(); i++) {

					if (textlenght <= name.get(i).length()) {

						if (searchtxt
								.getText()
								.toString()
								.equalsIgnoreCase(

								(String) name.get(i).subSequence(0, textlenght)))

						{
							arraylist.add(name.get(i));

						}
					}

				}
				if (arraylist.size() > 0) {
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							BuyVirtualGiftCard.this,
							xstream.android.green.R.layout.virtualgiftcardslistview,
							xstream.android.green.R.id.txt_Vendor, arraylist);

					list.setAdapter(adapter);
				} else {
					list.setAdapter(new ArrayAdapter<String>(
							BuyVirtualGiftCard.this,
							xstream.android.green.R.layout.virtualgiftcardslistview,
							xstream.android.green.R.id.txt_Vendor, newlist));
					list.setSelected(false);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if (arraylist.size() > 0) {
					// Clears the custom-amount flag that ChooseGiftAmount reads when it opens.
					loyalOneApp.selectedVendor.chkChecked = false;
					String vName = arraylist.get(position);
					// indexOf finds the first equal name, so vendors sharing a name all resolve to
					// the first one's GUID.
					int index = name.indexOf(vName);
					vGuid = loyalOneApp.vendorList.mVendors.get(index).mGUID;
					mpTapSound.start();
					launchVendorDetails();
				}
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

	}

	private void launchLogin() {

		Intent i = new Intent(this, SignIn.class);
		startActivity(i);

	}

	@Override
	protected void onStop() {

		// Finishing on every stop means that leaving this screen, even briefly, destroys it.
		finish();

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the tap sound created in onCreate.
		mpTapSound.release();
		super.onDestroy();
	}

	public void launchVendorDetails() {
		// vGuid must already hold the tapped vendor's GUID, since the XML is built from it here;
		// the task is set to operation "7" and run with the XML as its only argument.
		AsynchronusTaskClass asynchronous = new AsynchronusTaskClass(this);
		String strXml = getVendorDetailsInXml();
		asynchronous.specificMethod("7");
		asynchronous.execute(strXml);
	}

	public String getVendorDetailsInXml() {
		// Builds a standalone UTF-8 document holding one GetVendorDetails element with the GUID as
		// the text of its VendorGuid child; any serializer error is logged and rethrown unchecked.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "GetVendorDetails");
			serializer.startTag("", "VendorGuid");
			serializer.text(vGuid);
			serializer.endTag("", "VendorGuid");
			serializer.endTag("", "GetVendorDetails");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			Log.e("BuyVirtualGitCard", "Exception:" + e.getMessage());
			throw new RuntimeException(e);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}
	private void showAlert(int msg) {
		String str = getString(msg);

		LoyalOneAlert alert = new LoyalOneAlert(this, str, "OK",
				(mAlertWidth - 30));
		alert.show();
	}
}
