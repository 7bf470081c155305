/*
 * A SAX handler that fills one UserDetails object from an account-details XML response. The
 * constructor seeds the guid and the password, with entity text in the password turned back into
 * characters. characters appends element text to mBuilder, startElement clears it, and endElement
 * copies it into the field whose name matches the closing tag, ignoring case. Phone start tags
 * whose Primary attribute is "1" record which phone is primary. getParserOutPut returns the same
 * object that the events have been filling.
 */
package xstream.android.loyalone.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xstream.android.green.UserDetails;

public class AccountDetailsParserHandler extends XMLParserHandler {
	/**
	 * This single object is filled across the parse and handed back by getParserOutPut, so reusing
	 * a handler writes into the same instance.
	 */
	UserDetails userDetails = new UserDetails();

	/** Collects the text of the current element */
	private StringBuilder mBuilder = new StringBuilder();

	/**
	 * The guid is stored as given, and only the password goes through entity replacement.
	 */
	public AccountDetailsParserHandler(String guid, String password) {
		this.userDetails.mGuid = guid;
		this.userDetails.mPassword = password;
		// Entity text is turned back into characters, with &amp; handled after &quot;, &apos;,
		// &lt; and &gt;. Example: "&amp;lt;" becomes "&lt;" rather than "<", because the &lt; pass
		// runs before "&amp;" is reduced to "&". The same sequence is repeated for each text field
		// below.
		this.userDetails.mPassword = this.userDetails.mPassword.replace("&quot;", "\"");
		this.userDetails.mPassword = this.userDetails.mPassword.replace("&apos;", "'");
		this.userDetails.mPassword = this.userDetails.mPassword.replace("&lt;", "<");
		this.userDetails.mPassword = this.userDetails.mPassword.replace("&gt;", ">");
		this.userDetails.mPassword = this.userDetails.mPassword.replace("&amp;", "&");
		// Only the pound and yen numeric references are handled; any other numeric reference, such
		// as "&#8364;", stays as literal text.
		this.userDetails.mPassword = this.userDetails.mPassword.replace("&#163;", "£");
		this.userDetails.mPassword = this.userDetails.mPassword.replace("&#165;", "¥");
	}
	
	@Override
	public Object getParserOutPut() {
		return userDetails;
	}
	
	/**
	 * Nothing to set up here, because userDetails and mBuilder are created when the handler is
	 * constructed.
	 */
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// The builder is cleared at every start tag but not at end tags. In <A>x<B>y</B></A>, B
		// reads "y", and when A closes it also reads "y", not "xy".
		mBuilder.delete(0, mBuilder.length());

		// This relies on each phone element carrying a Primary attribute. If several phones carry
		// Primary="1", the last one in document order sets mPrimary, and a phone with any other
		// value leaves mPrimary as it was.
		if(localName.equalsIgnoreCase("HomePhone")){

			if(attributes.getValue("Primary").compareTo("1")==0){

				userDetails.mPrimary="h";
			}	

		}

		if(localName.equalsIgnoreCase("CellPhone")){

			if(attributes.getValue("Primary").compareTo("1")==0){

				userDetails.mPrimary="c";
			}

		}

