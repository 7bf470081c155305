package xstream.android.loyalone.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the ChangeAccountDetails reply, &lt;ChangeAccountDetails status="0".."3"/&gt;.
 * Gives the status, or "" when there is none.
 */
public class ChangeAccountResponseParserHandler
extends
xstream.android.loyalone.xml.XMLParserHandler
{
	private String mStatus = "";

	@Override
	public Object getParserOutPut() 
	{
		return mStatus;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) 
	throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// localName is empty unless the SAX parser is namespace-aware, and then nothing matches. A
		// later matching element overwrites the status.
		if (localName.equalsIgnoreCase("ChangeAccountDetails") && attributes.getValue("status") != null) 
		{
			mStatus = attributes.getValue("status");
		}
	}
}
