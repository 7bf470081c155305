/*
 * Parses an XML response stream with a namespace-aware SAX reader, feeding its events into a new
 * LoyalOneSAXHandler that the caller then queries. External general and parameter entities are
 * switched off when the reader supports those features. Setup, read and parse errors are logged
 * rather than thrown, so the handler is returned in every case, filled only as far as parsing got.
 */
package xstream.android.green;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlHandler
{
    public LoyalOneSAXHandler parseXml(InputStream inputStream) throws UnsupportedEncodingException 
	{
    	
		LoyalOneSAXHandler greenSAXHandler = new LoyalOneSAXHandler();
		
		try
		{			
				SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
				mySAXParserFactory.setNamespaceAware(true);
				SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
				XMLReader myXMLReader = mySAXParser.getXMLReader();
				try
				{
					// With both features off, the reader does not fetch or expand entities that
					// point to outside resources.
					myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (SAXException ignored)
				{
					// reader does not support these features; parse with its defaults
				}
				myXMLReader.setContentHandler(greenSAXHandler);
				// Given a byte stream, the parser works out the character encoding from the
				// document itself.
				InputSource myInputSource = new InputSource(inputStream);
				myXMLReader.parse(myInputSource);		
				
		}
		catch (MalformedURLException ex) 
		{
			
			ex.printStackTrace();
			Log.e("XmlHandler", "MalformedURLException:" + ex.getMessage());
		} 
		catch (IOException ex)
		{		
			ex.printStackTrace();
			Log.e("XmlHandler", "IOException:" + ex.getMessage());
		}
		catch (SAXException ex) 
		{
			ex.printStackTrace();
			Log.e("XmlHandler", "SAXException:" + ex.getMessage());	
		}
		catch (ParserConfigurationException ex) 
		{
			ex.printStackTrace();
			Log.e("XmlHandler", "ParserConfigurationException:" + ex.getMessage());
				
		}
		
		
		
		// Returned even after a caught error; WelcomePage treats a null status read from it as a
		// server failure.
		return greenSAXHandler;
	}

}
