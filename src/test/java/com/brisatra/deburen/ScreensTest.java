/*
 * Robolectric tests of the app's screens, run against DeBurenServer after the base class has
 * started it and signInAsJan has signed in through the login form. Each test sets up one screen
 * and checks the texts, visibilities and intents it builds from the session data. Clicks that call
 * the service finish on background threads, so the tests wait with awaitStarted, awaitToast or
 * settle, which pump the main looper. Some tests change the session or the manifest meta-data
 * before a screen is set up, so that the screen reads the changed state while it is created.
 */
package com.brisatra.deburen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends ServiceTestBase {

	@Before
	public void signInAsJan() throws Exception {
		signIn("jan@example.nl", "welkom01");
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not in the activity's layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls see consecutive
	 * launches; fails after about ten seconds if nothing starts.
	 */
	private static String started(Activity activity) throws Exception {
		return awaitStarted(activity).getComponent().getClassName();
	}

	@Test
	public void menuShowsNameAndNewPackageCount() {
		// Expects the signed-in user's full name and a new-package count of 2, out of the four
		// packages that packagesListTheirRows finds.
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		assertEquals("Jan van Dijk", text(menu, R.id.currentUserText));
		assertEquals("2", text(menu, R.id.newPackageCountText));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.newPackageCountText).getVisibility());
		assertTrue(menu.findViewById(R.id.myPackagesButton).isEnabled());
	}

	@Test
	public void menuDisablesPackagesWithoutAList() {
		// The list must be cleared before setupActivity, because the menu reads the session while
		// it is created. Without a list the button is disabled and the count uses GONE, not
		// INVISIBLE.
		app().getUserSession().setPackages(null);
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		assertFalse(menu.findViewById(R.id.myPackagesButton).isEnabled());
		assertEquals(View.GONE, menu.findViewById(R.id.newPackageCountText).getVisibility());
	}

	@Test
	public void menuButtonsOpenTheirScreens() throws Exception {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		// buttons and screens are parallel arrays: button i must open screen i.
		int[] buttons = { R.id.myDataButton, R.id.myLocationsButton, R.id.myPackagesButton, R.id.myCustomerCardButton };
		Class<?>[] screens = { MyDataActivity.class, MyLocationsActivity.class, MyPackagesActivity.class, MyCustomerCard.class };
		for (int i = 0; i < buttons.length; i++) {
			// started consumes this click's intent, so the next iteration sees only its own
			// launch.
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(menu));
		}
	}

	@Test
	public void headerIconOpensTheMenu() throws Exception {
		MyDataActivity data = Robolectric.setupActivity(MyDataActivity.class);
		assertEquals("Mijn gegevens:", text(data, R.id.titleTextView));
		data.findViewById(R.id.menuButton).performClick();
		assertEquals(MenuActivity.class.getName(), started(data));
	}

	@Test
	public void myDataShowsTheUserAndDesk() {
		MyDataActivity data = Robolectric.setupActivity(MyDataActivity.class);
		// Addresses are expected as the street line, a newline, then zip code, two spaces and
		// city; the last field holds the counter address from the user's burenbalie map (see
		// ServiceTest).
		assertEquals("DB1001", text(data, R.id.customerNumberText));
		assertEquals("Jan van Dijk", text(data, R.id.nameText));
		assertEquals("Oudegracht 12\n3511 AB  Utrecht", text(data, R.id.addressText));
		assertEquals("030-1234567", text(data, R.id.phoneNumberText));
		assertEquals("06-12345678", text(data, R.id.mobileNumberText));
		assertEquals("jan@example.nl", text(data, R.id.emailaddressText));
		assertEquals("Vredenburg 40\n3511 BD  Utrecht", text(data, R.id.deburenAddressText));
	}

	@Test
	public void customerCardShowsNumberNameAndBarcode() throws Exception {
		MyCustomerCard card = Robolectric.setupActivity(MyCustomerCard.class);
		// The barcode is loaded off the main thread, so the looper is pumped for a while before
		// the drawable is read.
		settle();
		assertEquals("DB1001", text(card, R.id.customerNumberText));
		assertEquals("Jan van Dijk", text(card, R.id.nameText));
		BitmapDrawable barcode = (BitmapDrawable) ((ImageView) card.findViewById(R.id.barCodeImage)).getDrawable();
		// 300 is the width DeBurenServer passes to Code128Writer, so the bitmap is the server's
		// PNG at its own size.
		assertEquals(300, barcode.getBitmap().getWidth());
	}

	@Test
	public void locationsListNumberedRowsAndOpenTheTappedOne() throws Exception {
		MyLocationsActivity locations = Robolectric.setupActivity(MyLocationsActivity.class);
		ViewGroup list = (ViewGroup) locations.findViewById(R.id.myLocationsListView);
		// Two locations give two rows. Row 1 is the second location: its number text is 1-based
		// ("2."), but the intent carries the 0-based position 1.
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(1);
		assertEquals("2.", ((TextView) row.findViewById(R.id.listItemNrText)).getText().toString());
		assertEquals("Bakkerij De Kroon", ((TextView) row.findViewById(R.id.locationTitleText)).getText().toString());
		assertEquals("3511 ZH  Utrecht", ((TextView) row.findViewById(R.id.locationZipcodeCityText)).getText().toString());
		assertEquals(View.GONE, locations.findViewById(R.id.emptyListView).getVisibility());
		row.performClick();
		Intent details = awaitStarted(locations);
		// The default of -1 tells a missing extra apart from position 0.
		assertEquals(1, details.getIntExtra(MyLocationDetailsActivity.EXTRA_POSITION, -1));
	}

	@Test
	public void listsOfAUserWithoutLocationsOrPackagesShowTheEmptyText() throws Exception {
		// Signing in again replaces the session from signInAsJan. Both screens are created after
		// that, for this user, who has no locations or packages.
		signIn("kees@example.nl", "leeg1234");
		Activity[] screens = { Robolectric.setupActivity(MyLocationsActivity.class), Robolectric.setupActivity(MyPackagesActivity.class) };
		for (Activity screen : screens) {
			assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyListView).getVisibility());
		}
		assertEquals(0, ((ViewGroup) screens[0].findViewById(R.id.myLocationsListView)).getChildCount());
		assertEquals(0, ((ViewGroup) screens[1].findViewById(R.id.myPackagesListView)).getChildCount());
	}

	/**
	 * setup runs create, start, postCreate and resume with the position extra, as a tap on that
	 * row would.
	 */
	private static MyLocationDetailsActivity details(int position) {
		Intent intent = new Intent().putExtra(MyLocationDetailsActivity.EXTRA_POSITION, position);
		return Robolectric.buildActivity(MyLocationDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void locationDetailsShowAddressTypeHostAndOpeningHours() {
		// Built by hand instead of with details, so the controller can drive the lifecycle further
		// below.
		ActivityController<MyLocationDetailsActivity> controller = Robolectric.buildActivity(MyLocationDetailsActivity.class,
				new Intent().putExtra(MyLocationDetailsActivity.EXTRA_POSITION, 0)).setup();
		MyLocationDetailsActivity details = controller.get();
		ViewGroup subBar = (ViewGroup) details.findViewById(R.id.subBar);
		assertEquals("Afhaalcentrum Vredenburg", ((TextView) subBar.getChildAt(1)).getText().toString());
		// After pause, stop, restart and resume the sub bar must still hold two children, so
		// coming back to the screen does not add the location title a second time.
		controller.pause().stop().restart().resume();
		assertEquals(2, subBar.getChildCount());
		assertEquals("Vredenburg 40\n3511 BD  Utrecht", text(details, R.id.locationAddressText));
		assertEquals("Afhaalcentrum", text(details, R.id.locationTypeText));
		assertEquals("-", text(details, R.id.locationHostText));
		assertEquals("08:00", text(details, R.id.locationOpeninghourMoOpen));
		assertEquals("20:00", text(details, R.id.locationOpeninghourTuClosed));
		assertEquals("09:30", text(details, R.id.locationOpeninghourSaOpen));
		// Sunday runs from 00:00 to 24:00 in the data (see ServiceTest), and the screen shows a
		// whole-day text for it instead of two times. Wednesday's field is expected to stay empty.
		assertEquals("De hele dag", text(details, R.id.locationOpeninghourSuOpen));
		assertEquals("", text(details, R.id.locationOpeninghourWeOpen));
	}

	@Test
	public void entranceOfAPickupCentreOpensTheDoor() throws Exception {
		// Position 0 is the pickup centre, location type c. DeBurenServer records its door and
		// answers status 0, which the app shows as door_opened.
		MyLocationDetailsActivity details = details(0);
		details.findViewById(R.id.locationEntranceButton).performClick();
		assertEquals(details.getString(R.string.door_opened), awaitToast());
	}

	@Test
	public void pickupPointHasNoEntrance() {
		MyLocationDetailsActivity details = details(1);
		// Position 1 is a pickup point: its host is shown by name and the entrance button is
		// hidden.
		assertEquals("Afhaalpunt", text(details, R.id.locationTypeText));
		assertEquals("Bakkerij De Kroon", text(details, R.id.locationHostText));
		assertEquals(View.GONE, details.findViewById(R.id.locationEntranceButton).getVisibility());
	}

	@Test
	public void refusedDoorShowsTheServiceMessage() throws Exception {
		// The session's first location gets id 12 before the screen reads it. DeBurenServer opens
		// only doors of this user's type-c locations, so it answers status 4 with its own message,
		// and the toast shows that message as it is.
		app().getUserSession().getLocations().getList().get(0).id = "12";
		details(0).findViewById(R.id.locationEntranceButton).performClick();
		assertEquals("Deze deur kunt u niet openen", awaitToast());
	}

	@Test
	public void doorThatCannotBeReachedShowsErrorOpeningDoor() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo
				.metaData.putString("com.brisatra.deburen.SERVICE_URL", "http://127.0.0.1:1/soap");
		app().getDeBurenService().initAuth(app());
		MyLocationDetailsActivity details = details(0);
		details.findViewById(R.id.locationEntranceButton).performClick();
		assertEquals(details.getString(R.string.error_opening_door), awaitToast());
	}

	@Test
	public void packagesListTheirRows() {
		MyPackagesActivity packages = Robolectric.setupActivity(MyPackagesActivity.class);
		ViewGroup list = (ViewGroup) packages.findViewById(R.id.myPackagesListView);
		// Four packages give four rows; row 2 is the third package, and each of its texts carries
		// the prefix shown.
		assertEquals(4, list.getChildCount());
		View row = list.getChildAt(2);
		String[] texts = { "Zending A-5003 van Kookwinkel", "Vervoerder: GLS", "Afhaalpunt: Bakkerij De Kroon",
				"Gewijzigd: 2026-12-05", "Gereserveerd vanaf: 2026-12-06", "Gereserveerd tot: 2026-12-13", "Status: Aangemeld" };
		// texts and ids are parallel arrays: ids[i] must show texts[i].
		int[] ids = { R.id.packageLabelText, R.id.packageTransporterText, R.id.packagePickupPointText, R.id.packageOrderChangedDateText,
				R.id.packageOrderDateText, R.id.packageReservedUntilText, R.id.packageStatusText };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
		}
		assertEquals(View.GONE, packages.findViewById(R.id.emptyListView).getVisibility());
	}
}
