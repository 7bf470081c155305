/*
 * A WebChromeClient subclass that only adds a log tag and overrides nothing.
 */
package xstream.android.loyalone.openxads;

import android.webkit.WebChromeClient;

public class OpenXAdWebChromeClient extends WebChromeClient {
	
	private static final String LOGTAG = "OpenXAd";
	}
