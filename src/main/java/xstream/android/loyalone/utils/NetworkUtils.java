/*
 * Posts XML request bodies to one member-portal endpoint and fetches images by GET, returning each
 * response body as a stream, or null when the request fails. The endpoint is fixed per instance
 * from the server.url system property, with the production base as the fallback. Each call builds
 * its own DefaultHttpClient, so strUrl is the only shared state.
 */
package xstream.android.loyalone.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class NetworkUtils {
	
	final String strProductionServerUrl = "https://members.production.example/";

	final String strStagingServerUrl = "https://members.staging.example/";

	final String strLocalServerUrl = "http://192.168.0.112:9003/";

	/**
	 * The base must end in a slash because the path is appended directly; with no property set,
	 * the result is the production base followed by _login/MemberPortal/IPhoneResponsesV3.aspx.
	 */
	String strUrl = System.getProperty("server.url", strProductionServerUrl) + "_login/MemberPortal/IPhoneResponsesV3.aspx";

	/**
	 * Protocol and IO failures are caught and logged, so callers get null rather than an exception
	 * and must check for it before reading.
	 */
	public InputStream getResponse(String strXml) throws ClientProtocolException, IOException {
		InputStream is = null;

		HttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// The body can hold a password, so only its size is logged.
		Log.d("NetworkUtils", "Request: " + strXml.length() + " characters");
		StringEntity se = new StringEntity(strXml, "UTF-8");
		se.setContentType("application/atom+xml");
		Log.d("NetworkUtils", "URL:" + strUrl);
		HttpPost postRequest = new HttpPost(strUrl);
		postRequest.setEntity(se);		
		// Turning off Expect: 100-continue makes the client send the body with the headers instead
		// of first waiting for a 100 Continue reply.
		HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);		
		HttpResponse response;
		
		try {
			response = httpclient.execute(postRequest, localContext);	
			is = response.getEntity().getContent();
			Log.d("NetworkUtils", "Response:" + response);
		} catch (ClientProtocolException e) {
			Log.e("NetworkUtils", "ClientProtocolException:" + e.getMessage());
		} catch (IOException e) {
			Log.e("NetworkUtils", "IOException:" + e.getMessage());
		}
		return is;
	}

	/**
	 * A malformed URL, a failed request and an unknown length all give null, because every
	 * exception is caught here.
	 */
	public InputStream downLoadImage(String strImgUrl) {
		InputStream is = null;
		try {
			HttpGet httpRequest = new HttpGet(new URL(strImgUrl).toURI());
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			// Buffering reads the whole body into memory, so its length is known and the returned
			// stream no longer depends on the open connection.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			if (bufHttpEntity.getContentLength() >= 0) {
				is = bufHttpEntity.getContent();
			}
		} catch (Exception ex) {
			Log.e("NetworkUtils", "Exception:" + ex.getMessage());
		}
		return is;
	}
}
