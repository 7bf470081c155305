/*
 * Holds one user's account numbers, lists of barcode, tilted-barcode and logo URLs and images, a
 * QR code URL and image, and vendor numbers, and works out the barcode height from the window
 * size.
 */
package xstream.android.green;

import java.util.ArrayList;

public class UserAccountData
{
	public String strMembershipNo;
	public String strAlphaNo;
	
	public ArrayList<String> alBarCodeUrl;
	public ArrayList<UserImage> barcods;
	
	public ArrayList<String> alBarCodeTiltUrl;
	public ArrayList<UserImage> tilteBarcods;
	
	public ArrayList<String> alLogoUrl;
	public ArrayList<UserImage> logos;
	
	public String qrCodeUrl;
	public UserImage qrCode;
	
	public ArrayList<String> alVendorNumber;
	
	public int ibarCodeHeight;
	
	/**
	 * Every list starts empty, while the strings and qrCode stay null.
	 */
	public UserAccountData()
	{
		alBarCodeUrl = new ArrayList<String>();
		barcods = new ArrayList<UserImage>();
		
		alBarCodeTiltUrl = new ArrayList<String>();
		tilteBarcods = new ArrayList<UserImage>();
		
		alLogoUrl = new ArrayList<String>();
		logos = new ArrayList<UserImage>();
		
		alVendorNumber = new ArrayList<String>();
	}
/**
 * Caps the height at 480 and, unless the capped height is 320, the width at 320, then takes 35
 * percent of the height when upright or of the width when tilted, truncated, and stores it: height
 * 800 and width 480, tilted, give 320 and then 112.
 */
public int GetBarCodeHeight(int WindowHeight,int WindowWidth,Boolean isTilte)
    {
	if(WindowHeight>480)
	{
		WindowHeight=480;
	}
	if(WindowWidth>320 && WindowHeight!=320)
	{
		WindowWidth=320;
	}
	  	if(!isTilte)
	  	{
	  		ibarCodeHeight=(WindowHeight*35)/100;
    	}
    	else
    	{
    		ibarCodeHeight=(WindowWidth*35)/100;
    	}
    	
    	return ibarCodeHeight;	
    }
}
