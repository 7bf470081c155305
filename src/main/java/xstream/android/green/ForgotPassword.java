package xstream.android.green;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.utils.Validation;

public class ForgotPassword extends Activity 
{ 

  /**
   * Guards the submit button: set when a request starts and cleared when its thread ends.
   */
  private boolean isSubmitProgress = false;
  // Initializing variables
  private EditText etxtEmailId;
  private Button btnSubmit;
  private TextView tvCancel;
  private LoyalOneApp greenLoyaltyApp;
  private MediaPlayer mpTapSound;
  ProgressDialog dlgProgress;
  
  int iAlertWidth;
  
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
    requestWindowFeature(Window.FEATURE_NO_TITLE);        
    greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
    String curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
    if(curntLang.isEmpty())
    {	 
      // With no saved language, the device locale decides and is stored before it is read again.
      greenLoyaltyApp.setLangauge();
      curntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
    }
    if(curntLang.equals("1"))
    {
      new LoyalOneUtils().setLanguage(greenLoyaltyApp,"fr");
    }
    else
    {
      new LoyalOneUtils().setLanguage(greenLoyaltyApp,"en");
    }
    setContentView(R.layout.forgotpassword);  
    
		//Declarations and Definitions.
	WindowManager w = getWindowManager();
	Display d = w.getDefaultDisplay();
	// The screen width is read once here and used to size alerts.
	iAlertWidth = d.getWidth();
			
