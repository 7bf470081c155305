/*
 * Downloads each URL in the list on this thread, in order, decodes it into a Bitmap and collects
 * one UserImage per URL, then hands the whole list to the listener once.
 */
package xstream.android.green;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import xstream.android.loyalone.utils.NetworkUtils;

class DownloadThread extends Thread implements IDownloadListner{
	ArrayList<String> _alUrl;
	ArrayList<UserImage> _alImages;
	IDownloadListner _iDownloadListner = null;
	public DownloadThread(ArrayList<String> alUrl) {
		_alUrl = alUrl;
		_alImages = new ArrayList<UserImage>();
	}

	public void run() {
		super.run();
		downLoadImages();
		onDownloadCompleted(_alImages);
	}
	
	/**
	 * Must be set before start(); with no listener the results go nowhere.
	 */
	public void setOnDownloadCompletedListner(IDownloadListner iDownloadListner) {
		_iDownloadListner = iDownloadListner;
	}
	public void onDownloadCompleted(ArrayList<UserImage> alImage) {
		if(_iDownloadListner!=null){
			// Passes the _alImages field, whatever argument was given.
			_iDownloadListner.onDownloadCompleted(_alImages);
		} 
	}

	private void downLoadImages() {
		Iterator<String> itrLogo = _alUrl.iterator();
		NetworkUtils serverUtils = new NetworkUtils();
		while (itrLogo.hasNext()) {
			String strUrl = itrLogo.next();
			InputStream isImage = serverUtils.downLoadImage(strUrl);
			if (isImage != null) {
				Bitmap bmp = BitmapFactory.decodeStream(isImage);
				_alImages.add(new UserImage(strUrl, bmp));
			} else {
				// A null stream gives a URL-only UserImage, so the list keeps one entry per URL in
				// input order.
				_alImages.add(new UserImage(strUrl));
			}
		}
	}
}
