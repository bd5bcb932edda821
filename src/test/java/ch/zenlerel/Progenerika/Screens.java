package ch.zenlerel.Progenerika;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.SoapService;

/** Helpers the tests share: open a screen as the app does and wait for what it opens next. */
class Screens {

	private static SoapService service;

	/** Starts the SOAP stand-in once and makes it the HTTP proxy through which the app reaches its hosts. */
	static synchronized void useService() throws IOException {
		if (service == null) {
			service = SoapService.startAsProxy();
		}
	}

	/** What the German, French and Italian screens say when a download fails. */
	static final String[] LOAD_FAILED = { "Die Daten konnten nicht geladen werden. Bitte versuchen Sie es noch einmal.",
			"Les donn\u00e9es n\u2019ont pas pu \u00eatre charg\u00e9es. Veuillez r\u00e9essayer.",
			"Non \u00e8 stato possibile caricare i dati. Riprovare per favore." };

	interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while nothing answers the app's requests, as when its service is down. */
	static void serviceDown(Steps steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Fills the tables from the stand-in as the app's own update does. */
	static void loadData() throws IOException {
		useService();
		clear();
		UpdateAllData update = new UpdateAllData(RuntimeEnvironment.getApplication());
		update.fnGetValues("D");
		update.fnGetValues_ACT("D");
		update.fnGetValues_PH();
	}

	/** Takes the device offline for the screens opened after this. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Taps a row of the screen's list1 and returns what that opens, or null. */
	static Intent tap(Activity screen, int position) throws InterruptedException {
		list(screen).performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** A details screen's title and the page its WebView01 is given. */
	static String shown(Activity details) throws InterruptedException {
		WebView web = (WebView) details.findViewById(R.id.WebView01);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		return ((TextView) details.findViewById(R.id.txt_ph)).getText() + " " + shadowOf(web).getLastLoadedUrl();
	}

	/** Runs the main looper until the condition holds, or ten seconds pass. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The rows a list shows. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	/** Clicks each view and names the screen each click opens. */
	static List<String> clicks(Activity activity, int... ids) {
		List<String> opened = new ArrayList<String>();
		for (int id : ids) {
			activity.findViewById(id).performClick();
			opened.add(name(shadowOf(activity).getNextStartedActivity()));
		}
		return opened;
	}

	/**
	 * Follows a link to another host, which opens in the browser, then drives a details screen's
	 * page bridges as its pages call them, then BTN_BACK three times, and returns what each step
	 * opens or shows. host is the screen's page host, whose pages
	 * carry the pharmacy letter at offset 72 and the discount row number from offset 73.
	 */
	static List<String> pageLinksAndBack(Activity details, String host) throws Exception {
		WebView web = (WebView) details.findViewById(R.id.WebView01);
		TextView title = (TextView) details.findViewById(R.id.txt_ph);
		List<String> seen = new ArrayList<String>();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/a.html");
		seen.add(String.valueOf(shadowOf(details).getNextStartedActivity().getData()));
		for (String link : new String[] { "link1", "xtra", "medi" }) {
			bridge(web, link);
			seen.add(String.valueOf(shadowOf(details).getNextStartedActivity().getData()));
		}
		web.loadUrl(String.format("%-72s", host + "/pifi.aspx?id=2&ph=").replace(' ', '0') + "Z");
		bridge(web, "flg");
		seen.add(title.getText().toString());
		web.loadUrl(String.format("%-73s", host + "/detail.aspx?id=2&slno=").replace(' ', '0') + "3");
		bridge(web, "valid");
		seen.add(title.getText().toString());
		web.loadUrl(host + "/detail.aspx?id=7&lang=X");
		bridge(web, "flgArrow");
		web.loadUrl(host + "/pifi.aspx?id=7&lang=X");
		bridge(web, "flgPI");
		View back = details.findViewById(R.id.BTN_BACK);
		back.performClick();
		seen.add(shadowOf(web).getLastLoadedUrl());
		back.performClick();
		seen.add(shadowOf(web).getLastLoadedUrl());
		back.performClick();
		seen.add(name(shadowOf(details).getNextStartedActivity()));
		return seen;
	}

	/** A page's call of a JavaScript bridge object: the app's bridges are Buttons that the page clicks. */
	private static void bridge(WebView web, String name) {
		((View) shadowOf(web).getJavascriptInterface(name)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a letter on each list screen before its background load has run: the list stays without rows. */
	static void tapLetterBeforeLoad(Object[][] languages, int letter) {
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		for (Object[] language : languages) {
			ListView list = (ListView) open(language[0]).findViewById(R.id.list1);
			((ListView) list.getRootView().findViewById(R.id.list2)).performItemClick(null, letter, letter);
			assertEquals(null, list.getAdapter());
		}
	}

	/** The app's database, open. */
	static LocalDB db() {
		return new LocalDB(RuntimeEnvironment.getApplication()).open();
	}

	/** Counts the rows of a table. */
	static int count(String table) {
		LocalDB db = db();
		Cursor cursor = db.getValues("SELECT count(*) FROM " + table);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		db.close();
		return n;
	}

	/** The stored settings rows, each as Language, Drugs_version, UpdateInterval, lastupdatedate. */
	static List<String> settings() {
		LocalDB db = db();
		Cursor cursor = db.getLang("settings");
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
		}
		cursor.close();
		db.close();
		return rows;
	}

	/** Replaces the settings with one row; date is the lastupdatedate that many days ago. */
	static void storeSettings(String language, String version, int interval, int daysAgo) {
		LocalDB db = db();
		db.del("settings");
		ContentValues row = new ContentValues();
		row.put("Language", language);
		row.put("Drugs_version", version);
		row.put("UpdateInterval", interval);
		row.put("lastupdatedate", new SimpleDateFormat("dd-MMM-yy").format(new Date(new Date().getTime() - daysAgo * 86400000L)));
		db.insert_values("settings", row);
		db.close();
	}

	/** Empties every table. */
	static void clear() {
		LocalDB db = db();
		for (String table : new String[] { "settings", "Drugs", "ActiveSubstance", "PharmacyTable" }) {
			db.del(table);
		}
		db.close();
	}

	/** The screen the intent opens, by its class's simple name. */
	static String name(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName().replaceFirst("^.*\\.", "");
	}

	/** The app's screen of that simple name. */
	static Class<?> screen(String name) throws ClassNotFoundException {
		return Class.forName("ch.zenlerel.Progenerika." + name);
	}

	/** The intent that starts the manifest's launcher activity. */
	static Intent launcher() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Activity open(Object screen) {
		return open((Class<Activity>) screen, null);
	}

	/** Opens a details screen for a row, with the extras its list gives. */
	@SuppressWarnings("unchecked")
	static Activity details(Object screen, String id, String lang) {
		return open((Class<Activity>) screen, new Intent().putExtra("Drugs_id", id).putExtra("lang", lang)
				.putExtra("dname", "?"));
	}

	/** A screen's list1, once its background load has attached the adapter. */
	static ListView list(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.list1);
		await(() -> list.getAdapter() != null);
		return list;
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Runs the main looper until the activity starts another one, or ten seconds pass. */
	static Intent next(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}
}
