/*
 * Shared holder for the unreceived-gift recipients and the one the user picked. All three fields
 * start non-null: an empty list, a blank id and an empty recipient.
 */
package xstream.android.loyalone.virtualgiftcards;

import java.util.ArrayList;

public class UnreceivedGiftsDetails {

	public ArrayList<RecipientDetails> recipientList;
	public String selectedRecipientID;
	public RecipientDetails selectedRecipient;

	public UnreceivedGiftsDetails() {
		recipientList = new ArrayList<RecipientDetails>();
		selectedRecipientID = "";
		selectedRecipient = new RecipientDetails();
	}
}
