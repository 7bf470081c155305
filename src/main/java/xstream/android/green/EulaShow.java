package xstream.android.green;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

// eula - End user license agreement
class EulaShow 
{ 
  /**
   * Both fields are set only by isShow, so accept must not be called before isShow has run.
   */
  private static SharedPreferences preferences; 
  private static String eulaKey; 
  
  /*****************************************************
  * @Method Name - isShow
  * @Description - Returns whether the eula of the current version has already been accepted
  * @paramter - Activity
  * @return - True or False
  *****************************************************/
  
  public static boolean isShow(Activity context)  
  {     
    boolean result = false; 
    final String EULA_PREFIX = "LoyalOneElua_";  
    PackageInfo packageInfo = null; 
    try  
    { 
      packageInfo = context.getPackageManager().getPackageInfo(  
                                               context.getPackageName(),  
                                               PackageManager.GET_ACTIVITIES);
    }  
    catch (PackageManager.NameNotFoundException e) 
    { 
    } 
    // The key carries the version code, so each new app version asks for acceptance again; a
    // missing package leaves packageInfo null here.
    eulaKey = EULA_PREFIX + packageInfo.versionCode;
   
    preferences = PreferenceManager.getDefaultSharedPreferences(context); 
        
    // An unknown key reads as false, so a fresh install reports the eula as not yet accepted.
    boolean hasBeenShown = preferences.getBoolean(eulaKey, false); 
    if(hasBeenShown == true)
    {    
      result = true;       
    }   
    else 
    {    
      result = false;      
    }   
    return result;
  }
  
  /*****************************************************
  * @Method Name - accept
  * @Description - Stores that the eula of the current version has been accepted
  * @paramter - 
  * @return - 
  *****************************************************/
  
  public static void accept() 
  { 
	  // Writes to the preferences and key captured by the most recent isShow call.
	  SharedPreferences.Editor editor = preferences.edit(); 
	  editor.putBoolean(eulaKey, true); 
	  // commit writes synchronously, so the acceptance is stored before this method returns.
	  editor.commit();
  }
  
}
