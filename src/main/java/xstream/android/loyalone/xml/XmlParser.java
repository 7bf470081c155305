/*
 * Runs a SAX parse of an input stream, feeding every event to the given handler, whose
 * getParserOutPut then holds the result. The factory is namespace aware and external entity
 * resolution is switched off where the reader supports it. IO, SAX and configuration errors are
 * logged and swallowed, so after a failed parse the handler keeps whatever it built before the
 * error and the caller gets no exception.
 */
package xstream.android.loyalone.xml;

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

public class XmlParser
{
    
    public void parseXml(InputStream inputStream, XMLParserHandler handler) throws UnsupportedEncodingException
    {
        
        
        try {
		
          SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
          // Handlers match on localName, which is reliably filled only when namespace processing
          // is on.
          mySAXParserFactory.setNamespaceAware(true);
  		 SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
  		 XMLReader myXMLReader = mySAXParser.getXMLReader();
  		 // keep external entities from being resolved where the parser allows it
  		 try {
  			 // A reader that rejects either feature throws SAXException, which is ignored, and
  			 // parsing goes on with its defaults.
  			 myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
  			 myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  		 } catch (SAXException ignored) {
  		 }
  		 myXMLReader.setContentHandler(handler);
  		 // No encoding is set, so the parser takes it from the stream's bytes and XML declaration.
  		 InputSource myInputSource = new InputSource(inputStream);
  		 // Blocks until the whole document is read, invoking the handler callbacks in document
  		 // order.
  		 myXMLReader.parse(myInputSource);
  		
  		
  	} catch (MalformedURLException e) {
  		e.printStackTrace();
  		Log.e("XmlParser", "MalformedURLException:" + e.getMessage());
  	} catch (IOException e) {
  		e.printStackTrace();
  		Log.e("XmlParser", "IOException:" + e.getMessage());
  	} catch (SAXException e) {
  		e.printStackTrace();
  		Log.e("XmlParser", "SAXException:" + e.getMessage());
  	} catch (ParserConfigurationException e) {
  		e.printStackTrace();
  		Log.e("XmlParser", "ParserConfigurationException:" + e.getMessage());
  	}
    }
}
