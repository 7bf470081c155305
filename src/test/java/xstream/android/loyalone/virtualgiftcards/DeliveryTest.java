/*
 * Drives the app through Robolectric to follow a gift card once it has been bought. Each test adds
 * the recipient Sam with sam, places an order either through the screens or directly with order,
 * and completes it with payPalNotifies. It then opens Jane's delivery list and a gift's details
 * with giftDetails. Resend and Modify e-mail are run against the server, and mailsTo counts the
 * mails in server.outbox to show whether a gift e-mail went out. The screen steps come from
 * GiftCardsTest, and the first test shows that no mail exists before the payment notification and
 * one exists after it.
 */
package xstream.android.loyalone.virtualgiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.BLUE_BOOKS;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.buyNow;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.giftCardMenu;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.order;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.payPal;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.payPalNotifies;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.payPalRedirects;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.query;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.recipient;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.request;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.rows;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.sam;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.storePage;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.tapRow;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.webView;
import static xstream.android.loyalone.virtualgiftcards.GiftCardsTest.wheelAmount;

import android.app.Dialog;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xstream.android.green.AppTestBase;
import xstream.android.green.LOSharedPrifrences;
import xstream.android.green.R;
import xstream.android.standin.StandInServer.Mail;

/**
 * Following sent gifts: Order complete's delivery status link, the list of gifts by recipient, a
 * gift's details, sending its e-mail again and changing the recipient's address.
 */
public class DeliveryTest extends AppTestBase {

	private List<Mail> mailsTo(String email) {
		List<Mail> found = new ArrayList<Mail>();
		synchronized (server.outbox) {
			for (Mail mail : server.outbox)
				if (mail.to.equals(email))
					found.add(mail);
		}
		return found;
	}

	/** Jane's delivery status list, from the gift-card menu, and the details of this recipient's gift. */
	private static DeliveryDetailsActivity giftDetails(String recipient) {
		VirtualGiftCards menu = giftCardMenu("jane@example.com", "green123");
		// Row 2 of the gift-card menu is the delivery list. The recipient's row is then found by
		// its drawn text, so the name must appear in the list exactly as rows joins it, for
		// example Sam Reader.
		tapRow(menu, 2);
		UnreceivedGifts list = next(menu, UnreceivedGifts.class);
		tapRow(list, rows(list).indexOf(recipient));
		return next(list, DeliveryDetailsActivity.class);
	}

	/** Opens Modify e-mail, types the address and taps OK; the dialog. */
	private static Dialog modifyEmail(DeliveryDetailsActivity details, String email) {
		click(details, R.id.btnmodifyemail);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return retype(dialog, email);
	}

