package xstream.android.loyalone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import xstream.android.green.AppTestBase;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.green.UserAccount;
import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.standin.StandInServer.Member;

/**
 * The account screens, opened from the card: the three pages, saving, the password dialog, the
 * page rules, closing and signing out.
 */
public class AccountTest extends AppTestBase {

	/**
	 * Set by openAccount, and reused by reopenAccount and by tests that return to the card or
	 * pause and resume it.
	 */
	private ActivityController<UserAccount> card;

	private Member jane() {
		return server.member("jane@example.com");
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Returns the same screen so a test can chain the sign-in with waitForAlert or next.
	 */
	private static SignIn signIn(SignIn signIn, String email, String password) {
		type(signIn, R.id.etxt_si_EmailId, email);
		type(signIn, R.id.etxt_si_Password, password);
		click(signIn, R.id.btn_si_SignIn);
		return signIn;
	}

	/** Signs Jane in from the start and opens her account from the card. */
	private AccountActivity openAccount() {
		acceptEula();
		SignIn signIn = signIn(launch(SignIn.class), "jane@example.com", "green123");
		// The card is built from the intent the sign-in screen started once the server replied,
		// rather than through next, so its controller can be kept.
		waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		card = Robolectric.buildActivity(UserAccount.class, shadowOf(signIn).getNextStartedActivity()).setup();
		return reopenAccount();
	}

	private AccountActivity reopenAccount() {
		click(card.get(), R.id.Account);
		return next(card.get(), AccountActivity.class);
	}

	private static String combo(Activity page, int host) {
		// The combo is the first child of the host layout.
		return ((LOComboBox) ((ViewGroup) page.findViewById(host)).getChildAt(0)).getTextCombo();
	}

	private static List<String> texts(Activity page, int host) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : textViews(page.findViewById(host)))
			texts.add(view.getText().toString());
		return texts;
	}

	private static boolean checked(Activity page, int id) {
		return ((RadioButton) page.findViewById(id)).isChecked();
	}

	/** A date of birth in the reply's M/D/YYYY, the given years back and days on from today. */
	private static String bornYearsAgo(int years, int days) {
		// Subtracts the years before adding the days, then formats with the 0-based month plus
		// one, so an April date gives 4. Days past the month's end roll into the next month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -years);
		c.add(Calendar.DAY_OF_MONTH, days);
		return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
	}

	@Test
	public void pagesShowTheProfileAndSaveKeepsTheEdits() {
		AccountActivity account = openAccount();
		assertEquals("Jane", text(account, R.id.etxt_ai_FirstName));
		assertEquals("Doe", text(account, R.id.etxt_ai_LastName));
		assertEquals("jane@example.com", text(account, R.id.etxt_ai_EmailAddress));

		// Only the first name changes on the first page and only the address on the second, so the
		// saved record shows that edits from more than one page are kept together.
		type(account, R.id.etxt_ai_FirstName, "Janet");
		click(account, R.id.btn_ai_Next);
		assertEquals("Female", combo(account, R.id.linearLayout_ap1_Gender));
		// The profile's date 4/15/1985 is split across the three date combos.
		assertTrue(texts(account, R.id.linearLayout_ap1_DateOfBirth).containsAll(List.of("April", "15", "1985")));
		assertEquals("12 Maple Street", text(account, R.id.etxt_ap1_HomeAddress));

		type(account, R.id.etxt_ap1_HomeAddress, "34 Oak Avenue");
		click(account, R.id.btn_ap1_Next);
		assertEquals("Toronto", text(account, R.id.etxt_ap2_City));
		assertEquals("M5V 2T6", text(account, R.id.etxt_ap2_ZipCode));
		assertEquals("Canada", combo(account, R.id.linearLayout_ap2_Country));
		assertEquals("Ontario", combo(account, R.id.linearLayout_ap2_Provice));
		assertEquals("416-555-0101", text(account, R.id.etxt_ap2_HomePhoneNo));
		assertEquals("416-555-0199", text(account, R.id.etxt_ap2_CellPhoneNo));
		// The home box is checked because the stored primary phone is h.
		assertTrue(checked(account, R.id.cb_ap2_HomePhNo1));
		assertFalse(checked(account, R.id.cb_ap2_CellPhNo1));

		click(account, R.id.btn_ap2_Save);
		// One Save sends everything. The record then holds the new name and address, and the
		// untouched date, codes and password come through unchanged.
		assertEquals(string(R.string.acc2), waitForAlert());
		Member jane = jane();
		assertEquals("Janet", jane.firstName);
		assertEquals("34 Oak Avenue", jane.homeAddress);
		assertEquals("4/15/1985", jane.dob);
		assertEquals("0", jane.gender);
		assertEquals("9", jane.province);
		assertEquals("h", jane.primary);
		assertEquals("green123", jane.password);

		// Dismissing the saved message closes the account screen.
		clickAlert("OK");
		assertTrue(account.isFinishing());
	}

	@Test
	public void changedCountryOffersItsProvincesAfterPagingBack() {
		AccountActivity account = openAccount();
		click(account, R.id.btn_ai_Next);
		click(account, R.id.btn_ap1_Next);
		// After a new country and province are picked and the user pages back and forward again,
		// the province combo must still offer that country's provinces. Utah can then be chosen
		// and is saved with the new country's code.
		choose(views(account.findViewById(R.id.linearLayout_ap2_Country), LOComboBox.class).get(0), "United States");
		choose(views(account.findViewById(R.id.linearLayout_ap2_Provice), LOComboBox.class).get(0), "Texas");
		click(account, R.id.btn_ap2_Back);
		click(account, R.id.btn_ap1_Next);
		choose(views(account.findViewById(R.id.linearLayout_ap2_Provice), LOComboBox.class).get(0), "Utah");
		click(account, R.id.btn_ap2_Save);
		assertEquals(string(R.string.acc2), waitForAlert());
		assertEquals("2", jane().country);
		assertEquals("58", jane().province);
	}

	@Test
	public void newPasswordIsSavedAndSignsIn() {
		AccountActivity account = openAccount();
		click(account, R.id.btn_ai_changePassword);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etxt_cp_Password)).setText("green123");
		((TextView) dialog.findViewById(R.id.etxt_cp_NewPassword)).setText("blue456");
		((TextView) dialog.findViewById(R.id.etxt_cp_ReNewPassword)).setText("blue456");
		// OK closes the dialog without any server change; the new password waits until Save.
		dialog.findViewById(R.id.btn_cp_OK).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("green123", jane().password);

		click(account, R.id.btn_ai_Save);
		// Save with a waiting password shows acc3, and only then does the server hold the new
		// password.
		assertEquals(string(R.string.acc3), waitForAlert());
		assertEquals("blue456", jane().password);
		clickAlert("OK");
		assertTrue(account.isFinishing());

		// The card's title leads back to sign-in, where the old password is now refused as an
		// unknown account.
		click(card.get(), R.id.myTitle);
		SignIn signIn = next(card.get(), SignIn.class);
		signIn(signIn, "jane@example.com", "green123");
		assertEquals(string(R.string.wmsg_EmailNotFound), waitForAlert());
		clickAlert("OK");
		signIn(signIn, "jane@example.com", "blue456");
		next(signIn, UserAccount.class);
	}

	@Test
	public void emailOfAnotherMemberIsRefusedAndANewOneIsToldAtSignIn() {
		AccountActivity account = openAccount();
		// This address belongs to another member, so Save is refused and Jane's record keeps her
		// address.
		type(account, R.id.etxt_ai_EmailAddress, "newbie@example.com");
		click(account, R.id.btn_ai_Save);
		assertEquals(string(R.string.acc5), waitForAlert());
		clickAlert("OK");
		assertFalse(account.isFinishing());
		assertEquals("jane@example.com", jane().email);

		// A free address is accepted and saved; signing in with it afterwards shows the
		// e-mail-change message instead of going straight on.
		type(account, R.id.etxt_ai_EmailAddress, "jane.doe@example.com");
		click(account, R.id.btn_ai_Save);
		assertEquals(string(R.string.acc1), waitForAlert());
		clickAlert("OK");
		assertTrue(account.isFinishing());

		click(card.get(), R.id.myTitle);
		signIn(next(card.get(), SignIn.class), "jane.doe@example.com", "green123");
		assertEquals(string(R.string.emailchange12), waitForAlert());
	}

	@Test
	public void passwordDialogRefusesAWrongCurrentOrUnequalNewPasswords() {
		AccountActivity account = openAccount();
		click(account, R.id.btn_ai_changePassword);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView current = dialog.findViewById(R.id.etxt_cp_Password);
		TextView fresh = dialog.findViewById(R.id.etxt_cp_NewPassword);
		TextView again = dialog.findViewById(R.id.etxt_cp_ReNewPassword);

		// A wrong current password is reported before the new pair is compared, and the dialog
		// stays open for another try.
		current.setText("wrong12");
		fresh.setText("blue456");
		again.setText("blue456");
		dialog.findViewById(R.id.btn_cp_OK).performClick();
		assertEquals(string(R.string.wmsg_ca_MatchPassword2), alertText());
		clickAlert("OK");
		assertTrue(dialog.isShowing());

		// With the current password right, unequal new passwords give the match message.
		current.setText("green123");
		again.setText("blue457");
		dialog.findViewById(R.id.btn_cp_OK).performClick();
		assertEquals(string(R.string.wmsg_ca_MatchPassword), alertText());
		clickAlert("OK");

		dialog.findViewById(R.id.btn_cp_acancel).performClick();
		assertFalse(dialog.isShowing());
		// Nothing was staged, so Close leaves at once without asking.
		click(account, R.id.btn_ai_Close);
		assertNull(alertText());
		assertTrue(account.isFinishing());
		assertEquals("green123", jane().password);
	}

	@Test
	public void pagesRefuseAShortFirstNameAndAnAgeUnderThirteen() {
		// Thirteen tomorrow, so one day short of the age the second account page needs.
		jane().dob = bornYearsAgo(13, 1);
		AccountActivity account = openAccount();
		type(account, R.id.etxt_ai_FirstName, "J");
		click(account, R.id.btn_ai_Next);
		assertEquals(string(R.string.wmsg_ca_InvalidFirstName), alertText());
		clickAlert("OK");
		// The refused first name stays in the field so it can be corrected.
		assertEquals("J", text(account, R.id.etxt_ai_FirstName));

		type(account, R.id.etxt_ai_FirstName, "Jane");
		click(account, R.id.btn_ai_Next);
		click(account, R.id.btn_ap1_Next);
		assertEquals(string(R.string.wmsg_p1_InvalidAge), alertText());
		clickAlert("OK");
		// The refusal leaves the account on the page that holds the address field.
		assertTrue(account.findViewById(R.id.etxt_ap1_HomeAddress) != null);
		click(account, R.id.btn_ap1_Close);
		assertTrue(account.isFinishing());

		// Thirteen since ten days: old enough (the month handed to the age check counts from 0).
		jane().dob = bornYearsAgo(13, -10);
		// Goes back through the kept card, so the account loads the changed date of birth from the
		// server.
		account = reopenAccount();
		click(account, R.id.btn_ai_Next);
		click(account, R.id.btn_ap1_Next);
		assertNull(alertText());
		assertEquals("Toronto", text(account, R.id.etxt_ap2_City));
	}

	@Test
	public void closeWithChangesAsksAndNoLeavesUnsaved() {
		AccountActivity account = openAccount();
		type(account, R.id.etxt_ai_LastName, "Smith");
		click(account, R.id.btn_ai_Next);
		click(account, R.id.btn_ap1_Next);
		click(account, R.id.btn_ap2_Close);
		// Changes are pending, so Close asks first. No leaves without saving, and the server keeps
		// the old last name.
		assertEquals(string(R.string.confirmmessage), alertText());
		clickAlert("No");
		assertTrue(account.isFinishing());
		assertEquals("Doe", jane().lastName);
	}

	@Test
	public void signOutFromAnAccountPageLeadsToSignIn() {
		AccountActivity account = openAccount();
		click(account, R.id.btn_ai_Next);
		// Signing out from the second page finishes the account screen. The card moves to sign-in
		// only once it is paused and resumed, which stands for returning to it.
		click(account, R.id.tv_ap1_signOut);
		assertTrue(account.isFinishing());
		card.pause().resume();
		SignIn signIn = next(card.get(), SignIn.class);
		// The password field comes up empty after signing out.
		assertEquals("", text(signIn, R.id.etxt_si_Password));
	}

	@Test
	public void birthDateAfterTodayIsRefusedAsTooYoung() {
		// A birth date ten days ahead gets the same too-young refusal as an underage one.
		jane().dob = bornYearsAgo(0, 10);
		AccountActivity account = openAccount();
		click(account, R.id.btn_ai_Next);
		click(account, R.id.btn_ap1_Next);
		assertEquals(string(R.string.wmsg_p1_InvalidAge), alertText());
	}

	@Test
	public void saveWithTheServerGoneSaysSoAndKeepsTheEdits() {
		AccountActivity account = openAccount();
		type(account, R.id.etxt_ai_FirstName, "Janet");
		// Stopping the server before Save makes the request fail.
		server.stop();
		click(account, R.id.btn_ai_Save);
		assertEquals(string(R.string.servernotfound), waitForAlert());
		clickAlert("OK");
		// After the error every dialog shown so far is closed, while the screen and the typed name
		// stay.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
		assertFalse(account.isFinishing());
		assertEquals("Janet", text(account, R.id.etxt_ai_FirstName));
	}
}
