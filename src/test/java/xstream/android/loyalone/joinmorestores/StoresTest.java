package xstream.android.loyalone.joinmorestores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import xstream.android.green.AppTestBase;
import xstream.android.green.LocationMapActivity;
import xstream.android.green.R;
import xstream.android.green.UserAccount;

/**
 * Joining more stores: the store list and its search, a store's page (details, programs, joining,
 * the website, the specials, the map), and a store's page opened from a logo on the card.
 */
public class StoresTest extends AppTestBase {


	/**
	 * Signs Jane in and opens the store list from her card.
	 */
	private static LookUpMerchant storeList() {
		UserAccount card = signInToCard("jane@example.com", "green123");
		click(card, R.id.joinMoreStoresButton);
		return next(card, LookUpMerchant.class);
	}

	/** The rows the list shows. */
	private static List<String> rows(Activity screen, int listId) {
		// Reads the rows from the adapter rather than from laid-out child views, so rows off
		// screen count too.
		ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i).toString());
		return rows;
	}

	private static void tapRow(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// The row view comes from the adapter, so the click carries a real view; the position is
		// passed as the row id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling runs whatever the click posted before the test checks for a started screen or a
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MerchantInfo openStore(LookUpMerchant storeList, String name) {
		type(storeList, R.id.search_text, name);
		// The search must narrow the list to this one store before the first row is tapped.
		assertEquals(List.of(name), rows(storeList, R.id.list));
		tapRow(storeList, R.id.list, 0);
		return next(storeList, MerchantInfo.class);
	}

	private static List<ImageView> logos(UserAccount card) {
		// The tests see one logo per joined store here: two at first, three after a join.
		return views(card.findViewById(R.id.lLayout_ua_Logo1), ImageView.class);
	}

	/** The program rows of a store's page: name, specials link text, points. */
	private static List<String> programRow(MerchantInfo page, int position) {
		ListView list = (ListView) page.findViewById(R.id.listLoyaltyProgram);
		// Builds a program row from the adapter and reads its three text views in order.
		View row = list.getAdapter().getView(position, null, list);
		List<String> texts = new ArrayList<String>();
		for (int id : new int[] { R.id.txtLoyaltyProgram, R.id.txtSpecialURL, R.id.txtLoyaltyPoints })
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		return texts;
	}

	@Test
	public void memberJoinsAStoreFromTheList() {
		LookUpMerchant storeList = storeList();
		// Before any search, the list shows the three stores in the server's order.
		assertEquals(List.of("Green Grocer", "Blue Books", "Red Cafe"), rows(storeList, R.id.list));

		MerchantInfo page = openStore(storeList, "Red Cafe");
		assertEquals("Red Cafe", text(page, R.id.vendorName));
		assertEquals("5 Rue Sainte-Catherine", text(page, R.id.vendorAddress1));
		assertEquals("Montreal,", text(page, R.id.vendorCity));
		assertEquals("Quebec", text(page, R.id.vendorProvince));
		assertEquals("H3B 1A1", text(page, R.id.vendorZipCode));
		assertEquals("Canada", text(page, R.id.vendorCountry));
		assertEquals("514-555-3000", text(page, R.id.vendorPhoneNumber));
		assertEquals("www.redcafe.example/", text(page, R.id.vendorWebsite));
		assertNotNull(((ImageView) page.findViewById(R.id.vendorImg)).getDrawable());
		assertEquals(List.of("Coffee Card", "Specials...", "10"), programRow(page, 0));
		// Red Cafe is not yet joined, so Join is shown.
		assertEquals(View.VISIBLE, page.findViewById(R.id.buttonJoinNow).getVisibility());

		click(page, R.id.buttonJoinNow);
		// Joining names the program and the store, and OK returns to the card, where the logo
		// count grows from two to three once the new list loads.
		assertEquals("You have joined Coffee Card by Red Cafe.", waitForAlert());
		clickAlert("OK");
		UserAccount card = next(page, UserAccount.class);
		waitUntil(() -> logos(card).size() == 3);

		// The new logo leads to the store, now joined.
		logos(card).get(2).performClick();
		MerchantInfo joined = next(card, MerchantInfo.class);
		assertEquals("Red Cafe", text(joined, R.id.vendorName));
		assertEquals(View.GONE, joined.findViewById(R.id.buttonJoinNow).getVisibility());
	}

	@Test
	public void searchKeepsTheNamesThatStartWithTheText() {
		LookUpMerchant storeList = storeList();
		// The search keeps names that start with the text, ignoring case: b gives Blue Books, and
		// GREEN g gives Green Grocer.
		type(storeList, R.id.search_text, "b");
		assertEquals(List.of("Blue Books"), rows(storeList, R.id.list));
		type(storeList, R.id.search_text, "GREEN g");
		assertEquals(List.of("Green Grocer"), rows(storeList, R.id.list));

		// Books appears in a name but not at its start, so only the No results found row is left.
		type(storeList, R.id.search_text, "Books");
		assertEquals(List.of("No results found"), rows(storeList, R.id.list));
		Dialog before = ShadowDialog.getLatestDialog();
		// Tapping that placeholder row opens no dialog and starts no screen.
		tapRow(storeList, R.id.list, 0);
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(storeList).getNextStartedActivity());

		// Clearing the text brings back all three stores.
		type(storeList, R.id.search_text, "");
		assertEquals(3, rows(storeList, R.id.list).size());
	}

	@Test
	public void tapOnACardLogoOpensThatStoreAndBackReturnsToTheCard() {
		UserAccount card = signInToCard("jane@example.com", "green123");
		// Waits for the card's logos to load; the second one is Blue Books.
		waitUntil(() -> logos(card).size() == 2);
		logos(card).get(1).performClick();
		MerchantInfo page = next(card, MerchantInfo.class);
		assertEquals("Blue Books", text(page, R.id.vendorName));
		assertEquals(List.of("Readers Club", "Specials...", "100"), programRow(page, 0));
		// Join is hidden for a store the member already belongs to.
		assertEquals(View.GONE, page.findViewById(R.id.buttonJoinNow).getVisibility());

		// Back finishes the store page and starts the card again.
		click(page, R.id.btn_Back);
		assertTrue(page.isFinishing());
		next(page, UserAccount.class);
	}

	@Test
	public void joinedStoreWebsiteSpecialsMapAndBack() {
		LookUpMerchant storeList = storeList();
		MerchantInfo page = openStore(storeList, "Green Grocer");
		assertEquals(View.GONE, page.findViewById(R.id.buttonJoinNow).getVisibility());
		// The hidden Join button, if tapped, only says the member is already registered.
		click(page, R.id.buttonJoinNow);
		assertEquals("You are already registered with Green Grocer.", waitForAlert());
		clickAlert("OK");
		// No screen is started after that message.
		assertNull(shadowOf(page).getNextStartedActivity());

		// The website text is shown without a scheme, but the browser intent carries the full http
		// address.
		click(page, R.id.vendorWebsite);
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.greengrocer.example/", browser.getDataString());

		// Tapping a program row opens that program's specials address in the browser.
		tapRow(page, R.id.listLoyaltyProgram, 0);
		Intent specials = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, specials.getAction());
		assertEquals("http://www.greengrocer.example/specials", specials.getDataString());

		click(page, R.id.buttonShowMap);
		LocationMapActivity mapScreen = next(page, LocationMapActivity.class);
		// The map screen centres on the store's coordinates at zoom 13, with one marker titled
		// with the store name and the address parts, joined by commas, as its snippet.
		GoogleMap map = ((MapFragment) mapScreen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(43.6525, map.camera.target.latitude, 1e-9);
		assertEquals(-79.3832, map.camera.target.longitude, 1e-9);
		assertEquals(13f, map.camera.zoom, 0f);
		assertEquals(1, map.markers.size());
		MarkerOptions marker = map.markers.get(0);
		assertEquals("Green Grocer", marker.title);
		assertEquals("100 Queen Street West,Toronto,Ontario,Canada", marker.snippet);
		assertEquals(43.6525, marker.position.latitude, 1e-9);

		// Back from the store page returns to the list it came from, not to the card.
		click(page, R.id.btn_Back);
		assertTrue(page.isFinishing());
		next(page, LookUpMerchant.class);
	}

	@Test
	public void storeSearchWithTheServerDownSaysSoOnTheCard() {
		UserAccount card = signInToCard("jane@example.com", "green123");
		// With the server stopped, the request made by the card's button fails on the card itself.
		server.stop();
		click(card, R.id.joinMoreStoresButton);
		assertEquals(card.getString(R.string.servernotfound), waitForAlert());
		// After the failure the card hides its spinner, stays open, and leaves its requested
		// orientation unspecified.
		assertFalse(spinnerShows(card));
		assertFalse(card.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, card.getRequestedOrientation());
	}
}
