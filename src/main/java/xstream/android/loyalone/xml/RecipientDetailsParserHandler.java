/*
 * SAX handler that builds one UnreceivedGiftsDetails from a gift reply. Any of four root elements
 * creates the result object, each Recipient element builds a RecipientDetails from its child text
 * and adds it to recipientList, and Status text goes to the result's selectedRecipient. At the end
 * of the ModifiedRecipientEmailAddress, GifCardDeliveryReSendEmail or PaypalTranscation root, that
 * status is copied to the flag for that request. getParserOutPut returns null if no root element
 * appeared.
 */
package xstream.android.loyalone.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xstream.android.green.LoyalOneApp;
import xstream.android.loyalone.virtualgiftcards.DeliveryDetails;
import xstream.android.loyalone.virtualgiftcards.RecipientDetails;
import xstream.android.loyalone.virtualgiftcards.UnreceivedGiftsDetails;

public class RecipientDetailsParserHandler
extends
XMLParserHandler
{
	private RecipientDetails recipient;
	private StringBuilder mBuilder = new StringBuilder();
	private UnreceivedGiftsDetails unReceivedGifts;
	private DeliveryDetails mDeliveryDetails;
	LoyalOneApp loyalOneApp;

	@Override
	public Object getParserOutPut() 
	{
		
		return unReceivedGifts;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) 
	throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Cleared at every start tag, so an end tag reads only its own element's text.
		mBuilder.delete(0, mBuilder.length());
		
		 if (localName.equalsIgnoreCase("UnreceivedGiftDetails"))
		{
			 unReceivedGifts = new UnreceivedGiftsDetails();
		}
		 else if (localName.equalsIgnoreCase("Recipient")) 
			{
				// Recipient tags must sit inside one of the root elements, because the end tag
				// adds the recipient to unReceivedGifts.
				recipient = new RecipientDetails();
			}
		 
		 else if (localName.equalsIgnoreCase("ModifiedRecipientEmailAddress"))
		{
			 unReceivedGifts= new UnreceivedGiftsDetails();
		}
		 else if (localName.equalsIgnoreCase("GifCardDeliveryReSendEmail"))
		{
			 unReceivedGifts= new UnreceivedGiftsDetails();
		}
		 else if (localName.equalsIgnoreCase("PaypalTranscation"))
			{
				unReceivedGifts= new UnreceivedGiftsDetails();
			}
		 
		 
		
		 
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("Recipient")) 
		{
			// RecipientDetails starts its names empty, so a missing one adds nothing. For example,
			// first "Ann" with no LastName gives "Ann ".
			StringBuilder strb = new StringBuilder(String.valueOf(recipient.recipientFirstName));
			strb.append(" ");
			strb.append(recipient.recipientLastName);
			recipient.recipientName = strb.toString();
			unReceivedGifts.recipientList.add(recipient);
		}
		
		else if (localName.equalsIgnoreCase("RecipientRecordId"))
		{
			recipient.recipientRecordId = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("FirstName")) 
		{
			recipient.recipientFirstName = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("LastName"))
		{
			recipient.recipientLastName = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("Email"))
		{
			recipient.recipientEmailAddress = mBuilder.toString();
		}
		
		else if (localName.equalsIgnoreCase("LastSendDate"))
		{
			recipient.lastSendDate = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("GiftAmountTotal"))
		{
			recipient.giftAmountTotal = mBuilder.toString();
		}
		else if (localName.equalsIgnoreCase("FutureDate"))
		{
			// The text must be a plain integer such as "1"; empty or non-numeric text throws
			// NumberFormatException out of the parse.
			recipient.isFutureDate = Integer.parseInt(mBuilder.toString());
		}
		
		else if (localName.equalsIgnoreCase("Status"))
		{
			// Status is written to the result's selectedRecipient, not to the recipient being
			// built.
			unReceivedGifts.selectedRecipient.status = mBuilder.toString();
		}
		
		else if(localName.equalsIgnoreCase("ModifiedRecipientEmailAddress"))
		{
			// Status closes inside this root, so the copy sees it; for
			// <ModifiedRecipientEmailAddress><Status>X</Status></ModifiedRecipientEmailAddress>
			// isEmailAddressModified becomes "X".
			unReceivedGifts.selectedRecipient.isEmailAddressModified = unReceivedGifts.selectedRecipient.status;
			
		}
		else if(localName.equalsIgnoreCase("GifCardDeliveryReSendEmail"))
		{
			unReceivedGifts.selectedRecipient.isEmailResend = unReceivedGifts.selectedRecipient.status;
			
			
		}
		else if(localName.equalsIgnoreCase("PaypalTranscation"))
		{
			unReceivedGifts.selectedRecipient.isPayment = unReceivedGifts.selectedRecipient.status;
			
			
		}
		
		
		
	}
	
	
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		super.characters(ch, start, length);
		// Appended rather than assigned because one element's text can arrive across several
		// calls.
		mBuilder.append(ch, start, length);
	}
}
