package xstream.android.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xstream.android.loyalone.common.CountryList;
import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.standin.StandInServer;

/**
 * Signing up: the account, the e-mail link, the two personal-information pages and the card.
 */
public class SignUpTest extends AppTestBase {

	/**
	 * Used for the new account and checked again as the recipient of the mailed link, so
	 * mailedLink depends on this value.
	 */
	private static final String EMAIL = "sam@example.com";

	// ---- the whole sign-up ----

	@Test
	public void newMemberSignsUpVerifiesFillsInProfileAndLandsOnCard() {
		// Marks the licence as accepted first; StartTest shows that without this the launcher's
		// SignIn finishes and opens the licence instead.
		acceptEula();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("xstream.android.green", "xstream.android.green.SignIn");
		SignIn signIn = Robolectric.buildActivity(SignIn.class, launcher).setup().get();
		click(signIn, R.id.btn_si_SignUp);
		CreateAccount create = next(signIn, CreateAccount.class);
		fillAccount(create, "Sam", "Rivers", EMAIL, EMAIL, "river42", "river42");
		click(create, R.id.btn_ca_Submit);

		WelcomePage welcome = next(create, WelcomePage.class);
		// The account exists right after Submit, but it is not verified until the mailed link is
		// used.
		assertFalse(server.member(EMAIL).verified);
		click(welcome, R.id.btn_wc_Next);
		// Next on the unverified welcome page only shows a note, whose text must begin with the
		// msg_wc_Note1 string and name the address the mail went to.
		String note = waitForAlert();
		assertTrue(note, note.contains(EMAIL) && note.startsWith(welcome.getString(R.string.msg_wc_Note1)));

		// Opening the mailed link gives a fresh WelcomePage, and its Next now leads on to page 1.
		WelcomePage fromLink = openLink(mailedLink());
		click(fromLink, R.id.btn_wc_Next);
		PersonalInfo1 page1 = next(fromLink, PersonalInfo1.class);
		PersonalInfo2 page2 = fillPage1AndNext(page1, "Female");
		fillPage2(page2);
		click(page2, R.id.btn_p2_Join);

		UserAccount card = next(page2, UserAccount.class);
		// Join lands on the card, which greets the new member with an alert.
		assertEquals(card.getString(R.string.msg_welocme), waitForAlert());
		StandInServer.Member sam = server.member(EMAIL);
		// The server stores codes and not the chosen labels; April 15 1990 from fillPage1AndNext
		// comes back as the M/D/YYYY text 4/15/1990.
		assertEquals("0", sam.gender);
		assertEquals("4/15/1990", sam.dob);
		assertEquals("1", sam.country);
		assertEquals("9", sam.province);
		assertEquals("h", sam.primary);

		// later: the sign-in screen signs the new member in with the saved credentials
		SignIn later = launch(SignIn.class);
		// With the credentials saved, a new SignIn goes on to the card without a tap and keeps the
		// e-mail in its field.
		next(later, UserAccount.class);
		assertEquals(EMAIL, text(later, R.id.etxt_si_EmailId));

		// the link, opened once more, says the profile is complete
		WelcomePage again = openLink(mailedLink());
		// The same link, used again after the profile is done, now stops with the
		// already-completed message.
		click(again, R.id.btn_wc_Next);
		assertEquals(again.getString(R.string.msg_wp_alreadycompleted), waitForAlert());
	}

	// ---- create account ----

	@Test
	public void registeredEmailIsRefused() {
		CreateAccount create = launch(CreateAccount.class);
		fillAccount(create, "Jane", "Doe", "jane@example.com", "jane@example.com", "other99", "other99");
		click(create, R.id.btn_ca_Submit);
		assertEquals(create.getString(R.string.wmsg_ca_EmailAlreadyExist), waitForAlert());
		// The form stays open, and no mail is queued for a refused address.
		assertFalse(create.isFinishing());
		assertTrue(server.outbox.isEmpty());
	}

