package xstream.android.loyalone.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.ChangeAccountResponseParserHandler;
import xstream.android.loyalone.xml.XmlCreator;
import xstream.android.loyalone.xml.XmlParser;

/**
 * Activity class for Account Management options.
 *
 */
public class AccountActivity extends Activity {
	/**
	 * Variable to store current account activity page.
	 */
	private static PAGE current_Page;
	/**
	 * Variable to store AccountActivity instance.
	 */
	private static AccountActivity mAccountActivity = null;

	/**
	 * Reference to Account view object.
	 */
	private Account mAccount = null;
	
	private LoyalOneApp loyalOneApp = null;
	
	private OnLoyalOneAlertButtonClicListner onLoyalOneAlertButtonClicListner = null;
	
	/**
	 * Reference to application context.
	 */
	private Context mContext = null;
	
	public AccountP1 acc = null;

	private int 	iAlertWidth;
	/**
	 * onCreate AccountActivity life cycle method. First screen gets
	 * loaded here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		
		String curntLang=new LoyalOneUtils().GetCurrentLanguage(loyalOneApp);
		// No stored language yet: the app's default is stored first.
		if("".equals(curntLang))
		{
			loyalOneApp.setLangauge();
			curntLang=new LoyalOneUtils().GetCurrentLanguage(loyalOneApp);
		}
		// A stored language of "1" selects French; any other value falls back to English.
		if(curntLang.equals("1"))
	   	   	 new LoyalOneUtils().setLanguage(loyalOneApp, "fr");
	    	 else
	    		 new LoyalOneUtils().setLanguage(loyalOneApp, "en");
		
		// Must be set before setPage, because the page constructors call
		// AccountActivity.getInstance() to reach the window manager.
		mAccountActivity = this;

		// current_Page is static and survives across instances; if it was never set, no branch in
		// setPage matches and mAccount stays null.
		setPage(current_Page);
		setContentView(mAccount);
	}

	/**
	 * Initializes few required local variables, objects & data
	 */
	private void initVariables() {
		// storing app's activity width dynamically (as it may vary from phones to tablets)
		WindowManager windowManager = getInstance().getWindowManager();
    	Display display = windowManager.getDefaultDisplay();
    	iAlertWidth = display.getWidth();
	}
	
	/**
	 * onDestroy life cycle method.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Function to return AccountActivity instance.
	 *
	 * @return AccountActivity reference.
	 */
	public static AccountActivity getInstance() {
		return mAccountActivity;
	}

	/**
	 * Function to set current page.
	 */
	public static void serCurrentPage(PAGE ACC_PAGE)
	{
		// Static so a caller can choose the first page before the activity is started; onCreate
		// reads it.
		current_Page = ACC_PAGE;
	}
	/**
	 * Function to set current view.
	 */
	public void setPage(PAGE ACC_PAGE) {

		// Each branch builds a new page view, so switching pages discards the previous view and
		// any unsaved text in its fields.
		if(PAGE.INFO == ACC_PAGE)
		{
			current_Page = PAGE.INFO;
			mAccount = new AccountInfo(this);
		}
		if(PAGE.P1 == ACC_PAGE)
		{
			current_Page = PAGE.P1;
			mAccount = new AccountP1(this);
		}
		if(PAGE.P2 == ACC_PAGE)
		{
			current_Page = PAGE.P2;
			mAccount = new AccountP2(this);
		}
		setContentView(mAccount);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only rebuilds when a page exists, since setPage may have left mAccount null.
        if(mAccount != null)
        {
        		loyalOneApp = (LoyalOneApp) getApplicationContext();
        		new LoyalOneUtils().setLanguage(loyalOneApp);
        		mAccount.createComboAndSetData();
        }
    }


	/**
	 * Function to finish AccountActivity.
	 */
	public void finishAccount() {
	 	// Resetting to INFO means the next launch of this activity starts on the first page.
	 	current_Page = PAGE.INFO;
	 	loyalOneApp.userDetails.clearAllData();
		loyalOneApp.crntuserDetails.clearAllData();
		this.finish();
	}

	/**
     * onStop life cycle method. On exit from this activity, finishAccount gets called.
     */
    @Override
	protected void onStop() {
		super.onStop();
		// Leaving the activity by any route that stops it clears both user detail holders and
		// finishes it, so edits are never kept across a stop.
		finishAccount();
	}


    public void saveAccountInfo()
    {
    	// The request is built from userDetails, so callers must copy the edited fields into it
    	// first.
    	String xml = new XmlCreator().getChanegeAccountRequest(loyalOneApp.userDetails);

		AsyncTask<String, String, String> asyncTask = new AsyncSubmit();
		asyncTask.execute(xml);
    }

    /**
     * Function to clear user details & sign out
     */
    public void signOut()
    {
    	current_Page = PAGE.INFO;
    	loyalOneApp.userDetails.clearAllData();
    	// userSignOut is set on the application object so other activities can react after this
    	// one finishes; crntuserDetails is left untouched here.
    	loyalOneApp = (LoyalOneApp) getApplicationContext();
    	loyalOneApp.userSignOut = true;
    	this.finish();
    }

