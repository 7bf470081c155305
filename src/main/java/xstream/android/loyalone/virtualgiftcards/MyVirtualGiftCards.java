/*
 * Lists the user's virtual gift cards from the shared loyalOneApp.myGiftCards vendor list, with a
 * back button to VirtualGiftCards and a sign-out link to SignIn. The language is applied before
 * the layout is set so the inflated strings use it. A tap sound created in onCreate plays on each
 * button and is released in onDestroy.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;

/*
* Lists the user's virtual gift cards
*/

public class MyVirtualGiftCards extends Activity {
	MediaPlayer mpTapSound;
	LoyalOneApp loyalOneApp = new LoyalOneApp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) getApplicationContext();

		new LoyalOneUtils().setLanguage(loyalOneApp);
		try {
			setContentView(R.layout.myvirtualgiftcards);
		} catch (Exception ex) {
		}

		TextView lblsignOut=(TextView)findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils=new LoyalOneUtils();
		loyalOneUtils.setFont(this,lblsignOut);
		mpTapSound = MediaPlayer.create(this, R.raw.tap); // Set tap sound
		ListView list = (ListView) findViewById(R.id.list); 
		Button btnBack=(Button)findViewById(R.id.btn_Back);
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mpTapSound.start();
				finish();
				Intent i = new Intent(MyVirtualGiftCards.this.getApplicationContext(),VirtualGiftCards.class);
				MyVirtualGiftCards.this.startActivity(i);
				
			}
		});
		// An empty list shows a single row with the noitemmsg text, reusing the vendor row
		// layout's txt_Vendor view in place of the vendor adapter.
		if(loyalOneApp.myGiftCards.mVendors.size()==0)
		{
			String[] msgString = {getString(R.string.noitemmsg)}; 
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.virtualgiftcardslistview, R.id.txt_Vendor, msgString); 
			list.setAdapter(adapter); 
		}
		else
		{
			 VendorsListAdapter vendorAdapter = new VendorsListAdapter(loyalOneApp.myGiftCards.mVendors,this); 
		     list.setAdapter(vendorAdapter); 
		}  
		/*
		 * Sign out click listener
		 */
		lblsignOut.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Sets the shared userSignOut flag before opening SignIn and finishing this
				// screen.
				loyalOneApp.userSignOut=true;
				mpTapSound.start();
				launchLogin();
				MyVirtualGiftCards.this.finish();
			}
		});
		
	}
	
		/*
		 * Launch login screen
		 */
		private void launchLogin() {
		       Intent i = new Intent(this, SignIn.class);
		       startActivity(i);	
		    }
		

       	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed, so the user leaves only through the on-screen back
		// button or sign out.
		if (keyCode == KeyEvent.KEYCODE_BACK){
		return true;
		}
		else
			return super.onKeyDown(keyCode, event);
		
	}

	@Override
	protected void onDestroy() {
		mpTapSound.release();
		super.onDestroy();
	}
}
