/*
 * Builds a list of Vendor objects from a SAX parse of a vendor XML response. A start tag named
 * Vendor or VendorDetails creates a fresh Vendor, and the matching end tag appends it to
 * vendorGroup, which getParserOutPut returns. Text of each leaf element collects in mBuilder,
 * which is cleared at every start tag. On the leaf's end tag that text is copied into a field of
 * the current Vendor. Tag names are matched on localName, ignoring case, so the parser must be
 * namespace aware, as XmlParser makes it.
 */
package xstream.android.loyalone.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xstream.android.loyalone.virtualgiftcards.GiftAmounts;
import xstream.android.loyalone.virtualgiftcards.MyGiftCards;
import xstream.android.loyalone.virtualgiftcards.Vendor;
import xstream.android.loyalone.virtualgiftcards.VendorList;

public class VendorDetailsParserHandler extends XMLParserHandler
{

    
    /**
     * Assigned but not read by any of the callbacks here.
     */
    private VendorList mVendorList  = null;
    /**
     * Vendor currently being filled; null until the first Vendor or VendorDetails start tag, so
     * leaf tags that appear before one would fail on it.
     */
    public Vendor mVendor = null;
    private GiftAmounts eachGift = null;
    MyGiftCards myGiftCards = new MyGiftCards();
    /**
     * Collects vendors in document order; it is never cleared, so reusing one handler for a second
     * parse appends to the first result.
     */
    ArrayList<Vendor> vendorGroup = new ArrayList<Vendor>();
    ArrayList<GiftAmounts> giftAmt = new ArrayList<GiftAmounts>();
    /**
     * Holds only the text seen since the most recent start tag.
     */
    private StringBuilder mBuilder = new StringBuilder();	

    @Override
    public Object getParserOutPut() 
    {	
    	// Returns the live list itself, declared as Object, so callers cast it to a list of
    	// Vendor.
    	return vendorGroup;
    }
    @Override
    public void startDocument() throws SAXException 
    {

    }

    @Override
    public void endDocument() throws SAXException 
    {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                    Attributes attributes) throws SAXException 
    {
        super.startElement(uri, localName, qName, attributes);
        
        // Clearing here makes a leaf's own text the builder's content at its end tag: for
        // <VendorName>Acme</VendorName> the start clears, characters appends "Acme", and
        // endElement stores "Acme".
        mBuilder.delete(0, mBuilder.length());
        if (localName.equalsIgnoreCase("MyGiftCardDetails")) 
        {
        	// container element, nothing to create
        } 
        else if (localName.equalsIgnoreCase("AllVendorList")) 
        {
        	// container element, nothing to create
        }
        else if (localName.equalsIgnoreCase("Vendor")) 
        {
        	// Either tag name starts a new vendor, so the two response shapes share one set of
        	// field mappings.
        	mVendor = new Vendor();
        }
        else if (localName.equalsIgnoreCase("VendorDetails")) 
        {
        	mVendor = new Vendor();
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException 
    {
        super.endElement(uri, localName, qName);
        
        if (localName.equalsIgnoreCase("Vendor"))
        {
            // Added on close, after all child fields have been set on this instance.
            vendorGroup.add(mVendor);
        }
        else if (localName.equalsIgnoreCase("VendorDetails"))
        {
        	vendorGroup.add(mVendor);
        }
        else if (localName.equalsIgnoreCase("GiftAmount")) 
        {
        	
        	// Each GiftAmount element gets its own object, holding the raw text unparsed and
        	// untrimmed, appended in document order to the current vendor's list.
        	eachGift = new GiftAmounts();
        	
        	eachGift.amount = mBuilder.toString();	  
        	 
        	 mVendor.mGiftAmounts.add(eachGift);
    		 
        	
        }
    
        
        else if (localName.equalsIgnoreCase("VendorGuid"))
        {   
           // All values are stored as raw strings, including any surrounding whitespace inside the
           // element.
           mVendor.mGUID =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("VendorName")) 
        {
        	mVendor.mName =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("TotalAmount"))
        {
        	mVendor.mTotalAmount =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("IconURL")) 
        {
        	mVendor.mIconUrl =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("Address1"))
        {
        	mVendor.mAddress1 =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("Address2"))
        {
        	mVendor.mAddress2=  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("City"))
        {
        	mVendor.mCity =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("Province"))
        {
        	mVendor.mProvince =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("Country"))
        {
        	mVendor.mCountry =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("Zip"))
        {
        	mVendor.mZip =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("PhoneNumber"))
        {
        	mVendor.mPhoneNumber =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("Website"))
        {
        	mVendor.mWebsite =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("MaximumDailyAmount"))
        {
        	
        	mVendor.mMaxDailyLimit =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("CurrentYear"))
        {
        	mVendor.mCurrentYear =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("CurrentMonth"))
        {
        	mVendor.mCurrentMonth =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("CurrentDate"))
        {
        	// The CurrentDate element fills mCurrentDay.
        	mVendor.mCurrentDay =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("PaypalMerchantID"))
        {
        	mVendor.mPaypalMerchantID =  mBuilder.toString();
        }
        else if (localName.equalsIgnoreCase("PaypalPurchaseFee"))
        {
        	mVendor.mPaypalPurchasefee =  mBuilder.toString();
        }
            

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        // SAX may deliver one text node in several calls, so chunks are appended rather than
        // assigned.
        mBuilder.append(ch, start, length);
    }

	

}
