/*
 * Robolectric tests of the pharmacy screens in each language: the city list, a city's pharmacies,
 * the nearest pharmacies for a location fix, and the route map. The LANGUAGES columns are read by
 * index: 0 city list, 1 city screen, 2 nearest screen, 3 map, 4 distance word, 5 offline toast, 6
 * no-location toast, 7 map page. Helpers set a GPS fix in Bern, render a row's fields, tap a city
 * and read a map button's page and images. Counting the location manager's update listeners checks
 * that destroyed screens give up their updates.
 */
package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PharmaciesTest {

	/** Each language's city list, city screen, nearest screen, map, distance word, toasts and map page. */
	static final Object[][] LANGUAGES = {
			{ PharmacyList_German.class, Pharmacy_German.class, Pharmacy_City_German.class, German_Map.class, "Distanz",
					"Sie sind nicht mit dem Internet verbunden.",
					"Aktueller Standort nicht lokalisierbar. Bitte versuchen Sie es noch einmal.",
					"http://mapservice.example/pgmapsde.html" },
			{ PharmacyList_French.class, Pharmacy_French.class, Pharmacy_City_French.class, French_Map.class, "Distance",
					"Vous n\u2019\u00eates pas connect\u00e9 \u00e0 l\u2019internet.", "Localisation impossible.",
					"http://webservice.example/mapsfr.html" },
			{ PharmacyList_Italy.class, Pharmacy_Italy.class, Pharmacy_City_Italy.class, Italian_Map.class, "Distanza",
					"Non esiste connessione con l internet.", "Ubicazione non localizzabile.",
					"http://soapservice.example/pgmapsit.html" } };

	@Before
	public void data() throws Exception {
		Screens.loadData();
	}

	/** Gives the location manager a GPS fix, in Bern. */
	static void fix() {
		// The fix is set on the application's location manager, which the screens opened later in
		// the same test share; tests that skip fix() run with no location.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(46.95);
		location.setLongitude(7.44);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	/** A pharmacy row as shown: name, address, phone and distance ("-" where hidden). */
	static String row(ListView list, int position) {
		// Each call builds a fresh row from getView with no view to reuse, so the row shows only
		// that position's data.
		View row = list.getAdapter().getView(position, null, list);
		List<String> fields = new ArrayList<String>();
		for (int id : new int[] { R.id.textView1, R.id.textView3, R.id.textView4, R.id.textView5 }) {
			TextView field = (TextView) row.findViewById(id);
			// Hidden fields become "-", which is how the city screen's rows show that they have no
			// distance.
			fields.add(field.getVisibility() == View.VISIBLE ? field.getText().toString() : "-");
		}
		return String.join(" | ", fields);
	}

	static Intent cityOf(Activity cityList, int position) throws InterruptedException {
		// Tapping the city row starts the city screen, and its intent is read back from the list
		// screen's started activities.
		Screens.list(cityList).performItemClick(null, position, position);
		return shadowOf(cityList).getNextStartedActivity();
	}

	@Test
	public void cityListShowsStarredCitiesNarrowsByPrefixAndJumpsByLetter() throws Exception {
		for (Object[] language : LANGUAGES) {
			Activity screen = Screens.open(language[0]);
			ListView list = Screens.list(screen);
			// Five cities appear in name order. Letter 11 (L) selects Lausanne at position 2, and
			// the mixed-case "lU" narrows the list to Lugano.
			assertEquals(Arrays.asList("Basel", "Bern", "Lausanne", "Lugano", "Z\u00fcrich"), Screens.rows(list));
			((ListView) screen.findViewById(R.id.list2)).performItemClick(null, 11, 11);
			assertEquals(2, list.getSelectedItemPosition());
			((EditText) screen.findViewById(R.id.PlayerName)).setText("lU");
			assertEquals(Arrays.asList("Lugano"), Screens.rows(list));
		}
	}

	@Test
	public void letterIndexWaitsForTheCityListToLoad() throws Exception {
		// Letter 11 (L) is tapped through Screens.tapLetterBeforeLoad for each language row.
		Screens.tapLetterBeforeLoad(LANGUAGES, 11);
	}

	@Test
	public void tappingACityListsItsPharmaciesByZipCode() throws Exception {
		for (Object[] language : LANGUAGES) {
			// Position 4 is Zürich, which the intent names in its city extra.
			Intent city = cityOf(Screens.open(language[0]), 4);
			assertEquals(((Class<?>) language[1]).getName(), city.getComponent().getClassName());
			assertEquals("Z\u00fcrich", city.getStringExtra("city"));
			ListView list = (ListView) Screens.open(city).findViewById(R.id.list1);
			assertEquals(3, list.getAdapter().getCount());
			// Rows follow the zip code, with 8001 first and 8050 last of three, and the distance
			// field is hidden.
			assertEquals("Apotheke am Bahnhof | Bahnhofplatz 3 8001 Z\u00fcrich | Tel.: 044 210 11 01 | -", row(list, 0));
			assertEquals("Oerlikon Apotheke | Schaffhauserstrasse 350 8050 Z\u00fcrich | Tel.: 044 210 11 03 | -", row(list, 2));
			Spanned phone = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView4)).getText();
			// The phone text carries exactly one underline span.
			assertEquals(1, phone.getSpans(0, phone.length(), UnderlineSpan.class).length);
		}
	}

	@Test
	public void nearestPharmaciesListTheServicesAnswerForTheFix() throws Exception {
		// With the Bern fix in place, BTN_CITY on each city list starts the nearest screen.
		fix();
		for (Object[] language : LANGUAGES) {
			Activity cities = Screens.open(language[0]);
			cities.findViewById(R.id.BTN_CITY).performClick();
			Intent nearest = shadowOf(cities).getNextStartedActivity();
			assertEquals(((Class<?>) language[2]).getName(), nearest.getComponent().getClassName());
			ListView list = Screens.list(Screens.open(nearest));
			// All 8 pharmacies come back, from Bären Apotheke 0.4 km away at row 0 to Farmacia
			// Centrale in Lugano 156.4 km away at row 7; each distance carries the language's word
			// and one decimal.
			assertEquals(8, list.getAdapter().getCount());
			assertEquals("B\u00e4ren Apotheke | B\u00e4renplatz 7 3011 Bern | Tel.: 031 310 22 01 | " + language[4] + ": 0.4 km",
					row(list, 0));
			assertEquals("Farmacia Centrale | Via Nassa 21 6900 Lugano | Tel.: 091 910 55 01 | " + language[4] + ": 156.4 km",
					row(list, 7));
		}
	}

	@Test
	public void nearestPharmaciesNeedAFixAndANetwork() throws Exception {
		for (Object[] language : LANGUAGES) {
			Activity cities = Screens.open(language[0]);
			cities.findViewById(R.id.BTN_CITY).performClick();
			// With no fix yet, nothing starts and the no-location toast (column 6) shows.
			assertEquals(null, shadowOf(cities).getNextStartedActivity());
			assertEquals(language[6], ShadowToast.getTextOfLatestToast());
		}
		fix();
		// With a fix but no network, the offline toast (column 5) shows instead.
		Screens.offline();
		for (Object[] language : LANGUAGES) {
			Activity cities = Screens.open(language[0]);
			cities.findViewById(R.id.BTN_CITY).performClick();
			assertEquals(null, shadowOf(cities).getNextStartedActivity());
			assertEquals(language[5], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void nearestPharmaciesWithoutAFixSayTheLocationIsUnknownAndStopAsking() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (Object[] language : LANGUAGES) {
			// The nearest screen is built directly, with no fix at all.
			ActivityController<Activity> nearest = start(language[2], null);
			// The test waits for the no-location toast; the list then still has no adapter, and
			// destroying the screen must leave no update listener registered.
			Screens.await(() -> language[6].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(null, ((ListView) nearest.get().findViewById(R.id.list1)).getAdapter());
			nearest.pause().stop().destroy();
			assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
		}
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> start(Object screen, Intent intent) {
		// setup runs the activity through create, start and resume, so the returned controller can
		// later be paused, stopped and destroyed in that order.
		return Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
	}

	@Test
	public void screensEndTheLocationUpdatesTheyAskedForWhenClosed() throws Exception {
		fix();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (Object[] language : LANGUAGES) {
			ActivityController<Activity> cities = start(language[0], null);
			cities.get().findViewById(R.id.BTN_CITY).performClick();
			// Each screen is built from the intent the previous one started: the nearest screen
			// from BTN_CITY, the map from tapping the first nearest row's name, and the city
			// screen from city row 1.
			ActivityController<Activity> nearest = start(language[2], shadowOf(cities.get()).getNextStartedActivity());
			ListView list = Screens.list(nearest.get());
			list.getAdapter().getView(0, null, list).findViewById(R.id.textView1).performClick();
			ActivityController<Activity> map = start(language[3], shadowOf(nearest.get()).getNextStartedActivity());
			ActivityController<Activity> pharmacies = start(language[1], cityOf(cities.get(), 1));
			list = (ListView) pharmacies.get().findViewById(R.id.list1);
			list.getAdapter().getView(0, null, list).findViewById(R.id.textView1).performClick();
			// The four live screens hold four update listeners between them; once all four are
			// destroyed, none may remain.
			assertEquals(4, shadowOf(manager).getLocationUpdateListeners().size());
			for (ActivityController<Activity> screen : Arrays.asList(cities, nearest, map, pharmacies)) {
				screen.pause().stop().destroy();
			}
			assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
		}
	}

	@Test
	public void tappingAPhoneCallsIt() throws Exception {
		// City row 1 is Bern, and row 1 of its pharmacies has the phone 031 310 22 02.
		Activity pharmacies = Screens.open(cityOf(Screens.open(PharmacyList_German.class), 1));
		ListView list = (ListView) pharmacies.findViewById(R.id.list1);
		list.getAdapter().getView(1, null, list).findViewById(R.id.textView4).performClick();
		Intent call = shadowOf(pharmacies).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the number text as shown, spaces included, after tel:.
		assertEquals("tel:031 310 22 02", call.getData().toString());
	}

	/** Clicks a map button and returns the page it loads and the button's image. */
	static String mode(Activity map, int button) {
		map.findViewById(button).performClick();
		String page = shadowOf((WebView) map.findViewById(R.id.mapWebView01)).getLastLoadedUrl();
		List<String> selected = new ArrayList<String>();
		for (int id : new int[] { R.id.BTN_CAR, R.id.BTN_TRANSIT, R.id.BTN_WALK, R.id.BTN_INFO }) {
			// The background's resource id, turned into its entry name, shows which button carries
			// its sel image.
			int image = shadowOf(map.findViewById(id).getBackground()).getCreatedFromResId();
			selected.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(image));
		}
		// Everything up to the destination value is dropped, so the transit button yields
		// "&tmode=t [mapyelcar, mapyelbussel, mapyelwalk, mapyelinfo]": the mode parameters, then
		// the four buttons' drawable names.
		return page.replaceFirst("^.*destination=[^&]*", "") + " " + selected;
	}

	@Test
	public void routeMapFollowsTheChosenModeAndReturnsToItsList() throws Exception {
		fix();
		for (Object[] language : LANGUAGES) {
			// From a city's pharmacies, which the database lists.
			Activity pharmacies = Screens.open(cityOf(Screens.open(language[0]), 1));
			ListView list = (ListView) pharmacies.findViewById(R.id.list1);
			// Tapping a pharmacy's name starts the map, with its name, address and phone joined by
			// slashes.
			list.getAdapter().getView(0, null, list).findViewById(R.id.textView1).performClick();
			Intent route = shadowOf(pharmacies).getNextStartedActivity();
			assertEquals(((Class<?>) language[3]).getName(), route.getComponent().getClassName());
			assertEquals("B\u00e4ren Apotheke/B\u00e4renplatz 7 3011 Bern/031 310 22 01",
					route.getStringExtra("AddressforGeolocation"));
			Activity map = Screens.open(route);
			// The origin is the Bern fix, and the destination is the tapped pharmacy's
			// coordinates.
			assertEquals(language[7] + "?origin=46.95,7.44&destination=46.9475,7.4440",
					shadowOf((WebView) map.findViewById(R.id.mapWebView01)).getLastLoadedUrl());
			// Each mode sets its tmode letter (t, w or d) and gives only its own button the sel
			// image; info adds showinfo=1 and keeps tmode=w.
			assertEquals("&tmode=t [mapyelcar, mapyelbussel, mapyelwalk, mapyelinfo]", mode(map, R.id.BTN_TRANSIT));
			assertEquals("&tmode=w [mapyelcar, mapyelbus, mapyelwalksel, mapyelinfo]", mode(map, R.id.BTN_WALK));
			// The Italian map keeps the chosen mode's image when info is shown too.
			String walk = language[3] == Italian_Map.class ? "mapyelwalksel" : "mapyelwalk";
			assertEquals("&tmode=w&showinfo=1 [mapyelcar, mapyelbus, " + walk + ", mapyelinfosel]", mode(map, R.id.BTN_INFO));
			assertEquals("&tmode=d [mapyelcarsel, mapyelbus, mapyelwalk, mapyelinfo]", mode(map, R.id.BTN_CAR));
			// Back returns to the city screen with the same city, Bern.
			map.findViewById(R.id.BTN_BACK).performClick();
			Intent back = shadowOf(map).getNextStartedActivity();
			assertEquals(((Class<?>) language[1]).getName(), back.getComponent().getClassName());
			assertEquals("Bern", back.getStringExtra("city"));

			// From the nearest pharmacies, which the service lists.
			Activity cities = Screens.open(language[0]);
			cities.findViewById(R.id.BTN_CITY).performClick();
			Activity nearest = Screens.open(shadowOf(cities).getNextStartedActivity());
			list = Screens.list(nearest);
			// Tapping the address in row 2 opens the map at that pharmacy's coordinates
			// 47.5605,7.5925, and back there returns to the nearest screen.
			list.getAdapter().getView(2, null, list).findViewById(R.id.textView3).performClick();
			map = Screens.open(shadowOf(nearest).getNextStartedActivity());
			assertTrue(shadowOf((WebView) map.findViewById(R.id.mapWebView01)).getLastLoadedUrl()
					.endsWith("destination=47.5605,7.5925"));
			assertEquals(Screens.clicks(map, R.id.BTN_BACK), Arrays.asList(((Class<?>) language[2]).getSimpleName()));
		}
	}

	@Test
	public void tabBarsOpenTheScreensOfTheSameLanguage() throws Exception {
		fix();
		int[] d = { R.id.btn_drugs_d, R.id.btn_active_d, R.id.btn_pharm_d, R.id.btn_info_d, R.id.btn_setng_d };
		int[] f = { R.id.btn_drugs_f, R.id.btn_active_f, R.id.btn_pharm_f, R.id.btn_info_f, R.id.btn_setng_f };
		String[] names = { "German", "French", "Italy" };
		// These are minimal intents: a city for the city screen, and coordinates with From set to
		// "DB" for the map.
		Intent city = new Intent().putExtra("city", "Bern");
		Intent route = new Intent().putExtra("Longitude", "7.4").putExtra("Latitude", "46.9").putExtra("From", "DB");
		for (int i = 0; i < 3; i++) {
			String n = names[i];
			List<String> tabs = Arrays.asList("DrugsList_" + n, "ActiveSubList_" + n, "PharmacyList_" + n, "Info_" + n,
					"Setting_Home_" + n);
			assertEquals(tabs, Screens.clicks(Screens.open(LANGUAGES[i][0]), d));
			// The French city screen and nearest screen take the _f button ids; every other screen
			// here uses _d.
			assertEquals(tabs, Screens.clicks(Screens.open((Class<Activity>) LANGUAGES[i][1], city), i == 1 ? f : d));
			assertEquals(tabs, Screens.clicks(Screens.open((Class<Activity>) LANGUAGES[i][3], route), d));
			// The nearest pharmacies' own tab does nothing.
			List<String> nearest = new ArrayList<String>(tabs);
			nearest.set(2, null);
			assertEquals(nearest, Screens.clicks(Screens.open(LANGUAGES[i][2]), i == 1 ? f : d));
		}
	}
}
