package xstream.android.green;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xstream.android.standin.StandInServer;

/**
 * The start, with Robolectric as the host: points the app at the stand-in backend (the one at
 * -Dserver.url, or one started here), launches the launcher activity as the launcher's intent does,
 * and prints what the screen shows. With -Demail and -Dpassword it goes on as a new user would:
 * Accept on the licence, then the details typed and Sign In.
 * Run: mvn -q test -Dtest=StartExample [-Dserver.url=http://127.0.0.1:8080/] [-Demail=... -Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		String url = System.getProperty("server.url");
		StandInServer standIn = AppTestBase.startStandIn();
		if (url != null) {
			standIn.stop();
			System.setProperty("server.url", url);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("xstream.android.green", "xstream.android.green.SignIn");
		Activity screen = Robolectric.buildActivity(SignIn.class, launcher).setup().get();
		// On a first run SignIn finishes at once and opens the licence, so that screen is followed
		// instead.
		screen = screen.isFinishing() ? follow(screen) : print(screen);
		String email = System.getProperty("email");
		if (email != null) {
			// The licence shows only on a first run. After Accept, the sign-in screen comes next.
			if (screen instanceof EULA) {
				screen.findViewById(R.id.btn_eula_Accept).performClick();
				screen = follow(screen);
			}
			((TextView) screen.findViewById(R.id.etxt_si_EmailId)).setText(email);
			((TextView) screen.findViewById(R.id.etxt_si_Password)).setText(System.getProperty("password"));
			screen.findViewById(R.id.btn_si_SignIn).performClick();
			follow(screen);
		}
		if (url == null)
			standIn.stop();
	}

	/** Waits for the screen to open another one or to show an alert, and opens the one it started. */
	private static Activity follow(Activity screen) throws Exception {
		AppTestBase.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || AppTestBase.alertText() != null);
		// Null when the screen only showed an alert, and then the screen itself is printed.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return print(intent == null ? screen
				: Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get());
	}

	/** Prints the screen's shown texts and the alert on show. */
	private static Activity print(Activity shown) {
		AppTestBase.waitUntil(() -> true);
		System.out.println("== " + shown.getClass().getSimpleName());
		for (TextView view : AppTestBase.textViews(shown.getWindow().getDecorView()))
			if (view.getText().length() > 0)
				System.out.println("  " + view.getText());
		if (AppTestBase.alertText() != null)
			System.out.println("  [alert] " + AppTestBase.alertText());
		return shown;
	}
}
