/*
 * Robolectric tests of the first-run paths: choosing a language on MainActivity, the automatic
 * start through SplashPageSecond with a Lang extra, and the version choice on the German, French
 * and Italian screens. Each run starts from Screens.clear, then checks the next screen, the single
 * stored settings row and the table counts. A settings row reads code, version, 40 and today's
 * date.
 */
package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * This is the string datecal returns when the test object is built; a completed choice must
	 * store it as the last field of its settings row.
	 */
	private final String today = new LocalDB(null).datecal();

	@Before
	public void service() throws Exception {
		Screens.useService();
	}

	@Test
	public void languageChoiceStoresSettingsLoadsAllDataAndOpensThatList() throws Exception {
		String[][] choices = { { "D", "DrugsList_German" }, { "F", "DrugsList_French" }, { "I", "DrugsList_Italy" } };
		int[] buttons = { R.id.txt_german, R.id.txt_french, R.id.txt_italian };
		for (int i = 0; i < 3; i++) {
			Screens.clear();
			Activity language = Screens.open(MainActivity.class, null);
			language.findViewById(buttons[i]).performClick();
			assertEquals(choices[i][1], Screens.name(Screens.next(language)));
			// Choosing on MainActivity stores version 1, for example "D 1 40 " plus today for
			// German, and fills all three tables: 39 drugs, 13 substances and 8 pharmacies.
			assertEquals(Arrays.asList(choices[i][0] + " 1 40 " + today), Screens.settings());
			assertEquals(39, Screens.count("Drugs"));
			assertEquals(13, Screens.count("ActiveSubstance"));
			assertEquals(8, Screens.count("PharmacyTable"));
		}
	}

	@Test
	public void languageChoiceOfflineToastsInThatLanguageAndStoresNothing() throws Exception {
		Screens.offline();
		Activity language = Screens.open(MainActivity.class, null);
		language.findViewById(R.id.txt_french).performClick();
		assertEquals("Vous n\u2019\u00eates pas connect\u00e9 \u00e0 l\u2019internet", ShadowToast.getTextOfLatestToast());
		// A choice that fails offline leaves no settings row at all.
		assertEquals(Collections.emptyList(), Screens.settings());
	}

	@Test
	public void automaticFirstRunLoadsPharmaciesStoresLanguageAndOpensVersionChoice() throws Exception {
		String[][] runs = { { "D", "German" }, { "F", "French" }, { "I", "Italian" } };
		for (String[] run : runs) {
			Screens.clear();
			Intent next = Screens.next(Screens.open(SplashPageSecond.class,
					new Intent().putExtra("Lang", run[0])));
			assertEquals(run[1], Screens.name(next));
			// The automatic start stores only the code, leaving version, 40 and date null, loads
			// the 8 pharmacies and opens the version screen named after the language; the unknown
			// code "E" leads to MainActivity instead.
			assertEquals(Arrays.asList(run[0] + " null null null"), Screens.settings());
			assertEquals(8, Screens.count("PharmacyTable"));
		}
		assertEquals("MainActivity",
				Screens.name(Screens.next(Screens.open(SplashPageSecond.class, new Intent().putExtra("Lang", "E")))));
	}

	@Test
	public void versionChoiceWithTheServiceDownSaysSoAndOpensNoList() throws Exception {
		Class<?>[] screens = { German.class, French.class, Italian.class };
		int[] buttons = { R.id.txt_german1, R.id.txt_french1, R.id.txt_italian1 };
		// The block runs inside Screens.serviceDown; each version screen's first button must end
		// in that language's LOAD_FAILED toast, and no activity may start.
		Screens.serviceDown(() -> {
			for (int i = 0; i < 3; i++) {
				// The message is copied to a local so that the await lambda can read it.
				String failed = Screens.LOAD_FAILED[i];
				Activity version = Screens.open(screens[i]);
				version.findViewById(buttons[i]).performClick();
				Screens.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
				assertEquals(null, shadowOf(version).getNextStartedActivity());
			}
		});
	}

	@Test
	public void versionChoiceStoresVersionLoadsDrugsAndSubstancesAndOpensTheList() throws Exception {
		String[][] runs = { { "D", "DrugsList_German" }, { "F", "DrugsList_French" }, { "I", "DrugsList_Italy" } };
		int[][] buttons = { { R.id.txt_german1, R.id.txt_german2 }, { R.id.txt_french1, R.id.txt_french2 },
				{ R.id.txt_italian1, R.id.txt_italian2 } };
		for (int i = 0; i < 3; i++) {
			for (int b = 0; b < 2; b++) {
				Screens.clear();
				Intent choice = Screens.next(Screens.open(SplashPageSecond.class,
						new Intent().putExtra("Lang", runs[i][0])));
				Activity version = Screens.open(choice);
				version.findViewById(buttons[i][b]).performClick();
				assertEquals(runs[i][1], Screens.name(Screens.next(version)));
				// The first button stores version 2 and the second stores version 1 (2 - b), for
				// example "F 2 40 " plus today for the first French button.
				assertEquals(Arrays.asList(runs[i][0] + " " + (2 - b) + " 40 " + today), Screens.settings());
				assertEquals(39, Screens.count("Drugs"));
				assertEquals(13, Screens.count("ActiveSubstance"));
			}
		}
	}
}
