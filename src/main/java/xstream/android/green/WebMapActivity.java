/*
 * Shows a map centred on a latitude and longitude passed in the starting Intent, by loading a maps
 * web URL into the layout's WebView with JavaScript on. The coordinates arrive as string extras
 * and are parsed before the URL is built. Links followed inside the page stay in the same WebView
 * through the private client.
 */
package xstream.android.green;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebMapActivity extends Activity 
{
	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_web_map);
	    Intent mapIntent = this.getIntent();	
	    String address = mapIntent.getStringExtra("xstream.android.green.locationmap");
	    String merchantname = mapIntent.getStringExtra("xstream.android.green.merchantname");
	    String strlatitude = mapIntent.getStringExtra("xstream.android.green.latitude");
	    String strlongitude = mapIntent.getStringExtra("xstream.android.green.longitude");
	    
	    // Both coordinate extras must be present and numeric; a null or non-numeric string makes
	    // parseDouble throw, and onCreate fails.
	    double latitude=Double.parseDouble(strlatitude);
	    double longitude=Double.parseDouble(strlongitude);
	    
	    // Example: extras "45.5" and "-73.6" give "ll=45.5,-73.6&z=13".
	    String str = "ll="+latitude+","+longitude+"&z=13"; 
	    
	    WebView view = (WebView) this.findViewById(R.id.webView1);
		    WebView webView = (WebView)this.findViewById(R.id.webView1);
		    webView.getSettings().setJavaScriptEnabled(true);
		    webView.setWebViewClient(new Callback()); 
		    Log.d("Map", "http://maps.google.com/?"+str);
		    webView.loadUrl("http://maps.google.com/?"+str);
	  }
	  
	  private class Callback extends WebViewClient{
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  // Returning false lets the WebView load the URL itself instead of handing it to another
		  // app.
		  return false;
		  }
		  }

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) 
	  {
		  // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.web_map, menu);
	    return true;
	  }

	


}
