/*
 * Drives the purchase of an e-gift card through Robolectric, screen by screen. giftCardMenu signs
 * in and opens the menu, storePage picks a store, and wheelAmount, recipient and pickDate fill in
 * the order. buyNow and payPal reach the checkout WebView, and payPalRedirects feeds PayPal's
 * return URL to that screen's WebViewClient. PayPal's side is played over HTTP: http posts to the
 * server, payPalNotifies sends the completed-payment form, and order places an order through the
 * XML API and returns its id. Each screen helper takes the screen the previous one returned, so
 * they chain in that order, and DeliveryTest reuses them.
 */
package xstream.android.loyalone.virtualgiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import xstream.android.green.AppTestBase;
import xstream.android.green.R;
import xstream.android.green.UserAccount;
import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.loyalone.customcomponents.WheelView;
import xstream.android.standin.StandInServer;
import xstream.android.standin.StandInServer.Member;

/**
 * Buying an e-gift card from the card screen through PayPal's web checkout, the rules of each step,
 * and the cards a member was given under My gift cards.
 */
public class GiftCardsTest extends AppTestBase {

	/**
	 * Base of the return pages PayPal sends the browser to; payPalRedirects appends the success or
	 * failure page name.
	 */
	static final String PAYPAL_RETURN = "https://members.loyalty.example/_login/GiftShoppingSite/";
	/**
	 * Relative path of the notification handler, joined to server.url. The purchase test checks
	 * that the app's notify_url has this same path after a leading slash.
	 */
	static final String NOTIFY = "_login/GiftShoppingSite/PortalPayPalNotification.aspx";

	// ---- following the app ----

	/** Signs in from the start screen and opens the gift-card menu from the card. */
	static VirtualGiftCards giftCardMenu(String email, String password) {
		UserAccount card = signInToCard(email, password);
		click(card, R.id.virtualgiftcards);
		return next(card, VirtualGiftCards.class);
	}

