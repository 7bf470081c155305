/*
 * SAX handler that builds a CountryList from the country reply. Opening Country or Province tags
 * create a fresh object. Closing child elements copy the buffered text into the current country or
 * province. A closing Country or Province tag appends the object to its list. The text buffer is
 * emptied at each opening tag, so each field receives only its own content. getParserOutPut
 * returns the list as built so far.
 */
package xstream.android.loyalone.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xstream.android.loyalone.common.Country;
import xstream.android.loyalone.common.CountryList;
import xstream.android.loyalone.common.Province;

/**
 * SAX handler for the CountryList reply:
 * CountryList/Country{CountryID, CountryName, StateCount, Province{ProvinceID, ProvinceName}*}*.
 * Without any event it gives an empty list.
 */
public class CountryParserHandler
extends
xstream.android.loyalone.xml.XMLParserHandler
{
	private CountryList mCountryList = new CountryList();
	private Country mCountry = null;
	private Province mProvince = null;
	private StringBuilder mBuilder = new StringBuilder();

	@Override
	public Object getParserOutPut() 
	{
		return mCountryList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) 
	throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Without this reset, a field's text would include everything read since the previous
		// field.
		mBuilder.delete(0, mBuilder.length());

		if (localName.equalsIgnoreCase("Country")) 
		{
			mCountry = new Country();
		}
		else if (localName.equalsIgnoreCase("Province")) 
		{
			mProvince = new Province();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("Country")) 
		{
			// The country is added only when its element closes, after its ID, name, count and
			// provinces have been set on the same object.
			mCountryList.add(mCountry);
		}
		else if (localName.equalsIgnoreCase("CountryID")) 
		{
			mCountry.mId = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("CountryName")) 
		{
			mCountry.mName = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("StateCount")) 
		{
			// parseInt throws NumberFormatException on empty or non-numeric text, which ends the
			// parse with that exception.
			mCountry.mStateCount = Integer.parseInt(mBuilder.toString());
		}
		else if (localName.equalsIgnoreCase("Province")) 
		{
			// Provinces go into whichever Country element is open, so this relies on the Province
			// appearing inside a Country.
			mCountry.mProvinces.add(mProvince);
		}
		else if (localName.equalsIgnoreCase("ProvinceID")) 
		{
			mProvince.mID = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("ProvinceName")) 
		{
			mProvince.mName = mBuilder.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) 
	throws SAXException {
		super.characters(ch, start, length);
		mBuilder.append(ch, start, length);
	}
}
