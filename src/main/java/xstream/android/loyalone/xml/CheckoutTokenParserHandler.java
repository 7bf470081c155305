/*
 * SAX handler that fills one SelectedTokenValue's checkout token from the text of UniqueID and
 * PayKey elements. characters collects text into a shared buffer, each startElement empties it,
 * and endElement copies it into the matching field.
 */
package xstream.android.loyalone.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xstream.android.loyalone.virtualgiftcards.SelectedTokenValue;

/**
 * SAX handler for the AddItemToCart reply, AddItemToCart{UniqueID, PayKey}.
 */
public class CheckoutTokenParserHandler
extends
xstream.android.loyalone.xml.XMLParserHandler
{
	private SelectedTokenValue mTokenValue = new SelectedTokenValue();
	private StringBuilder mBuilder = new StringBuilder();

	@Override
	public Object getParserOutPut() 
	{
		return mTokenValue;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) 
	throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Emptying on every opening tag means a closing leaf element sees only its own text, not
		// whitespace or values from earlier elements.
		mBuilder.delete(0, mBuilder.length());
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("UniqueID")) 
		{
			mTokenValue.mCheckoutTokenValue.UniqueID = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("PayKey")) 
		{
			mTokenValue.mCheckoutTokenValue.payKey = mBuilder.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) 
	throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one element's text over several calls, so chunks are appended rather than
		// assigned.
		mBuilder.append(ch, start, length);
	}
}
