/*
 * Shows the cities in the local PharmacyTable as a list that the user can narrow by typing, jump
 * through by letter, or bypass by asking for pharmacies near the current location. onCreate opens
 * the database, reads the drugs version from the settings row, sizes the letter strip to the
 * screen and wires the buttons. It then starts performBackgroundTask, which runs product() off the
 * UI thread to build the full city adapter and attaches it when done. Each search callback queries
 * the database again and replaces both the list adapter and its click handler. Picking a city
 * stores it under "CITY" in the myPrefs preferences and opens Pharmacy_German with it as the
 * "city" extra.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PharmacyList_German extends Activity {
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();
	ListView lv, lv1;
	TextView tv, txt2, pn;
	EditText et;
	Button bactve, binform, bpharm, bsetng, bdrugs, city;
	LocalDB drus;
	Cursor cursor;
	Typeface tf;
	ListCustomAdapter lviewAdapter;
	ListDropItem lviewAd;
	ProgressDialog dialog;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	SharedPreferences myPrefs;
	String[] strOutputArray, strOutputs;
	protected LocationManager locationManager;
	Location location=null;
	/**
	 * Passed to requestLocationUpdates as the minimum distance in metres and the minimum time in
	 * milliseconds, so updates are asked for at most about once a second and after moves of one
	 * metre.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES =1; 
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	/**
	 * name holds the Drugs_version read in onCreate and stays "" when the settings query returns
	 * no row; it is sent as the "ver" extra to the drugs and active-substance screens.
	 */
	String name = "", id = "";

	/**
	 * Rows of the letter strip lv1: 26 letters plus "#", so a tapped row position indexes straight
	 * into this array as the search text.
	 */
	final String[] nam = { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * The empty body keeps the default back handling from running, so the Back key does not close
	 * this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Converts the screen size to dp so the strip layout below can branch on the smaller side;
		// for example 1080x1920 px at density 3 gives 360x640 dp and a smallestWidth of 360.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int x = dm.widthPixels;
		int y = dm.heightPixels;
		float scaleFactor = dm.density;
		float heightDp= y/scaleFactor;
		float widthDp= x/scaleFactor;

		float smallestWidth = Math.min(widthDp, heightDp);
		// x becomes 90% of the width in pixels and is used as the strip's left margin, which
		// pushes the letter strip into the right tenth of the screen; 1080 px gives a margin of
		// 972.
		x=(x*90)/100;

		drus = new LocalDB(this);
		drus.open();

		/* Getting settings */
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);

		// Only the first row of the settings query is read; with no row, name keeps its empty
		// default.
		cursor = drus.getLang("settings");

		if (cursor.moveToFirst()) {

			name = cursor.getString(cursor.getColumnIndex("Drugs_version"));

		}

		// The layout has to be set before any findViewById call below, which would otherwise
		// return null.
		setContentView(R.layout.phar_list_german_larg_yellow);
		mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();

		

		tv = (TextView) findViewById(R.id.txt_ph);

		tv.setTypeface(tf);
		tv.setTypeface(tf, Typeface.BOLD);

		lv = (ListView) findViewById(R.id.list1);
		et = (EditText) findViewById(R.id.PlayerName);

		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		bactve = (Button) findViewById(R.id.btn_active_d);
		bpharm = (Button) findViewById(R.id.btn_pharm_d);
		binform = (Button) findViewById(R.id.btn_info_d);
		bsetng = (Button) findViewById(R.id.btn_setng_d);

		city = (Button) findViewById(R.id.BTN_CITY);
		city.setTypeface(tf, Typeface.BOLD);

		lv1 = (ListView) findViewById(R.id.list2);
		lviewAd = new ListDropItem(this, nam, tf);
		lv1.setAdapter(lviewAd);

		lv1.setDivider(null);
		// -7 is the divider height kept on screens under 320 dp; each branch below overrides it,
		// and the two widest cases also fix the strip height in pixels.
		lv1.setDividerHeight(-7);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lv1
				.getLayoutParams();
		mlp.setMargins(x, 0, 0, 0);

		if (smallestWidth >720) {
			mlp.height = 1000;
			lv1.setDividerHeight(18);
		}  else if  (smallestWidth >599) {
			lv1.setDividerHeight(10);
			mlp.height = 900;
		}  else if  (smallestWidth >319) {
			lv1.setDividerHeight(-9);
		}

		bdrugs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_German.this,
						DrugsList_German.class);
				in.putExtra("ver", name);
				startActivity(in);
			}
		});

		city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Tries GPS first when it is enabled, then falls back to the network provider;
					// a last known fix from either one opens Pharmacy_City_German, and a toast
					// explains each case where no fix is found.
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// netInfo is read again here, so a connection change after the screen opened is seen.
					if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {
						if (locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							locationManager.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									MINIMUM_TIME_BETWEEN_UPDATES,
									MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
									findLocation);

							// This local shadows the location field, so a GPS fix found here is
							// not kept on the activity.
							Location location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								Intent in = new Intent(PharmacyList_German.this,
										Pharmacy_City_German.class);
								startActivity(in);
							} else {
								
								locationManager.requestLocationUpdates(
										LocationManager.NETWORK_PROVIDER,
										MINIMUM_TIME_BETWEEN_UPDATES,
										MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
										findLocation);
								Location location1 = locationManager
										.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if(location1!=null){
								Intent in = new Intent(PharmacyList_German.this,
										Pharmacy_City_German.class);
								startActivity(in);
								}else{
									Toast.makeText(getApplicationContext(),"Aktueller Standort nicht lokalisierbar. Bitte versuchen Sie es noch einmal.", Toast.LENGTH_LONG)
									.show();
								}
								
							}

						} else {
							// With GPS off, only the network provider is tried, and its last known
							// fix is stored in the location field.
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									MINIMUM_TIME_BETWEEN_UPDATES,
									MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
									findLocation);
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

							if (location != null) {
								Intent in = new Intent(PharmacyList_German.this,
										Pharmacy_City_German.class);
								startActivity(in);
							} else {
								Toast.makeText(
										getApplicationContext(),
										"Um die nächstgelegene Apotheken zu zeigen, muss in den Einstellungen die Bestimmung des Standort gestattet sein.",
										Toast.LENGTH_LONG).show();
							}

						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Sie sind nicht mit dem Internet verbunden.",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					// Any exception thrown by the location calls, such as a SecurityException when
					// location permission is missing, ends up here and is shown as a toast with
					// its message.
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}

			}
		});

		bactve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(PharmacyList_German.this,
						ActiveSubList_German.class);
				in.putExtra("ver", name);
				startActivity(in);
			}
		});
		binform.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_German.this,
						Info_German.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new instance of this same screen on top of the current one, which loads
				// the full list again.
				Intent in = new Intent(PharmacyList_German.this,
						PharmacyList_German.class);
				startActivity(in);
			}
		});
		bsetng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_German.this,
						Setting_Home_German.class);
				startActivity(in);
			}
		});

		try {
			// The adapter is filled off the UI thread; until onPostExecute runs, lv has no
			// adapter, which the letter handler below checks for.
			new performBackgroundTask().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

		et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The connection is reopened on each key event and closed again after the adapter
				// is built, so every event pays for a fresh open.
				drus.open();

				cursor = drus.fetchpharmacyCity("PharmacyTable", et.getText()
						.toString());

				List<String> lis = new ArrayList<String>();
				List<String> lis1 = new ArrayList<String>();
				int i = 0;
				// A new cursor sits before its first row, so moveToNext visits every row; an empty
				// result leaves both arrays empty and the list shows no rows.
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {

						lis1.add(cursor
								.getString(cursor.getColumnIndex("City")));
						lis.add(cursor
								.getString(cursor.getColumnIndex("City")));

						i += 1;
					}

				}

				// These locals shadow the fields, so the click listener set below captures the
				// arrays of this query and a row position always indexes the same results the list
				// is showing.
				String[] strOutputArray = new String[lis.size()];
				for (i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}

				String[] strOutputs = new String[lis1.size()];
				for (i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}

				lviewAdapter = new ListCustomAdapter(PharmacyList_German.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				drus.close();

				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent in = new Intent(PharmacyList_German.this,
								Pharmacy_German.class);
						// The city name is both passed to Pharmacy_German and saved under "CITY"
						// with commit, which writes synchronously before the next screen starts.
						in.putExtra("city", strOutputs[position]);

						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("CITY", strOutputs[position]);
						prefsEditor.commit();
						startActivity(in);

					}

				});

				return false;
			}

		});

		// afterTextChanged and onTextChanged each run the same query and rebuild, so one edit
		// queries the database twice, and together with onKey a key press can trigger three
		// rebuilds.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				drus.open();

				cursor = drus.fetchpharmacyCity("PharmacyTable", et.getText()
						.toString());

				List<String> lis = new ArrayList<String>();
				List<String> lis1 = new ArrayList<String>();
				int i = 0;
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {

						lis1.add(cursor
								.getString(cursor.getColumnIndex("City")));
						lis.add(cursor
								.getString(cursor.getColumnIndex("City")));

						i += 1;
					}

				}

				String[] strOutputArray = new String[lis.size()];
				for (i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}

				String[] strOutputs = new String[lis1.size()];
				for (i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}

				lviewAdapter = new ListCustomAdapter(PharmacyList_German.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				drus.close();

				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent in = new Intent(PharmacyList_German.this,
								Pharmacy_German.class);
						in.putExtra("city", strOutputs[position]);

						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("CITY", strOutputs[position]);
						prefsEditor.commit();
						startActivity(in);

					}

				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				drus.open();

				cursor = drus.fetchpharmacyCity("PharmacyTable", et.getText()
						.toString());

				List<String> lis = new ArrayList<String>();
				List<String> lis1 = new ArrayList<String>();
				int i = 0;
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {

						lis1.add(cursor
								.getString(cursor.getColumnIndex("City")));
						lis.add(cursor
								.getString(cursor.getColumnIndex("City")));

						i += 1;
					}

				}

				String[] strOutputArray = new String[lis.size()];
				for (i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}

				String[] strOutputs = new String[lis1.size()];
				for (i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}

				lviewAdapter = new ListCustomAdapter(PharmacyList_German.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				drus.close();

				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent in = new Intent(PharmacyList_German.this,
								Pharmacy_German.class);
						in.putExtra("city", strOutputs[position]);

						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("CITY", strOutputs[position]);
						prefsEditor.commit();
						startActivity(in);

					}

				});
			}
		});

		// A letter tap finds the first city for that letter. It then locates that city in the rows
		// the list shows and scrolls there.
		lv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				drus.open();

				// The letter (or "#") is used as the search text, and only the first returned city
				// is used as the target to scroll to.
				cursor = drus.fetchpharmacyCity("PharmacyTable",
						nam[position]);

				// Skipped while the background load has not attached an adapter yet, and when no
				// city matches the letter.
				if (lv.getAdapter() != null && cursor.getCount() > 0) {

					if (cursor.moveToNext()) {

						// Arrays.binarySearch expects the shown rows in ascending order. A missing
						// key gives a negative insertion result.
						int i = Arrays
								.binarySearch(
										((ListCustomAdapter) lv.getAdapter()).title,
										cursor.getString(cursor
												.getColumnIndex("City")));

						if (i < 0) {
							// A negative result encodes the insertion point as -(point) - 1; for
							// example -4 becomes 3, the row where the city would sit, so the list
							// still scrolls near it.
							i = -i - 1;
							lv.smoothScrollToPosition(i);
							lv.setSelection(i);
						} else {
							lv.smoothScrollToPosition(i);
							lv.setSelection(i);
						}
					}
				}
			}
		});

	}

	/**
	 * Builds the full city list behind the initial screen: it queries with "*" as the search text,
	 * copies the City column into both output fields and creates lviewAdapter, but does not attach
	 * it; onPostExecute does that on the UI thread.
	 */
	public void product() {

		List<String> lis = new ArrayList<String>();
		List<String> lis1 = new ArrayList<String>();

		// its own connection and cursor, which the search listeners on the UI thread do not close
		LocalDB drus = new LocalDB(this);
		Cursor cursor;
		drus.open();

		cursor = drus.fetchpharmacyCity("PharmacyTable", "*");

		int i = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				lis1.add(cursor.getString(cursor.getColumnIndex("City")));
				lis.add(cursor.getString(cursor.getColumnIndex("City")));

				i += 1;
			}

		}

		// Unlike the search callbacks, this writes the strOutputArray and strOutputs fields, which
		// the row click listener below reads at click time.
		strOutputArray = new String[lis.size()];
		for (i = 0; i < lis.size(); i++) {
			strOutputArray[i] = "" + lis.get(i);
		}

		strOutputs = new String[lis1.size()];
		for (i = 0; i < lis.size(); i++) {
			strOutputs[i] = "" + lis1.get(i);
		}

		lviewAdapter = new ListCustomAdapter(PharmacyList_German.this,
				strOutputArray, strOutputs, tf);
		
		drus.close();
		

		// Positions here index strOutputs, which matches the adapter rows only while the adapter
		// built above is the one being shown.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent in = new Intent(PharmacyList_German.this,
						Pharmacy_German.class);
				in.putExtra("city", strOutputs[position]);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("CITY", strOutputs[position]);
				prefsEditor.commit();
				startActivity(in);
			}

		});

	}

	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
	 * worker thread, so the dialog is shown before product() starts and dismissed after it
	 * returns.
	 */
	private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task object is built in onCreate, using this activity as the dialog's
		 * context.
		 */
		private ProgressDialog Dialog = new ProgressDialog(
				PharmacyList_German.this);

		@Override
		protected void onPreExecute() {
			Dialog.show();
		}

		@Override
		protected void onPostExecute(Void unused) {
			// closing progress dialog

			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}

				// Attaching here replaces whatever adapter a search set earlier, so results typed
				// before the load finished are swapped for the full list.
				lv.setAdapter(lviewAdapter);


			} catch (Exception e) {

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			product();
			return null;
		}
	}

	/**
	 * Needs a network connection and GPS enabled; with both, it registers for GPS updates and
	 * opens Pharmacy_City_German whether or not a last known fix exists, and otherwise shows one
	 * of two toasts.
	 */
	public void Redirect() {

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager
						.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MINIMUM_TIME_BETWEEN_UPDATES,
								MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
								findLocation);

				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// Both branches start the same screen, so the fix only ends up stored in the
				// location field and does not decide what happens next.
				if (location != null) {
					Intent in = new Intent(PharmacyList_German.this,
							Pharmacy_City_German.class);
					startActivity(in);
				} else {
					Intent in = new Intent(PharmacyList_German.this,
							Pharmacy_City_German.class);
					startActivity(in);
					

				}

			} else {
				Toast.makeText(
						getApplicationContext(),
						"Um die nächsten Apotheken zu sehen, müssen das Internet und GPS eingeschaltet sein",
						Toast.LENGTH_LONG).show();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					"Sie sind nicht mit dem Internet verbunden.",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(findLocation);
	}
}
