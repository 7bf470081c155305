/*
 * Builds XML request bodies as strings with Android's XmlSerializer writing into a StringWriter.
 * Each method opens a UTF-8 standalone document, writes one root element with its attribute and
 * children in a fixed order, closes the document and returns the writer's text. The two account
 * requests return null when serialization throws, while the country request rethrows the failure
 * unchecked. The account-details request sends a SHA256-based hash of password and email, and the
 * change request sends Crypto-encrypted old and new passwords.
 */
package xstream.android.loyalone.xml;

import android.util.Xml;

import java.io.StringWriter;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.UserDetails;
import xstream.android.loyalone.encription.Crypto;
import xstream.android.loyalone.encription.SHA256;

public class XmlCreator
{

	/**
	 * Returns the account-details request XML, or null if serialization fails.
	 */
	public String getGetAccountDetailsRequest(UserDetails accountDetails)
	{
		String strXml = null;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		SHA256 sh256 = new SHA256();
			// Computed outside the try, so an exception from hashing propagates to the caller
			// instead of yielding null.
			String encryptedpassword = sh256.encryptPassword(accountDetails.mPassword,accountDetails.mEmailID);
	
		try
		{

			serializer.setOutput(writer);
			// Writes the XML declaration with encoding UTF-8 and standalone="yes".
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "GetAccountDetails");
			//attribute
			serializer.attribute("", "phn", "A");
			serializer.startTag("", "UserGuid");
			serializer.text(accountDetails.mGuid);
			serializer.endTag("", "UserGuid");
			serializer.startTag("", "Password");
			serializer.text(encryptedpassword);
			serializer.endTag("", "Password");          
			serializer.endTag("", "GetAccountDetails");
			serializer.endDocument();
			strXml = writer.toString();

		}
		catch (Exception e)
		{

		}

		return strXml;

	}

	public String getChanegeAccountRequest(UserDetails accountDetails)
	{
		String strXml = null;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		SHA256 sh256 = new SHA256();
		sh256.encryptPassword(accountDetails.mPassword, accountDetails.mEmailID);
	
		// The change request encrypts the old password with Crypto; the SHA256 hash is not what
		// gets sent.
		String encryptedoldpasswprd = Crypto.encrypt(accountDetails.mPassword);
		// Stays empty when there is no new password; the NewPassword element is written only in
		// that case.
		String encryptedNewpasswprd = "";
		if(accountDetails.mNewPassword != null){
		 encryptedNewpasswprd	= Crypto.encrypt(accountDetails.mNewPassword);        
		} 
		
		String Language = "0";
		 // getDisplayLanguage names the language in the default locale's own language: a French
		 // locale yields "français", giving Language "1", while an English locale yields
		 // "English", giving "0".
		 String strLanguage =  Locale.getDefault().getDisplayLanguage();
   		 if (strLanguage.equalsIgnoreCase("fran\u00e7ais") || strLanguage.equalsIgnoreCase("fr")) 
   		 	{   Language = "1";    
   		 	} 
	
		try
		{

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "ChangeAccountDetails");
			//attribute
			serializer.attribute("", "phn", "A");
			serializer.startTag("", "UserGuid");
			serializer.text(accountDetails.mGuid);
			serializer.endTag("", "UserGuid");
			serializer.startTag("", "Password");
			serializer.text(encryptedoldpasswprd);
			serializer.endTag("", "Password");
			serializer.startTag("", "Email");
			serializer.text(accountDetails.mEmailID);
			serializer.endTag("", "Email");
			if(accountDetails.mNewPassword != null){
			serializer.startTag("", "NewPassword");
			serializer.text(encryptedNewpasswprd);
			serializer.endTag("", "NewPassword");
			}
			serializer.startTag("", "FirstName");
			serializer.text(accountDetails.mFirstName);
			serializer.endTag("", "FirstName");
			serializer.startTag("", "MiddleName");
			serializer.text(accountDetails.mMiddleName);
			serializer.endTag("", "MiddleName");
			serializer.startTag("", "LastName");
			serializer.text(accountDetails.mLastName);
			serializer.endTag("", "LastName");
			serializer.startTag("", "Gender");
			serializer.text(accountDetails.mGender);
			serializer.endTag("", "Gender");
			serializer.startTag("", "DOB");
			serializer.text(accountDetails.mDOB);
			serializer.endTag("", "DOB");
			serializer.startTag("", "HomeAddress");
			serializer.text(accountDetails.mHomeAddress);
			serializer.endTag("", "HomeAddress");
			serializer.startTag("", "City");
			serializer.text(accountDetails.mCity);
			serializer.endTag("", "City");
			serializer.startTag("", "ZIP");
			serializer.text(accountDetails.mZipCode);
			serializer.endTag("", "ZIP");
			serializer.startTag("", "Country");
			serializer.text(accountDetails.mCountry);
			serializer.endTag("", "Country");
			serializer.startTag("", "Province");
			serializer.text(accountDetails.mProvince);
			serializer.endTag("", "Province");
			serializer.startTag("", "HomePhone");
			// Exactly one phone gets Primary="1" when mPrimary is "h", "c" or "w"; with mPrimary
			// "h" the output is HomePhone 1, CellPhone 0, WorkPhone 0. A null mPrimary throws here
			// and the method returns null.
			serializer.attribute(null, "Primary", accountDetails.mPrimary.compareTo("h") == 0 ? "1":"0" );
			serializer.text(accountDetails.mHomePhoneNo);
			serializer.endTag("", "HomePhone");
			serializer.startTag("", "CellPhone");
			serializer.attribute(null, "Primary", accountDetails.mPrimary.compareTo("c") == 0 ? "1":"0" );
			serializer.text(accountDetails.mCellPhoneNo);
			serializer.endTag("", "CellPhone");
			serializer.startTag("", "WorkPhone");
			serializer.attribute(null, "Primary", accountDetails.mPrimary.compareTo("w") == 0 ? "1":"0" );
			serializer.text(accountDetails.mWorkPhoneNo);
			serializer.endTag("", "WorkPhone");
			serializer.startTag("", "Language");
			serializer.text(Language);
			serializer.endTag("", "Language");
			serializer.endTag("", "ChangeAccountDetails");
			serializer.endDocument();
			strXml = writer.toString();

		}
		catch (Exception e)
		{

		}

		// Null whenever any step inside the try threw.
		return strXml;

	}
	
	 //country request
    public String getCountryReqest()
    {

        String strXml = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        
        try
        {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "CountryList");
            // The root element carries the literal text TRUE and has no attributes or children.
            serializer.text("TRUE");
            serializer.endTag("", "CountryList");
            serializer.endDocument();

            strXml = writer.toString();
        }
        catch (Exception e)
        {
            // Unlike the account requests, failure here surfaces as an unchecked exception instead
            // of a null result.
            throw new RuntimeException(e);
        }
        return strXml;
    }

}
