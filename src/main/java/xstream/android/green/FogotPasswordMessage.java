package xstream.android.green;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

//Shows the result of a forgot password request in bilangual(EN & FR).

public class FogotPasswordMessage extends Activity 
{
	//Initializing variables
	private LoyalOneApp greenLoyaltyApp;
	private TextView tvHeader;
	private TextView tvMesg;

	private Button btnBack;

	private MediaPlayer mpTapSound;
	
	/*****************************************************
	* @Method Name - onCreate
	* @Description - Method is used to set the controls in this screen
	* @paramter - Bundle 
	* @return - 
	*****************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The "status" extra must be present; a missing extras bundle or status value fails at the
		// comparison below.
		Bundle b = getIntent().getExtras();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
		
		//Set bilanguale

		if(new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp).equals("1"))
		{
			// Saved language "1" selects French; any other value falls back to English.
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
		}
		else
		{
			new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
		}
		// The locale is set before the layout is inflated so the resources load in the chosen
		// language.
		setContentView(R.layout.fogotpasswordmessage);  
		
		tvHeader  = (TextView) findViewById(R.id.tv_fpm_Header);
		tvMesg  = (TextView) findViewById(R.id.tv_fpm_Message);

		
		// Only "0" and "1" change the texts; any other status leaves the layout's default header
		// and message.
		if(b.get("status").toString().compareTo("0")==0)
		{
			tvHeader.setText(R.string.txt_fpm_HeaderFail);
			tvMesg.setText(R.string.txt_fpm_MessageFail);
		}
		if(b.get("status").toString().compareTo("1")==0)
		{
			tvHeader.setText(R.string.txt_fpm_HeaderSuccess);
			tvMesg.setText(R.string.txt_fpm_MessageSuccess);
		}
		
		
		//Loading Sound.

		mpTapSound = MediaPlayer.create(FogotPasswordMessage.this, R.raw.tap);

		btnBack = (Button) findViewById(R.id.btn_fpm_Back);		
		
		// When the label is not the English "Back", the button is widened by 100 pixels to fit the
		// longer translated label.
		if(!btnBack.getText().toString().equalsIgnoreCase("Back"))
		{
			
			ViewGroup.LayoutParams params = btnBack.getLayoutParams();
			params.width = params.width + 100;
			btnBack.setLayoutParams(params); 
		}
		
		btnBack.setOnClickListener(btnBackClickListner);	//Setting Listener for Back button
		
		setFOnts();
	}	
	
	/*****************************************************
	* @Method Name - setFOnts
	* @Description - Method is used to set the font 
	* @paramter -  
	* @return - 
	*****************************************************/
	private void setFOnts() {
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();  
	    TextView tv10 = (TextView) findViewById(R.id.tv_fpm_Header);  
	    loyalOneUtils.setFont(FogotPasswordMessage.this,tv10);
	}
	
	/*****************************************************
	* @Method Name - btnBackClickListner
	* @Description - Plays the tap sound and closes the screen.
	* @paramter - View
	* @return - 
	*****************************************************/
	private View.OnClickListener btnBackClickListner = new View.OnClickListener() {  						//When Back button is clicked
		public void onClick(View v) 
		{		
			// The sound plays while the screen closes; finish does not wait for it.
			mpTapSound.start();																	//Play the sound
			FogotPasswordMessage.this.finish();
		}
	};
	

}
