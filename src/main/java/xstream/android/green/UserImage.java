/*
 * Pairs an image URL with either a bitmap or a URI, and each constructor leaves the unused one
 * null.
 */
package xstream.android.green;

import android.graphics.Bitmap;
import android.net.Uri;

class UserImage
{
	String strUrl;
	Bitmap bmbImage;
	Uri uriImage;
	public UserImage(String url)
	{
		strUrl = url;
		bmbImage = null;
		uriImage = null;
	}
	public UserImage(String url , Bitmap bmp)
	{
		strUrl = url;
		bmbImage = bmp;
		uriImage = null;
	}
	
	public UserImage(String url , Uri uri)
	{
		strUrl = url;
		uriImage = uri;
		bmbImage = null;
		
	}
}
