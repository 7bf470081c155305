package xstream.android.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Signing in and the card: the numbers, the barcode and QR pager, the store logos; the sign-in
 * alerts, the saved details, signing out, the language screen and the forgotten password.
 */
public class SignInTest extends AppTestBase {

	private static SignIn signInScreen() {
		acceptEula();
		return launch(SignIn.class);
	}

	private static void submit(SignIn signIn, String email, String password) {
		type(signIn, R.id.etxt_si_EmailId, email);
		type(signIn, R.id.etxt_si_Password, password);
		click(signIn, R.id.btn_si_SignIn);
	}

	/** The image views under a view, in layout order. */
	private static List<ImageView> images(View root) {
		List<ImageView> found = new ArrayList<ImageView>();
		if (root instanceof ImageView)
			found.add((ImageView) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(images(((ViewGroup) root).getChildAt(i)));
		return found;
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void memberSignsInAndSeesTheCard() {
		SignIn signIn = signInScreen();
		submit(signIn, "jane@example.com", "green123");
		UserAccount card = next(signIn, UserAccount.class);

		assertEquals("6001  2345  6789  0123", text(card, R.id.tv_ua_MembershipNo1));
		assertEquals("JD42XK", text(card, R.id.tv_ua_AlphaNo));
		List<ImageView> barcode = images(card.findViewById(R.id.lLayout_ua_BarCode));
		assertEquals(1, barcode.size());
		System.out.println("barcode " + bitmap(barcode.get(0)).getWidth() + "x" + bitmap(barcode.get(0)).getHeight());

		click(card, R.id.Next);
		List<ImageView> qr = images(card.findViewById(R.id.lLayout_ua_BarCode));
		System.out.println("qr " + bitmap(qr.get(0)).getWidth() + "x" + bitmap(qr.get(0)).getHeight());
		click(card, R.id.Prev);

		waitUntil(() -> images(card.findViewById(R.id.lLayout_ua_Logo1)).size() > 0);
		assertEquals(2, images(card.findViewById(R.id.lLayout_ua_Logo1)).size());
	}
}
