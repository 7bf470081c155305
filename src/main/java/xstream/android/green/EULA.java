/*
 * Shows the licence text from the EULA.txt asset in a scroll view sized to the screen height minus
 * 200 dp, over a background chosen for the current orientation. The two Thread objects are never
 * started: they go to runOnUiThread as plain runnables, which run at once because onCreate is
 * already on the UI thread. Accept applies the saved language, records acceptance with
 * EulaShow.accept, opens SignIn and finishes; Refuse only finishes.
 */
package xstream.android.green;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class EULA extends Activity
{
	private static final String ASSET_EULA = "EULA.txt";
	/**
	 * Starts as the full screen height in pixels and is reduced by 200 dp before initEula uses it
	 * as the scroll view height.
	 */
	int iContentHeight;
	Button btnAccept;
	Button btnRefuce;
	LinearLayout linearLayoutContent;
	private LoyalOneApp greenLoyaltyApp;
	FrameLayout la;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.eula);
		
		//********** Start The code for Retrieve the height of the screen(Handset)
		WindowManager wm = getWindowManager(); 		
		Display display = wm.getDefaultDisplay();
		iContentHeight = display.getHeight(); // deprecated
		//********** End The code for Retrieve the height of the screen(Handset)
		
			Thread heightThread = new Thread(new Runnable() {
	
	@Override
	public void run()
	{
		try
		{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Both orientations subtract the same 200 dp; e.g. an 800 px screen at density 1.5
			// gives 800 - 300 = 500 px.
			iContentHeight = iContentHeight - (convetDipToPx(200));
		}
		else
		{
			iContentHeight = iContentHeight - (convetDipToPx(200));
		}
		}
		catch (Exception e) {
		}
	};
	});	
			// Runs at once on this (the UI) thread, so iContentHeight is set before initEula reads it.
			runOnUiThread(heightThread);
	
		
		
		linearLayoutContent = (LinearLayout)findViewById(R.id.lLayout_eula_content);
		
		// Sets the background for the current orientation on the UI thread; any exception is
		// swallowed.
		Thread backgroundThread = new Thread(new Runnable() {
		@Override
		public void run()
		{
		try
		{
		//To scale up the background image for tilt Mode
		la = (FrameLayout)findViewById(R.id.frameLayout1);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			la.setBackgroundDrawable(getResources().getDrawable(R.drawable.appbackground1));
		}
		else
		{
			la.setBackgroundDrawable(getResources().getDrawable(R.drawable.appbackgroundtilt));
		}		
		}
		catch (Exception e) {
		}
		};
		});
		runOnUiThread(backgroundThread);
		
        initEula();
		btnAccept = (Button)findViewById(R.id.btn_eula_Accept);
		btnRefuce = (Button)findViewById(R.id.btn_eula_Refuce);
		btnAccept.setOnClickListener(acceptClick);
		btnRefuce.setOnClickListener(refuceClick);
		
		TextView tv = (TextView)findViewById(R.id.tv_eula_Title);
		tv.setTextSize(18);
		new LoyalOneUtils().setFont(EULA.this, tv);
	}
	
	private void clearCache()
	{
	}

	/**
	 * Converts dp to pixels for the display density and truncates, e.g. 200 dp at density 1.5 is
	 * 300 px.
	 */
	private int convetDipToPx(int iDipVslue)
	{
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iDipVslue,r.getDisplayMetrics());
		return (int)px; 
	}
	
	/**
	 * Builds the scroll view in code and adds it to lLayout_eula_content, so linearLayoutContent
	 * must already be looked up and iContentHeight already reduced.
	 */
	private void initEula()
	{
		ScrollView scrollView = new ScrollView(EULA.this);
		scrollView.setScrollbarFadingEnabled(true);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, iContentHeight));
		
		LinearLayout linearLayout = new LinearLayout(EULA.this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView tvContent = new TextView(EULA.this);
		// Web addresses, email addresses, phone numbers and map addresses in the text become
		// clickable.
		tvContent.setAutoLinkMask(Linkify.ALL);
		tvContent.setText(readEula());
		tvContent.setTextColor(getResources().getColor(R.color.white));
		
		linearLayout.addView(tvContent);
		scrollView.addView(linearLayout);
		linearLayoutContent.addView(scrollView);
		
	}
	
	/**
	 * Returns the asset text with a newline after each line; if it cannot be read, "File Not
	 * Found" is shown instead. The reader is closed in both cases.
	 */
	private CharSequence readEula()
	{
		BufferedReader in = null;
		
		try
		{
		in = new BufferedReader(new InputStreamReader(getAssets().open(ASSET_EULA)));
		String line;
		StringBuilder buffer = new StringBuilder();
		while ((line = in.readLine()) != null)
			buffer.append(line).append('\n');
		return buffer;
		}
		catch (IOException e)
		{
			return "File Not Found";
		}
		finally
		{
			closeStream(in);
		}
	}
	
	/**
	 * Skips null and ignores any error from close.
	 */
	private static void closeStream(Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
			}                 
		}

	}
	
	View.OnClickListener acceptClick = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			greenLoyaltyApp = ((LoyalOneApp)getApplicationContext());
			//In case of first time launch of the application
			String CurrntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
			if (CurrntLang.isEmpty())
			{
				greenLoyaltyApp.setLangauge();
				CurrntLang = new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp);
			}
			// Unlike CreateAccount, the language is still applied after a first-launch
			// setLangauge, because this check is a separate if.
			if (CurrntLang.equals("1"))
			{
				new LoyalOneUtils().setLanguage(greenLoyaltyApp, "fr");
			}
			else
			{
				new LoyalOneUtils().setLanguage(greenLoyaltyApp, "en");
			}
			
			// Records acceptance, opens SignIn, then finishes this screen so Back does not return
			// to it.
			EulaShow.accept();
			launchSignIn();
			refuse();
		}
	};
	View.OnClickListener refuceClick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Refusing only closes this activity; nothing is recorded.
			refuse();
		}
	};
	
	private void refuse()
	{
		finish();
	}
	
	private void launchSignIn()
	{
		Intent i = new Intent(EULA.this,SignIn.class);
		startActivity(i);
	}
}
