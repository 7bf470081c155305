/*
 * Opens a PayPal cart checkout for the selected gift card in a WebView built in code. onCreate
 * resolves the language and sets the app locale to French or English. It then builds the cart
 * query from the selected vendor, recipient, amount and checkout token, and loads it. The WebView
 * client watches navigation for the two return pages on the loyalty server. Success opens
 * OrderComplete and failure opens ReviewYourOrder; either one also finishes this screen.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;

/*
 * Paypal screen
 */

public class Paypal extends Activity {
	private WebView webview;
	String curntLang;
	boolean loadingFinished;
	String s2;
	LoyalOneApp loyalOneApp;
	private String sServerUrl = null;
	int mAlertWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sServerUrl = "https://members.loyalty.example";
		Display display=null;
		 WindowManager wm = this.getWindowManager();
         display = wm.getDefaultDisplay();
		int alertWidth = display.getWidth(); // deprecated
		mAlertWidth = alertWidth;
		webview = new WebView(this);
		loyalOneApp = (LoyalOneApp) getApplicationContext();
		curntLang = new LoyalOneUtils().GetCurrentLanguage(loyalOneApp);
		// An empty language code makes the app set its language, after which the code is read
		// again.
		if ("".equals(curntLang)) {
			loyalOneApp.setLangauge();
			curntLang = new LoyalOneUtils().GetCurrentLanguage(loyalOneApp);
		}

		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				| this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)

		{
			// Code "1" selects the French locale; any other code selects English.
			if (curntLang.equals("1"))

			{
				new LoyalOneUtils().setLanguage(loyalOneApp, "fr");
			} else {
				new LoyalOneUtils().setLanguage(loyalOneApp, "en");
			}
		}

		String paypalurl;
		// A fee of "0" builds a single-item cart; any other value adds a second Fee item with that
		// value as its amount.
		if (loyalOneApp.selectedVendor.vendor.mPaypalPurchasefee
				.equalsIgnoreCase("0")) {
			// substring(1) drops the first character of giftAmount, so the stored amount needs one
			// leading character, such as a currency symbol, before the number. Recipient names are
			// percent-encoded, shipping is fixed at 1.00 and the currency at CAD.
			paypalurl = "cmd=_cart&business="
					+ loyalOneApp.selectedVendor.vendor.mPaypalMerchantID
					+ "&upload=1&custom="
					+ loyalOneApp.selectedtokenvalue.mCheckoutTokenValue.UniqueID
					+ "&add=1&item_name_1=Virtual Gift Card - "
					+ Uri.encode(loyalOneApp.selectedVendor.recipientDetails.recipientFirstName)
					+ " "
					+ Uri.encode(loyalOneApp.selectedVendor.recipientDetails.recipientLastName)
					+ "&amount_1="
					+ loyalOneApp.selectedVendor.giftAmount.substring(1)
					+ "&shipping=1.00&return="
					+ sServerUrl
					+ "/_login/GiftShoppingSite/BBResponsePayPalSuccess.aspx&cancel_return="
					+ sServerUrl
					+ "/_login/GiftShoppingSite/BBResponsePayPalFailure.aspx&no_shipping=1&notify_url="
					+ sServerUrl
					+ "/_login/GiftShoppingSite/PortalPayPalNotification.aspx&"
					+ curntLang + "&currency_code=CAD";
		} else {
			paypalurl = "cmd=_cart&business="
					+ loyalOneApp.selectedVendor.vendor.mPaypalMerchantID
					+ "&upload=1&custom="
					+ loyalOneApp.selectedtokenvalue.mCheckoutTokenValue.UniqueID
					+ "&add=1&item_name_1=Virtual Gift Card - "
					+ Uri.encode(loyalOneApp.selectedVendor.recipientDetails.recipientFirstName)
					+ " "
					+ Uri.encode(loyalOneApp.selectedVendor.recipientDetails.recipientLastName)
					+ "&amount_1="
					+ loyalOneApp.selectedVendor.giftAmount.substring(1)
					+ "&item_name_2=Fee - &amount_2="
					+ loyalOneApp.selectedVendor.vendor.mPaypalPurchasefee
					+ "&shipping=1.00&return="
					+ sServerUrl
					+ "/_login/GiftShoppingSite/BBResponsePayPalSuccess.aspx&cancel_return="
					+ sServerUrl
					+ "/_login/GiftShoppingSite/BBResponsePayPalFailure.aspx&no_shipping=1&notify_url="
					+ sServerUrl
					+ "/_login/GiftShoppingSite/PortalPayPalNotification.aspx&"
					+ curntLang + "&currency_code=CAD";
		}

		// JavaScript is turned on for the PayPal pages loaded in this view.
		webview.getSettings().setJavaScriptEnabled(true);
		setContentView(webview);
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadingFinished = true;
				String urlString = url.toString();
				// Only an exact string match counts, so a return URL with a query string appended
				// falls through and the WebView just keeps loading it.
				if (urlString.equals(sServerUrl
						+ "/_login/GiftShoppingSite/BBResponsePayPalSuccess.aspx")) {
					Intent i = new Intent(
							Paypal.this.getApplicationContext(),
							OrderComplete.class);
					Paypal.this.startActivity(i);
					Paypal.this.finish();
				} else if (urlString
						.equals(sServerUrl
								+ "/_login/GiftShoppingSite/BBResponsePayPalFailure.aspx")) {
					Intent i = new Intent(
							Paypal.this.getApplicationContext(),
							ReviewYourOrder.class);
					Paypal.this.startActivity(i);
					Paypal.this.finish();
				}
				// Returning false lets the WebView load every URL itself, the return pages
				// included, even after finish has been called.
				return false;
			}

			public void onPageStarted(WebView view, String url) {
			}

			
			public void onPageFinished(WebView view, String url) {
			}
			
			
		});

		String FullPaypalURL = "https://www.paypal.com/cgi-bin/webscr?"
				+ paypalurl;
		webview.loadUrl(FullPaypalURL);
		// Moves focus into the WebView so its form fields receive key input.
		webview.requestFocus(View.FOCUS_DOWN);
	}

}
