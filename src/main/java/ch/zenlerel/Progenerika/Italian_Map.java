/*
 * Shows a route from the device's position to a pharmacy in a web view. onCreate reads the
 * destination coordinates and the calling screen from the intent extras. It registers the
 * findLocation listener with GPS when GPS is enabled and with the network provider otherwise, and
 * turns the last known fix into the LAT and LONG strings. Those strings and the destination build
 * the map page URL; the car, transit and walk buttons reload it with a travel mode, and the info
 * button adds showinfo. The home button returns to a screen chosen by the From extra, and
 * onDestroy removes the location updates.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class Italian_Map extends Activity {
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();
	private WebView webView;

	protected LocationManager locationManager;
	/**
	 * Passed to requestLocationUpdates as the minimum time (1000 ms) and minimum distance (1 m)
	 * between updates.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; 
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; 


	ConnectivityManager mgr;
	NetworkInfo netInfo;  

	/**
	 * Origin coordinates as text. If onCreate finds no fix they stay empty, and the origin part of
	 * the URL is then a lone comma.
	 */
	String LAT = "";
	String LONG = "";
	LocalDB drus;
	Location location = null;
	String ID,ADD,desLong, ph_name,desLat;
	/**
	 * Stays empty when the screen opens without extras, which sends the home button to the
	 * pharmacy list.
	 */
	String frm = "";
	TextView  tx;
	/**
	 * Current travel mode: d, t or w. It starts as d and is kept between clicks, so the info
	 * button reuses the last mode chosen.
	 */
	public  String sdirection = "d";
	Cursor cursor;
	String name;

	Button home,bactve,binform,bdrugs,bpharm,bsetng;
	SharedPreferences myPrefs;
	String fr;
	@Override
	public void onBackPressed() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();
		int width = dm.widthPixels;

		drus = new LocalDB(this); 
		drus.open();
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Only the first row of the settings table is read; with no row, name stays null.
		cursor = drus.getLang("settings");
		if (cursor.moveToFirst())
		{
			name = cursor.getString(cursor.getColumnIndex("Drugs_version"));

		}
		// The destination coordinates arrive as strings and go into the URL unchanged.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{

			ph_name = extras.getString("PharmacyName");
			ADD = extras.getString("AddressforGeolocation");
			desLong = extras.getString("Longitude");
			desLat = extras.getString("Latitude");
			frm = extras.getString("From");

		}
		setContentView(R.layout.italian_map_larg_yellow);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getting GPS status
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// The provider is chosen once, from whether GPS is switched on when the screen opens.
		if (isGPSEnabled) { // gps is enabled try gps
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, 
					MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation);
			// getLastKnownLocation returns only a cached fix and gives null when that provider has
			// none; the branch below handles the null.
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		} else {    // GPS is disabled, use NETWORK
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, 
					MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation);
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		}

		// now resolve the received location
		if (location != null) {

			LAT = String.valueOf(location.getLatitude());
			LONG = String.valueOf(location.getLongitude());

		}else{
			// fall back to the network provider
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, 
					MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation);

			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// If the network provider has no cached fix either, LAT and LONG keep their empty
			// starting values.
			if (location != null) {
				LAT = String.valueOf(location.getLatitude());
				LONG = String.valueOf(location.getLongitude());
			}

		}
		home   = (Button)findViewById(R.id.BTN_BACK);

		bdrugs = (Button)findViewById(R.id.btn_drugs_d);
		bactve = (Button)findViewById(R.id.btn_active_d);
		bpharm = (Button)findViewById(R.id.btn_pharm_d);
		binform = (Button)findViewById(R.id.btn_info_d);
		bsetng = (Button)findViewById(R.id.btn_setng_d);

		// Declared final so the anonymous click listeners below can refer to these buttons and
		// swap their images.
		final Button btnmapdriving = (Button)findViewById(R.id.BTN_CAR);
		final Button btnmapinfo = (Button)findViewById(R.id.BTN_INFO);
		final Button btnmaptransit = (Button)findViewById(R.id.BTN_TRANSIT);
		final Button btnmapwaliking = (Button)findViewById(R.id.BTN_WALK);

		// Each mode button reloads the page with its own tmode. It sets its own image to the
		// selected variant and the other three, info included, to plain, so one mode shows as
		// chosen.
		btnmapdriving.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				sdirection ="d";
				// webView is assigned near the end of onCreate; clicks can arrive only after
				// onCreate returns, so it is set by then.
				webView.loadUrl(makeURLD(LAT, LONG,desLat, desLong,sdirection));

				btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
				btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
				btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
				btnmapdriving.setBackgroundResource(R.drawable.mapyelcarsel);
			}

		});

		btnmaptransit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sdirection ="t";
				webView.loadUrl(makeURLD(LAT, LONG,desLat, desLong,sdirection));

				btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
				btnmaptransit.setBackgroundResource(R.drawable.mapyelbussel);
				btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
				btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
			}

		});
		btnmapwaliking.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				sdirection ="w";
				webView.loadUrl(makeURLD(LAT, LONG,desLat, desLong,sdirection));

				btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalksel);
				btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
				btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
				btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
			}

		});

		btnmapinfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				// The info view keeps the current mode and adds showinfo=1. Only the info image
				// changes, so the chosen mode stays highlighted.
				webView.loadUrl(makeURLD(LAT, LONG,desLat, desLong,sdirection,"1"));
				btnmapinfo.setBackgroundResource(R.drawable.mapyelinfosel);
			}

		});


		bdrugs.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Italian_Map.this,DrugsList_Italy.class);
				startActivity(in);
			}
		});
		bactve.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Italian_Map.this,ActiveSubList_Italy.class);
				startActivity(in);
			}
		});
		binform.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Italian_Map.this,Info_Italy.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Italian_Map.this,PharmacyList_Italy.class);
				startActivity(in);
			}
		});	
		bsetng.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Italian_Map.this,Setting_Home_Italy.class);
				startActivity(in);
			}
		});	

		tx  = (TextView)findViewById(R.id.txt_ph);

		home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A From value of "Web" goes back to Pharmacy_City_Italy with CLEAR_TOP, so an
				// existing instance in the back stack is brought forward and the screens above it
				// are closed.
				if(frm.equals("Web")){
					Intent in = new Intent(Italian_Map.this,Pharmacy_City_Italy.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);	
				}else if(frm.equals("DB")){
					// With no CITY saved, the lookup returns NO_CITY and the click does nothing.
					String prefName = myPrefs.getString("CITY", "NO_CITY");
					if(!prefName.equals("NO_CITY")){
						Intent in = new Intent(Italian_Map.this,Pharmacy_Italy.class);
						in.putExtra("city", prefName);
						startActivity(in);	
					}
				}	
				else {
					Intent in = new Intent(Italian_Map.this,PharmacyList_Italy.class);
					startActivity(in);	
				}
			}
		});
		webView = (WebView)findViewById(R.id.mapWebView01); 
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		try {
			// Both branches load the same four-argument URL with no travel mode. For example, LAT
			// "46.0", LONG "8.9" and destination "45.5", "9.2" give
			// pgmapsit.html?origin=46.0,8.9&destination=45.5,9.2.
			if(frm.equals("Web")){
				webView.loadUrl(makeURLD(LAT, LONG,desLat, desLong));
			}
			else{
				webView.loadUrl(makeURLD(LAT, LONG,desLat, desLong));	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class performBackgroundTask extends  AsyncTask <Void, Void, Void>{

		private ProgressDialog Dialog = new ProgressDialog(Italian_Map.this);

		@Override
		protected void onPreExecute() {

			Dialog.show();

		}
		@Override
		protected void onPostExecute(Void result) {
			try{
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}

			}catch (Exception e) {
				// nothing
			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			webView.loadUrl(makeURL(ADD, desLat, desLong));

			return null;
		}
	}
	/**
	 * Builds a URL for a page in the app's assets. origin is appended as given and the destination
	 * as lat,long, with no URL encoding.
	 */
	private static String makeURL(String origin, String destLat, String destLong ){
		return new StringBuilder()
		.append("file:///android_asset/mapper/index.html")
		.append("?origin=")// from
		.append(origin)
		.append("&destination=") // to
		.append(destLat)
		.append(",")
		.append(destLong)
		.toString(); 
	}
	/**
	 * The makeURLD overloads share one base URL and append their values without URL encoding, so a
	 * value containing & or # would change the query.
	 */
	private static String makeURLD(String sourcelat, String sourcelog, String destlat,String destlong){
		return new StringBuilder()
		.append("http://soapservice.example/pgmapsit.html")
		.append("?origin=")// from
		.append(sourcelat) //  latitude
		.append(",")
		.append(sourcelog) // longitude
		.append("&destination=") // to
		.append(destlat) // destination lat
		.append(",")
		.append(destlong) // destination long
		.toString(); 
	}
	/**
	 * Adds the travel mode as tmode; with d, the example above ends in
	 * &destination=45.5,9.2&tmode=d.
	 */
	private static String makeURLD(String sourcelat, String sourcelog, String destlat,String destlong,String tmode){
		return new StringBuilder()
		.append("http://soapservice.example/pgmapsit.html")
		.append("?origin=")// from
		.append(sourcelat) //  latitude
		.append(",")
		.append(sourcelog) // longitude
		.append("&destination=") // to
		.append(destlat) // destination lat
		.append(",")
		.append(destlong) // destination long
		.append("&tmode=") // travel mode
		.append(tmode)
		.toString(); 
	}
	/**
	 * Adds showinfo=1 after tmode.
	 */
	private static String makeURLD(String sourcelat, String sourcelog, String destlat,String destlong,String tmode,String showinfo){
		return new StringBuilder()
		.append("http://soapservice.example/pgmapsit.html")
		.append("?origin=")// from
		.append(sourcelat) //  latitude
		.append(",")
		.append(sourcelog) // longitude
		.append("&destination=") // to
		.append(destlat) // destination lat
		.append(",")
		.append(destlong) // destination long
		.append("&tmode=") // travel mode
		.append(tmode)
		.append("&showinfo=")
		.append(1)
		.toString(); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(findLocation);
	}
}