	@Test
	public void createAccountChecksNamesEmailAndPasswords() {
		CreateAccount create = launch(CreateAccount.class);
		// Each submit below fixes the field that failed last time and breaks the next one, so the
		// assertions pin the order of the checks: mandatory fields, first name, last name, e-mail
		// format, e-mail match, password, password match. One letter is too short for either name,
		// and three characters are too short for the password.
		fillAccount(create, "", "Rivers", EMAIL, EMAIL, "river42", "river42");
		submitExpecting(create, R.string.wmsg_fillmandatory);
		type(create, R.id.etxt_ca_FirstName, "S");
		submitExpecting(create, R.string.wmsg_ca_InvalidFirstName);
		type(create, R.id.etxt_ca_FirstName, "sam");
		type(create, R.id.etxt_ca_LastName, "R");
		submitExpecting(create, R.string.wmsg_ca_InvalidLastName);
		// The lower-case first name typed earlier is shown capitalised after the failed submit, so
		// the form rewrites the field.
		assertEquals("Sam", text(create, R.id.etxt_ca_FirstName));
		type(create, R.id.etxt_ca_LastName, "Rivers");
		type(create, R.id.etxt_ca_EmailAddress, "sam.example.com");
		submitExpecting(create, R.string.wmsg_ca_InvalidEmail);
		type(create, R.id.etxt_ca_EmailAddress, EMAIL);
		type(create, R.id.etxt_ca_retypeEmail, "sam@example.org");
		submitExpecting(create, R.string.wmsg_ca_MatchEmail);
		type(create, R.id.etxt_ca_retypeEmail, EMAIL);
		type(create, R.id.etxt_ca_Password, "abc");
		submitExpecting(create, R.string.wmsg_ca_InvalidPassword);
		type(create, R.id.etxt_ca_Password, "river42");
		type(create, R.id.etxt_ca_RePassword, "river43");
		submitExpecting(create, R.string.wmsg_ca_MatchPassword);
		// None of the refused submits created a member.
		assertNull(server.member(EMAIL));
	}

	// ---- welcome page ----

	@Test
	public void welcomeAddressesOpenAMailChooser() {
		WelcomePage welcome = launch(WelcomePage.class);
		// Each of the three address views acts as a mail link.
		int[] links = { R.id.akelaid, R.id.techid, R.id.supporttechid };
		for (int id : links) {
			click(welcome, id);
			// Each tap starts a chooser that wraps an ACTION_SEND whose only recipient is the
			// address the view shows.
			Intent chooser = shadowOf(welcome).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(text(welcome, id), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			assertTrue(text(welcome, id).matches("[a-z]+@[a-z.]+"));
		}
	}

	// ---- personal information ----

	@Test
	public void page1NeedsGenderAndAnAgeOfThirteen() {
		PersonalInfo1 page1 = launch(PersonalInfo1.class);
		click(page1, R.id.btn_p1_Next);
		// With nothing chosen, gender is the first thing page 1 asks for.
		assertEquals(page1.getString(R.string.wmsg_p1_IvalidGender), alertText());
		clickAlert("OK");

		// The date-of-birth layout holds three combos in the order month, day, year.
		List<LOComboBox> date = views(page1.findViewById(R.id.linearLayout_p1_DateOfBirth), LOComboBox.class);
		choose(views(page1.findViewById(R.id.linearLayout_p1_Gender), LOComboBox.class).get(0), "Male");
		choose(date.get(0), "June");
		choose(date.get(1), "1");
		// Born on June 1, twelve years before the current year, the member is 11 or 12 today
		// depending on whether June 1 has passed, so under thirteen either way.
		choose(date.get(2), Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 12));
		homeAddress(page1).setText("7 Birch Lane");
		click(page1, R.id.btn_p1_Next);
		assertEquals(page1.getString(R.string.wmsg_p1_InvalidAge), alertText());
		// The refusal leaves page 1 without starting page 2.
		assertNull(shadowOf(page1).getNextStartedActivity());
	}

