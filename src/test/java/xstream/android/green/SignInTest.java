/*
 * Robolectric tests that drive the sign-in screen against the StandInServer started by AppTestBase
 * and follow the app onto the card, language, personal-information and forgotten-password screens.
 * A @Before wraps the server's SignIn handler to count requests. The count shows whether input
 * checks stopped the app before any network call and whether a saved login signed in again. Every
 * card opened through card() is kept so that @After can stop its logo timers. Tests alter
 * handlers, members or the server.url property to produce failing or cut-off replies.
 */
package xstream.android.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import xstream.android.loyalone.encription.SHA256;

import com.sun.net.httpserver.HttpServer;

import xstream.android.standin.StandInServer;

/**
 * Signing in and the card: the numbers, the barcode and QR pager, the store logos and the ad; the
 * sign-in alerts, the saved details, signing out, the language screen and the forgotten password.
 */
public class SignInTest extends AppTestBase {

	/**
	 * SignIn requests that reached the server; tests compare it to tell local rejection from a
	 * round trip.
	 */
	private final AtomicInteger signIns = new AtomicInteger();
	private final List<UserAccount> cards = new ArrayList<UserAccount>();

	@Before
	public void countSignIns() {
		// The handler already registered is captured and called from the wrapper, so replies are
		// unchanged and only counting is added.
		StandInServer.Handler desk = server.handlers.get("SignIn");
		server.handlers.put("SignIn", request -> {
			signIns.incrementAndGet();
			return desk.reply(request);
		});
	}

	/** The card's logo timers run on real time; stop them so none fires into a later test. */
	@After
	public void stopCardTimers() {
		// Every card opened in the test is stopped here, including cards left open when an
		// assertion fails.
		for (UserAccount card : cards)
			card.mLogo.cleanUp();
	}

	private UserAccount card(Activity from) {
		// next waits for the UserAccount start and builds the activity; recording it is what lets
		// stopCardTimers reach it.
		UserAccount card = next(from, UserAccount.class);
		cards.add(card);
		return card;
	}

	private static SignIn signInScreen() {
		// The EULA preference is written before the activity is built, so it is already in place
		// when the screen starts.
		acceptEula();
		return launch(SignIn.class);
	}

