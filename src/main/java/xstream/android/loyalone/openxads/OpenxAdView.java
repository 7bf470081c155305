package xstream.android.loyalone.openxads;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows an ad of an OpenX zone: a WebView, with OpenXAdWebChromeClient, that loads the zone's ad
 * frame from the delivery URL.
 */
public class OpenxAdView extends FrameLayout {

	private static final String AD_FRAME = "/afr.php?zoneid=";

	private WebView webView;
	private String deliveryURL;
	private int zoneID;

	public OpenxAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		webView.setWebChromeClient(new OpenXAdWebChromeClient());
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setDeliveryURL(String deliveryURL) {
		this.deliveryURL = deliveryURL;
	}

	public void setZoneID(int zoneID) {
		this.zoneID = zoneID;
	}

	/**
	 * setDeliveryURL must come first, as a null URL throws here. An unset zone loads zone 0.
	 */
	public void load() {
		String url = deliveryURL.startsWith("http") ? deliveryURL : "http://" + deliveryURL;
		webView.loadUrl(url + AD_FRAME + zoneID);
	}
}