		if(localName.equalsIgnoreCase("WorkPhone")){

			if(attributes.getValue("Primary").compareTo("1")==0){

				userDetails.mPrimary="w";
			}	
		}

	}//end of start Element function

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// SAX has already decoded the entities once by the time this text arrives, so these
		// replacements only act on text that was escaped twice in the source. For example,
		// "&amp;quot;" arrives as "&quot;" and is stored as a double quote.
		if (localName.equalsIgnoreCase("Email")) {
			userDetails.mEmailID = mBuilder.toString();
			this.userDetails.mEmailID = this.userDetails.mEmailID.replace("&quot;", "\"");
			this.userDetails.mEmailID = this.userDetails.mEmailID.replace("&apos;", "'");
			this.userDetails.mEmailID = this.userDetails.mEmailID.replace("&lt;", "<");
			this.userDetails.mEmailID = this.userDetails.mEmailID.replace("&gt;", ">");
			this.userDetails.mEmailID = this.userDetails.mEmailID.replace("&amp;", "&");
			this.userDetails.mEmailID = this.userDetails.mEmailID.replace("&#163;", "£");
			this.userDetails.mEmailID = this.userDetails.mEmailID.replace("&#165;", "¥");
		}

		if (localName.equalsIgnoreCase("FirstName")) {
			userDetails.mFirstName = mBuilder.toString();
			this.userDetails.mFirstName = this.userDetails.mFirstName.replace("&quot;", "\"");
			this.userDetails.mFirstName = this.userDetails.mFirstName.replace("&apos;", "'");
			this.userDetails.mFirstName = this.userDetails.mFirstName.replace("&lt;", "<");
			this.userDetails.mFirstName = this.userDetails.mFirstName.replace("&gt;", ">");
			this.userDetails.mFirstName = this.userDetails.mFirstName.replace("&amp;", "&");
			this.userDetails.mFirstName = this.userDetails.mFirstName.replace("&#163;", "£");
			this.userDetails.mFirstName = this.userDetails.mFirstName.replace("&#165;", "¥");
		}

		if (localName.equalsIgnoreCase("MiddleName")) {
			userDetails.mMiddleName = mBuilder.toString();
			this.userDetails.mMiddleName = this.userDetails.mMiddleName.replace("&quot;", "\"");
			this.userDetails.mMiddleName = this.userDetails.mMiddleName.replace("&apos;", "'");
			this.userDetails.mMiddleName = this.userDetails.mMiddleName.replace("&lt;", "<");
			this.userDetails.mMiddleName = this.userDetails.mMiddleName.replace("&gt;", ">");
			this.userDetails.mMiddleName = this.userDetails.mMiddleName.replace("&amp;", "&");
			this.userDetails.mMiddleName = this.userDetails.mMiddleName.replace("&#163;", "£");
			this.userDetails.mMiddleName = this.userDetails.mMiddleName.replace("&#165;", "¥");
		}

		if (localName.equalsIgnoreCase("LastName")) {
			userDetails.mLastName = mBuilder.toString();
			this.userDetails.mLastName = this.userDetails.mLastName.replace("&quot;", "\"");
			this.userDetails.mLastName = this.userDetails.mLastName.replace("&apos;", "'");
			this.userDetails.mLastName = this.userDetails.mLastName.replace("&lt;", "<");
			this.userDetails.mLastName = this.userDetails.mLastName.replace("&gt;", ">");
			this.userDetails.mLastName = this.userDetails.mLastName.replace("&amp;", "&");
			this.userDetails.mLastName = this.userDetails.mLastName.replace("&#163;", "£");
			this.userDetails.mLastName = this.userDetails.mLastName.replace("&#165;", "¥");
		}

		if (localName.equalsIgnoreCase("Gender")) {
			userDetails.mGender = mBuilder.toString();
			// Only "False" or "false" gives "0". Any other text, including "FALSE", "0" or an
			// empty element, gives "1".
			userDetails.mGender = (userDetails.mGender.compareTo("False") == 0) || (userDetails.mGender.compareTo("false") == 0) ? "0" : "1";
		}

		if (localName.equalsIgnoreCase("DOB")) {
			userDetails.mDOB = mBuilder.toString();
			String str = userDetails.mDOB;
			// For example, "1990-05-12 00:00:00" is cut to "1990-05-12"; a value with no space is
			// kept whole.
			int spcIndx = str.indexOf(" ");
			// keep only the date part when a time follows it
			if (spcIndx >= 0) {
				str = str.substring(0, spcIndx);
			}
			userDetails.mDOB = str;
		}

		if (localName.equalsIgnoreCase("HomeAddress")) {
			userDetails.mHomeAddress = mBuilder.toString();
			this.userDetails.mHomeAddress = this.userDetails.mHomeAddress.replace("&quot;", "\"");
			this.userDetails.mHomeAddress = this.userDetails.mHomeAddress.replace("&apos;", "'");
			this.userDetails.mHomeAddress = this.userDetails.mHomeAddress.replace("&lt;", "<");
			this.userDetails.mHomeAddress = this.userDetails.mHomeAddress.replace("&gt;", ">");
			this.userDetails.mHomeAddress = this.userDetails.mHomeAddress.replace("&amp;", "&");
			this.userDetails.mHomeAddress = this.userDetails.mHomeAddress.replace("&#163;", "£");
			this.userDetails.mHomeAddress = this.userDetails.mHomeAddress.replace("&#165;", "¥");
		}

		if (localName.equalsIgnoreCase("City")) {
			userDetails.mCity = mBuilder.toString();
			this.userDetails.mCity = this.userDetails.mCity.replace("&quot;", "\"");
			this.userDetails.mCity = this.userDetails.mCity.replace("&apos;", "'");
			this.userDetails.mCity = this.userDetails.mCity.replace("&lt;", "<");
			this.userDetails.mCity = this.userDetails.mCity.replace("&gt;", ">");
			this.userDetails.mCity = this.userDetails.mCity.replace("&amp;", "&");
			this.userDetails.mCity = this.userDetails.mCity.replace("&#163;", "£");
			this.userDetails.mCity = this.userDetails.mCity.replace("&#165;", "¥");
		}


		if (localName.equalsIgnoreCase("ZIP")) {
			userDetails.mZipCode = mBuilder.toString();
			this.userDetails.mZipCode = this.userDetails.mZipCode.replace("&quot;", "\"");
			this.userDetails.mZipCode = this.userDetails.mZipCode.replace("&apos;", "'");
			this.userDetails.mZipCode = this.userDetails.mZipCode.replace("&lt;", "<");
			this.userDetails.mZipCode = this.userDetails.mZipCode.replace("&gt;", ">");
			this.userDetails.mZipCode = this.userDetails.mZipCode.replace("&amp;", "&");
			this.userDetails.mZipCode = this.userDetails.mZipCode.replace("&#163;", "£");
			this.userDetails.mZipCode = this.userDetails.mZipCode.replace("&#165;", "¥");
		}

		// Country and Province are stored exactly as read, with no entity replacement.
		if (localName.equalsIgnoreCase("Country")) {
			userDetails.mCountry = mBuilder.toString();
		}

		if (localName.equalsIgnoreCase("Province")) {
			userDetails.mProvince = mBuilder.toString();
		}

		// The primary marker for this phone was already recorded by startElement when the tag
		// opened; here only the number text is stored.
		if (localName.equalsIgnoreCase("HomePhone")) {
			userDetails.mHomePhoneNo = mBuilder.toString();
			this.userDetails.mHomePhoneNo = this.userDetails.mHomePhoneNo.replace("&quot;", "\"");
			this.userDetails.mHomePhoneNo = this.userDetails.mHomePhoneNo.replace("&apos;", "'");
			this.userDetails.mHomePhoneNo = this.userDetails.mHomePhoneNo.replace("&lt;", "<");
			this.userDetails.mHomePhoneNo = this.userDetails.mHomePhoneNo.replace("&gt;", ">");
			this.userDetails.mHomePhoneNo = this.userDetails.mHomePhoneNo.replace("&amp;", "&");
			this.userDetails.mHomePhoneNo = this.userDetails.mHomePhoneNo.replace("&#163;", "£");
			this.userDetails.mHomePhoneNo = this.userDetails.mHomePhoneNo.replace("&#165;", "¥");
		}

		if (localName.equalsIgnoreCase("CellPhone")) {
			userDetails.mCellPhoneNo = mBuilder.toString();
			this.userDetails.mCellPhoneNo = this.userDetails.mCellPhoneNo.replace("&quot;", "\"");
			this.userDetails.mCellPhoneNo = this.userDetails.mCellPhoneNo.replace("&apos;", "'");
			this.userDetails.mCellPhoneNo = this.userDetails.mCellPhoneNo.replace("&lt;", "<");
			this.userDetails.mCellPhoneNo = this.userDetails.mCellPhoneNo.replace("&gt;", ">");
			this.userDetails.mCellPhoneNo = this.userDetails.mCellPhoneNo.replace("&amp;", "&");
			this.userDetails.mCellPhoneNo = this.userDetails.mCellPhoneNo.replace("&#163;", "£");
			this.userDetails.mCellPhoneNo = this.userDetails.mCellPhoneNo.replace("&#165;", "¥");
		}

		if (localName.equalsIgnoreCase("WorkPhone")) {
			userDetails.mWorkPhoneNo = mBuilder.toString();
			this.userDetails.mWorkPhoneNo = this.userDetails.mWorkPhoneNo.replace("&quot;", "\"");
			this.userDetails.mWorkPhoneNo = this.userDetails.mWorkPhoneNo.replace("&apos;", "'");
			this.userDetails.mWorkPhoneNo = this.userDetails.mWorkPhoneNo.replace("&lt;", "<");
			this.userDetails.mWorkPhoneNo = this.userDetails.mWorkPhoneNo.replace("&gt;", ">");
			this.userDetails.mWorkPhoneNo = this.userDetails.mWorkPhoneNo.replace("&amp;", "&");
			this.userDetails.mWorkPhoneNo = this.userDetails.mWorkPhoneNo.replace("&#163;", "£");
			this.userDetails.mWorkPhoneNo = this.userDetails.mWorkPhoneNo.replace("&#165;", "¥");
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		super.characters(ch, start, length);
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than assigned.
		mBuilder.append(ch, start, length);

	}

}
