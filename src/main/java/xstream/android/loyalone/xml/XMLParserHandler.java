/*
 * Base type for SAX handlers that expose their parsed result.
 */
package xstream.android.loyalone.xml;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLParserHandler extends DefaultHandler
{
	public abstract Object getParserOutPut();
}
