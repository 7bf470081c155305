/*
 * Shows the merchant names held in the application's merchant list in a filterable list, and sends
 * a lookup request when the user picks one. Typing in the search box rebuilds the visible list by
 * case-insensitive prefix match. A tap maps the chosen name back to its merchant, stores that
 * merchant's GUID and loyalty number, and passes an XML request built from them to an asynchronous
 * task. Back, sign-out and stopping the screen all finish the activity.
 */
package xstream.android.loyalone.joinmorestores;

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
import xstream.android.green.UserAccount;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.AsynchronusTaskClass;

public class LookUpMerchant extends Activity {

	/**
	 * Replaced in onCreate by the application context cast to LoyalOneApp, so merchant and user
	 * data come from the shared application object.
	 */
	LoyalOneApp loyalOneApp = new LoyalOneApp();
	String vGuid = "";
	String loyaltyNumber = "";
	MediaPlayer mpTapSound;
	NetworkUtils networkUtils;
	int iAlertWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) this.getApplicationContext();
		new LoyalOneUtils().setLanguage(loyalOneApp);
		setContentView(R.layout.lookupmerchantname);

		TextView lblsignOut = (TextView) findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(this, lblsignOut);

		// Screen width, used to size alerts
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		iAlertWidth = d.getWidth();

		Button btnBack = (Button) findViewById(R.id.btn_Back);
		mpTapSound = MediaPlayer.create(this, R.raw.tap);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpTapSound.start();
				finish();
				Intent i = new Intent(getApplicationContext(),UserAccount.class);
				startActivity(i);
			}
		});

		// The listeners below capture these locals: name keeps every merchant name in
		// merchant-list order, and arraylist holds only the names shown now.
		final EditText searchtxt = (EditText) findViewById(R.id.search_text);
		final ListView list = (ListView) findViewById(R.id.list);
		final ArrayList<String> name = new ArrayList<String>();
		final ArrayList<String> arraylist = new ArrayList<String>();
		int i = 0;

		// Both lists start with all names, so the screen first shows every merchant and a position
		// in name equals the index in mMerchants.
		for (i = 0; i < loyalOneApp.merchantList.mMerchants.size(); i++) {
			arraylist.add(loyalOneApp.merchantList.mMerchants.get(i).mName);
			name.add(loyalOneApp.merchantList.mMerchants.get(i).mName);
		}

		// One-item list used when no name matches, so the list shows a message instead of going
		// blank.
		final String[] newlist = new String[1];
		newlist[0] = getString(R.string.noresultsmsg);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.merchantlistview, R.id.txt_Vendor, arraylist);
		list.setAdapter(adapter);

		searchtxt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps names whose first characters match the typed text, ignoring case; typing
				// "co" keeps "Coffee Hut" and drops "Cars". Empty text has length 0 and so keeps
				// every name.
				int textlenght = searchtxt.getText().length();
				arraylist.clear();

				for (int i = 0; i < name.size(); i++) {
					// Names shorter than the typed text are skipped, so subSequence never runs
					// past the end of a name.
					if (textlenght <= name.get(i).length()) {
						if (searchtxt.getText().toString().equalsIgnoreCase((String) name.get(i).subSequence(0, textlenght))) {
							arraylist.add(name.get(i));
						}
					}
				}
				if (arraylist.size() > 0) {
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(LookUpMerchant.this, R.layout.merchantlistview, R.id.txt_Vendor, arraylist);
					list.setAdapter(adapter);
				} else {
					list.setAdapter(new ArrayAdapter(LookUpMerchant.this, R.layout.merchantlistview, R.id.txt_Vendor, newlist));
					list.setSelected(false);
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// When nothing matches, arraylist is empty and the list shows the no-results
				// message, so a tap on that row does nothing.
				if(arraylist.size()>0){
					String vName = arraylist.get(arg2);
					// Maps the shown name back to its merchant index; with duplicate names,
					// indexOf gives the first one, so that merchant's data is used.
					int index = name.indexOf(vName);
					
					vGuid = loyalOneApp.merchantList.mMerchants.get(index).mGUID;
					loyaltyNumber = loyalOneApp.merchantList.mMerchants.get(index).mLoyaltyNumber;
					Log.i("LookUpMerchant", "Vendor GUID:" + vGuid+" Loyalty Number"+loyaltyNumber);
					
					mpTapSound.start();
					launchMerchantDetails();
				}
			}

		});

		// Sets the shared sign-out flag before opening the sign-in screen, then closes this
		// screen.
		lblsignOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loyalOneApp.userSignOut = true;
				mpTapSound.start();
				launchLogin();
				LookUpMerchant.this.finish();
			}
		});

	}
	private void launchLogin() {

		Intent i = new Intent(this, SignIn.class);
		
		startActivity(i);

	}

	/**
	 * Must run after loyaltyNumber is set, because the request XML reads it; the XML string is the
	 * task's single argument.
	 */
	public void launchMerchantDetails() {

		AsynchronusTaskClass asynchronous = new AsynchronusTaskClass(LookUpMerchant.this);
		String strXml = getVendorDetailsInXml();
		Log.d("LookUpMerchant", "The request strXml is :" + strXml);
		asynchronous.specificMethod("2");
		asynchronous.execute(new String[] { strXml });
	}
	/**
	 * Finishes whenever the activity stops, so leaving this screen by any route ends it rather
	 * than keeping it on the back stack.
	 */
	@Override
	protected void onStop() {
		
		finish();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees the tap sound player created in onCreate.
		mpTapSound.release();
		super.onDestroy();
	}

	
/**
 * Builds the lookup request as UTF-8 XML, for example SelfJoinVendorLookup holding LoyaltyNumber,
 * UserGuid and PhoneType "A". The user GUID comes from the shared user details; vGuid is not
 * included. Any serializer error is rethrown as a RuntimeException.
 */
public String getVendorDetailsInXml()
{
	XmlSerializer serializer = Xml.newSerializer();
	StringWriter writer = new StringWriter();
	try {
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "SelfJoinVendorLookup");
      
        serializer.startTag("", "LoyaltyNumber");
        serializer.text(loyaltyNumber);
        serializer.endTag("", "LoyaltyNumber");
        
        serializer.startTag("", "UserGuid");
        serializer.text(loyalOneApp.userDetails.mGuid);
        serializer.endTag("", "UserGuid");
        
        serializer.startTag("", "PhoneType");
        serializer.text("A");
        serializer.endTag("", "PhoneType");
     
 		serializer.endTag("", "SelfJoinVendorLookup");
       
		
        
		serializer.endDocument();
		
            return writer.toString();
	} catch (Exception e) {
		throw new RuntimeException(e);
	}
	
  }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// Consumes the hardware back key by returning true, so only the on-screen back button
		// leaves this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	private void showAlert(int msg) {
		final LoyalOneAlert mLoyalOneAlert;
		
		String str = getString(msg);
		// Alert width is the screen width read in onCreate less 30 pixels.
		mLoyalOneAlert = new LoyalOneAlert(this, str, "OK", (iAlertWidth-30));
		mLoyalOneAlert.show();
		
	}

}
