package xstream.android.green;

import java.util.ArrayList;

/**
 * Implemented by callers that want the images when a background download has finished.
 */
interface IDownloadListner {

	/*****************************************************
    * @Method Name - onDownloadCompleted
    * @Description - Called with the downloaded images once the download has completed
    * @paramter - ArrayList
    * @return - 
    *****************************************************/
	void onDownloadCompleted(ArrayList<UserImage> alImage);
}