	/** The texts of the list's rows, as they are drawn. */
	static List<String> rows(Activity activity) {
		// Builds each row's view fresh from the adapter and joins its TextViews with single
		// spaces. No space is added before an empty text or at the start, so a label Amount and a
		// value $25.00 read Amount $25.00, and an empty text adds nothing.
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (TextView view : textViews(list.getAdapter().getView(i, null, list)))
				row.append(row.length() > 0 && view.getText().length() > 0 ? " " : "").append(view.getText());
			rows.add(row.toString());
		}
		return rows;
	}

	static void tapRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Clicks with the row's freshly built view, passing the position as both position and id.
		// The main looper is then idled so work posted by the click runs before the caller looks
		// for the next screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a store's page from the store list. */
	static VendorInformation store(BuyVirtualGiftCard stores, String name) {
		tapRow(stores, rows(stores).indexOf(name));
		return next(stores, VendorInformation.class);
	}

	/** Signs in as Jane and opens a store's page. */
	static VendorInformation storePage(String name) {
		VirtualGiftCards menu = giftCardMenu("jane@example.com", "green123");
		// As the tests use them, row 1 of the gift-card menu is the store list, row 0 My gift
		// cards and row 2 the delivery list.
		tapRow(menu, 1);
		return store(next(menu, BuyVirtualGiftCard.class), name);
	}

	/** Drags the amount wheel up by this many items and taps Done. */
	static VendorInformation wheelAmount(VendorInformation page, int steps) {
		tapRow(page, 0);
		ChooseGiftAmount amount = next(page, ChooseGiftAmount.class);
		WheelView wheel = (WheelView) amount.findViewById(R.id.giftAmountWheel);
		// One wheel item is 36 dp, converted to pixels by the screen density. At density 1.5 that
		// is 54 px, so one step drags the touch from y 300 to 300 - 54 - 2 = 244; zero steps is a
		// 2 px drag.
		float item = 36 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// DOWN, MOVE and UP share one down time and x 50, and are sent 50 ms apart.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 - steps * item - 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300 - steps * item - 2, 0));
		click(amount, R.id.btn_Done);
		return next(amount, VendorInformation.class);
	}

	static SelectRecipient recipientScreen(VendorInformation page) {
		tapRow(page, 1);
		return next(page, SelectRecipient.class);
	}

	static void fillRecipient(SelectRecipient screen, String first, String last, String email, String message) {
		type(screen, R.id.firstName, first);
		type(screen, R.id.lastName, last);
		type(screen, R.id.emailAddress, email);
		type(screen, R.id.personalizedMessage, message);
		click(screen, R.id.btnDone);
	}

	static VendorInformation recipient(VendorInformation page, String first, String last, String email) {
		SelectRecipient screen = recipientScreen(page);
		fillRecipient(screen, first, last, email, "Happy reading!");
		return next(screen, VendorInformation.class);
	}

	static DeliveryOptions deliveryScreen(VendorInformation page) {
		tapRow(page, 2);
		DeliveryOptions screen = next(page, DeliveryOptions.class);
		// The extra idle lets work the delivery screen posts while opening run before the test
		// reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Picks a delivery date on the picker (month 1 to 12). */
	static void pickDate(DeliveryOptions screen, int month, int day, int year) {
		// The date row's combo boxes are taken in layout order as month, day and year, and the
		// year is set first. The month is chosen by its text from the month1 array at index month
		// - 1, so 3 picks the array's third entry.
		List<LOComboBox> combos = views(screen.findViewById(R.id.linearLayoutDate), LOComboBox.class);
		choose(combos.get(2), Integer.toString(year));
		choose(combos.get(0), screen.getResources().getStringArray(R.array.month1)[month - 1]);
		choose(combos.get(1), Integer.toString(day));
	}

	static ReviewYourOrder buyNow(VendorInformation page) {
		click(page, R.id.btn_BuyNow);
		return next(page, ReviewYourOrder.class);
	}

	static Paypal payPal(ReviewYourOrder review) {
		click(review, R.id.btn_paypalbutton);
		return next(review, Paypal.class);
	}

	static WebView webView(Paypal paypal) {
		// The Paypal screen's WebView is taken as the first child of its content view.
		return (WebView) ((ViewGroup) paypal.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** PayPal's redirect back to the app, which the screen's WebViewClient sees. */
	static void payPalRedirects(Paypal paypal, String page) {
		WebView web = webView(paypal);
		// Calls the WebViewClient's shouldOverrideUrlLoading directly with the return URL, as if
		// the page had navigated there, without loading anything.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAYPAL_RETURN + page);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Map<String, String> query(String url) {
		Map<String, String> map = new HashMap<String, String>();
		// Takes the text after the first ?, or the whole string when there is none, since indexOf
		// then gives -1 and substring starts at 0. It splits on & and keeps only pairs with a
		// non-empty name, splitting each at its first =, so later = signs stay in the value.
		// Values stay URL-encoded, and a repeated name keeps its last value.
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	// ---- outside the app: PayPal and the stand-in ----

	static String http(String url, String type, String body) throws Exception {
		// Posts the body as UTF-8 with the given content type and asserts a 200 reply, so any
		// other status fails the test before the reply is read. The reply is decoded as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			if (in != null)
				in.transferTo(reply);
		}
		return reply.toString("UTF-8");
	}

	/** PayPal's notification of a completed payment for the order with this custom id. */
	static void payPalNotifies(StandInServer server, String custom) throws Exception {
		// The transaction id is TX followed by the order id, so each order gets its own. The id is
		// placed in the form as it is given.
		http(server.url + NOTIFY, "application/x-www-form-urlencoded",
				"payment_status=Completed&txn_id=TX" + custom + "&custom=" + custom);
	}

	static String request(StandInServer server, String xml) throws Exception {
		// server.url ends with a slash, as NOTIFY's join shows, so the leading slash of PATH is
		// dropped.
		return http(server.url + StandInServer.PATH.substring(1), "application/atom+xml", xml);
	}

	/** An order placed for Jane, sent now, the way the app's Buy now places it; its unique id. */
	static String order(StandInServer server, String vendorGuid, String amount, String recipient) throws Exception {
		// Send Now is the delivery text for a gift sent immediately.
		return order(server, vendorGuid, amount, recipient, "Send Now");
	}

	/** An order placed for Jane with this delivery date (M/D/YYYY or the send-now text); its unique id. */
	static String order(StandInServer server, String vendorGuid, String amount, String recipient, String delivery)
			throws Exception {
		// Builds the AddItemToCart XML by concatenation for Jane, with the recipient named Sam
		// Reader, an empty message, fee 0 and language 0.
		String reply = request(server, "<AddItemToCart phn=\"A\"><VendorGuid>" + vendorGuid
				+ "</VendorGuid><UserGuid>" + server.member("jane@example.com").guid + "</UserGuid><GiftAmount>" + amount
				+ "</GiftAmount><DeliveryDate>" + delivery + "</DeliveryDate><RecipientFirstName>Sam</RecipientFirstName>"
				+ "<RecipientLastName>Reader</RecipientLastName><RecipientEmail>" + recipient + "</RecipientEmail>"
				+ "<RecipientPersonalMessage></RecipientPersonalMessage><GiftFee>0</GiftFee><Language>0</Language></AddItemToCart>");
		// Keeps only the text inside UniqueID. If the reply has no UniqueID, replaceAll finds no
		// match and the whole reply is returned unchanged.
		return reply.replaceAll("(?s).*<UniqueID>(.*)</UniqueID>.*", "$1");
	}

	/** A second member with a complete profile, to whom cards are sent. */
	static Member sam(StandInServer server) {
		// Sam is verified and has names, a birth date and a store, so he can sign in to the card.
		// The object returned is the one registered, and tests read its guid afterwards.
		Member sam = new Member();
		sam.email = "sam@example.com";
		sam.password = "books123";
		sam.verified = true;
		sam.firstName = "Sam";
		sam.lastName = "Reader";
		sam.dob = "2/3/1990";
		sam.stores.add("10001");
		server.addMember(sam);
		return sam;
	}

	static final String BLUE_BOOKS = "a1c3e5f7-2222-4b00-8000-000000000001";
	static final String RED_CAFE = "a1c3e5f7-2222-4b00-8000-000000000003";

	// ---- tests ----

	@Test
	public void memberBuysAnEGiftCardAndPaysWithPayPal() throws Exception {
		Member sam = sam(server);
		VendorInformation page = storePage("Blue Books");
		assertEquals("Blue Books", text(page, R.id.vendorName));
		assertEquals("www.bluebooks.example/", text(page, R.id.vendorWebsite));
		// A new page shows an amount of zero, no recipient and Send Now.
		assertEquals(List.of("Amount $0.00", "Recipient None", "Delivery Send Now"), rows(page));

		page = wheelAmount(page, 1);
		page = recipient(page, "Sam", "Reader", "sam@example.com");
		DeliveryOptions delivery = deliveryScreen(page);
		// A date in next year is always in the future, so the picker accepts it whatever day the
		// test runs.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickDate(delivery, 3, 15, nextYear);
		click(delivery, R.id.btnDone);
		page = next(delivery, VendorInformation.class);
		assertEquals(List.of("Amount $25.00", "Recipient Sam Reader", "Delivery Mar 15, " + nextYear), rows(page));

		ReviewYourOrder review = buyNow(page);
		assertEquals("E-gift card - Sam Reader", text(review, R.id.itemName));
		assertEquals("$25.00", text(review, R.id.itemPrice));
		assertEquals("$25.00", text(review, R.id.totalPrice));

		Paypal paypal = payPal(review);
		String url = shadowOf(webView(paypal)).getLastLoadedUrl();
		assertTrue(url.startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_cart&"));
		Map<String, String> q = query(url);
		assertEquals("payments@bluebooks.example", q.get("business"));
		assertEquals("25.00", q.get("amount_1"));
		// The cart holds a second line of 2.50 beside the 25.00 card, although the review shows
		// $25.00 as the total.
		assertEquals("2.50", q.get("amount_2"));
		String orderId = q.get("custom");
		assertTrue(orderId.startsWith("GC-"));
		// Only the path of notify_url is compared, so its host can differ from server.url.
		assertEquals("/" + NOTIFY, new URL(q.get("notify_url")).getPath());

		String samsCards = "<MyGiftCardDetails><UserGuid>" + sam.guid + "</UserGuid></MyGiftCardDetails>";
		payPalRedirects(paypal, "BBResponsePayPalSuccess.aspx");
		OrderComplete done = next(paypal, OrderComplete.class);
		assertEquals("jane@example.com", text(done, R.id.emailID));
		// Reaching the success page alone does not give Sam the card; it only appears after the
		// notification below.
		assertTrue(!request(server, samsCards).contains("Blue Books"));

		// custom is URL-encoded in the checkout URL, so it is decoded before being posted back.
		payPalNotifies(server, URLDecoder.decode(orderId, "UTF-8"));
		assertTrue(request(server, samsCards).contains("<VendorName>Blue Books</VendorName><TotalAmount>25.00</TotalAmount>"));
	}

	@Test
	public void buyNowNeedsAnAmountAndARecipient() {
		VendorInformation page = storePage("Bright Bakery");
		click(page, R.id.btn_BuyNow);
		assertEquals("Please choose a gift amount.", waitForAlert());
		clickAlert("OK");

		// With no drag the wheel keeps its first amount, $5.00 at this store.
		page = wheelAmount(page, 0);
		assertEquals("Amount $5.00", rows(page).get(0));
		click(page, R.id.btn_BuyNow);
		assertEquals("Please choose a recipient.", waitForAlert());
		// peekNextStartedActivity leaves the queue of started activities untouched; null shows
		// that Buy now opened nothing.
		assertEquals(null, shadowOf(page).peekNextStartedActivity());
	}

	@Test
	public void otherAmountIsCheckedAgainstTheDailyLimit() {
		VendorInformation page = storePage("Blue Books");
		tapRow(page, 0);
		ChooseGiftAmount amount = next(page, ChooseGiftAmount.class);
		// The other-amount field is disabled until its checkbox is ticked.
		assertTrue(!amount.findViewById(R.id.text).isEnabled());
		click(amount, R.id.chkAmount);
		assertTrue(amount.findViewById(R.id.text).isEnabled());

		// Typed digits are read as cents, so 60000 shows as $600.00.
		type(amount, R.id.text, "60000");
		assertEquals("$600.00", text(amount, R.id.text));
		click(amount, R.id.btn_Done);
		assertEquals("This amount is over the store's daily limit.", waitForAlert());
		clickAlert("OK");

		type(amount, R.id.text, "0");
		click(amount, R.id.btn_Done);
		assertEquals("Please enter an amount.", waitForAlert());
		clickAlert("OK");

		type(amount, R.id.text, "50000");
		click(amount, R.id.btn_Done);
		// $500.00 is accepted where $600.00 was not, so Blue Books' daily limit lies between the
		// two.
		assertEquals("Amount $500.00", rows(next(amount, VendorInformation.class)).get(0));
	}

	@Test
	public void recipientNeedsNamesAValidEmailAndAShortMessage() {
		SelectRecipient screen = recipientScreen(storePage("Red Cafe"));
		// forty is exactly 40 characters, the longest name accepted, and forty + x is one
		// character over.
		String forty = "Abcdefghij".repeat(4);
		String[][] cases = {
				{ "", "Reader", "sam@example.com", "", "Please fill in all the required fields." },
				{ forty + "x", "Reader", "sam@example.com", "", "A name can have at most 40 characters." },
				{ "Sam", forty + "x", "sam@example.com", "", "A name can have at most 40 characters." },
				{ "Sam", "Reader", "", "", "Please fill in all the required fields." },
				{ "Sam", "Reader", "sam@example", "", "Please enter a valid e-mail address." },
				{ "Sam", "Reader", "sam@example.com", "x".repeat(2001), "The message can have at most 2000 characters." } };
		// Each case fills all four fields, overwriting the previous case. Its alert must appear
		// and be dismissed before the next case.
		for (String[] c : cases) {
			fillRecipient(screen, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], waitForAlert());
			clickAlert("OK");
		}
		assertEquals(null, shadowOf(screen).peekNextStartedActivity());

		// Both limits at their edge, a 40-character name and a 2000-character message, are
		// accepted.
		fillRecipient(screen, forty, "Reader", "sam@example.com", "x".repeat(2000));
		assertEquals("Recipient " + forty + " Reader", rows(next(screen, VendorInformation.class)).get(1));
	}

	@Test
	public void deliveryDateCannotBeInThePast() {
		DeliveryOptions screen = deliveryScreen(storePage("Red Cafe"));
		// The first of this month, or of the last one on a first (the picker offers this year only).
		Calendar today = Calendar.getInstance();
		// MONTH counts from 0, so on any day after the first, adding 1 names this month, whose
		// first has passed. For example, on day 10 of the fourth month MONTH is 3, so 4 is picked.
		// On the first of a month it names the previous month.
		int month = today.get(Calendar.MONTH) + (today.get(Calendar.DAY_OF_MONTH) > 1 ? 1 : 0);
		pickDate(screen, month, 1, today.get(Calendar.YEAR));
		click(screen, R.id.btnDone);
		assertEquals("The delivery date cannot be in the past.", waitForAlert());
		assertEquals(null, shadowOf(screen).peekNextStartedActivity());
	}

	@Test
	public void cancellingAtPayPalReturnsToTheReview() {
		VendorInformation page = recipient(wheelAmount(storePage("Red Cafe"), 1), "Sam", "Reader", "sam@example.com");
		Paypal paypal = payPal(buyNow(page));
		assertEquals("20.00", query(shadowOf(webView(paypal)).getLastLoadedUrl()).get("amount_1"));
		// The failure return finishes the PayPal screen, and the review it returns to shows the
		// same total.
		payPalRedirects(paypal, "BBResponsePayPalFailure.aspx");
		assertTrue(paypal.isFinishing());
		assertEquals("$20.00", text(next(paypal, ReviewYourOrder.class), R.id.totalPrice));
	}

	@Test
	public void storeSearchNarrowsByTheStartOfTheName() {
		VirtualGiftCards menu = giftCardMenu("jane@example.com", "green123");
		tapRow(menu, 1);
		BuyVirtualGiftCard stores = next(menu, BuyVirtualGiftCard.class);
		assertEquals(List.of("Blue Books", "Bright Bakery", "Red Cafe"), rows(stores));
		// Matching ignores case and looks only at the start of the name: b and BR match, but Cafe
		// inside Red Cafe does not.
		type(stores, R.id.search_text, "b");
		assertEquals(List.of("Blue Books", "Bright Bakery"), rows(stores));
		type(stores, R.id.search_text, "BR");
		assertEquals(List.of("Bright Bakery"), rows(stores));
		type(stores, R.id.search_text, "Cafe");
		assertEquals(List.of("No results found"), rows(stores));
		type(stores, R.id.search_text, "");
		assertEquals(3, rows(stores).size());
		assertEquals("Red Cafe", text(store(stores, "Red Cafe"), R.id.vendorName));
	}

	@Test
	public void myGiftCardsShowsThePaidCardsSentToTheMember() throws Exception {
		sam(server);
		String first = order(server, BLUE_BOOKS, "10.00", "sam@example.com");
		// The second order's address differs only in case and still counts as Sam's. The two paid
		// Blue Books cards add up to $35.00, while the unpaid Red Cafe order is not listed.
		String second = order(server, BLUE_BOOKS, "25.00", "SAM@example.com");
		order(server, RED_CAFE, "20.00", "sam@example.com");

		VirtualGiftCards menu = giftCardMenu("sam@example.com", "books123");
		tapRow(menu, 0);
		MyVirtualGiftCards cards = next(menu, MyVirtualGiftCards.class);
		assertEquals(List.of("You have no gift cards yet."), rows(cards));

		payPalNotifies(server, first);
		payPalNotifies(server, second);
		// Going back and reopening My gift cards loads the list again, now that the orders are
		// paid.
		click(cards, R.id.btn_Back);
		menu = next(cards, VirtualGiftCards.class);
		tapRow(menu, 0);
		assertEquals(List.of("Blue Books $35.00"), rows(next(menu, MyVirtualGiftCards.class)));
	}

	@Test
	public void storeRequestsCloseTheirSpinnerAndSayWhenTheyFail() {
		String noServer = "The server cannot be reached. Please try again later.";
		VirtualGiftCards menu = giftCardMenu("jane@example.com", "green123");
		tapRow(menu, 1);
		BuyVirtualGiftCard stores = next(menu, BuyVirtualGiftCard.class);
		// The menu's spinner has closed once the store list opened.
		assertFalse(spinnerShows(menu));

		// The store has left the shop since the list came: its details hold no store.
		server.handlers.put("GetVendorDetails", request -> "<GetVendorDetails/>");
		tapRow(stores, 0);
		assertEquals(noServer, waitForAlert());
		assertFalse(spinnerShows(stores));
		assertNull(shadowOf(stores).getNextStartedActivity());
		clickAlert("OK");

		// With the server stopped, opening My gift cards fails at the network: the alert shows,
		// the spinner is closed and no screen opens.
		server.stop();
		tapRow(menu, 0);
		assertEquals(noServer, waitForAlert());
		assertFalse(spinnerShows(menu));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void payPalGetsTheRecipientsNameWholeOverASecureReturn() throws Exception {
		// Names with &, + and accents show that the item name reaches PayPal encoded, so it
		// decodes whole.
		VendorInformation page = recipient(wheelAmount(storePage("Red Cafe"), 1), "Zoé & Jo", "Côté+Fils", "sam@example.com");
		Map<String, String> q = query(shadowOf(webView(payPal(buyNow(page)))).getLastLoadedUrl());
		assertEquals("Virtual Gift Card - Zoé & Jo Côté+Fils", URLDecoder.decode(q.get("item_name_1"), "UTF-8"));
		assertTrue(q.get("notify_url").startsWith("https://"));
	}

	@Test
	public void anUnreachableServerAtBuyNowIsTold() {
		VendorInformation page = recipient(wheelAmount(storePage("Blue Books"), 1), "Sam", "Reader", "sam@example.com");
		// Stopping the server after the order is filled makes Buy now fail, and the alert names
		// the store.
		server.stop();
		click(page, R.id.btn_BuyNow);
		assertEquals("The details could not be had from Blue Books.", waitForAlert());
		assertEquals(null, shadowOf(page).peekNextStartedActivity());
	}
}
