/*
 * Starts the launcher activity under each stored language and default locale, and names the screen
 * it forwards to together with its Lang extra. The default locale is global to the JVM, so it is
 * saved per test instance and restored after each test.
 */
package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Intent;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashPageTest {

	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** Starts the manifest's launcher activity and returns what it opens after its wait. */
	static Intent launch() throws Exception {
		Intent next = Screens.next(Screens.open(Screens.launcher()));
		assertNotNull("the splash page opened nothing", next);
		return next;
	}

	private static void storeLanguage(String language) {
		LocalDB db = Screens.db();
		db.del("settings");
		// Null leaves settings empty, as on a first start.
		if (language != null) {
			ContentValues values = new ContentValues();
			values.put("Language", language);
			db.insert_values("settings", values);
		}
		db.close();
	}

	private static String route(String storedLanguage, Locale deviceLocale) throws Exception {
		storeLanguage(storedLanguage);
		Locale.setDefault(deviceLocale);
		Intent next = launch();
		String lang = next.getStringExtra("Lang");
		// Strips any package part, whether the short class name starts with a dot or is a full
		// name, giving e.g. "SplashPageSecond D".
		return next.getComponent().getShortClassName().replaceFirst("^.*\\.", "") + (lang == null ? "" : " " + lang);
	}

	@Test
	public void splashRoutesByStoredLanguageThenDeviceLanguageThenNetwork() throws Exception {
		assertEquals("DrugsList_German", route("D", Locale.ENGLISH));
		assertEquals("DrugsList_French", route("F", Locale.ENGLISH));
		// A stored letter beats the locale: X, which is neither D nor F, leads to the Italian list
		// even under a German locale.
		assertEquals("DrugsList_Italy", route("X", Locale.GERMAN));

		// With no stored language, German, French and Italian locales go to SplashPageSecond with
		// D, F or I, and any other locale goes to MainActivity.
		assertEquals("SplashPageSecond D", route(null, Locale.GERMAN));
		assertEquals("SplashPageSecond F", route(null, Locale.FRENCH));
		assertEquals("SplashPageSecond I", route(null, Locale.ITALIAN));
		assertEquals("MainActivity", route(null, Locale.ENGLISH));
		assertEquals("MainActivity", route(null, new Locale("es")));

		Screens.offline();
		// When offline, even a German locale ends at MainActivity.
		assertEquals("MainActivity", route(null, Locale.GERMAN));
	}
}