	private static void submit(SignIn signIn, String email, String password) {
		type(signIn, R.id.etxt_si_EmailId, email);
		type(signIn, R.id.etxt_si_Password, password);
		click(signIn, R.id.btn_si_SignIn);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void memberSignsInAndSeesTheCard() {
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		UserAccount card = card(signIn);

		// The membership number is shown in groups of four separated by two spaces.
		assertEquals("6001  2345  6789  0123", text(card, R.id.tv_ua_MembershipNo1));
		assertEquals("JD42XK", text(card, R.id.tv_ua_AlphaNo));
		// the barcode first: the stand-in's Code 128 rendering, black bars on white
		List<ImageView> shown = views(card.findViewById(R.id.lLayout_ua_BarCode), ImageView.class);
		assertEquals(1, shown.size());
		Bitmap barcode = bitmap(shown.get(0));
		// The barcode is wider than it is tall, while the QR code is square; the test uses the
		// shape to tell which image is shown.
		assertTrue(barcode.getWidth() > barcode.getHeight());
		assertEquals(View.INVISIBLE, card.findViewById(R.id.Prev).getVisibility());

		// Next shows the square QR code and hides itself; <<Prev goes back to the barcode
		assertEquals("Next", text(card, R.id.Next));
		click(card, R.id.Next);
		Bitmap qr = bitmap(views(card.findViewById(R.id.lLayout_ua_BarCode), ImageView.class).get(0));
		assertEquals(qr.getWidth(), qr.getHeight());
		assertEquals(View.INVISIBLE, card.findViewById(R.id.Next).getVisibility());
		assertEquals("<<Prev", text(card, R.id.Prev));
		click(card, R.id.Prev);
		// sameAs compares pixels, so going back must restore a barcode identical to the first one.
		assertTrue(bitmap(views(card.findViewById(R.id.lLayout_ua_BarCode), ImageView.class).get(0)).sameAs(barcode));
		assertEquals(View.VISIBLE, card.findViewById(R.id.Next).getVisibility());

		// one logo per joined store, in the order joined, each in its store's colour
		waitUntil(() -> views(card.findViewById(R.id.lLayout_ua_Logo1), ImageView.class).size() > 0);
		List<ImageView> logos = views(card.findViewById(R.id.lLayout_ua_Logo1), ImageView.class);
		assertEquals(2, logos.size());
		// One pixel per logo is compared to a fixed colour, which checks both the store and the
		// order.
		assertEquals(0xFF2E7D32, bitmap(logos.get(0)).getPixel(5, 5));
		assertEquals(0xFF1565C0, bitmap(logos.get(1)).getPixel(5, 5));

		// the ad view asks the ad server for zone 1
		ViewGroup ad = (ViewGroup) card.findViewById(R.id.openAdViewtest);
		assertTrue(shadowOf((WebView) ad.getChildAt(0)).getLastLoadedUrl().endsWith("zoneid=1"));
		assertEquals("Account", text(card, R.id.Account));
	}

	@Test
	public void wrongUnverifiedOrIncompleteDetailsShowTheirAlerts() {
		SignIn signIn = signInScreen();
		String invalid = string(R.string.wmsg_InvalidLogin);
		// Empty fields, an e-mail without a dotted domain and the password abc all get the same
		// alert; the zero count afterwards shows none of them reached the server.
		for (String[] details : new String[][] { { "", "" }, { "jane@example.com", "" }, { "jane@example", "green123" },
				{ "jane@example.com", "abc" } }) {
			submit(signIn, details[0], details[1]);
			assertEquals(invalid, alertText());
			clickAlert("OK");
		}
		assertEquals(0, signIns.get());

		// An unknown e-mail and a wrong password for a known one get the same not-found message,
		// and both reach the server.
		for (String[] details : new String[][] { { "nobody@example.com", "green123" }, { "jane@example.com", "green124" } }) {
			submit(signIn, details[0], details[1]);
			assertEquals(string(R.string.wmsg_EmailNotFound), waitForAlert());
			clickAlert("OK");
		}

		submit(signIn, "newbie@example.com", "fresh123");
		// The message wraps the typed e-mail between two notes; the count of 3 is these two
		// requests plus this one.
		assertEquals(string(R.string.msg_wc_Note1) + " newbie@example.com " + string(R.string.msg_wc_Note2), waitForAlert());
		clickAlert("OK");
		assertEquals(3, signIns.get());
		// Nothing was started, so this member stays on the sign-in screen.
		assertNull(shadowOf(signIn).getNextStartedActivity());

		// a member whose profile is incomplete is told so, and OK leads to the personal information
		StandInServer.Member half = new StandInServer.Member();
		// Only e-mail, password and verified are set; every other profile field keeps the Member
		// default.
		half.email = "half@example.com";
		half.password = "half1234";
		half.verified = true;
		server.addMember(half);
		submit(signIn, "half@example.com", "half1234");
		assertEquals(string(R.string.wmsg_si_IncompletePI), waitForAlert());
		clickAlert("OK");
		// clickAlert idles the main looper, so the start from OK is already recorded and can be
		// peeked without waiting.
		assertEquals(PersonalInfo1.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changedEmailIsToldThenTheCardKeepsTheStoreNumbers() {
		// The flag makes the reply raise the changed-e-mail alert first; the card opens only after
		// OK.
		server.member("jane@example.com").emailChanged = true;
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		assertEquals(string(R.string.emailchange12), waitForAlert());
		assertNull(shadowOf(signIn).getNextStartedActivity());
		clickAlert("OK");
		card(signIn);
		assertEquals(Arrays.asList("10001", "10002"),
				((LoyalOneApp) RuntimeEnvironment.getApplication()).userAccountData.alVendorNumber);
	}

	@Test
	public void laterLaunchSignsInWithTheSavedDetails() {
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		card(signIn);

		// A second launch on the same application shows the saved e-mail and opens the card with
		// no submit; the count of 2 confirms a new request.
		SignIn again = launch(SignIn.class);
		assertEquals("jane@example.com", text(again, R.id.etxt_si_EmailId));
		UserAccount card = card(again);
		assertEquals(2, signIns.get());
		assertEquals("JD42XK", text(card, R.id.tv_ua_AlphaNo));
	}

	@Test
	public void signingOutFromTheCardReturnsToSignInWithoutSigningIn() {
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		UserAccount card = card(signIn);

		// Tapping the title signs out: the card finishes and SignIn opens with an empty e-mail
		// field, without signing in again, so the count stays 1.
		click(card, R.id.myTitle);
		assertTrue(card.isFinishing());
		SignIn back = next(card, SignIn.class);
		assertEquals("", text(back, R.id.etxt_si_EmailId));
		assertNull(shadowOf(back).getNextStartedActivity());
		assertEquals(1, signIns.get());
	}

	@Test
	public void choosingFrenchShowsTheSignInScreenInFrench() {
		SignIn signIn = signInScreen();
		assertEquals("E-mail address", text(signIn, R.id.tv_si_Email));
		click(signIn, R.id.btn_setting);
		Lang lang = next(signIn, Lang.class);

		// open the language list and pick French
		LinearLayout combo = (LinearLayout) ((ViewGroup) lang.findViewById(R.id.linearcomboLang)).getChildAt(0);
		// The combo is reached by position: its first child holds the label at index 0 and the
		// arrow that opens the list at index 1.
		assertEquals("English", ((TextView) ((ViewGroup) combo.getChildAt(0)).getChildAt(0)).getText().toString());
		((ViewGroup) combo.getChildAt(0)).getChildAt(1).performClick();
		PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (TextView row : textViews(list.getContentView()))
			if (row.getText().toString().equals("Fran\u00e7ais"))
				row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(lang, R.id.btn_fp_Submit12);

		assertTrue(lang.isFinishing());
		SignIn french = next(lang, SignIn.class);
		assertEquals("Adresse courriel", text(french, R.id.tv_si_Email));
		// After French is chosen, the stored language reads "1", and no sign-in was made on the
		// way.
		assertEquals("1", new LoyalOneUtils().GetCurrentLanguage(RuntimeEnvironment.getApplication()));
		assertEquals(0, signIns.get());
	}

	@Test
	public void forgotPasswordMailsAKnownMemberAndTellsAnUnknownOne() {
		SignIn signIn = signInScreen();
		click(signIn, R.id.tv_si_ForgotPassword);
		ForgotPassword forgot = next(signIn, ForgotPassword.class);

		// An empty e-mail and one without a dotted domain are rejected on the device with the
		// invalid-e-mail alert.
		for (String email : new String[] { "", "jane@example" }) {
			type(forgot, R.id.etxt_fp_EmailAddress, email);
			click(forgot, R.id.btn_fp_Submit);
			assertEquals(string(R.string.wmsg_fp_InvalidEmailId), alertText());
			clickAlert("OK");
		}

		type(forgot, R.id.etxt_fp_EmailAddress, "jane@example.com");
		click(forgot, R.id.btn_fp_Submit);
		FogotPasswordMessage sent = next(forgot, FogotPasswordMessage.class);
		assertEquals(string(R.string.txt_fpm_HeaderSuccess), text(sent, R.id.tv_fpm_Header));
		assertEquals(string(R.string.txt_fpm_MessageSuccess), text(sent, R.id.tv_fpm_Message));
		// Exactly one mail goes to the member's address, and its body carries the password.
		assertEquals(1, server.outbox.size());
		assertEquals("jane@example.com", server.outbox.get(0).to);
		assertTrue(server.outbox.get(0).body.contains("green123"));
		// Back finishes only the message screen; the same forgotten-password screen is used again
		// below.
		click(sent, R.id.btn_fpm_Back);
		assertTrue(sent.isFinishing());

		type(forgot, R.id.etxt_fp_EmailAddress, "nobody@example.com");
		click(forgot, R.id.btn_fp_Submit);
		FogotPasswordMessage unknown = next(forgot, FogotPasswordMessage.class);
		assertEquals(string(R.string.txt_fpm_HeaderFail), text(unknown, R.id.tv_fpm_Header));
		assertEquals(string(R.string.txt_fpm_MessageFail), text(unknown, R.id.tv_fpm_Message));
		// The outbox still holds one mail, so an unknown address sends nothing and only the
		// failure texts are shown.
		assertEquals(1, server.outbox.size());
	}

	@Test
	public void signInRequestKeepsThePasswordOutOfTheLog() {
		signInToCard("jane@example.com", "green123");
		// The password is hashed with the e-mail the same way as in the request; no NetworkUtils
		// log entry may contain that hash.
		String sent = new SHA256().encryptPassword("green123", "jane@example.com");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkUtils"))
			assertFalse(item.msg.contains(sent));
	}

	@Test
	public void signInAndForgotPasswordTellOfServerTrouble() {
		// a signed-in reply without the card data fails on the sign-in thread
		server.handlers.put("SignIn", request -> "<SignIn status=\"11\"/>");
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		// A failure on the sign-in thread is reported with the same server-not-found alert.
		assertEquals(string(R.string.servernotfound), waitForAlert());
		clickAlert("OK");

		ForgotPassword forgot = launch(ForgotPassword.class);
		// Stopping the server before submitting makes the request fail on connection; the progress
		// dialog must also be dismissed.
		server.stop();
		type(forgot, R.id.etxt_fp_EmailAddress, "jane@example.com");
		click(forgot, R.id.btn_fp_Submit);
		assertEquals(string(R.string.servernotfound), waitForAlert());
		assertFalse(forgot.dlgProgress.isShowing());
	}

	@Test
	public void barcodeThatFailedToDownloadLeavesTheRestOfTheCard() {
		StandInServer.Handler desk = server.handlers.get("SignIn");
		server.handlers.put("SignIn", request -> desk.reply(request).replace(server.url + "images/barcode/", "http://127.0.0.1:1/"));
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		UserAccount card = card(signIn);
		assertEquals("6001  2345  6789  0123", text(card, R.id.tv_ua_MembershipNo1));
		// The card still shows the membership number, with an empty barcode area.
		assertEquals(0, views(card.findViewById(R.id.lLayout_ua_BarCode), ImageView.class).size());
	}

	@Test
	public void dailyLogoReloadCutOffSaysTheServerCannotBeReached() throws Exception {
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		UserAccount card = card(signIn);
		// a server that sends the reply's headers and hangs up
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", exchange -> {
			// The headers promise 100 bytes, then the exchange closes with none sent, so the
			// reader meets an early end of stream.
			exchange.sendResponseHeaders(200, 100);
			exchange.close();
		});
		cut.start();
		// server.url is changed after sign-in, so only the logo reload goes to the cut-off server.
		System.setProperty("server.url", "http://127.0.0.1:" + cut.getAddress().getPort() + "/");
		// The timer task runs on a plain thread and join waits for it; the resulting alert is then
		// posted to the main looper, where waitForAlert picks it up.
		Thread timer = new Thread(card.mLogo.timerTaskloadLogoFromServer);
		timer.start();
		timer.join();
		cut.stop(0);
		assertEquals(string(R.string.servernotfound), waitForAlert());
	}
}
