/*
 * Checks where the launcher intent leads. On a first run the sign-in screen finishes and starts
 * the licence, and once the licence is accepted the sign-in screen stays open and shows the
 * version text. Each test builds SignIn from the same launcher intent, as a launch from the home
 * screen would.
 */
package xstream.android.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the launcher opens the licence on a first run, and then the sign-in screen.
 */
public class StartTest extends AppTestBase {

	private static SignIn launchFromLauncher() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("xstream.android.green", "xstream.android.green.SignIn");
		return Robolectric.buildActivity(SignIn.class, intent).setup().get();
	}

	@Test
	public void firstLaunchShowsLicenceAndAcceptLeadsToSignIn() {
		SignIn signIn = launchFromLauncher();
		// On a first run SignIn closes itself at once and hands over to the licence.
		assertTrue(signIn.isFinishing());
		EULA eula = next(signIn, EULA.class);
		assertTrue(text(eula, R.id.tv_eula_Title).length() > 0);
		assertTrue(AppTestBase.textViews(eula.findViewById(R.id.lLayout_eula_content)).get(0).getText().toString()
				.startsWith("END USER LICENCE AGREEMENT"));

		click(eula, R.id.btn_eula_Accept);
		assertTrue(eula.isFinishing());
		SignIn again = next(eula, SignIn.class);
		assertEquals("P 1.0", text(again, R.id.myAppVersion));
	}

	@Test
	public void refuseClosesTheLicence() {
		EULA eula = next(launchFromLauncher(), EULA.class);
		click(eula, R.id.btn_eula_Refuce);
		assertTrue(eula.isFinishing());
		// Refusing starts no other screen, so the app simply closes.
		assertEquals(null, shadowOf(eula).getNextStartedActivity());
	}

	@Test
	public void laterLaunchGoesStraightToSignIn() {
		// With the licence already accepted, the same intent keeps SignIn open.
		acceptEula();
		SignIn signIn = launchFromLauncher();
		assertTrue(!signIn.isFinishing());
		assertEquals("P 1.0", text(signIn, R.id.myAppVersion));
	}
}
