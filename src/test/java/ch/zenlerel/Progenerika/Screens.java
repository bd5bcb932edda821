package ch.zenlerel.Progenerika;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

	/** The intent that starts the manifest's launcher activity. */
	static Intent launcher() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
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
