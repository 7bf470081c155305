/*
 * Confirmation screen shown after payment, with a delivery-status link and the user's email
 * address. Tapping the link shows a spinner, sends an XML request for the user's unreceived gifts
 * through AsynchronusTaskClass, and schedules a timer that opens UnreceivedGifts 10 seconds later.
 * Done opens UserAccount and the back key is ignored. onStop finishes the activity, so it is gone
 * once another screen covers it.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.StringWriter;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.UserAccount;
import xstream.android.loyalone.xml.AsynchronusTaskClass;

/*
 * After Paypal screen
 */

public class OrderComplete extends Activity {
	LoyalOneApp loyalOneApp;
	ProgressDialog dlgProgress;
	/**
	 * Its background thread runs timerWaitForUnReceivedGifts after the delivery link is tapped.
	 */
	Timer WaitForUnReceivedGifts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		new LoyalOneUtils().setLanguage(loyalOneApp);
	
		setContentView(R.layout.ordercomplete);
		
		TextView lblsignOut=(TextView)findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils=new LoyalOneUtils();
		loyalOneUtils.setFont(this,lblsignOut);
		
		/*
		 * For Delivery status, deliveryStatus TextView
		 */
		TextView delivery = (TextView) findViewById(R.id.deliveryStatus);
		SpannableString content = new SpannableString(" "
				+ getText(R.string.deliveryMsg).toString());
		// The text starts with a space and the underline starts at index 1, so the space stays
		// bare; a 12-character message gives length 13 and the span covers indices 1 through 12.
		content.setSpan(new UnderlineSpan(), 1, content.length(), 0);
		delivery.setText(content);
		
		/*
		 * For Email ID, emailID TextView 
		 */
		
		TextView emailID = (TextView) findViewById(R.id.emailID);
		Log.d("OrderComplete","Recipient Email Address:"+loyalOneApp.selectedVendor.recipientDetails.recipientEmailAddress);	
		Log.d("OrderComplete","User Email Address:"+loyalOneApp.userDetails.mEmailID);
		// Shows the signed-in user's address, not the recipient's, fully underlined.
		SpannableString emailContent = new SpannableString(
				loyalOneApp.userDetails.mEmailID);
		emailContent.setSpan(new UnderlineSpan(), 0, emailContent.length(), 0);
		emailID.setText(emailContent);
		
		WaitForUnReceivedGifts = new Timer();

		delivery.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) { // After click on delivery status use
											// asynchronus call
				
				showProgressBar2();
				launchDeliveryStatus();
				// Fires once, 10000 ms later, whenever the async task happens to finish.
				WaitForUnReceivedGifts.schedule(timerWaitForUnReceivedGifts, 10000); 
			}

		
		});

		Button done = (Button) findViewById(R.id.btnDone);
		
		done.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(OrderComplete.this.getApplicationContext(),UserAccount.class);
				OrderComplete.this.startActivity(i);	
			}
		});
	}
	
	protected void showProgressBar2() {
		dlgProgress=new ProgressDialog(this);
   		dlgProgress.setCancelable(false);
   		dlgProgress.setMessage(this.getString(R.string.pleaseWiat));
   		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 	    dlgProgress.show();
 }	
	
	 final TimerTask timerWaitForUnReceivedGifts = new TimerTask() {
	        // Runs on the Timer thread, not the UI thread, and only calls startActivity.
	        public void run() {
	        		Intent i = new Intent(OrderComplete.this.getApplicationContext(),UnreceivedGifts.class);
	        		OrderComplete.this.startActivity(i);
	        }
	 };
		
	
	
	protected void showProgressBar() {
		   		ProgressDialog dlgProgress = new ProgressDialog(this);
		   		dlgProgress.setCancelable(false);
		   		dlgProgress.setMessage("Please wait...");
		   		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		   		dlgProgress.show();		    }
	
	private void launchDeliveryStatus() { //XML to check the unreceived gifts
	       AsynchronusTaskClass asynchronous = new AsynchronusTaskClass(this);
	       String strXml = getUnReceivedGiftsInfoInXml();
	       // Sets the task mode code "10" before execute, which takes the request XML as its
	       // argument.
	       asynchronous.specificMethod("10");
	       asynchronous.execute(strXml);
	    }
	
	@Override//dismiss current activity
	protected void onStop() {
		// Finishing on every stop removes this screen once any other activity covers it, including
		// the ones opened by the timer or by Done.
		this.finish();
		super.onStop();
	}
	private String getUnReceivedGiftsInfoInXml() { // XML Function for XML
		// Builds an UnreceivedGiftDetails document whose only child is UserGuid, holding the
		// signed-in user's GUID; serializer errors become an unchecked exception.
		String userGuid = loyalOneApp.userDetails.mGuid;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String strXml;
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "UnreceivedGiftDetails");
			serializer.startTag("", "UserGuid");
			serializer.text(userGuid);
			serializer.endTag("", "UserGuid");
			serializer.endTag("", "UnreceivedGiftDetails");
			serializer.endDocument();
			strXml = writer.toString();
			return strXml;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
		return true;
		}
		else
			return super.onKeyDown(keyCode, event);		
	}
}
