/*
 * Parses an XML response with SAX, gathering each tag's text in one shared builder that is cleared
 * at every start tag and read at every end tag. Status attributes are taken from SignIn, Signup,
 * ForgotPassword and Welcome start tags. The text of known tags either fills a single field or,
 * for barcode, barcodeTilt, logo and VendorNumber, is added to a list. Callers run a parse first
 * and then read the results through the getters.
 */
package xstream.android.green;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class LoyalOneSAXHandler extends DefaultHandler {

	private StringBuilder builder; //collects the text of the current element
	private String qrCodeUrl;
	private ArrayList<String> alBarCodeUrl,alLandBarCodeUrl;
	private ArrayList<String>  alLogoUrl;
	private ArrayList<String>  alVendorNumber;
	private String strSignupstatus;
	private String strWelcomeStatus;
	private String strForgotReqStatus;
	private String strEmailId;
	private String strGUID;
	private String strPassword;
	private int i=0;
	private String strSignInStatus;
	private String strMembershipNo,strAlphaNo,strEmailVarificationStatus;
	
	

	public String getSignupStatus()
	{
		return strSignupstatus;
	}
	
	public String getWelcomeStatus()
	{
		return strWelcomeStatus;
	}
	
	public String getForgotReqStatus()
	{
		return strForgotReqStatus;
	}
	
	public String getEmailId()
	{
		return strEmailId;
	}
	
	public String getGUID()
	{
		return strGUID;
	}

	public String getPassword()
	{
		return strPassword;
	}
	
	public String getQRcodeUrl()
	{
		return qrCodeUrl;
	}
	

	/**
	 * Returns the list filled from barcode tags when the argument is true and from barcodeTilt
	 * tags when it is false; a null argument throws NullPointerException when it is unboxed.
	 */
	public ArrayList<String>  getBarcodeUrl(Boolean isPortrait)
	{
		if(isPortrait)
		return alBarCodeUrl;
		else
		return alLandBarCodeUrl;
	}
	
	public ArrayList<String>  getLogoUrl()
	{
		return alLogoUrl;
	}
	
	public ArrayList<String>  getVendorNumber()
	{
		return alVendorNumber;
	}
	
	public String getSignInStatus() {
		return strSignInStatus;
	}
	
	public String getEmailVarificationStatus() {
		return strEmailVarificationStatus;
	}
	
	public  String getMembershipNo()
	{
		return strMembershipNo;
	}
	
	public  String getAlphaNo()
	{
		return strAlphaNo;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// The lists and the builder are created anew for each parse, so this must run before any
		// element event. The String fields are not reset, so a value missing from a later document
		// keeps its earlier value.
		alBarCodeUrl=new ArrayList<String>();
		alLandBarCodeUrl=new ArrayList<String>();
		alLogoUrl=new ArrayList<String> ();
		alVendorNumber=new ArrayList<String> ();
		builder = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		// nothing to do
	}

	@Override
	public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {
		
		super.startElement(uri, localName, name, attributes);
		
			// Because of this clearing, the text read at an end tag is only what arrived since the
			// most recent start tag. For an element with children, that is the text since the last
			// child's start tag, not its whole content.
			builder.delete(0, builder.length());
		
		if (localName.equalsIgnoreCase("SignIn")) {
			// getValue returns null when the attribute is absent, so a SignIn tag without status
			// leaves this null.
			strSignInStatus=attributes.getValue("status");
		}
		
		if (localName.equalsIgnoreCase("SignIn")) {
			strEmailVarificationStatus=attributes.getValue("validationstatus");
		}
		
		if (localName.equalsIgnoreCase("Signup")) {
			strSignupstatus=attributes.getValue("status");
		}
		
		if (localName.equalsIgnoreCase("ForgotPassword")) {
			strForgotReqStatus=attributes.getValue("status");
		}
		
		if (localName.equalsIgnoreCase("Welcome")) {
			strWelcomeStatus=attributes.getValue("status");
		}
		
	}

	

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException 
	{
				super.endElement(uri, localName, name);
		
		if (localName.equalsIgnoreCase("UserGuid")) {
			strGUID=builder.toString();
		}
		
		if (localName.equalsIgnoreCase("barcode")) {
			// Each tag adds one entry, so repeated tags are kept in document order, duplicates
			// included.
			alBarCodeUrl.add(builder.toString());			
		}
		
		if (localName.equalsIgnoreCase("barcodeTilt")) {
			alLandBarCodeUrl.add(builder.toString());			
		}
		
		if (localName.equalsIgnoreCase("logo")) {
			alLogoUrl.add(builder.toString());			
		}
		
		if (localName.equalsIgnoreCase("VendorNumber")) {
			alVendorNumber.add(builder.toString());			
		}
		
		if (localName.equalsIgnoreCase("qrcode")) {
			// Single-valued tags overwrite, so if one repeats, the last occurrence wins.
			qrCodeUrl=builder.toString();			
		}
		
		if (localName.equalsIgnoreCase("membershipno")) {
			strMembershipNo=builder.toString();			
		}
		
		if (localName.equalsIgnoreCase("ShortAccountNumber")) {
			strAlphaNo=builder.toString();			
		}
		
		if (localName.equalsIgnoreCase("emailid")) {
			strEmailId=builder.toString();			
		}
		
		if (localName.equalsIgnoreCase("password")) {
			strPassword=builder.toString();			
		}
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		// SAX may deliver one text node in several chunks, so they are appended rather than
		// assigned.
		builder.append(ch, start, length);
	}

}
