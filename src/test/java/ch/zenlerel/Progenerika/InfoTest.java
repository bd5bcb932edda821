/*
 * Robolectric tests of the info menus and their five pages in each language. Screens are opened by
 * class names built from NAMES and PAGES, such as Info_fifthFrench, and each test checks which
 * screens the buttons start.
 */
package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	static final String[] NAMES = { "German", "French", "Italy" };
	static final String[] PAGES = { "Second", "fifth", "sixth", "seventh", "eighth" };
	static final int[] TABS = { R.id.btn_drugs_d, R.id.btn_active_d, R.id.btn_pharm_d, R.id.btn_info_d, R.id.btn_setng_d };

	/**
	 * The screen class is resolved from its name through Screens.screen and then opened.
	 */
	static Activity open(String screen) throws ClassNotFoundException {
		return Screens.open(Screens.screen(screen));
	}

	static List<String> tabs(String name) {
		return Arrays.asList("DrugsList_" + name, "ActiveSubList_" + name, "PharmacyList_" + name, "Info_" + name,
				"Setting_Home_" + name);
	}

	@Test
	public void infoMenuOpensItsFivePagesAndTheTabs() throws Exception {
		for (String name : NAMES) {
			List<String> pages = new ArrayList<String>();
			for (String page : PAGES) {
				pages.add("Info_" + page + name);
			}
			Activity menu = open("Info_" + name);
			// The menu buttons btn_info1, 4, 5, 6 and 8 open the pages Second, fifth, sixth,
			// seventh and eighth, in that order.
			assertEquals(pages, Screens.clicks(menu, R.id.btn_info1, R.id.btn_info4, R.id.btn_info5, R.id.btn_info6,
					R.id.btn_info8));
			List<String> tabs = new ArrayList<String>(tabs(name));
			if (!name.equals("Italy")) {
				// The German and French menus' own tab does nothing.
				tabs.set(3, null);
			}
			assertEquals(tabs, Screens.clicks(menu, TABS));
		}
	}

	@Test
	public void infoPagesGoBackToTheMenuAndOpenTheTabs() throws Exception {
		for (String name : NAMES) {
			for (String page : PAGES) {
				Activity screen = open("Info_" + page + name);
				// Back on every page returns to that language's menu, and each page's five tabs
				// all start a screen.
				assertEquals(Arrays.asList("Info_" + name), Screens.clicks(screen, R.id.BTN_BACK));
				assertEquals(tabs(name), Screens.clicks(screen, TABS));
			}
		}
	}

	@Test
	public void frenchSixthPageHandsTheStoredVersionToTheSubstanceList() throws Exception {
		// This stores French settings with version "2", which the sixth page's substance tab must
		// pass on as the ver extra.
		Screens.storeSettings("F", "2", 0, 0);
		Activity page = open("Info_sixthFrench");
		page.findViewById(R.id.btn_active_d).performClick();
		assertEquals("2", shadowOf(page).getNextStartedActivity().getStringExtra("ver"));
	}
}
