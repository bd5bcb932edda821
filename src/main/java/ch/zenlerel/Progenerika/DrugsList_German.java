/*
 * Shows the German drug list from a local database. A search box, an A-to-Z letter index and five
 * navigation buttons sit around the list. onCreate reads the settings row, sizes the letter index
 * for the screen and wires the listeners. It then starts a background task: product() builds the
 * full list there, and onPostExecute attaches it on the UI thread. Each search edit or key event
 * queries the database again and replaces the list adapter and its click listener. Tapping a drug
 * opens DrugDetails only when a network connection is active, otherwise a toast appears. When
 * enough days have passed since the last update, a dialog offers to replace the cached tables.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrugsList_German extends Activity {
	EditText et;
	TextView txt2;
	RelativeLayout rl1;
	ProgressDialog dialog;
	TextView pn, tv;
	ListView lv, lv1;
	protected LocationManager locationManager;
	Button bactve, binform, bdrugs, bpharm, bsetng;
	Date daten = null, Tday = null;
	Location location = null;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	/**
	 * The shared database helper. It is opened in onCreate, and each search listener, the letter
	 * index and the update dialog open and close it again around their own queries.
	 */
	LocalDB drus = null;
	UpdateAllData updata;
	/**
	 * The number of days between update prompts, from the settings row. It stays 0 when that row
	 * is missing, and 0 turns the prompt off.
	 */
	int updateInterval;
	String lastUpdateDate;
	/**
	 * Parallel arrays filled by product(): index i of strOutputArray is a drug name and index i of
	 * strOutputs is that drug's id.
	 */
	String[] strOutputArray, strOutputs;
	ListCustomAdapter lviewAdapter;
	Cursor cursor = null;
	Typeface tf;
	ListDropItem lviewAd;
	/**
	 * name holds Drugs_version from settings and is passed on as "ver". It stays empty when the
	 * settings row is missing.
	 */
	String name = "", id = "";
	/**
	 * The 27 labels of the letter index. The tapped position picks the prefix handed to
	 * fetchDrugs.
	 */
	final String[] nam = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z", "#" };
	/**
	 * Overwritten by every connectivity check, so it only holds the result of the latest check.
	 */
	NetworkInfo netInfo;
	ConnectivityManager mgr;

	@Override
	public void onBackPressed() {
		;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebDetails status = new WebDetails();
		// The isRun result only decides whether the location service is looked up. The value
		// returned by Settings.Secure.getString is not kept.
		boolean result = status.isRun(this, "ch.zenlerel.Progenerika");
		if (result == true) {
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		}

		drus = new LocalDB(this);
		drus.open();
		updata = new UpdateAllData(this);

		cursor = drus.getLang("settings");
		// If settings has no row, the three fields keep their defaults: "", 0 and null.
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
			updateInterval = cursor.getInt(cursor.getColumnIndex("UpdateInterval"));
			lastUpdateDate = cursor.getString(cursor.getColumnIndex("lastupdatedate"));

		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		int x = dm.widthPixels;
		int y = dm.heightPixels;
		final float scaleFactor = dm.density;

		// Converts pixels to dp so the thresholds below hold across densities. For example, 1080
		// px at density 3 gives 360 dp, and x becomes 972 px for the margin.
		float widthDp = x / scaleFactor;
		float heightDp = y / scaleFactor;
		float smallestWidth = Math.min(widthDp, heightDp);
		x = (x * 90) / 100;
		setContentView(R.layout.druglist_german_larg_white);

		mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Read here. The item click listeners ask again at each tap.
		netInfo = mgr.getActiveNetworkInfo();

		tv = (TextView) findViewById(R.id.txt_ph);
		tv.setTypeface(tf, Typeface.BOLD);
		tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		lv = (ListView) findViewById(R.id.list1);
		et = (EditText) findViewById(R.id.PlayerName);
		lv1 = (ListView) findViewById(R.id.list2);
		lviewAd = new ListDropItem(DrugsList_German.this, nam, tf);
		lv1.setAdapter(lviewAd);
		// the letter index sits at the right edge, past 90% of the screen width
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lv1
				.getLayoutParams();
		mlp.setMargins(x, 0, 0, 0);
		// The branch is chosen by the smaller screen side in dp. For example, 360 dp gets a
		// divider of -9, which pulls the letters closer together. Above 599 and up to 720 dp the
		// index also gets a fixed height of 900 px. Below 320 dp nothing changes.
		if (smallestWidth > 720) {
			lv1.setDividerHeight(18);
		} else if (smallestWidth > 599) {
			lv1.setDividerHeight(10);
			mlp.height = 900;
		} else if (smallestWidth > 319) {
			lv1.setDividerHeight(-9);
		}

		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		bactve = (Button) findViewById(R.id.btn_active_d);
		bpharm = (Button) findViewById(R.id.btn_pharm_d);
		binform = (Button) findViewById(R.id.btn_info_d);
		bsetng = (Button) findViewById(R.id.btn_setng_d);

		bactve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DrugsList_German.this,
						ActiveSubList_German.class);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				in.putExtra("ver", name);
				startActivity(in);
			}
		});
		binform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DrugsList_German.this,
						Info_German.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DrugsList_German.this,
						PharmacyList_German.class);
				startActivity(in);
			}
		});
		// Opens this same activity again through a new intent.
		bdrugs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DrugsList_German.this,
						DrugsList_German.class);
				startActivity(in);
			}
		});
		bsetng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DrugsList_German.this,
						Setting_Home_German.class);
				startActivity(in);
			}
		});

		try {
			// onPostExecute runs on the UI thread, so it cannot attach the adapter before onCreate
			// has finished wiring lv and its listeners.
			new performBackgroundTask().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
		et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				drus.open();
				cursor = drus.fetchDrugs("Drugs", et.getText().toString(), "D");
				startManagingCursor(cursor);
				final List lis = new ArrayList();
				final List lis1 = new ArrayList();
				// An empty result leaves both lists empty, and the adapter gets zero-length
				// arrays.
				if (cursor.getCount() > 0) {
					int j = 0;
					while (cursor.moveToNext()) {
						lis1.add(cursor.getString(cursor
								.getColumnIndex("DrugId")));
						lis.add(cursor.getString(cursor
								.getColumnIndex("Drugs_name")));
						++j;
					}
				}

				// These are final locals that shadow the fields, so a tap maps its position into
				// this filtered result. The letter index searches the rows shown.
				final String[] strOutputArray = new String[lis.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}
				final String[] strOutputs = new String[lis1.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}

				// Each search builds a new adapter. This also replaces the adapter the letter
				// index searches.
				lviewAdapter = new ListCustomAdapter(DrugsList_German.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				stopManagingCursor(cursor);
				drus.close();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Connectivity is re-queried on each tap.
						if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {

							Intent in = new Intent(DrugsList_German.this,
									DrugDetails.class);
							in.putExtra("Drugs_id", strOutputs[position]);
							in.putExtra("lang", "D");
							in.putExtra("dname", strOutputArray[position]);
							startActivity(in);
						} else {
							show();
						}

					}
				});
				return false;
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				drus.open();
				cursor = drus.fetchDrugs("Drugs", et.getText().toString(), "D");
				startManagingCursor(cursor);
				final List lis = new ArrayList();
				final List lis1 = new ArrayList();
				if (cursor.getCount() > 0) {
					int j = 0;
					while (cursor.moveToNext()) {
						lis1.add(cursor.getString(cursor
								.getColumnIndex("DrugId")));
						lis.add(cursor.getString(cursor
								.getColumnIndex("Drugs_name")));
						++j;
					}
				}

				final String[] strOutputArray = new String[lis.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}
				final String[] strOutputs = new String[lis1.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}

				lviewAdapter = new ListCustomAdapter(DrugsList_German.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				stopManagingCursor(cursor);
				drus.close();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {

							Intent in = new Intent(DrugsList_German.this,
									DrugDetails.class);
							in.putExtra("Drugs_id", strOutputs[position]);
							in.putExtra("lang", "D");
							in.putExtra("dname", strOutputArray[position]);
							startActivity(in);
						} else {
							show();
						}

					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				drus.open();
				cursor = drus.fetchDrugs("Drugs", et.getText().toString(), "D");
				startManagingCursor(cursor);
				final List lis = new ArrayList();
				final List lis1 = new ArrayList();
				if (cursor.getCount() > 0) {
					int j = 0;
					while (cursor.moveToNext()) {
						lis1.add(cursor.getString(cursor
								.getColumnIndex("DrugId")));
						lis.add(cursor.getString(cursor
								.getColumnIndex("Drugs_name")));
						++j;
					}
				}

				final String[] strOutputArray = new String[lis.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputArray[i] = "" + lis.get(i);
				}
				final String[] strOutputs = new String[lis1.size()];
				for (int i = 0; i < lis.size(); i++) {
					strOutputs[i] = "" + lis1.get(i);
				}
				lviewAdapter = new ListCustomAdapter(DrugsList_German.this,
						strOutputArray, strOutputs, tf);
				lv.setAdapter(lviewAdapter);
				stopManagingCursor(cursor);
				drus.close();

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {

							Intent in = new Intent(DrugsList_German.this,
									DrugDetails.class);
							in.putExtra("Drugs_id", strOutputs[position]);
							in.putExtra("lang", "D");
							in.putExtra("dname", strOutputArray[position]);
							startActivity(in);
						} else {
							show();
						}
					}
				});
			}
		});
		// tapping a letter scrolls the full list to the first drug starting with it
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Opens the database, queries drugs starting with the tapped letter and takes the
				// first row's name. That name is then looked up in the adapter's title array.
				drus.open();
				cursor = drus.fetchDrugs("Drugs", nam[position], "D");
				startManagingCursor(cursor);
				// Nothing happens before the background load has attached an adapter, or when no
				// drug starts with the letter.
				if (lv.getAdapter() != null && cursor.getCount() > 0 && cursor.moveToNext()) {
					// Arrays.binarySearch relies on the shown rows already being sorted by name.
					// It searches the rows the list shows, filtered or not.
					int p = Arrays
							.binarySearch(
									((ListCustomAdapter) lv.getAdapter()).title,
									cursor.getString(cursor
											.getColumnIndex("Drugs_name")));
					if (p < 0) {
						// A miss returns -(insertion point) - 1, so -p - 1 gives the insertion
						// point. For example, -3 becomes 2.
						p = -p - 1;
						// setSelection follows the smooth scroll and jumps straight to the row.
						lv.smoothScrollToPosition(p);
						lv.setSelection(p);
					} else {
						lv.smoothScrollToPosition(p);
						lv.setSelection(p);
					}
				}

			}
		});
		// Offers the update once UpdateInterval days have passed since lastupdatedate.
		java.util.Date last = updateInterval > 0 ? drus.find(lastUpdateDate) : null;
		// The 24L makes the product a long. Thirty days gives 2,592,000,000 ms, which would
		// overflow an int. Seven days gives 604,800,000 ms.
		if (last != null && new java.util.Date().getTime() - last.getTime() >= updateInterval * 24L * 60 * 60 * 1000) {
			alertbox("Pro-Generika", "M\u00f6chten Sie die Daten jetzt aktualisieren?");
		}
	}

	/**
	 * Called from doInBackground, off the UI thread. It fills strOutputArray, strOutputs and
	 * lviewAdapter but does not attach the adapter; onPostExecute does that.
	 */
	public void product() {
		// its own connection and cursor, which the search listeners on the UI thread do not close
		LocalDB drus = new LocalDB(this);
		Cursor cursor;
		drus.open();
		cursor = drus.fetchDrugs("Drugs", "*", "D");
		startManagingCursor(cursor);
		final List lis = new ArrayList();
		final List lis1 = new ArrayList();
		// A missing or empty Drugs table leaves the arrays empty, and the list shows no rows.
		if (cursor.getCount() > 0) {
			int j = 0;
			while (cursor.moveToNext()) {
				lis1.add(cursor.getString(cursor.getColumnIndex("DrugId")));
				lis.add(cursor.getString(cursor.getColumnIndex("Drugs_name")));
				++j;
			}
		}

		strOutputArray = new String[lis.size()];
		for (int i = 0; i < lis.size(); i++) {
			strOutputArray[i] = "" + lis.get(i);
		}
		strOutputs = new String[lis1.size()];
		for (int i = 0; i < lis.size(); i++) {
			strOutputs[i] = "" + lis1.get(i);
		}

		lviewAdapter = new ListCustomAdapter(DrugsList_German.this,
				strOutputArray, strOutputs, tf);
		stopManagingCursor(cursor);
		drus.close();

		// Reads the fields at tap time, so it uses whatever arrays product() stored last.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {

					Intent in = new Intent(DrugsList_German.this,
							DrugDetails.class);
					in.putExtra("Drugs_id", strOutputs[position]);
					in.putExtra("lang", "D");
					in.putExtra("dname", strOutputArray[position]);
					startActivity(in);
				} else {
					show();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Shown when a drug or update is requested without an active network connection.
	 */
	public void show() {

		Toast.makeText(getApplicationContext(),
				"Sie sind nicht mit dem Internet verbunden.", Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * "No" only closes the dialog. "Yes" does nothing while offline and shows no toast.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setIcon(R.drawable.icon)
				.setCancelable(true)
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {
									// Takes the new date from datecal, empties the Drugs,
									// PharmacyTable and ActiveSubstance tables and saves the date
									// in settings. It closes the database before UpdateAllData
									// starts its three fetches.
									drus.open();
									String dates = drus.datecal();
									drus.del("Drugs");
									drus.del("PharmacyTable");
									drus.del("ActiveSubstance");
									ContentValues initialValues = new ContentValues();
									initialValues.put("lastupdatedate", dates);
									drus.updateSettings("settings",
											initialValues);
									drus.close();
									updata.fnGetValues("d");

									updata.fnGetValues_ACT("D");
									updata.fnGetValues_PH();
								}

							}
						}).show();
	}

	/**
	 * Shows a progress dialog while product() loads the full list, then attaches the result to lv.
	 */
	private class performBackgroundTask extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Built when the task is created in onCreate, on the UI thread, and shown in onPreExecute
		 * before the background work starts.
		 */
		private ProgressDialog Dialog = new ProgressDialog(DrugsList_German.this);

		@Override
		protected void onPreExecute() {

			Dialog.show();

		}

		@Override
		protected void onPostExecute(Void unused) {
			// Any exception while dismissing the dialog or attaching the adapter is caught and
			// ignored.
			try {

				// The check keeps dismiss from running on a dialog that is no longer showing.
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
				lv.setAdapter(lviewAdapter);

			}

			catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread. The work it does is returned through fields, not through
			// the result, which is always null.
			DrugsList_German.this.product();
			return null;

		}
	}
}
