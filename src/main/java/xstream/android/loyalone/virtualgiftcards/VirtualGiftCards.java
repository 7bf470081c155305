/*
 * Shows a three-row menu of gift card actions and sends the chosen request off the screen's own
 * code. Tapping a row plays the tap sound, builds a small XML document with XmlSerializer, gives
 * AsynchronusTaskClass a code string through specificMethod and then calls execute with that XML.
 * The on-screen Back button reopens UserAccount, and Sign Out sets a flag on the shared
 * LoyalOneApp and opens SignIn. The tap player is created in onCreate and released in onDestroy.
 * The activity finishes itself in onStop, and it ignores the hardware back key.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.green.UserAccount;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.AsynchronusTaskClass;

public class VirtualGiftCards extends Activity{
	MediaPlayer mpTapSound;
	ProgressDialog dlgProgress;
	LoyalOneApp loyalOneApp;
	/**
	 * Screen width in pixels, read in onCreate; showAlert makes its alert 30 pixels narrower than
	 * this.
	 */
	int mAlertWidth;
	LoyalOneUtils loyalOneUtils;
	NetworkUtils networkUtils;
	
	public VirtualGiftCards(){
		loyalOneUtils = new LoyalOneUtils();
		networkUtils = new NetworkUtils();
	} 

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Get the instance of the Application and other global objects
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		//Set the Language as the same language as the application
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		// Runs before the layout is inflated and before the menu strings below are read with
		// getString.
		loyalOneUtils.setLanguage(loyalOneApp);

		//Set the View as Main activity layout
		try{
			setContentView(R.layout.virtualgiftcards);
		}
		catch(Exception e){

		}

		final TextView lblsignOut = (TextView) findViewById(R.id.signOut);
		loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(VirtualGiftCards.this, lblsignOut);

		// The player built here is shared by every click handler and released in onDestroy.
		mpTapSound = MediaPlayer.create(VirtualGiftCards.this, R.raw.tap);

		final WindowManager w = getWindowManager();
		final Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		mAlertWidth=width;

		// storing string resources into Array
		String[] values = new String[] { getString(R.string.myvirtualgiftcards),
				getString(R.string.buyavirtualgiftcard),
				getString(R.string.deliverystatus),
		};

		//get reference to the ListView 
		ListView list = (ListView)findViewById(R.id.list);

		//Define a new Adapter
		//First parameter - Context
		//Second parameter - Layout for the row
		//Third parameter - ID of the TextView to which the data is to be Written
		//Forth - the Array of the data

		final ArrayAdapter<String> listadapter = new ArrayAdapter<String>(this, 
				R.layout.virtuallistview, 
				R.id.text, values);

		// Assign adapter to the list
		list.setAdapter(listadapter);

		//Event is provided for Clicking the row in the list View
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The position is the index into values: 0 opens my cards, 1 buys a card and 2 shows
			// delivery status; any other position does nothing.
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				if (position==0){

					mpTapSound.start();

					launchMyVirtualGiftCards();


				} else if (position==1){
					mpTapSound.start();

					launchBuyVirtualGiftCard();

				}

				else if (position==2){
					mpTapSound.start();

					launchDeliveryStatus();
				}
			}
		});

		//TO HANDLE THE BACK FUNCTIONALITY
		final Button btnBack = (Button) findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mpTapSound.start();
				// finish only schedules this screen to close, so the Intent below is still built
				// and UserAccount is still started.
				finish();
				Intent i = new Intent(getApplicationContext(),UserAccount.class);
				startActivity(i);
			}
		});

		// TO HANDLE THE SIGN OUT FUNCTIONALITY
		lblsignOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The flag is set on the application object before SignIn is started and this
				// screen closes.
				loyalOneApp.userSignOut = true;
				mpTapSound.start();
				launchLogin();
				finish();
				
			}
		});
	}//END of OnCreate function


	private void launchDeliveryStatus() {
		AsynchronusTaskClass asynchronous = new AsynchronusTaskClass(this);
		
		String strXml = getUnReceivedGiftsInfoInXml();

		// The code string is set before execute, and the XML built above is passed as the only
		// argument to execute.
		asynchronous.specificMethod("6");
		asynchronous.execute(strXml);

	}

	/**
	 * Produces an XML declaration followed by
	 * <UnreceivedGiftDetails><UserGuid>…</UserGuid></UnreceivedGiftDetails>, with the signed-in
	 * user's guid as the text. Checked serializer exceptions are wrapped in RuntimeException, so
	 * callers declare nothing.
	 */
	private String getUnReceivedGiftsInfoInXml() {
		String userGuid =loyalOneApp.userDetails.mGuid;
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
     try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "UnreceivedGiftDetails");

             serializer.startTag("", "UserGuid");
             serializer.text(userGuid);
             serializer.endTag("", "UserGuid");

            serializer.endTag("", "UnreceivedGiftDetails");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

	private void launchBuyVirtualGiftCard() {
		AsynchronusTaskClass asynchronous = new AsynchronusTaskClass(this);
		String strXml = getVendorsInXml();
		asynchronous.specificMethod("5");
		asynchronous.execute(strXml);
	}

	/**
	 * Builds a spinner that the user cannot dismiss, and keeps it in dlgProgress; each call
	 * replaces the earlier reference.
	 */
	protected void showProgressBar() {
		dlgProgress = new ProgressDialog(VirtualGiftCards.this);
		dlgProgress.setCancelable(false);
		dlgProgress.setMessage(getString(R.string.pleaseWiat));
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.show();	
	}

	protected void onStop() {

		// The activity finishes whenever it leaves the screen, so coming back to it needs a new
		// instance and onCreate runs again.
		finish();
		
		super.onStop();
		
	}

	protected void onDestroy() {
		mpTapSound.release();
		super.onDestroy();
	}

	private void launchMyVirtualGiftCards() {
		AsynchronusTaskClass asynchronous = new AsynchronusTaskClass(this);
		String strXml = getMyVirtualCardsInXml();
		asynchronous.specificMethod("4");
		asynchronous.execute(strXml);
	}

	/**
	 * Unlike the other request builders, this one carries no user guid, only a GetAllVendors
	 * element with the text "true".
	 */
	private String getVendorsInXml() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "GetAllVendors");
			serializer.text("true");
			serializer.endTag("", "GetAllVendors");
			serializer.endDocument();
			return writer.toString();
		}	catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same shape as getUnReceivedGiftsInfoInXml, with MyGiftCardDetails as the root element;
	 * launchMyVirtualGiftCards pairs it with code "4".
	 */
	private String getMyVirtualCardsInXml() {
		String strGuid = loyalOneApp.userDetails.mGuid;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "MyGiftCardDetails");

			serializer.startTag("", "UserGuid");
			serializer.text(strGuid);
			serializer.endTag("", "UserGuid");

			serializer.endTag("", "MyGiftCardDetails");
			serializer.endDocument();
			return writer.toString();
		}	catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void launchLogin() {
		Intent i = new Intent(VirtualGiftCards.this,SignIn.class);
		startActivity(i);
	}


	// override the onKeyDown function
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes the back key, so only the on-screen btn_Back leaves this
			// menu.
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				return true;
			}
			// If any other key is pressed call the inherited method of super class
			else return super.onKeyDown(keyCode,event);
		}
		
	/**
	 * msgString is a string resource id; the alert has a single "OK" button.
	 */
	private void showAlert(int msgString) {
		String str = getString(msgString);
		LoyalOneAlert alert = new LoyalOneAlert(VirtualGiftCards.this,str, "OK",mAlertWidth-30);
		alert.show();

	}	
}
