/*
 * Screens reach this single instance through getApplicationContext() cast to LoyalOneApp, and they
 * share its flags and model objects through it. setLangauge derives a default language code from
 * the device locale when none has been stored.
 */
package xstream.android.green;

import android.app.Application;

import java.util.Locale;

import xstream.android.loyalone.joinmorestores.MerchantList;
import xstream.android.loyalone.joinmorestores.SelectedMerchant;
import xstream.android.loyalone.virtualgiftcards.MyGiftCards;
import xstream.android.loyalone.virtualgiftcards.SelectedTokenValue;
import xstream.android.loyalone.virtualgiftcards.SelectedVendor;
import xstream.android.loyalone.virtualgiftcards.UnreceivedGiftsDetails;
import xstream.android.loyalone.virtualgiftcards.VendorList;

// Application wide state shared between the screens
public class LoyalOneApp extends Application {

	/**
	 * Lang sets userSignOut and LangOut before it hands control back to SignIn.
	 */
	public boolean userSignOut = false;
	boolean isSignInProgress = false;
	boolean isAlertShowing = false;
	public boolean isNewUserWelcome = false;
	boolean LangOut = false; 
	public boolean backpressed = false;

	
	public UnreceivedGiftsDetails unreceivedGiftsDetails;
	public UserDetails userDetails = new UserDetails();
	public UserAccountData userAccountData = new UserAccountData();
	public UserDetails crntuserDetails = new UserDetails();
	public SelectedTokenValue selectedtokenvalue;
	public MerchantList merchantList = new MerchantList();
	public SelectedMerchant selectedMerchant = new SelectedMerchant();
	public MyGiftCards myGiftCards = new MyGiftCards();
	public VendorList vendorList = new VendorList();
	public SelectedVendor selectedVendor = new SelectedVendor();
	/**
	 * Runs after the field initializers, so selectedVendor already exists when its check flag is
	 * cleared.
	 */
	public LoyalOneApp(){
		selectedVendor.chkChecked=false;
	}
	/*****************************************************
	* @Method Name - setLangauge
    * @Description - Method is used to select the language
    * @paramter - 
    * @return - 
    *****************************************************/

	
	public void setLangauge() {
		// The display name of the default locale decides the code: "1" for French and "0"
		// otherwise. These are the same codes that the screens read back through
		// GetCurrentLanguage.
		String str = Locale.getDefault().getDisplayLanguage();

		if(str.equals("fran\u00e7ais") || str.equals("fr")) {
			new LoyalOneUtils().SaveCurrentLanguage(this,"1");	
		}
		else {
			new LoyalOneUtils().SaveCurrentLanguage(this,"0");
		}
	}

}
