package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Class-name suffixes in the order German, French, Italian, which is the same order as
	 * Screens.LOAD_FAILED and the toast texts, so index i pairs them.
	 */
	static final String[] NAMES = { "German", "French", "Italy" };
	/**
	 * The tab bar ids, in the order in which the tab test expects the five screens.
	 */
	static final int[] TABS = { R.id.btn_drugs_d, R.id.btn_active_d, R.id.btn_pharm_d, R.id.btn_info_d, R.id.btn_setng_d };

	/**
	 * The date text that the app's own code gives for now; it is expected as lastupdatedate after
	 * every interval choice or update.
	 */
	private final String today = new LocalDB(null).datecal();

	@Before
	public void data() throws Exception {
		Screens.loadData();
		// One row: German, version 1, interval 40, last updated 100 days ago. After a manual
		// update the tests expect "D 1 40 " plus today, so only the date may change.
		Screens.storeSettings("D", "1", 40, 100);
	}

	/** The question dialog shown last, leaving out progress dialogs. */
	static AlertDialog question() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searched from the newest, skipping ProgressDialog because it is a subclass of
		// AlertDialog and would otherwise be taken for the question; gives null when no question
		// was shown, which assertNull relies on.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** Answers the question dialog with its positive button, as a tap does. */
	static void answerYes() {
		question().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a drug that the service does not know, to see the tables emptied. */
	static void storeStaleDrug() {
		// DrugId 999 is not among the loaded drugs, so a Drugs count of 39 rather than 40 after an
		// update shows that the table was emptied before the reload.
		LocalDB db = Screens.db();
		ContentValues row = new ContentValues();
		row.put("DrugId", "999");
		row.put("Drugs_name", "Stale");
		row.put("LangCode", "D");
		db.insert_values("Drugs", row);
		db.close();
	}

	@Test
	public void settingsMenuOpensLanguageAndUpdateScreens() throws Exception {
		for (String name : NAMES) {
			// The ids do not match their labels: txt_german opens the language screen and
			// txt_italian opens the update screen.
			assertEquals(Arrays.asList("Lang_Change_" + name, "Update_Setting_" + name),
					Screens.clicks(Screens.open(Screens.screen("Setting_Home_" + name)), R.id.txt_german, R.id.txt_italian));
		}
	}

	@Test
	public void changingLanguageStoresItAndTheNextStartOpensThatList() throws Exception {
		String[][] changes = { { "German", "F", "French" }, { "French", "I", "Italy" }, { "Italy", "D", "German" } };
		int[] buttons = { R.id.txt_french, R.id.txt_italian, R.id.txt_german };
		// The settings row without its language letter, e.g. " 1 40 " plus the date, so each
		// change may alter only the letter.
		String rest = Screens.settings().get(0).substring(1);
		// Step i opens one language's screen, taps the next language's button and expects that
		// letter stored and that language's screen: German to F, French to I, Italian to D.
		for (int i = 0; i < 3; i++) {
			Activity change = Screens.open(Screens.screen("Lang_Change_" + changes[i][0]));
			assertEquals(Arrays.asList("Lang_Change_" + changes[i][2]), Screens.clicks(change, buttons[i]));
			assertEquals(Arrays.asList(changes[i][1] + rest), Screens.settings());
		}
		Screens.clicks(Screens.open(Lang_Change_German.class), R.id.txt_italian);
		assertEquals("DrugsList_Italy", Screens.name(Screens.next(Screens.open(Screens.launcher()))));
	}

	@Test
	public void updateIntervalStoresItWithTodayAndTicksIt() throws Exception {
		int[] intervals = { 0, 30, 40, 50, 60 };
		int[] buttons = { R.id.txt_italian1, R.id.txt_italian2, R.id.txt_italian3, R.id.txt_italian4, R.id.txt_italian5 };
		int[] ticks = { R.id.txt_italian1_tick, R.id.txt_italian2_tick, R.id.txt_italian3_tick, R.id.txt_italian4_tick,
				R.id.txt_italian5_tick };
		for (String name : NAMES) {
			// Interval 0 makes button 0 the current one, so the first tap, on 30, is a change.
			Screens.storeSettings("D", "1", 0, 100);
			Activity update = Screens.open(Screens.screen("Update_Setting_" + name));
			// The order 1, 2, 3, 4, 0 makes each tap pick an interval other than the one stored.
			for (int n : new int[] { 1, 2, 3, 4, 0 }) {
				// Each tap restarts the same screen; next runs the looper until that intent
				// appears.
				Intent again = Screens.next(clicked(update, buttons[n]));
				assertEquals(Arrays.asList("D 1 " + intervals[n] + " " + today), Screens.settings());
				assertEquals("Update_Setting_" + name, Screens.name(again));
				update = Screens.open(again);
				for (int b = 0; b < 5; b++) {
					// The chosen interval's button is hidden and its tick is shown; every other
					// interval shows the reverse.
					assertEquals(b == n ? View.GONE : View.VISIBLE, update.findViewById(buttons[b]).getVisibility());
					assertEquals(b == n ? View.VISIBLE : View.GONE, update.findViewById(ticks[b]).getVisibility());
				}
			}
		}
	}

	static Activity clicked(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return screen;
	}

	@Test
	public void manualUpdateAsksThenReloadsEveryTable() throws Exception {
		for (String name : NAMES) {
			storeStaleDrug();
			Activity update = Screens.open(Screens.screen("Update_Setting_" + name));
			update.findViewById(R.id.txt_italian10).performClick();
			assertEquals("Pro-Generika", shadowOf(question()).getTitle().toString());
			answerYes();
			Screens.await(() -> Screens.count("Drugs") == 39 && Screens.count("ActiveSubstance") == 13
					&& Screens.count("PharmacyTable") == 8);
			// The language stays D even when the update starts from the French or Italian screen,
			// and the interval 40 is kept.
			assertEquals("D 1 40 " + today, Screens.settings().get(0));
		}
	}

	@Test
	public void manualUpdateWithTheServiceDownSaysSo() throws Exception {
		// Requests go to port 1, where nothing answers, so each download fails after the Yes.
		Screens.serviceDown(() -> {
			for (int i = 0; i < 3; i++) {
				String failed = Screens.LOAD_FAILED[i];
				Screens.open(Screens.screen("Update_Setting_" + NAMES[i])).findViewById(R.id.txt_italian10).performClick();
				answerYes();
				// The failure toast comes from the background work, hence the wait.
				Screens.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
			}
		});
	}

	@Test
	public void manualUpdateOfflineToastsInThatLanguage() throws Exception {
		Screens.offline();
		String[] toasts = { "Sie sind nicht mit dem Internet verbunden.",
				"Vous n\u2019\u00eates pas connect\u00e9 \u00e0 l\u2019internet.", "Non esiste connessione con l internet." };
		for (int i = 0; i < 3; i++) {
			Screens.open(Screens.screen("Update_Setting_" + NAMES[i])).findViewById(R.id.txt_italian10).performClick();
			// When offline, the toast appears at once and no question is asked.
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertNull(question());
		}
	}

	@Test
	public void germanListOffersTheUpdateOnceTheIntervalHasPassed() throws Exception {
		Screens.storeSettings("D", "1", 0, 100);
		Screens.open(DrugsList_German.class);
		Screens.storeSettings("D", "1", 30, 29);
		// Interval 0 at 100 days, then 30 at 29 days: question looks back over both opens, so null
		// means neither of them asked.
		Screens.open(DrugsList_German.class);
		assertNull(question());

		// Exactly 30 days against an interval of 30 counts as due.
		Screens.storeSettings("D", "1", 30, 30);
		storeStaleDrug();
		Screens.open(DrugsList_German.class);
		assertEquals("Pro-Generika", shadowOf(question()).getTitle().toString());
		answerYes();
		// The counts are read without await, so the reload must be done by the time answerYes
		// returns.
		assertEquals(39, Screens.count("Drugs"));
		assertEquals(13, Screens.count("ActiveSubstance"));
		assertEquals(8, Screens.count("PharmacyTable"));
		// The interval 30 is kept and only the date is restamped.
		assertEquals("D 1 30 " + today, Screens.settings().get(0));
	}

	@Test
	public void tabBarsAndBackButtonsOpenTheScreensOfTheSameLanguage() throws Exception {
		for (String name : NAMES) {
			List<String> tabs = Arrays.asList("DrugsList_" + name, "ActiveSubList_" + name, "PharmacyList_" + name,
					"Info_" + name, "Setting_Home_" + name);
			// Setting_Home, Lang_Change and Update_Setting of one language share the same tab
			// targets, and the back button of the two subpages leads to Setting_Home.
			assertEquals(tabs, Screens.clicks(Screens.open(Screens.screen("Setting_Home_" + name)), TABS));
			for (String settings : new String[] { "Lang_Change_", "Update_Setting_" }) {
				Activity page = Screens.open(Screens.screen(settings + name));
				assertEquals(tabs, Screens.clicks(page, TABS));
				assertEquals(Arrays.asList("Setting_Home_" + name), Screens.clicks(page, R.id.BTN_BACK));
			}
		}
	}
}
