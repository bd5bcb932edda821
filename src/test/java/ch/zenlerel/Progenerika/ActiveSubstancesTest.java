/*
 * Robolectric tests of the active substance screens in German, French and Italian. Each test loops
 * over the LANGUAGES rows, so one set of assertions covers all three languages. A test opens a
 * list or details screen through Screens, then checks the rows, the started intents, the toasts or
 * the tab targets that screen produces. The columns are read by index: 0 list screen, 1 language
 * code, 2 details screen, 3 tablet word, 4 page host, 5 offline toast.
 */
package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActiveSubstancesTest {

	/** Each language's list, code, details screen, tablet word, page host and offline toast. */
	static final Object[][] LANGUAGES = {
			{ ActiveSubList_German.class, "D", ActiveSubDetails_German.class, "Tabletten", "http://drugdetails.example",
					"Sie sind nicht mit dem Internet verbunden." },
			{ ActiveSubList_French.class, "F", ActiveSubDetails_French.class, "comprim\u00e9s", "http://drugdetails.example",
					"Vous n\u2019\u00eates pas connect\u00e9 \u00e0 l\u2019internet" },
			{ ActiveSubList_Italy.class, "I", ActiveSubDetails_Italy.class, "compresse", "http://progen.example",
					"Non esiste connessione con l internet" } };

	@Before
	public void data() throws Exception {
		// Every count and position asserted below assumes the data this call provides, for example
		// 13 substances running from 5-Aminosalicylsäure to Zolpidem.
		Screens.loadData();
	}

	@Test
	public void substanceListShowsTheStoredSubstancesByName() throws Exception {
		for (Object[] language : LANGUAGES) {
			List<String> rows = Screens.rows(Screens.list(Screens.open(language[0])));
			// The name that starts with a digit sorts ahead of the letters, so index 0 is
			// 5-Aminosalicylsäure and index 12, the last of 13, is Zolpidem.
			assertEquals(13, rows.size());
			assertEquals("5-Aminosalicyls\u00e4ure", rows.get(0));
			assertEquals("Zolpidem", rows.get(12));
		}
	}

	@Test
	public void searchNarrowsByPrefixIgnoringCaseAndHashListsDigits() throws Exception {
		for (Object[] language : LANGUAGES) {
			Activity screen = Screens.open(language[0]);
			ListView list = Screens.list(screen);
			EditText search = (EditText) screen.findViewById(R.id.PlayerName);
			// The mixed-case "pA" still matches Pantoprazol and Paracetamol, so the filter
			// compares prefixes without regard to case; "#" then keeps only the name that starts
			// with a digit.
			search.setText("pA");
			assertEquals(Arrays.asList("Pantoprazol", "Paracetamol"), Screens.rows(list));
			search.setText("#");
			assertEquals(Arrays.asList("5-Aminosalicyls\u00e4ure"), Screens.rows(list));
		}
	}

	@Test
	public void letterIndexMovesTheListToTheFirstSubstanceWithThatLetter() throws Exception {
		for (Object[] language : LANGUAGES) {
			Activity screen = Screens.open(language[0]);
			ListView list = Screens.list(screen);
			((ListView) screen.findViewById(R.id.list2)).performItemClick(null, 15, 15);
			// The letter column runs A to Z and then #, so item 15 is P; the first substance
			// starting with P sits at list position 9, which becomes the selection.
			assertEquals(9, list.getSelectedItemPosition());
		}
	}

	@Test
	public void letterIndexWaitsForTheListToLoad() throws Exception {
		// This is the same letter 15 (P), but it is tapped through Screens.tapLetterBeforeLoad for
		// each language row instead of after the list has shown.
		Screens.tapLetterBeforeLoad(LANGUAGES, 15);
	}

	@Test
	public void tappingASubstanceOpensItsDetailsOnline() throws Exception {
		for (Object[] language : LANGUAGES) {
			// Row 1 of the loaded list is Amlodipin, so the started intent must carry its id "3",
			// the row's language code and the name, addressed to that language's details screen.
			Intent details = Screens.tap(Screens.open(language[0]), 1);
			assertEquals(((Class<?>) language[2]).getName(), details.getComponent().getClassName());
			assertEquals("3", details.getStringExtra("Drugs_id"));
			assertEquals(language[1], details.getStringExtra("lang"));
			assertEquals("Amlodipin", details.getStringExtra("dname"));
		}
	}

	@Test
	public void tappingASubstanceOfflineToastsInThatLanguage() throws Exception {
		// The network is switched off before any screen opens, so each tap starts nothing (a null
		// intent) and the toast must be that row's own language text.
		Screens.offline();
		for (Object[] language : LANGUAGES) {
			assertEquals(null, Screens.tap(Screens.open(language[0]), 1));
			assertEquals(language[5], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void substanceDetailsShowTheServicesNameAndTheDetailPage() throws Exception {
		for (Object[] language : LANGUAGES) {
			assertEquals("Amlocard 5 mg " + language[3] + " " + language[4] + "/detail.aspx?id=3&lang=" + language[1],
					Screens.shown(Screens.details(language[2], "3", (String) language[1])));
		}
	}

	@Test
	public void pageLinksAndBackButtonFollowThePages() throws Exception {
		for (Object[] language : LANGUAGES) {
			Activity screen = Screens.details(language[2], "3", (String) language[1]);
			// The last expected entry is the list screen's simple name, so after the page links
			// the back button lands on that language's substance list; the id 7 pages carry
			// lang=X, not the screen's own code.
			assertEquals(Arrays.asList("http://elsewhere.example/a.html", "http://www.zur-rose.ch", "http://www.xtrapharm.ch", "http://www.mediservice.ch",
					"Zur Rose", "Amlocard 5 mg " + language[3], language[4] + "/pifi.aspx?id=7&lang=X",
					language[4] + "/detail.aspx?id=7&lang=X", ((Class<?>) language[0]).getSimpleName()),
					Screens.pageLinksAndBack(screen, (String) language[4]));
		}
	}

	@Test
	public void tabBarsOpenTheScreensOfTheSameLanguage() throws Exception {
		int[] d = { R.id.btn_drugs_d, R.id.btn_active_d, R.id.btn_pharm_d, R.id.btn_info_d, R.id.btn_setng_d };
		List<String> german = Arrays.asList("DrugsList_German", "ActiveSubList_German", "PharmacyList_German",
				"Info_German", "Setting_Home_German");
		List<String> french = Arrays.asList("DrugsList_French", "ActiveSubList_French", "PharmacyList_French",
				"Info_French", "Setting_Home_French");
		List<String> italian = Arrays.asList("DrugsList_Italy", "ActiveSubList_Italy", "PharmacyList_Italy",
				"Info_Italy", "Setting_Home_Italy");
		// All three lists are driven with the _d button ids; on the Italian list the second entry
		// is null because its own substance tab starts no screen.
		assertEquals(german, Screens.clicks(Screens.open(ActiveSubList_German.class), d));
		assertEquals(french, Screens.clicks(Screens.open(ActiveSubList_French.class), d));
		// The Italian list's own tab does nothing.
		assertEquals(Arrays.asList("DrugsList_Italy", null, "PharmacyList_Italy", "Info_Italy", "Setting_Home_Italy"),
				Screens.clicks(Screens.open(ActiveSubList_Italy.class), d));
		// The details screens open all five targets, including their own language's substance
		// list.
		assertEquals(german, Screens.clicks(Screens.details(ActiveSubDetails_German.class, "3", "D"), d));
		assertEquals(french, Screens.clicks(Screens.details(ActiveSubDetails_French.class, "3", "F"), d));
		assertEquals(italian, Screens.clicks(Screens.details(ActiveSubDetails_Italy.class, "3", "I"), d));
	}
}
