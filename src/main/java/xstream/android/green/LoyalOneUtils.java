/*
 * Helpers for the app's font, image file names, saved sign-in details and display language.
 * Credentials and the language code are stored through LOSharedPrifrences under fixed keys and
 * copied into the application's userDetails. Each call builds a new preferences wrapper from the
 * context it is given and keeps that context in a field. The one-argument setLanguage reads the
 * saved code and applies French for "1" and English for any other value.
 */
package xstream.android.green;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Locale;

import xstream.android.loyalone.utils.SdCardOperations;

public class LoyalOneUtils {

	SdCardOperations sdCardOpr;
	String strUserLogFileName = "UserLog.xml";
	final String EMAIL="EMAILID";
	final String PASSWORD="PASSWORD";
	final String LANG= "LANGUAGE";
	Context context;
	LOSharedPrifrences lOSharedPreferences;

	public LoyalOneUtils() {

		sdCardOpr = new SdCardOperations();
	}

	public void setFont(Context loyalOne, TextView tv) {
		// The typeface is loaded from the assets folder on every call and is not cached.
		Typeface font = Typeface.createFromAsset(loyalOne.getAssets(),
				"fonts/bankgthd.ttf");
		tv.setTypeface(font);

	}

	public String getImageNameFromUrl(String strUrl) {
		// Returns the text after the last slash, so "img/logo/a.png" gives "a.png"; a string
		// without a slash is returned whole.
		String[] strImgName = strUrl.split("/");
		return strImgName[strImgName.length - 1];
	}

	public void SaveUserCredentials(Context context, String strEmail,
			String strPassword) {
		this.context=context;
		lOSharedPreferences=new LOSharedPrifrences(this.context);
		lOSharedPreferences.saveString(EMAIL, strEmail);
		lOSharedPreferences.saveString(PASSWORD, strPassword);

	}

	public boolean setSavedUserCredentialsToAppUserObject(Context context) {
		this.context=context;
		lOSharedPreferences=new LOSharedPrifrences(this.context);	
		
		LoyalOneApp greenLoyaltyApp = (LoyalOneApp) context.getApplicationContext();
		
		boolean bRet=true;
		
		try
		{
		// The userDetails fields are assigned before the emptiness check, so they hold the stored
		// values even when false is returned.
		greenLoyaltyApp.userDetails.mEmailID=lOSharedPreferences.getString(EMAIL);
		greenLoyaltyApp.userDetails.mPassword=lOSharedPreferences.getString(PASSWORD);
		
		if(greenLoyaltyApp.userDetails.mEmailID.compareTo("")==0||greenLoyaltyApp.userDetails.mPassword.compareTo("")==0)
			return false;

		}
		catch (Exception e) {
			// Any exception while reading or comparing the stored values is reported as false
			// rather than thrown.
			return false;
		}
		return bRet;
	}

	public void SaveCurrentLanguage(Context context, String strLang)
	{
		this.context=context;
		LoyalOneApp greenLoyaltyApp = (LoyalOneApp) context.getApplicationContext();
		lOSharedPreferences=new LOSharedPrifrences(this.context);
		lOSharedPreferences.saveString(LANG, strLang);
		greenLoyaltyApp.userDetails.lang=lOSharedPreferences.getString(LANG);
	}
	public String GetCurrentLanguage(Context context){
		this.context=context;
		LoyalOneApp greenLoyaltyApp = (LoyalOneApp) context.getApplicationContext();
		lOSharedPreferences=new LOSharedPrifrences(this.context);	
		return lOSharedPreferences.getString(LANG);

	}
	public void setLanguage(Context loyalOne,String Langauge) {
	    Locale locale = new Locale(Langauge); 
	    // Both the default locale and the resources' configuration are set, so later resource
	    // lookups use the new language.
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    loyalOne.getResources().updateConfiguration(config,loyalOne.getResources().getDisplayMetrics());
	} 
	public void setLanguage(Context loyalOne)
	{
		this.context=loyalOne;
		LoyalOneApp greenLoyaltyApp = (LoyalOneApp) context.getApplicationContext();
		String curntLang=new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		// An empty saved code makes the application run setLangauge, after which the code is read
		// again.
		if("".equals(curntLang))
		{   
			greenLoyaltyApp.setLangauge();
			curntLang=new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
		}
	
		if(curntLang.equals("1"))
			new LoyalOneUtils().setLanguage(greenLoyaltyApp, "fr");
		else
			new LoyalOneUtils().setLanguage(greenLoyaltyApp, "en");
	}
}
