package xstream.android.green;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.utils.SdCardOperations;

// Takes a list of URLs and returns a list of corresponding Images
public class ImageDownLoader extends NetworkUtils {

	SdCardOperations sdCardOpr = new SdCardOperations();

	/*****************************************************
	* @Method Name - downLoadImages
	* @Description - Method is used to download images
	* @paramter - ArrayList
	* @return - ArrayList
	*****************************************************/
	
	public ArrayList<UserImage> downLoadImages(ArrayList<String> alUrl)	{
		// A null content resolver turns off the SD card cache.
		return downLoadImagesForLoyalOne(alUrl, null);
	}
	/*****************************************************
	* @Method Name - downLoadImagesAndSaveToCache
	* @Description - Method is used to downLoadImagesAndSaveToCache
	* @paramter - ArrayList, ContentResolver
	* @return - ArrayList
	*****************************************************/
	
	public ArrayList<UserImage> downLoadImagesAndSaveToCache(ArrayList<String> alUrl, ContentResolver contentresolver) {
		return downLoadImagesForLoyalOne(alUrl, contentresolver);		
	}

	// Downloads on a separate thread; the returned list is filled once the download completes.
	private ArrayList<UserImage> downLoadImagesForLoyalOne1(ArrayList<String> alUrl, ContentResolver contentresolver) {
		 
		final ArrayList<UserImage> alImages = new ArrayList<UserImage>();
		
		Iterator<String> itrLogo = alUrl.iterator();

		DownloadThread dt = new DownloadThread(alUrl);
	    
		
		dt.setOnDownloadCompletedListner(new IDownloadListner() {

			public void onDownloadCompleted(ArrayList<UserImage> alImage) {
				alImages.addAll(alImage);
			}
		});

	    dt.start();
	    
		return alImages;
		
	}

	/*****************************************************
	* @Method Name - downLoadImagesForLoyalOne
	* @Description - Downloads the images, using the SD card cache when a content resolver is given
	* @paramter - ArrayList, ContentResolver
	* @return - ArrayList
	*****************************************************/
	
	
	private ArrayList<UserImage> downLoadImagesForLoyalOne(ArrayList<String> alUrl, ContentResolver contentresolver) {
		 
		ArrayList<UserImage> alImages = new ArrayList<UserImage>();
		Iterator<String> itrLogo = alUrl.iterator();

		// Without a resolver failed downloads are dropped, while the cached path keeps one entry
		// per URL.
		while (itrLogo.hasNext()) {	
			String strUrl = itrLogo.next();
			Bitmap bmp = null;

			//Without a content resolver, only download; failed downloads are skipped.

			if ( contentresolver == null) {
				InputStream isImage = downLoadImage(strUrl);
				if ( isImage != null ) {
					bmp = BitmapFactory.decodeStream(isImage);
					alImages.add(new UserImage(strUrl, bmp));
				}
				continue;
			}

			// Check whether the file is already available in SD Card
			File f = sdCardOpr.isFileExist(new LoyalOneUtils().getImageNameFromUrl(strUrl));

			//If available, get the uri
			if ( f != null ) {
				Uri u = Uri.parse(f.getAbsolutePath());
				alImages.add(new UserImage(strUrl, u));
				continue;
			}

			//If image downloaded successfully save to SD Card
			try	{
				InputStream isImage = downLoadImage(strUrl);

				if ( isImage != null ) {

					bmp = BitmapFactory.decodeStream(isImage);
					alImages.add(new UserImage(strUrl, bmp));
					try {
						// A failure while saving is logged only; the decoded image is still
						// returned.
						sdCardOpr.saveImage(bmp, new LoyalOneUtils().getImageNameFromUrl(strUrl), contentresolver);
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
						Log.e("ImageDownLoader", "IOException:" + ex.getMessage());
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						Log.e("ImageDownLoader", "Exception:" + ex.getMessage());
					}
				}
				else {
					// A failed download adds an entry with a null bitmap, so results stay aligned
					// with the input URLs.
					alImages.add(new UserImage(strUrl, bmp));
				}
			}
			catch (Exception ex) {
				alImages.add(new UserImage(strUrl, bmp));
			}
		}
		return alImages;
	}

}