	@Test
	public void page2ChecksZipAndThePrimaryPhone() {
		PersonalInfo2 page2 = fillPage1AndNext(launch(PersonalInfo1.class), "Male");
		fillPage2(page2);
		// A three-character zip is refused; the full M5V 2T6 form passes below.
		type(page2, R.id.etxt_p2_ZipCode, "M5V");
		click(page2, R.id.btn_p2_Join);
		assertEquals(page2.getString(R.string.wmsg_p2_InvalidZipCode), alertText());
		clickAlert("OK");

		type(page2, R.id.etxt_p2_ZipCode, "M5V 2T6");
		// Marking the cell phone as primary puts the primary1 text on its box and clears the home
		// box's text. fillPage2 filled only the home number, so Join then asks for the primary
		// phone.
		click(page2, R.id.checkBoxCellPhNo);
		assertEquals(page2.getString(R.string.primary1), text(page2, R.id.checkBoxCellPhNo));
		assertEquals("", text(page2, R.id.checkboxHomePhNo));
		click(page2, R.id.btn_p2_Join);
		assertEquals(page2.getString(R.string.wmsg_p2_FillPrimaryPhoneNo), alertText());
		assertNull(shadowOf(page2).getNextStartedActivity());
	}

	@Test
	public void backFromPage2KeepsTheChosenGender() {
		PersonalInfo2 page2 = fillPage1AndNext(launch(PersonalInfo1.class), "Female");
		// Back finishes page 2 and starts a new page 1, rather than returning to the old one.
		click(page2, R.id.btn_p2_Back);
		assertTrue(page2.isFinishing());
		PersonalInfo1 page1 = next(page2, PersonalInfo1.class);
		// Runs what the new page 1 posted to the main looper, so its combos and address are filled
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Female", views(page1.findViewById(R.id.linearLayout_p1_Gender), LOComboBox.class).get(0).getTextCombo());
		// The address was typed as 7 birch Lane, and page 1 shows it capitalised.
		assertEquals("7 Birch Lane", homeAddress(page1).getText().toString());
		click(page1, R.id.btn_p1_Next);
		next(page1, PersonalInfo2.class);
	}

	@Test
	public void cancelAsksAndYesClearsTheDraftAndCloses() {
		PersonalInfo1 page1 = launch(PersonalInfo1.class);
		choose(views(page1.findViewById(R.id.linearLayout_p1_Gender), LOComboBox.class).get(0), "Male");
		// Cancel asks first, and No keeps the page open.
		click(page1, R.id.tv_p1_Cancel);
		assertEquals(page1.getString(R.string.newmessage), alertText());
		clickAlert("No");
		assertFalse(page1.isFinishing());

		PersonalInfo2 page2 = fillPage1AndNext(launch(PersonalInfo1.class), "Female");
		click(page2, R.id.tv_p2_Cancel);
		assertEquals(page2.getString(R.string.newmessage), alertText());
		clickAlert("Yes");
		// Yes shows a second message. After OK the page closes, and the draft kept on the
		// application object has lost its gender and home address.
		assertEquals(page2.getString(R.string.newmessage2), alertText());
		clickAlert("OK");
		assertTrue(page2.isFinishing());
		UserDetails draft = ((LoyalOneApp) RuntimeEnvironment.getApplication()).userDetails;
		assertNull(draft.mGender);
		assertNull(draft.mHomeAddress);
	}

	@Test
	public void incompleteProfileSignInLeadsToPage1AndOnToTheCard() {
		// A verified member with only an e-mail and a password set, so the profile counts as
		// incomplete.
		StandInServer.Member half = new StandInServer.Member();
		half.email = "half@example.com";
		half.password = "midway12";
		half.verified = true;
		server.addMember(half);
		acceptEula();
		SignIn signIn = launch(SignIn.class);
		type(signIn, R.id.etxt_si_EmailId, half.email);
		type(signIn, R.id.etxt_si_Password, half.password);
		click(signIn, R.id.btn_si_SignIn);
		// Sign-in reports the incomplete profile and, after OK, opens page 1 rather than the card.
		assertEquals(signIn.getString(R.string.wmsg_si_IncompletePI), waitForAlert());
		clickAlert("OK");
		PersonalInfo2 page2 = fillPage1AndNext(next(signIn, PersonalInfo1.class), "Male");
		fillPage2(page2);
		click(page2, R.id.btn_p2_Join);
		next(page2, UserAccount.class);
		// The Male choice reaches this member's record as the asserted code, and the profile now
		// counts as complete.
		assertEquals("1", half.gender);
		assertTrue(half.profileComplete());
	}