	/**
	 * Sets the new address in the dialog's field, taps OK, then idles the main looper so work
	 * posted by the tap runs before the test reads the alert. The same dialog is returned so that
	 * a refused address can be retyped into it, as the French test does.
	 */
	private static Dialog retype(Dialog dialog, String email) {
		((android.widget.TextView) dialog.findViewById(R.id.recipientnewEmailID)).setText(email);
		dialog.findViewById(R.id.btnOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Asks the server directly for Jane's unreceived-gift XML, without the screens, so a test can
	 * check which address the server now holds for the gift.
	 */
	private String janesGifts() throws Exception {
		return request(server, "<UnreceivedGiftDetails><UserGuid>" + server.member("jane@example.com").guid
				+ "</UserGuid></UnreceivedGiftDetails>");
	}

	/**
	 * Formats today as M/D/YYYY without zero padding, the form the details screen shows.
	 * Calendar.MONTH counts from 0, so the fifth day of the third month gives 3/5/ followed by the
	 * year.
	 */
	private static String today() {
		Calendar c = Calendar.getInstance();
		return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
	}

	@Test
	public void afterPayingTheMemberFollowsTheGiftAndSendsItAgain() throws Exception {
		sam(server);
		VendorInformation page = recipient(wheelAmount(storePage("Blue Books"), 1), "Sam", "Reader", "sam@example.com");
		Paypal paypal = payPal(buyNow(page));
		// The order id reaches PayPal URL-encoded in the custom parameter of the checkout URL the
		// WebView loaded. Decoding it gives the id the notification must carry.
		String orderId = URLDecoder.decode(query(shadowOf(webView(paypal)).getLastLoadedUrl()).get("custom"), "UTF-8");
		payPalRedirects(paypal, "BBResponsePayPalSuccess.aspx");
		OrderComplete done = next(paypal, OrderComplete.class);
		// After the redirect back, but before PayPal's notification, no gift mail has gone out to
		// Sam yet.
		assertEquals(0, mailsTo("sam@example.com").size());
		payPalNotifies(server, orderId);
		assertEquals("You received an e-gift card from Jane Doe", mailsTo("sam@example.com").get(0).subject);

		click(done, R.id.deliveryStatus);
		UnreceivedGifts list = next(done, UnreceivedGifts.class);
		assertEquals(List.of("Sam Reader"), rows(list));
		tapRow(list, 0);
		DeliveryDetailsActivity details = next(list, DeliveryDetailsActivity.class);
		assertEquals("Sam Reader", text(details, R.id.recipientName));
		assertEquals("sam@example.com", text(details, R.id.emailAddress));
		assertEquals("$25.00", text(details, R.id.giftAmt));
		assertEquals(today(), text(details, R.id.resendDate));
		assertEquals("Already sent", text(details, R.id.deliverOn));

		// Resending adds a second mail to the same address. Dismissing the alert returns to the
		// delivery list, which still holds the gift.
		click(details, R.id.btnresendemail);
		assertEquals("The gift card e-mail was sent again.", waitForAlert());
		assertEquals(2, mailsTo("sam@example.com").size());
		clickAlert("OK");
		assertEquals(List.of("Sam Reader"), rows(next(details, UnreceivedGifts.class)));
	}

	@Test
	public void aRecipientWhoUnsubscribedIsNotMailedAgain() throws Exception {
		sam(server);
		payPalNotifies(server, order(server, BLUE_BOOKS, "10.00", "sam@example.com"));
		String body = mailsTo("sam@example.com").get(0).body;
		// Takes the first http URL containing Unsubscribe out of the mail body, with (?s) letting
		// .* span lines. It opens that URL and reads the reply fully, so the request completes as
		// a reader's click would.
		try (InputStream in = new URL(body.replaceAll("(?s).*(http\\S+Unsubscribe\\S+).*", "$1")).openStream()) {
			in.readAllBytes();
		}

		DeliveryDetailsActivity details = giftDetails("Sam Reader");
		click(details, R.id.btnresendemail);
		assertEquals("The recipient has unsubscribed from our e-mails, so the gift card could not be sent again.",
				waitForAlert());
		// The refusal leaves only the original mail.
		assertEquals(1, mailsTo("sam@example.com").size());
	}

	@Test
	public void aGiftForALaterDayIsNotSentYetAndGoesToTheChangedAddressOnItsDay() throws Exception {
		sam(server);
		// A day in next year is always in the future, so the order is held rather than mailed on
		// payment.
		String day = "3/15/" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
		payPalNotifies(server, order(server, BLUE_BOOKS, "50.00", "sam@example.com", day));
		assertEquals(0, mailsTo("sam@example.com").size());

		DeliveryDetailsActivity details = giftDetails("Sam Reader");
		assertEquals("Not sent yet", text(details, R.id.resendDate));
		assertEquals(day, text(details, R.id.deliverOn));
		// Resend stays disabled while the gift waits for its day.
		assertTrue(!details.findViewById(R.id.btnresendemail).isEnabled());

		modifyEmail(details, "sam.reader@example.com");
		assertEquals("The e-mail address was changed. The gift card will be sent to it on its delivery date.", waitForAlert());
		// The server holds the new address at once, but no mail goes to that address before the
		// delivery date.
		assertTrue(janesGifts().contains("<Email>sam.reader@example.com</Email>"));
		assertEquals(0, mailsTo("sam.reader@example.com").size());
		clickAlert("OK");
		next(details, UnreceivedGifts.class);
	}

	@Test
	public void aFrenchMemberChangesTheAddressOfASentGift() throws Exception {
		// A returning member whose saved language is French.
		new LOSharedPrifrences(RuntimeEnvironment.getApplication()).saveString("LANGUAGE", "1");
		sam(server);
		payPalNotifies(server, order(server, BLUE_BOOKS, "10.00", "sam@example.com"));

		DeliveryDetailsActivity details = giftDetails("Sam Reader");
		// Retyping the address the gift already has is refused first, then sam@example is refused.
		// These messages are compared through getString so they match whatever language the
		// resources resolve to.
		Dialog dialog = modifyEmail(details, "sam@example.com");
		assertEquals(details.getString(R.string.emailnotificationmsg4), waitForAlert());
		clickAlert("OK");
		retype(dialog, "sam@example");
		assertEquals(details.getString(R.string.wmsg_ValidatedEmail), waitForAlert());
		clickAlert("OK");
		// Neither refused attempt changed the address the server holds.
		assertTrue(janesGifts().contains("<Email>sam@example.com</Email>"));

		retype(dialog, "sam.reader@example.com");
		// For a gift that was already sent, changing the address mails it again at once, in
		// French, the member's saved language.
		assertEquals("Le courriel a été changé et la carte-cadeau y a été envoyée.", waitForAlert());
		assertTrue(janesGifts().contains("<Email>sam.reader@example.com</Email>"));
		assertEquals("Vous avez reçu une carte-cadeau de Jane Doe", mailsTo("sam.reader@example.com").get(0).subject);
	}

	@Test
	public void anUnreachableServerIsToldOnResendAndOnChangingTheAddress() throws Exception {
		sam(server);
		payPalNotifies(server, order(server, BLUE_BOOKS, "10.00", "sam@example.com"));
		DeliveryDetailsActivity details = giftDetails("Sam Reader");
		// Stopping the server after the details have loaded makes both the resend and the address
		// change fail at the network, and both report the same alert.
		server.stop();
		click(details, R.id.btnresendemail);
		assertEquals("The server cannot be reached. Please try again later.", waitForAlert());
		modifyEmail(details, "sam.reader@example.com");
		assertEquals("The server cannot be reached. Please try again later.", waitForAlert());
	}
}
