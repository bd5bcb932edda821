/*
 * Lists the pharmacies stored in the local database for the city given in the "city" extra.
 * onCreate reads the "Drugs_version" setting, samples the active network once, shows the city name
 * and wires the navigation buttons. It then reads PharmacyTable rows for that city into String
 * arrays and hands them to ListCustomPhamacyAdapter with the code "D", passing the phone array in
 * two slots. show() presents an Ok-only dialog about a missing internet connection, and onDestroy
 * unregisters the adapter's location listener.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Pharmacy_German extends Activity {

	TextView tx, txt2, pn;
	Button city, bdrugs, bactve, bpharm, binform, bsetng, home;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	Cursor cursor;
	String name = "", cityName = "";
	LocalDB drus;
	ListCustomPhamacyAdapter lviewAdapter;
	ProgressDialog dialog;
	Typeface tf;
	ListView lv, lv1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		drus = new LocalDB(this);
		drus.open();
		cursor = drus.getLang("settings");
		// An empty settings result leaves name as "".
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
		}
		setContentView(R.layout.pharmacy_german_larg);
		Bundle extras = getIntent().getExtras();
		// cityName stays "" without extras. Bundle.getString returns null when the key is missing.
		if (extras != null) {
			cityName = extras.getString("city");
		}
		// netInfo is read once here and not refreshed; getActiveNetworkInfo returns null when no
		// network is active.
		mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();

		lv = (ListView) findViewById(R.id.list1);
		tx = (TextView) findViewById(R.id.txt_ph);
		// A null or empty city name gives a blank heading.
		tx.setText(cityName);

		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		bactve = (Button) findViewById(R.id.btn_active_d);
		bpharm = (Button) findViewById(R.id.btn_pharm_d);
		binform = (Button) findViewById(R.id.btn_info_d);
		bsetng = (Button) findViewById(R.id.btn_setng_d);
		city = (Button) findViewById(R.id.BTN_CITY);
		city.setVisibility(View.INVISIBLE);
		home = (Button) findViewById(R.id.BTN_BACK);
		tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		city.setTypeface(tf, Typeface.BOLD);
		home.setTypeface(tf, Typeface.BOLD);
		tx.setTypeface(tf, Typeface.BOLD);

		// REORDER_TO_FRONT brings an existing PharmacyList_German in this task to the front rather
		// than stacking a new one, unlike the pharmacy button, which starts a new instance.
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_German.this, PharmacyList_German.class);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
			}
		});

		bdrugs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_German.this, DrugsList_German.class);
				startActivity(in);
			}
		});

		bactve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_German.this, ActiveSubList_German.class);
				startActivity(in);
			}
		});

		binform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_German.this, Info_German.class);
				startActivity(in);
			}
		});

		bpharm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_German.this, PharmacyList_German.class);
				startActivity(in);
			}
		});

		bsetng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_German.this, Setting_Home_German.class);
				startActivity(in);
			}
		});

		int i = 0;
		String strOutput_id[], strOutput_name[], strOutput_adds[], strOutput_ph[], strOutput_long[], strOutput_lat[];
		List<Object> idsList = new ArrayList<Object>();
		List<Object> namesList = new ArrayList<Object>();
		List<Object> addressList = new ArrayList<Object>();
		List<Object> phonesList = new ArrayList<Object>();
		List<Object> longsList = new ArrayList<Object>();
		List<Object> latList = new ArrayList<Object>();
		drus.open();
		// Rows are read by column name, so the result must carry id, PharmacyName,
		// AddressforGeolocation, PhoneNumber, Longitude and Latitude; getColumnIndex gives -1 for
		// a column that is absent.
		cursor = drus.fetchpharmacy("PharmacyTable", cityName);
		if (cursor.getCount() > 0) {
			i = 0;
			// Each pass appends one value to all six lists, so they share one size and index k of
			// each is the same row.
			while (cursor.moveToNext()) {
				idsList.add(cursor.getString(cursor.getColumnIndex("id")));
				namesList.add(cursor.getString(cursor.getColumnIndex("PharmacyName")));
				addressList.add(cursor.getString(cursor.getColumnIndex("AddressforGeolocation")));
				phonesList.add(cursor.getString(cursor.getColumnIndex("PhoneNumber")));
				longsList.add(cursor.getString(cursor.getColumnIndex("Longitude")));
				latList.add(cursor.getString(cursor.getColumnIndex("Latitude")));
				i++;
			}
		}
		// "" + value turns each entry into text, a null entry becoming "null"; every loop is
		// bounded by idsList.size(), which equals the other lists' sizes. With no rows every array
		// is empty.
		strOutput_id = new String[idsList.size()];
		for (i = 0; i < idsList.size(); i++) {
			strOutput_id[i] = "" + idsList.get(i);
		}
		strOutput_name = new String[namesList.size()];
		for (i = 0; i < idsList.size(); i++) {
			strOutput_name[i] = "" + namesList.get(i);
		}
		strOutput_adds = new String[namesList.size()];
		for (i = 0; i < idsList.size(); i++) {
			strOutput_adds[i] = "" + addressList.get(i);
		}
		strOutput_ph = new String[namesList.size()];
		for (i = 0; i < idsList.size(); i++) {
			strOutput_ph[i] = "" + phonesList.get(i);
		}
		strOutput_long = new String[namesList.size()];
		for (i = 0; i < idsList.size(); i++) {
			strOutput_long[i] = "" + longsList.get(i);
		}
		strOutput_lat = new String[namesList.size()];
		for (i = 0; i < idsList.size(); i++) {
			strOutput_lat[i] = "" + latList.get(i);
		}

		// Same arguments as the French screen except the code "D"; the phone array again fills two
		// slots.
		lviewAdapter = new ListCustomPhamacyAdapter(Pharmacy_German.this, strOutput_name, strOutput_adds, strOutput_ph, strOutput_ph, "D", 1, strOutput_lat, strOutput_long);
		lv.setAdapter(lviewAdapter);
		// The adapter holds plain arrays, not the cursor, so the list keeps its rows after the
		// database is closed.
		drus.close();
	}

	/**
	 * Ok-only dialog with an empty handler, so the button just dismisses it; it must be shown from
	 * the UI thread.
	 */
	public void show() {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
		alertbuilder.setTitle("Internet");
		alertbuilder.setMessage("Sie sind nicht mit dem Internet verbunden.");
		alertbuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertbuilder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		if (lviewAdapter != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(lviewAdapter.findLocation);
		}
	}
}