	// ---- steps ----

	private static void fillAccount(CreateAccount create, String first, String last, String email, String email2,
			String password, String password2) {
		type(create, R.id.etxt_ca_FirstName, first);
		type(create, R.id.etxt_ca_LastName, last);
		type(create, R.id.etxt_ca_EmailAddress, email);
		type(create, R.id.etxt_ca_retypeEmail, email2);
		type(create, R.id.etxt_ca_Password, password);
		type(create, R.id.etxt_ca_RePassword, password2);
	}

	/**
	 * Dismisses the alert after checking it, so the next submit's alert is the one that gets read.
	 */
	private static void submitExpecting(CreateAccount create, int message) {
		click(create, R.id.btn_ca_Submit);
		assertEquals(create.getString(message), alertText());
		clickAlert("OK");
	}

	private String mailedLink() {
		// Reads only the first queued mail, and checks that it went to EMAIL.
		StandInServer.Mail mail = server.outbox.get(0);
		assertEquals(EMAIL, mail.to);
		// The link is the first run of non-space characters that starts with http in the body.
		Matcher m = Pattern.compile("http\\S+").matcher(mail.body);
		assertTrue(m.find());
		return m.group();
	}

	/** Opens the link as the system would: a VIEW intent that the manifest gives to WelcomePage. */
	private static WelcomePage openLink(String link) {
		// Resolving the VIEW intent through the package manager checks that the manifest's filter
		// really sends such a link to WelcomePage. The class is then set explicitly so Robolectric
		// can build the activity from the same intent, data included.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertNotNull(target);
		assertEquals(WelcomePage.class.getName(), target.activityInfo.name);
		view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		return Robolectric.buildActivity(WelcomePage.class, view).setup().get();
	}

	/** Fills page 1 with a valid profile and the given gender, and goes on to page 2. */
	private static PersonalInfo2 fillPage1AndNext(PersonalInfo1 page1, String gender) {
		List<LOComboBox> date = views(page1.findViewById(R.id.linearLayout_p1_DateOfBirth), LOComboBox.class);
		choose(views(page1.findViewById(R.id.linearLayout_p1_Gender), LOComboBox.class).get(0), gender);
		// April 15 1990 keeps the member well over thirteen on any run date.
		choose(date.get(0), "April");
		choose(date.get(1), "15");
		choose(date.get(2), "1990");
		// backFromPage2KeepsTheChosenGender expects this lower-case text to come back capitalised.
		homeAddress(page1).setText("7 birch Lane");
		// page 2 builds its combos from the country list that page 1 fetches
		waitUntil(() -> CountryList.getInstance().size() > 0);
		click(page1, R.id.btn_p1_Next);
		return next(page1, PersonalInfo2.class);
	}

	private static void fillPage2(PersonalInfo2 page2) {
		((EditText) ((ViewGroup) page2.findViewById(R.id.linearLayout_p2_CityText)).getChildAt(0)).setText("Toronto");
		type(page2, R.id.etxt_p2_ZipCode, "M5V 2T6");
		choose(views(page2.findViewById(R.id.linearLayout_p2_Country), LOComboBox.class).get(0), "Canada");
		choose(views(page2.findViewById(R.id.linearLayout_p2_Provice), LOComboBox.class).get(0), "Ontario");
		// Only the home number is filled, which makes the home phone the primary one that the
		// sign-up test expects as h.
		type(page2, R.id.etxt_p2_HomePhoneNo, "416-555-0142");
	}

	private static EditText homeAddress(PersonalInfo1 page1) {
		// Like the city, the home address is the first child of a layout.
		return (EditText) ((ViewGroup) page1.findViewById(R.id.linearLayout_editText)).getChildAt(0);
	}

	@Test
	public void linkWithoutQueryOpensAndNextAsksForTheMailedLink() {
		// A link to the verify page with no query string still opens WelcomePage, but Next then
		// asks for the mailed link instead of moving on.
		WelcomePage welcome = openLink(server.url + "_login/MemberPortal/Verify.aspx");
		click(welcome, R.id.btn_wc_Next);
		assertEquals(welcome.getString(R.string.txt_wc_Message2), alertText());
	}
}
