/*
 * SAX handler that turns a merchant reply into a list of Merchants. Each Vendor,
 * SelfJoinVendorLookup or SelfJoinVendorConfirm start tag begins a new Merchants, child elements
 * fill its fields, and its end tag adds it to merchantGroup. LoyaltyProgram elements build
 * LoyaltyProgram objects that are appended to the current merchant's mLoyaltyPrograms. Element
 * text gathers in mBuilder, which each start tag clears, so an end tag sees only the text since
 * the latest start tag. merchantGroup is never cleared, so one instance serves one parse.
 */
package xstream.android.loyalone.xml;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xstream.android.loyalone.joinmorestores.LoyaltyProgram;
import xstream.android.loyalone.joinmorestores.Merchants;

public class MerchantDetailsParserHandler
extends
xstream.android.loyalone.xml.XMLParserHandler
{
	private Merchants mMerchant = null;
	/**
	 * Collected merchants in document order; getParserOutPut hands back this same list.
	 */
	ArrayList<Merchants> merchantGroup =new ArrayList<Merchants>();
	private LoyaltyProgram mLoyaltyProgram = null;
	/**
	 * characters may deliver one element's text in several pieces, so they are appended here and
	 * read whole at the end tag.
	 */
	private StringBuilder mBuilder = new StringBuilder();

	@Override
	public Object getParserOutPut() 
	{
		
		return merchantGroup;
	}


	@Override
	public void startDocument() 
	throws SAXException {
	}

	@Override
	public void endDocument() 
	throws SAXException
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) 
	throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here means that for <Vendor><City>Paris</City></Vendor> the City end tag sees
		// "Paris"; the Vendor end tag still sees "Paris" too, but its branch does not read the
		// text.
		mBuilder.delete(0, mBuilder.length());

		// Tags match on localName ignoring case, so "vendor" and "VENDOR" both start a merchant.
		if (localName.equalsIgnoreCase("Vendor")) 
		{
			mMerchant = new Merchants();
		}
		
		else if (localName.equalsIgnoreCase("SelfJoinVendorLookup")) 
		{
			mMerchant = new Merchants();
		}
		else if (localName.equalsIgnoreCase("SelfJoinVendorConfirm")) 
		{
			mMerchant = new Merchants();
		}
		// A separate if rather than else-if, so this check runs whatever the merchant branches
		// matched.
		if (localName.equalsIgnoreCase("LoyaltyProgram"))
		{
			mLoyaltyProgram = new LoyaltyProgram();
			
			Log.i("Vendor Details", "Loyalty Program created");
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("Vendor")) 
		{
			// Field tags must sit inside one of the three merchant elements; outside them
			// mMerchant is still null.
			merchantGroup.add(mMerchant);
		}
		
		else if (localName.equalsIgnoreCase("SelfJoinVendorLookup")) 
		{
			merchantGroup.add(mMerchant);
		}
		else if (localName.equalsIgnoreCase("SelfJoinVendorConfirm")) 
		{
			merchantGroup.add(mMerchant);
		}


		else if (localName.equalsIgnoreCase("IsVendorExists")) 
		{
			mMerchant.isVendorExists = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("VendorJoinStatus")) 
		{
			mMerchant.joinStatus = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("VendorGuid")) 
		{
			mMerchant.mGUID = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("VendorName")) 
		{
			mMerchant.mName = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("IconURL")) 
		{
			mMerchant.mIconUrl = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("Address1")) 
		{
			mMerchant.mAddress1 = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("Address2")) 
		{
			mMerchant.mAddress2 = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("City")) 
		{
			mMerchant.mCity = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("State")) 
		{
			// The State element feeds mProvince.
			mMerchant.mProvince = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("CountryName")) 
		{
			mMerchant.mCountry = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("Zip")) 
		{
			mMerchant.mZip = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("Latitude")) 
		{
			mMerchant.mLatitude = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("Longitude")) 
		{
			mMerchant.mLongitude = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("PhoneNumber")) 
		{
			mMerchant.mPhoneNumber = mBuilder.toString();
		
			Log.d("MerchantDetailsParserHandler", "Phone number is :" + mMerchant.mPhoneNumber);
		}
		else if (localName.equalsIgnoreCase("Website")) 
		{
			mMerchant.mWebsite = mBuilder.toString();
		}
		
		
		
		
		
		else if (localName.equalsIgnoreCase("LoyaltyNumber")) 
		{
			mMerchant.mLoyaltyNumber = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("LoyaltyProgramName")) 
		{
			mMerchant.mLoyaltyProgramName = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("DefaultSpecialURL")) 
		{
			mMerchant.mSpecialURL = mBuilder.toString();
			Log.d("Vendor Details", "DefaultSpecialURL:" + mMerchant.mSpecialURL);
		}
		
		
		// Whole-name matches keep "Name" apart from "VendorName" and "SpecialURL" apart from
		// "DefaultSpecialURL". These checks act on the latest LoyaltyProgram, which must have been
		// started before any of these tags.
		if (localName.equalsIgnoreCase("Name")) 
		{
			mLoyaltyProgram.mLoyaltyProgram = mBuilder.toString();
			Log.i("Vendor Details", "Loyalty Program:" + mLoyaltyProgram.mLoyaltyProgram);
		}
		if (localName.equalsIgnoreCase("Points")) 
		{
			mLoyaltyProgram.mLoyaltyPoint = mBuilder.toString();
			Log.i("Vendor Details", "Points:" + mLoyaltyProgram.mLoyaltyPoint);
		}
		if (localName.equalsIgnoreCase("SpecialURL")) 
		{
			mLoyaltyProgram.mSpecialURL = mBuilder.toString();
			Log.d("Vendor Details", "SpecialURL:" + mLoyaltyProgram.mSpecialURL);
		}
		if (localName.equalsIgnoreCase("LoyaltyProgram"))
		{
			// The program is added to the merchant that is current when its end tag arrives.
			mMerchant.mLoyaltyPrograms.add(mLoyaltyProgram);
			Log.i("Vendor Details", "Loyalty Program added");
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		super.characters(ch, start, length);
		mBuilder.append(ch, start, length);
	}
}
