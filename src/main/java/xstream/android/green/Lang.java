/*
 * Lets the user choose English or French and then returns to SignIn. onCreate applies the stored
 * language before inflating the layout, so the screen's strings match it, then builds the combo
 * box and preselects the stored choice through setFocus. OK applies and saves the choice as "0"
 * for English or "1" for French. Cancel leaves without saving. Both paths go through LaunchSignIn,
 * which sets userSignOut on the shared LoyalOneApp, starts SignIn and finishes this screen.
 */
package xstream.android.green;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;

public class Lang extends Activity 
{
	private LinearLayout linearLayoutLang;
	private LOComboBox cbLang;
	public LoyalOneUtils loyalOneUtils; 
	private LoyalOneApp greenLoyaltyApp;
	private MediaPlayer mpTapSound;
	int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
		// Only the stored code "1" selects French; any other value, including an empty one, falls
		// back to English.
		if(new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp).equals("1"))
		{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
		}
		else
		{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.lang);
		mpTapSound = MediaPlayer.create(Lang.this, R.raw.tap);
		
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width= d.getWidth();
		
		loyalOneUtils = new LoyalOneUtils();
		Button btn = (Button) findViewById(R.id.btn_fp_Submit12);

		btn.setOnClickListener(btnOK); 
		
		TextView btn2 = (TextView)findViewById(R.id.tv_fp_Cancel12);  //When cancel button is clicked
		btn2.setOnClickListener(btnCancel); 
		linearLayoutLang = (LinearLayout)findViewById(R.id.linearcomboLang);
		String Lang1[] = getResources().getStringArray(R.array.LangArray);
		Resources r = getResources();
		// Both sizes are given in dp and converted to pixels for the combo box, so 150 dp becomes
		// 300 px on a screen of density 2.0.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,r.getDisplayMetrics());
		float x1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150,r.getDisplayMetrics());
		cbLang = new LOComboBox(this,Lang1,(int)x1,(int)px);
		linearLayoutLang.addView(cbLang);
		cbLang.getTextCombo();
		setFocus();
	}

	@Override
	protected void onDestroy() {
		mpTapSound.release();
		super.onDestroy();
	}
	
	private View.OnClickListener btnOK = new View.OnClickListener() {  //When OK button is clicked
		public void onClick(View v) 
		{
			greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
			new LoyalOneUtils().setLanguage(greenLoyaltyApp);
			String lang;
			lang=cbLang.getTextCombo();
			// Each option is matched by its English or its French label, since the combo's items
			// come from a resource array that follows the current language.
			if(lang.equalsIgnoreCase("English") ||  lang.equalsIgnoreCase("Anglais"))
			{
				new LoyalOneUtils().setLanguage(getApplicationContext(),"en");
		         new LoyalOneUtils().SaveCurrentLanguage(getApplicationContext(),"0");
		         LaunchSignIn();
		         // The flag is still set after LaunchSignIn, because finish() does not end this
		         // method.
		         greenLoyaltyApp.LangOut = true;
			}
			if(lang.equalsIgnoreCase("French") ||  lang.equalsIgnoreCase("Fran\u00e7ais"))
			{
				new LoyalOneUtils().setLanguage(getApplicationContext(),"fr");
		         new LoyalOneUtils().SaveCurrentLanguage(getApplicationContext(),"1");
		         LaunchSignIn();
		         greenLoyaltyApp.LangOut = true;	
			}
			// The combo still shows the placeholder, so neither branch above ran and nothing was
			// saved.
			if(cbLang.getTextCombo().compareTo(getString(R.string.select)) == 0)
			{
				cbLang.requestFocus();
				showAlert(R.string.select_lang);
			}
		 }
	};
	
	private View.OnClickListener btnCancel = new View.OnClickListener() { 
		public void onClick(View v) 
		{
			LaunchSignIn();
		}
	};
	
	
	private void LaunchSignIn()
	{
		// Set before SignIn starts, so both OK and Cancel hand it the signed-out flag.
		greenLoyaltyApp.userSignOut = true;
		Intent myIntent = new Intent(Lang.this, SignIn.class);
		startActivity(myIntent);
		finish();	
	}
	
	public void setFocus() {
		  greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
		  if(new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp).equals("1"))
		  {
		   cbLang.setTextCombo("Fran\u00e7ais");
		  }
		  else
		  {
		   cbLang.setTextCombo("English");
		  }
		 }
	
	  private void showAlert(int msg) {  //Function  for  Custom dialog
			greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
			new LoyalOneUtils().setLanguage(greenLoyaltyApp);
		    // The alert is the screen width minus 30 dp; for example, 480 px at density 1.5 gives
		    // 480 - 45 = 435 px.
		    float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,getResources().getDisplayMetrics());          
		    String str = getString(msg);	 	
			LoyalOneAlert alert; 
			alert = new LoyalOneAlert(Lang.this,str,"OK",width - ((int)pxWidth)); 
			alert.show();	   
	  }  
}
