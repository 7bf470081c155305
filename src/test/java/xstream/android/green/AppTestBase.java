package xstream.android.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.standin.StandInServer;

/**
 * Host set-up for the app's tests: a fresh stand-in backend per test that the app points at, the tap
 * sound known to the media player, and helpers that follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void startHost() throws Exception {
		server = startStandIn();
		// The tests compare English texts, so resources must resolve to the default language.
		Locale.setDefault(Locale.ENGLISH);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	/**
	 * Starts a stand-in on a free port, points the app at it, registers the tap sound, and lets a
	 * player made with no sound (new MediaPlayer()) play nothing, as on a device, where the shadow
	 * would throw for want of media.
	 */
	public static StandInServer startStandIn() throws Exception {
		// Lets AWT code running in this JVM work without a display.
		System.setProperty("java.awt.headless", "true");
		// Port 0 lets the system pick a free port; url holds the actual address.
		StandInServer standIn = new StandInServer(0);
		// Must be set before any screen is launched, as the app takes its server from this
		// property.
		System.setProperty("server.url", standIn.url);
		// 100 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://xstream.android.green/" + R.raw.tap),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		DataSource silence = DataSource.toDataSource("silence");
		ShadowMediaPlayer.addMediaInfo(silence, new ShadowMediaPlayer.MediaInfo(100, 0));
		// Every new player gets the silent source when it is created, so one made without a source
		// can still play.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(silence));
		return standIn;
	}

	protected static void acceptEula() {
		// commit() is synchronous, so the screen launched next already sees the licence accepted.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("LoyalOneElua_1", true).commit();
	}

	/** Runs the main looper until the condition holds, giving the app's worker threads time. */
	public static void waitUntil(BooleanSupplier condition) {
		// Gives up after 20 s, checking about every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles before each check so results that worker threads posted to the main thread run
			// first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another one, checks which, and opens it. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Peeking leaves the intent queued; getNextStartedActivity then removes it, so a later
		// call sees the following start.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Signs in from the sign-in screen, past the licence, and returns the card. */
	protected static UserAccount signInToCard(String email, String password) {
		acceptEula();
		SignIn signIn = launch(SignIn.class);
		type(signIn, R.id.etxt_si_EmailId, email);
		type(signIn, R.id.etxt_si_Password, password);
		click(signIn, R.id.btn_si_SignIn);
		return next(signIn, UserAccount.class);
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		// Idles so work the click posted to the main thread runs before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a spinner of this screen is up. */
	protected static boolean spinnerShows(Activity screen) {
		// A dialog wraps its activity in a theme wrapper, so the base context is compared with the
		// screen.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing()
					&& ((ContextWrapper) dialog.getContext()).getBaseContext() == screen)
				return true;
		return false;
	}

	/** The message of the LoyalOneAlert on show, or null when none is. */
	protected static String alertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog counts, and only if it holds tvAlert; an alert under a newer
		// dialog reads as null.
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tvAlert) == null)
			return null;
		return ((TextView) dialog.findViewById(R.id.tvAlert)).getText().toString();
	}

	protected static String waitForAlert() {
		waitUntil(() -> alertText() != null);
		return alertText();
	}

	/** Taps the alert's button that carries this text. */
	protected static void clickAlert(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (TextView view : textViews(dialog.findViewById(R.id.linearLayoutAlertButton)))
			if (view.getText().toString().equals(button)) {
				view.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no button " + button);
	}

	/** The text views under a view that are shown, in layout order. */
	public static List<TextView> textViews(View root) {
		List<TextView> found = new ArrayList<TextView>();
		// A hidden or gone view hides its whole subtree, even children marked visible.
		if (root == null || root.getVisibility() != View.VISIBLE)
			return found;
		if (root instanceof TextView)
			found.add((TextView) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(textViews(((ViewGroup) root).getChildAt(i)));
		return found;
	}

	/** The views of this type under a view, in layout order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Unlike textViews, this counts hidden views too, and the root itself.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** Opens the combo's list with its arrow and taps the row that carries this text. */
	public static void choose(LOComboBox combo, String item) {
		// The first ImageButton under the combo is taken to be its arrow.
		views(combo, ImageButton.class).get(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		for (TextView row : textViews(popup.getContentView()))
			if (row.getText().toString().equals(item)) {
				row.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(item, combo.getTextCombo());
				return;
			}
		throw new AssertionError("no row " + item);
	}
}