    initControls();
    initVariables();

  }
  
  /*****************************************************
  * @Method Name - initControls
  * @Description - Method is handles the button functionalities
  * @paramter - 
  * @return - 
  *****************************************************/
  
	//Initialise Controls.

  private void initControls()
  {
    btnSubmit = (Button) findViewById(R.id.btn_fp_Submit);				//Button	Submit.

    tvCancel = (TextView) findViewById(R.id.tv_fp_Cancel);				//Textview Cancel.
    etxtEmailId = (EditText) findViewById(R.id.etxt_fp_EmailAddress);	//Edittext Email.

    btnSubmit.setOnClickListener(btnSubmitListner);						//Setting Listener For Submit Button.
    tvCancel.setOnClickListener(tvCancelListner);						//Setting Listener For Cancel Textview.
    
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
	    TextView tv0 = (TextView) findViewById(R.id.tv_fp_Header); 
	    loyalOneUtils.setFont(ForgotPassword.this,tv0);
	    TextView tv1 = (TextView) findViewById(R.id.tv_fp_EmailAddress);
	    loyalOneUtils.setFont(ForgotPassword.this,tv1);
	    
	  }
  
  /*****************************************************
  * @Method Name - initVariables
  * @Description - Method is used to varibale initialization
  * @paramter - 
  * @return - 
  *****************************************************/
	
  //Initialize Variables.
  private void initVariables() 
  {
	//Loading Sound.
    mpTapSound = MediaPlayer.create(ForgotPassword.this, R.raw.tap);
  }

  @Override
  protected void onDestroy()
  {
    mpTapSound.release();
    super.onDestroy();
  }
  
  /*****************************************************
  * @Method Name - btnSubmitListner
  * @Description - Validates the input and sends the forgot password request.
  * @paramter - View
  * @return - 
  *****************************************************/
  
	//Invoked on the click event.

  private View.OnClickListener btnSubmitListner = new View.OnClickListener() 
  {
    public void onClick(View v) 
    {
      mpTapSound.start();//Play the sound
      // A request is sent only after the email passes validation.
      if(isSubmitProgress == false)
      {
        if(validateControls() == true) //Sending request for Forgot password
        {
          forgotPasswordRequest(); 
        }						
      }
    }
  };
  
  /*****************************************************
  * @Method Name - tvCancelListner
  * @Description - Invoked to cancel th screen.
  * @paramter - View
  * @return - 
  *****************************************************/	  
  
  //Invoked on the click event.
  private View.OnClickListener tvCancelListner = new View.OnClickListener() {  //When cancel button is clicked
    public void onClick(View v) 
    {
      mpTapSound.start();//Play the sound
      ForgotPassword.this.finish();
    }
  };
  
  /*****************************************************
  * @Method Name - forgotPasswordRequest
  * @Description - Invoked to handle server communications for forgetpassword
  * @paramter - 
  * @return - 
  *****************************************************/
  
  //Sending request to server.
  private void forgotPasswordRequest() 
  {    	
    // The language is set again because the request runs with the current locale.
    greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
    new LoyalOneUtils().setLanguage(greenLoyaltyApp);
    // The dialog cannot be cancelled by the user, so each outcome of the thread must close it.
    showProgressBar();
    Thread background = new Thread(new Runnable() /* Creating Thread*/
    {
      public void run() 
      {	
        // Runs on the background thread and reads the email field from there.
        String strXml = createXml();				 //Create the xml of forgot password request.
        XmlHandler xmlHandler = new XmlHandler(); //Creating object of XmlHandler.
        NetworkUtils networkUtils = new NetworkUtils();//Creating object of NetworkUtils.
        try 
        {
          InputStream is = networkUtils.getResponse(strXml);//Calling getResponse method of NetworkUtils.
          if(is == null)
          {
            dlgProgress.cancel();
            showAlert(getString(R.string.servernotfound));
          }
          else
          {
            //Creating objet of LoyalOneSAXHandler class.
            LoyalOneSAXHandler greenSaxHandler = xmlHandler.parseXml(is);
            if(greenSaxHandler.getForgotReqStatus() == null)
            {
              dlgProgress.cancel();
              showAlert(getString(R.string.servernotfound));
            }
            else
            {
              // When the status is "1", the dialog is cancelled here and again in the else below,
              // because the "0" test that follows fails.
              if(greenSaxHandler.getForgotReqStatus().compareTo("1") == 0)
              {
                dlgProgress.cancel();
                launchResponceMessage("1");
              }
              // This if is separate from the one above, so its else runs for every status other
              // than "0".
              if(greenSaxHandler.getForgotReqStatus().compareTo("0") == 0)
              {
                dlgProgress.cancel();
                launchResponceMessage("0");
              }
              else
              {
                dlgProgress.cancel();
              }
            }
          }
        }
        
        //Exception handling.
        catch (ClientProtocolException ex) 
        {
          ex.printStackTrace();
          Log.e("ForgotPassword","ClientProtocolException:" + ex.getMessage());
          dlgProgress.cancel();
          showAlert(getString(R.string.servernotfound));
        } 
        catch (IOException ex)
        {
          ex.printStackTrace();
          Log.e("ForgotPassword", "IOException:" + ex.getMessage());
          dlgProgress.cancel();
          showAlert(getString(R.string.servernotfound));
        }
        finally
        {
          isSubmitProgress = false;
        }
      }
    });
    // Set before the thread starts and cleared when it ends, so a second tap sends nothing.
    isSubmitProgress = true;
    background.start();//Starting of a thread.
  }
  /*****************************************************
   * @Method Name - showProgressBar
   * @Description - Used to show the progress bar
   * @paramter - 
   * @return - 
   *****************************************************/
   
   protected void showProgressBar() 
   {   
	    dlgProgress = new ProgressDialog(this);
	    dlgProgress.setCancelable(false);
	    dlgProgress.setMessage(getString(R.string.pleaseWiat));
	    dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    dlgProgress.show();
   }

  /*****************************************************
  * @Method Name - launchResponceMessage
  * @Description - Used to launch theresponse message
  * @paramter - String
  * @return - 
  *****************************************************/

  //Launch next screen.
  protected void launchResponceMessage(String value) 
  {
    Intent i = new Intent(ForgotPassword.this,
        FogotPasswordMessage.class);
    // FogotPasswordMessage reads this value as "0" for failure and "1" for success.
    i.putExtra("status", value);
    startActivity(i);
    
  }

  /*****************************************************
  * @Method Name - validateControls
  * @Description - Method is used to handle the validations 
  * @paramter - 
  * @return - true or false
  *****************************************************/
	
  //Validating Email address field.
  protected boolean validateControls()   //Function  for  Validations(valid input check)
  {	
    greenLoyaltyApp = (LoyalOneApp )getApplicationContext();	
    new LoyalOneUtils().setLanguage(greenLoyaltyApp);
    boolean bFlag = true;
    Validation validate = new Validation();//Creating object of Validation
    
    //To check whether editbox is empty or not

    if(validate.isEmpty(etxtEmailId.getText().toString())) 
    {
      showAlert(getString(R.string.wmsg_fp_InvalidEmailId));
      etxtEmailId.requestFocus();
      bFlag = false;
    }
    
    //To check whether the email address is valid

    else if(!validate.emailId(etxtEmailId.getText().toString())) 
    {
      showAlert(getString(R.string.wmsg_fp_InvalidEmailId));
      etxtEmailId.requestFocus();
      bFlag = false;
    }
    return bFlag;
  }
  
  /*****************************************************
  * @Method Name - showAlert
  * @Description - Method is used to alert box
  * @paramter - String
  * @return - 
  *****************************************************/
      	 
  private void showAlert(final String strMessage)//Function  for  Custom dialog
  {
	// Shown on the UI thread, as the request thread calls this too.
	runOnUiThread(new Runnable() {
	  public void run() {
	    // The alert is 30 pixels narrower than the screen.
	    LoyalOneAlert alert = new LoyalOneAlert(ForgotPassword.this,strMessage,"OK",iAlertWidth - 30); 
	    alert.show();
	  }
	});
  }   
  
  /*****************************************************
  * @Method Name - createXml
  * @Description - Method is used to frame a xml 
  * @paramter - 
  * @return - String
  *****************************************************/
	
  //creating xml for forgot password
  private String createXml() 
  {
    XmlSerializer serializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();	
    // The display language name is localized, so the French name or "fr" both map to code "1";
    // everything else maps to "0".
    String strLanguage = Locale.getDefault().getDisplayLanguage();
    String Language = null; 
    if(strLanguage.equalsIgnoreCase("fran\u00e7ais")
        || strLanguage.equalsIgnoreCase("fr"))
    {
      Language = "1";
    }
    else
    {
      Language = "0";
    }
    try 
    {
      serializer.setOutput(writer);
      serializer.startDocument("UTF-8", true);

      serializer.startTag("", "ForgotPassword");
      {
        serializer.startTag("", "EmailID");
        serializer.text(etxtEmailId.getText().toString());
        serializer.endTag("", "EmailID");
        serializer.startTag("", "Language");
        serializer.text(Language);
        serializer.endTag("", "Language");
      }
      serializer.endTag("", "ForgotPassword");
      serializer.endDocument();
      return writer.toString();		
    } 
    catch (Exception e)
    {
      // Serializer errors are wrapped as unchecked exceptions and end the calling thread.
      throw new RuntimeException(e);
    }
  }
}