	/**
	 * Shows alert dialog box.
	 *
	 * @param   msg The message that needs to be displayed on the alert dialog.
	 */
	private void showAlert(String msg) {
		initVariables();
		// Alerts are the display width minus 30dp; on a density of 2.0 that subtracts 60 pixels.
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		final LoyalOneAlert showAlert = new LoyalOneAlert(this, msg, "OK", iAlertWidth - (int)pxWidth );
		showAlert.show();
		showAlert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				// Closing this alert ends the whole account flow, unlike showAlertmsg which only
				// dismisses.
				if(btnText.compareTo("OK")==0)
					AccountActivity.getInstance().finishAccount();
			}
		});

	}
	
	/**
	 * Shows alert dialog box.
	 *
	 * @param   msg The message that needs to be displayed on the alert dialog.
	 */
	private void showAlertmsg(String msg) {
		initVariables();
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		final LoyalOneAlert showAlert = new LoyalOneAlert(this, msg, "OK", iAlertWidth - (int)pxWidth );
		showAlert.show();
		showAlert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {
			@Override
			public void OnLoyalOneAlertButtonClik(String btnText) {
				if(btnText.compareTo("OK")==0)
					showAlert.cancel();
			}
		});

	}

	/**
	* Class for handling Asynchronous tasks.
	*
	*/
	private class AsyncSubmit extends AsyncTask<String, String, String> {

		private final ProgressDialog dialog = new ProgressDialog(AccountActivity.this);

		@Override
		protected void onPreExecute() {
			loyalOneApp = (LoyalOneApp) getApplicationContext();
			new LoyalOneUtils().setLanguage(loyalOneApp);
			dialog.setMessage(getResources().getString(R.string.connecting));
			dialog.show();

		}
		@Override
		protected String doInBackground(String... aurl) {
			XmlParser parser;
			ChangeAccountResponseParserHandler changeAccountResponseParserHandler;

			try {
				String changeAccountResponse = null;
				// A null request skips the network call, and a null response is then published.
				if (aurl[0] != null) {

					InputStream inputStream = new NetworkUtils().getResponse(aurl[0]);

					// Parse the response
					changeAccountResponseParserHandler = new ChangeAccountResponseParserHandler();
					parser = new XmlParser();
					parser.parseXml(inputStream, changeAccountResponseParserHandler);
					changeAccountResponse = (String) changeAccountResponseParserHandler.getParserOutPut();


				}
				// The result is delivered through onProgressUpdate rather than onPostExecute,
				// which receives null every time.
				publishProgress(changeAccountResponse);

			}catch(ClientProtocolException ex){
				ex.printStackTrace();
				Log.e("AccountActivity","ClientProtocolException:"+ex.getMessage());
				publishProgress((String) null);
			}catch (IOException ex) {
				ex.printStackTrace();
				Log.e("AccountActivity","IOException:"+ex.getMessage());
				publishProgress((String) null);
			}catch(Exception ex){
				Log.e("AccountActivity","Exception:"+ex.getMessage());
				publishProgress((String) null);
			}

			// A failure publishes null, so the progress dialog is dismissed and the user told.
			return null;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			dialog.cancel();
			loyalOneApp = (LoyalOneApp) getApplicationContext();
			new LoyalOneUtils().setLanguage(loyalOneApp);
			// A pending new password becomes the stored password only once code "2" says the
			// server saved it.
			if(loyalOneApp.userDetails.mNewPassword!=null && "2".equals(values[0]))
				loyalOneApp.userDetails.mPassword = loyalOneApp.userDetails.mNewPassword;

			// No code (no request sent, no reply, or a reply without a status): the user stays on
			// the page with the edits and may try again.
			if(values[0] == null || values[0].isEmpty())
			{
				showAlertmsg(getResources().getString(R.string.servernotfound));
			}
			else if(values[0].compareTo("3") == 0)
			{
				// Code "3" picks its message based on whether the email was changed.
				if(loyalOneApp.userDetails.bEditEmail)
					showAlert(getResources().getString(R.string.acc1));
				else
					showAlert(getResources().getString(R.string.acc2));
			}
			else if(values[0].compareTo("2") == 0)
			{
				showAlert(getResources().getString(R.string.acc3));
			}
			else if(values[0].compareTo("1") == 0)
			{
				showAlert(getResources().getString(R.string.acc4));

			}
			else if(values[0].compareTo("0") == 0)
			{
				// Code "0" keeps the user on the page; every other code ends the account flow
				// when OK is pressed.
				showAlertmsg(getResources().getString(R.string.acc5));
			}
			else
				showAlert("");

			super.onProgressUpdate(values);

		}
		@Override
		protected void onPostExecute(String result) {


			super.onPostExecute(result);
		}
	}


}
