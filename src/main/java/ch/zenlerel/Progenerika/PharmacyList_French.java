/*
 * Shows a searchable list of city names read from the local database table "PharmacyTable", and
 * opens the pharmacy screen for the city the user taps. The first load runs in
 * performBackgroundTask: product() builds the adapter on a worker thread, and onPostExecute
 * attaches it to the list. Each key press or text change in the search field queries again,
 * replaces the adapter and rebinds the row click, which saves the city under "CITY" in the
 * preferences and passes it as the "city" extra. A right-hand letter column scrolls the list, the
 * city button opens the nearby-pharmacies screen once a location fix exists, and the bottom
 * buttons open the other screens.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PharmacyList_French extends Activity {
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();

	/**
	 * Both minimums are passed to every requestLocationUpdates call below: at most one update per
	 * 1000 ms, and only after a move of at least 1 metre.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in
																		// Meters
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in
																	// Milliseconds
	protected LocationManager locationManager;
	/**
	 * netInfo is first read in onCreate, and the city button reads it again on each click.
	 */
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	Location location = null;
	ListView lv, lv1;
	EditText et;
	Typeface tf;
	LocalDB drus;
	/**
	 * Shared by all the search and letter listeners, so each query replaces the previous cursor
	 * held here.
	 */
	Cursor cursor;
	String name = "";
	String id = "";
	/**
	 * Filled only by product(); its row click listener reads strOutputs through the field, while
	 * the search listeners use local arrays.
	 */
	String[] strOutputArray, strOutputs;
	Button bdrugs, bactve, bpharm, binform, bsetng, city;
	TextView tv, txt2, pn;
	/**
	 * Built by product() on the worker thread and attached in onPostExecute; each search replaces
	 * it with an adapter over the filtered rows.
	 */
	ListCustomAdapter lviewAdapter;
	ListDropItem lviewAd;
	ProgressDialog dialog;
	/**
	 * Opened on the private "myPrefs" file; every row click writes the chosen city under the key
	 * "CITY".
	 */
	SharedPreferences myPrefs;
	/**
	 * 27 rows for the letter column, A to Z then "#"; a row's position in lv1 indexes this array
	 * directly.
	 */
	final String[] nam = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z", "#" };

	/**
	 * With no super call the back key does nothing, so this screen is left only through the
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
	} // to disable back button

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// for screen size for alphabat
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int x = displaymetrics.widthPixels, y = displaymetrics.heightPixels;

		// Dividing pixels by density gives dp. For example, 1080 x 1920 px at density
		// 3.0 gives 360 x 640 dp, so smallestWidth is 360 and the -9 divider branch applies.
		float heightDp = y / displaymetrics.density;
		float widthDp = x / displaymetrics.density;

		float smallestWidth = Math.min(widthDp, heightDp);
		this.drus = new LocalDB(this);
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);

		setContentView(R.layout.phar_list_french_larg_yellow);

		tv = (TextView) findViewById(R.id.txt_ph);
		tv.setTypeface(tf);
		tv.setTypeface(tf, Typeface.BOLD);

		lv = (ListView) findViewById(R.id.list1);
		et = (EditText) findViewById(R.id.PlayerName);
		city = (Button) findViewById(R.id.BTN_CITY);
		city.setTypeface(tf, Typeface.BOLD);

		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		bactve = (Button) findViewById(R.id.btn_active_d);
		bpharm = (Button) findViewById(R.id.btn_pharm_d);
		binform = (Button) findViewById(R.id.btn_info_d);
		bsetng = (Button) findViewById(R.id.btn_setng_d);

		// for right side alphabets list
		lv1 = (ListView) findViewById(R.id.list2);
		lviewAd = new ListDropItem(this, nam, tf);
		lv1.setAdapter(lviewAd);
		lv1.setDivider(null);
		// The starting divider of -7 stays only when smallestWidth is 319 dp or less; each wider
		// case below replaces it.
		lv1.setDividerHeight(-7);

		// to set the alphabat list postion after moving
		android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) lv1
				.getLayoutParams();

		// Set margin, here left, top, right, bottom
		x = ((x * 90 / 100));

		// x is now 90% of the screen width in pixels, so 1080 px gives a left margin of 972 px and
		// puts the letter column at the right edge.
		mlp.setMargins(x, 0, 0, 0);
		// For example, 800 dp gives height 1000 and divider 18, 640 dp gives height 900 and
		// divider 10, and 360 dp keeps the layout height with divider -9.
		if (smallestWidth > 720) {
			mlp.height = 1000;
			lv1.setDividerHeight(18);
		} else if (smallestWidth > 599) {
			mlp.height = 900;
			lv1.setDividerHeight(10);
		}

		else if (smallestWidth > 319) {
			lv1.setDividerHeight(-9);
		}

		mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();
		// The location fix only decides whether to open the city screen; no coordinates are put in
		// the Intent.
		city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// netInfo is read again, so this checks the connection at the time of the click.
					if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {
						// GPS is tried first. If it is enabled but has no last fix, the network
						// provider is tried as well.
						if (locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							locationManager
									.requestLocationUpdates(
											LocationManager.GPS_PROVIDER,
											MINIMUM_TIME_BETWEEN_UPDATES,
											MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
											findLocation);
							// This local hides the activity's location field, so the field is not
							// set on this path.
							Location location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								Intent in = new Intent(PharmacyList_French.this,
										Pharmacy_City_French.class);
								// Opened with no extras, as soon as a last-known GPS fix exists.
								startActivity(in);
							} else {

								locationManager
										.requestLocationUpdates(
												LocationManager.NETWORK_PROVIDER,
												MINIMUM_TIME_BETWEEN_UPDATES,
												MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
												findLocation);
								Location location1 = locationManager
										.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

								if (location1 != null) {
									Intent in = new Intent(
											PharmacyList_French.this,
											Pharmacy_City_French.class);
									startActivity(in);
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Localisation impossible.",
											Toast.LENGTH_LONG).show();
								}
							}

						} else {
							locationManager
									.requestLocationUpdates(
											LocationManager.NETWORK_PROVIDER,
											MINIMUM_TIME_BETWEEN_UPDATES,
											MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
											findLocation);
							// No local exists in this branch, so this writes the activity's
							// location field.
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (location != null) {
								Intent in = new Intent(PharmacyList_French.this,
										Pharmacy_City_French.class);
								startActivity(in);
							} else {
								Toast.makeText(
										getApplicationContext(),
										"Pour afficher les pharmacies les plus proches, vous devrez autoriser votre localisation (référez-vous aux paramètres).",
										Toast.LENGTH_LONG).show();
							}
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Vous n’êtes pas connecté à l’internet.",
								Toast.LENGTH_LONG).show();

					}
				} catch (Exception e) {
					// Any exception from the provider calls shows its own message instead of a
					// fixed text.
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		bdrugs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_French.this,
						DrugsList_French.class);
				startActivity(in);
			}
		});

		bactve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_French.this,
						ActiveSubList_French.class);
				startActivity(in);
			}
		});

		binform.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_French.this,
						Info_French.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_French.this,
						PharmacyList_French.class);
				startActivity(in);
			}
		});

		bsetng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(PharmacyList_French.this,
						Setting_Home_French.class);
				startActivity(in);
			}
		});

		try {
			// Until this task finishes, lv has no adapter, and the letter column skips taps.
			new performBackgroundTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// onKey fires for both key down and key up, so each press runs this query twice.
		et.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				{
					// The connection is opened and closed inside each listener call. The cursor
					// stays in the shared field.
					drus.open();
					cursor = drus.fetchpharmacyCity("PharmacyTable", et
							.getText().toString());
					List<String> lis = new ArrayList<String>();
					List<String> lis1 = new ArrayList<String>();
					// Each row adds the same City value to both lists, so they always have equal
					// sizes and the copy loops below can share lis.size() as their bound.
					if (cursor.getCount() > 0) {
						int i = 0;
						while (cursor.moveToNext()) {
							lis1.add(cursor.getString(cursor
									.getColumnIndex("City")));
							lis.add(cursor.getString(cursor
									.getColumnIndex("City")));
							i++;
						}
					}

					// local arrays: the fields filled by product() stay unchanged
					String[] strOutputArray = new String[lis.size()];
					for (int i = 0; i < lis.size(); i++) {
						strOutputArray[i] = "" + lis.get(i);
					}

					final String[] strOutputs = new String[lis1.size()];
					for (int i = 0; i < lis.size(); i++) {
						strOutputs[i] = "" + lis1.get(i);
					}

					lviewAdapter = new ListCustomAdapter(
							PharmacyList_French.this, strOutputArray, strOutputs,
							tf);
					lv.setAdapter(lviewAdapter);
					drus.close();

					// this is detail value when you clik on that item in list
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							Intent in = new Intent(PharmacyList_French.this,
									Pharmacy_French.class);
							in.putExtra("city", strOutputs[position]);
							SharedPreferences.Editor prefsEditor = myPrefs
									.edit();
							prefsEditor.putString("CITY", strOutputs[position]);
							prefsEditor.commit();
							startActivity(in);

						}
					});
					// Returning false leaves the key event unconsumed, so the EditText still edits
					// its text and the TextWatcher below also runs.
					return false;
				}
			}
		});

		// onTextChanged and afterTextChanged run the same query, so each edit queries the table
		// twice and sets the adapter twice, and the second result is the one shown.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				drus.open();
				cursor = drus.fetchpharmacyCity("PharmacyTable", et.getText()
						.toString());
				List<String> lis = new ArrayList<String>();
				List<String> lis1 = new ArrayList<String>();
				if (cursor.getCount() > 0) {
					int i = 0;
					while (cursor.moveToNext()) {
						lis1.add(cursor.getString(cursor
								.getColumnIndex("City")));
						lis.add(cursor.getString(cursor
								.getColumnIndex("City")));
						i++;
					}
				}

				String[] strOutputArray = new String[lis.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}

				final String[] strOutputs = new String[lis1.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}

				lviewAdapter = new ListCustomAdapter(PharmacyList_French.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				drus.close();

				// this is detail value when you clik on that item in list
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent in = new Intent(PharmacyList_French.this,
								Pharmacy_French.class);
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

			// Runs after onTextChanged for the same edit, rebuilding identical arrays from the
			// final text.
			@Override
			public void afterTextChanged(Editable s) {
				drus.open();
				cursor = drus.fetchpharmacyCity("PharmacyTable", et.getText()
						.toString());
				List<String> lis = new ArrayList<String>();
				List<String> lis1 = new ArrayList<String>();
				if (cursor.getCount() > 0) {
					int i = 0;
					while (cursor.moveToNext()) {
						lis1.add(cursor.getString(cursor
								.getColumnIndex("City")));
						lis.add(cursor.getString(cursor
								.getColumnIndex("City")));
						i++;
					}
				}

				String[] strOutputArray = new String[lis.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}

				final String[] strOutputs = new String[lis1.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}

				lviewAdapter = new ListCustomAdapter(PharmacyList_French.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				drus.close();

				// this is detail value when you clik on that item in list
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						
						Intent in = new Intent(PharmacyList_French.this,
								Pharmacy_French.class);
						in.putExtra("city", strOutputs[position]);
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("CITY", strOutputs[position]);
						prefsEditor.commit();
						startActivity(in);
						
					}

				});
			}

		});

		// code for right side alphabet list and its click result
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				drus.open();

				// The tapped letter, or "#" for the last row, is passed as the filter, and the
				// first returned row is taken as the city to jump to.
				cursor = drus.fetchpharmacyCity("PharmacyTable", nam[position]
						.toString());
				// jump to the first city found for the chosen letter
				if (lv.getAdapter() != null && cursor.getCount() > 0 && cursor.moveToNext()) {

					// Arrays.binarySearch gives a usable index only if the shown rows are sorted
					// ascending. They are the rows the list shows, filtered or not. While the list
					// has no adapter because the background load has not finished, the tap is
					// skipped.
					final int pos = Arrays
							.binarySearch(
									((ListCustomAdapter) lv.getAdapter()).title,
									cursor.getString(cursor
											.getColumnIndex("City")));

					// A miss returns -(insertion point) - 1, so -pos - 1 is the insertion
					// point. For example, -4 gives row 3.
					if (pos < 0) {
						// smoothScrollToPosition animates, while setSelection moves to the row
						// directly.
						lv.smoothScrollToPosition(-pos - 1);
						lv.setSelection(-pos - 1);
					} else {
						lv.smoothScrollToPosition(pos);
						lv.setSelection(pos);
					}
				}

			}

		});

	}

	/**
	 * Called only from doInBackground, so it runs off the main thread. It builds the adapter but
	 * does not attach it to lv.
	 */
	public void product() {

		List<String> lis = new ArrayList<String>();
		List<String> lis1 = new ArrayList<String>();

		// its own connection and cursor, which the search listeners on the UI thread do not close
		LocalDB drus = new LocalDB(this);
		Cursor cursor;
		drus.open();
		// "*" is passed as the filter for the initial full list.
		cursor = drus.fetchpharmacyCity("PharmacyTable", "*");
		if (cursor.getCount() > 0) {
			int i = 0;
			while (cursor.moveToNext()) {
				lis1.add(cursor.getString(cursor.getColumnIndex("City")));
				lis.add(cursor.getString(cursor.getColumnIndex("City")));

				i++;
			}

		}

		// Both field arrays hold the same city names. strOutputArray and strOutputs go to the
		// adapter, and strOutputs is read again on row click.
		strOutputArray = new String[lis.size()];
		for (int i = 0; i < lis.size(); i++) {
			strOutputArray[i] = "" + lis.get(i);
		}

		strOutputs = new String[lis1.size()];
		for (int i = 0; i < lis.size(); i++) {
			strOutputs[i] = "" + lis1.get(i);
		}

		// Kept in the field so that onPostExecute can attach it on the main thread.
		lviewAdapter = new ListCustomAdapter(PharmacyList_French.this,
				strOutputArray, strOutputs, tf);
		drus.close();

		// this is detail value when you clik on that item in list
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				Intent in = new Intent(PharmacyList_French.this,
						Pharmacy_French.class);
				in.putExtra("city", strOutputs[position]);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("CITY", strOutputs[position]);
				prefsEditor.commit();
				startActivity(in);

			}
		});

	}

	/**
	 * Shows a progress dialog, runs product() on a worker thread, then dismisses the dialog and
	 * attaches the adapter on the main thread.
	 */
	private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed in onCreate, so the dialog is built on the main
		 * thread before execute().
		 */
		private ProgressDialog Dialog = new ProgressDialog(
				PharmacyList_French.this);

		@Override
		protected void onPreExecute() {

			// Before doing in background we may want to show something.
			this.Dialog.show();
		}

		protected void onPostExecute(Void unused) {
			// This is executed in the context of main thread,Here we can hide
			// waiting circle and use the results.
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
				// If the dismiss throws, the catch below also skips this setAdapter, and the list
				// stays empty.
				lv.setAdapter(lviewAdapter);
			} catch (Exception e) {

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Returns no result. product() leaves its output in lviewAdapter and the string array
			// fields for onPostExecute.
			PharmacyList_French.this.product();
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(findLocation);
	}
}
