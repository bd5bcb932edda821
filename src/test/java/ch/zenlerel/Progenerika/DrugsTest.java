/*
 * Robolectric tests of the drug list and drug details screens in German, French and Italian. They
 * loop over LANGUAGES, whose columns are 0 list screen, 1 language code, 2 details screen, 3
 * tablet word and 4 offline toast. Tests open screens through Screens, drive the search field, the
 * letter column and the rows, and compare rows, started intents and toasts with the data loaded
 * before each test. Screens.offline removes the network; one test removes it only after the lists
 * have loaded, to show when a screen checks the network.
 */
package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrugsTest {

	/** Each language's list, its language code, details screen, tablet word and offline toast. */
	static final Object[][] LANGUAGES = {
			{ DrugsList_German.class, "D", DrugDetails.class, "Tabletten", "Sie sind nicht mit dem Internet verbunden." },
			{ DrugsList_French.class, "F", DrugDetails_French.class, "comprim\u00e9s",
					"Vous n\u2019\u00eates pas connect\u00e9 \u00e0 l\u2019internet" },
			{ DrugsList_Italy.class, "I", DrugDetails_Italy.class, "compresse", "Non esiste connessione con l internet" } };

	@Before
	public void data() throws Exception {
		// Every count below assumes this data: 13 drugs in each language, from 5-Aminofen to
		// Zolpan.
		Screens.loadData();
	}

	@Test
	public void drugListShowsThatLanguagesDrugsByName() throws Exception {
		for (Object[] language : LANGUAGES) {
			List<String> rows = Screens.rows(Screens.list(Screens.open(language[0])));
			assertEquals(13, rows.size());
			// Each name carries the language's tablet word, so German row 0 reads "5-Aminofen 500
			// mg Tabletten" and row 12 reads "Zolpan 10 mg Tabletten".
			assertEquals("5-Aminofen 500 mg " + language[3], rows.get(0));
			assertEquals("Zolpan 10 mg " + language[3], rows.get(12));
		}
	}

	@Test
	public void frenchListLoadsWhileItsScreenClosesTheDatabase() throws Exception {
		// Twenty fresh French screens in a row must each load all 13 rows, so a load that loses
		// rows only sometimes while the screen closes its database fails here.
		for (int i = 0; i < 20; i++) {
			assertEquals(13, Screens.list(Screens.open(DrugsList_French.class)).getAdapter().getCount());
		}
	}

	@Test
	public void searchNarrowsByPrefixIgnoringCaseAndHashListsDigits() throws Exception {
		for (Object[] language : LANGUAGES) {
			Activity screen = Screens.open(language[0]);
			ListView list = Screens.list(screen);
			EditText search = (EditText) screen.findViewById(R.id.PlayerName);
			// The mixed-case "aM" leaves only Amlocard, "#" keeps the digit-led 5-Aminofen, and
			// "Q" matches nothing, which leaves an empty adapter rather than the full list.
			search.setText("aM");
			assertEquals(Arrays.asList("Amlocard 5 mg " + language[3]), Screens.rows(list));
			search.setText("#");
			assertEquals(Arrays.asList("5-Aminofen 500 mg " + language[3]), Screens.rows(list));
			search.setText("Q");
			assertEquals(0, list.getAdapter().getCount());
		}
	}

	@Test
	public void letterIndexMovesTheListToTheFirstDrugWithThatLetter() throws Exception {
		for (Object[] language : LANGUAGES) {
			Activity screen = Screens.open(language[0]);
			ListView list = Screens.list(screen);
			ListView letters = (ListView) screen.findViewById(R.id.list2);
			// Item 11 is L (counting A as 0), and the first L drug is at list position 8; item 26
			// is #, which selects position 0, the digit-led drug.
			letters.performItemClick(null, 11, 11);
			assertEquals(8, list.getSelectedItemPosition());
			letters.performItemClick(null, 26, 26);
			assertEquals(0, list.getSelectedItemPosition());
		}
	}

	@Test
	public void letterIndexWaitsForTheListToLoad() throws Exception {
		// Letter 11 (L) is tapped through Screens.tapLetterBeforeLoad for each language row.
		Screens.tapLetterBeforeLoad(LANGUAGES, 11);
	}

	@Test
	public void tappingADrugOpensItsDetailsOnline() throws Exception {
		for (Object[] language : LANGUAGES) {
			// Row 1 is Alvenor 20 mg with id "2"; unlike the substance name, the dname extra
			// includes the tablet word.
			Intent details = Screens.tap(Screens.open(language[0]), 1);
			assertEquals(((Class<?>) language[2]).getName(), details.getComponent().getClassName());
			assertEquals("2", details.getStringExtra("Drugs_id"));
			assertEquals(language[1], details.getStringExtra("lang"));
			assertEquals("Alvenor 20 mg " + language[3], details.getStringExtra("dname"));
		}
	}

	@Test
	public void tappingADrugOfflineToastsInThatLanguage() throws Exception {
		Screens.offline();
		for (Object[] language : LANGUAGES) {
			assertEquals(null, Screens.tap(Screens.open(language[0]), 1));
			assertEquals(language[4], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void tappingADrugGoesByTheNetworkAtTheTap() throws Exception {
		// Every screen is opened and its list loaded while the network is still up.
		List<Activity> screens = new ArrayList<Activity>();
		for (Object[] language : LANGUAGES) {
			screens.add(Screens.open(language[0]));
			Screens.list(screens.get(screens.size() - 1));
		}
		// The network is cut only after loading, so a null intent and the language's toast on each
		// tap show that the check happens at the tap, not when the screen opened.
		Screens.offline();
		for (int i = 0; i < LANGUAGES.length; i++) {
			assertEquals(null, Screens.tap(screens.get(i), 1));
			assertEquals(LANGUAGES[i][4], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void drugDetailsShowTheServicesNameAndTheDetailPage() throws Exception {
		// The German and French details share one host, and Italian uses another.
		String[] pages = { "http://drugdetails-service-host.app.example/detail.aspx?id=3&lang=D",
				"http://drugdetails-service-host.app.example/detail.aspx?id=3&lang=F",
				"http://drugs-server.example/detail.aspx?id=3&lang=I" };
		for (int i = 0; i < 3; i++) {
			assertEquals("Amlocard 5 mg " + LANGUAGES[i][3] + " " + pages[i],
					Screens.shown(Screens.details(LANGUAGES[i][2], "3", (String) LANGUAGES[i][1])));
		}
	}

	@Test
	public void drugDetailsOfADrugTheServiceDoesNotKnowShowNoName() throws Exception {
		// The service does not know id 999, so the name is empty and the text starts with the
		// separating space in front of the detail page.
		assertEquals(" http://drugdetails-service-host.app.example/detail.aspx?id=999&lang=D",
				Screens.shown(Screens.details(DrugDetails.class, "999", "D")));
	}

	@Test
	public void pageLinksAndBackButtonFollowThePages() throws Exception {
		String[] hosts = { "http://drugdetails-service-host.app.example", "http://drugdetails-service-host.app.example",
				"http://drugs-server.example" };
		for (int i = 0; i < 3; i++) {
			Activity screen = Screens.details(LANGUAGES[i][2], "3", (String) LANGUAGES[i][1]);
			// This is the last expected entry: the back button returns to this language's drug
			// list.
			String list = ((Class<?>) LANGUAGES[i][0]).getSimpleName();
			assertEquals(Arrays.asList("http://elsewhere.example/a.html", "http://www.zur-rose.ch", "http://www.xtrapharm.ch", "http://www.mediservice.ch",
					"Zur Rose", "Amlocard 5 mg " + LANGUAGES[i][3], hosts[i] + "/pifi.aspx?id=7&lang=X",
					hosts[i] + "/detail.aspx?id=7&lang=X", list), Screens.pageLinksAndBack(screen, hosts[i]));
		}
	}

	@Test
	public void tabBarsOpenTheScreensOfTheSameLanguage() throws Exception {
		int[] d = { R.id.btn_drugs_d, R.id.btn_active_d, R.id.btn_pharm_d, R.id.btn_info_d, R.id.btn_setng_d };
		int[] f = { R.id.btn_drugs_f, R.id.btn_active_f, R.id.btn_pharm_f, R.id.btn_info_f, R.id.btn_setng_f };
		List<String> german = Arrays.asList("DrugsList_German", "ActiveSubList_German", "PharmacyList_German",
				"Info_German", "Setting_Home_German");
		List<String> french = Arrays.asList("DrugsList_French", "ActiveSubList_French", "PharmacyList_French",
				"Info_French", "Setting_Home_French");
		List<String> italian = Arrays.asList("DrugsList_Italy", "ActiveSubList_Italy", "PharmacyList_Italy",
				"Info_Italy", "Setting_Home_Italy");
		// The German list opens all five screens with the _d ids. The French list is driven with
		// its _f ids and the Italian list with the _d ids; both give null first, because their own
		// drug tab starts nothing.
		assertEquals(german, Screens.clicks(Screens.open(DrugsList_German.class), d));
		// The French and Italian lists' own tab does nothing.
		assertEquals(Arrays.asList(null, "ActiveSubList_French", "PharmacyList_French", "Info_French",
				"Setting_Home_French"), Screens.clicks(Screens.open(DrugsList_French.class), f));
		assertEquals(Arrays.asList(null, "ActiveSubList_Italy", "PharmacyList_Italy", "Info_Italy",
				"Setting_Home_Italy"), Screens.clicks(Screens.open(DrugsList_Italy.class), d));
		// The details screens all use the _d ids, and each opens all five screens of its language.
		assertEquals(german, Screens.clicks(Screens.details(DrugDetails.class, "3", "D"), d));
		assertEquals(french, Screens.clicks(Screens.details(DrugDetails_French.class, "3", "F"), d));
		assertEquals(italian, Screens.clicks(Screens.details(DrugDetails_Italy.class, "3", "I"), d));
	}
}
