/*
 * Holds one gift recipient's details and delivery flags as public fields. Every string starts
 * empty rather than null, so screens can display them straight away. cleardata resets all fourteen
 * fields to these same defaults, so one instance can be reused for the next recipient.
 */
package xstream.android.loyalone.virtualgiftcards;

public class RecipientDetails{
	public String recipientName = "";
	public String recipientFirstName = "";
	public String recipientLastName = "";
	public String recipientEmailAddress = "";
	public String recipientPersonalizedMessage = "";
	public String recipientRecordId = "";
	public String lastSendDate = "";
	public String status = "";
	public String isEmailAddressModified = "";
	public String isEmailResend = "";
	public String isPayment = "";
	public String giftAmountTotal = "";
	public int isFutureDate = 0;
	public boolean setDeliveryDate = false;
	/**
	 * Each assignment repeats its field's initializer; a field added later must be reset here too.
	 */
	public void cleardata()
	{
		
		recipientName = "";
		recipientFirstName = "";
		recipientLastName = "";
		recipientEmailAddress = "";
		recipientPersonalizedMessage = "";
		recipientRecordId = "";
		lastSendDate = "";
		status = "";
		isEmailAddressModified = "";
		isEmailResend = "";
		isPayment = "";
		giftAmountTotal = "";
		isFutureDate = 0;
		setDeliveryDate = false;
	}
}
