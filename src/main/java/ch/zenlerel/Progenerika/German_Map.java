/*
 * Shows a route from the device's position to a pharmacy in a web view and lets the user switch
 * the travel mode. onCreate reads the pharmacy's coordinates and a From tag from the intent
 * extras, takes a last-known fix from GPS or the network provider into LAT and LONG, wires the
 * mode and navigation buttons, and then loads the first route page. The mode buttons share
 * sdirection and the LAT and LONG strings with the makeURLD overloads, which only format query
 * strings, so each click rebuilds the whole URL. Location updates registered in onCreate are
 * removed in onDestroy through the same listener object.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class German_Map extends Activity {
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();
	Button bdrugs, bactve, bpharm, binform, bsetng, home;
	LocalDB drus;
	/**
	 * Destination data comes from the intent extras; frm chooses where the back-to-list button
	 * leads and keeps its empty default when the intent has no extras.
	 */
	String name, ID, fr,desLong,desLat,ph_name,ADD;
	Cursor cursor;
	TextView tx;
	 ConnectivityManager mgr;
	 NetworkInfo netInfo;
	 protected LocationManager locationManager;
		/**
		 * Minimum time in milliseconds and distance in metres between location updates, passed to
		 * every requestLocationUpdates call in onCreate.
		 */
		private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
		private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
		Location location = null;
		/**
		 * Origin coordinates as text; they stay empty when no last-known fix is found, which
		 * leaves only a comma as the origin in a route URL.
		 */
		String LAT = "";
		String LONG = "";
		 private String provider;
		 private WebView webView; 
		 SharedPreferences myPrefs;
		 String frm = "";
		/**
		 * Travel mode sent as tmode: d for the car button, t for transit, w for walking. It starts
		 * as d and is kept unchanged when the info button is pressed.
		 */
		public String sdirection = "d";
		/**
		 * The back key is swallowed, so the user leaves this screen only through its buttons.
		 */
		@Override
		    public void onBackPressed() {
		        
		    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		DisplayMetrics dm = new DisplayMetrics();
  	  getWindowManager().getDefaultDisplay().getMetrics(dm);
  	  int width = dm.widthPixels;
  	  mgr=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		  netInfo=mgr.getActiveNetworkInfo();
		  // Without extras every destination field stays null, and frm stays empty, which sends
		  // the home button to the general pharmacy list.
		  Bundle extras = getIntent().getExtras();
		  if (extras != null) {
			  ph_name  = extras.getString("PharmacyName");
			  ADD = extras.getString("AddressforGeolocation");
			  desLong = extras.getString("Longitude");
			  desLat = extras.getString("Latitude");
			  frm = extras.getString("From");
		  }
		  drus = new LocalDB(this);
			drus.open();
			myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			// Only the first row of the settings cursor is read, for its Drugs_version column; an
			// empty cursor leaves name null.
			cursor = drus.getLang("settings");
			if(cursor.moveToFirst())
			{
				name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
			}
		 setContentView(R.layout.german_map_white_larg);
		 
		 // GETTING GPS LOCATION
         locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    
         // getting GPS status
         boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                         
          // GPS is preferred when it is switched on, otherwise the network provider is used. In
          // both cases the provider's last known fix is read at once, because registered updates
          // arrive only later.
          if (isGPSEnabled) {
             locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                     MINIMUM_TIME_BETWEEN_UPDATES,
                     MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                     findLocation);
                                
             location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                      
          } else {
              locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                      MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                      findLocation);
                                              
              location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          }
          // A fix becomes the origin as decimal text, e.g. latitude 47.37 gives LAT "47.37".
          if (location != null) {
              LAT = String.valueOf(location.getLatitude());
              LONG = String.valueOf(location.getLongitude());
          }
          else 
          {
				// No cached fix from the chosen provider: the network provider is asked as well
				// and its last known fix is used if it has one. If that is null too, LAT and LONG
				// stay empty.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MINIMUM_TIME_BETWEEN_UPDATES,
						MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
						findLocation);

				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					LAT = String.valueOf(location.getLatitude());
		             LONG = String.valueOf(location.getLongitude());
				}
		        	 
        	}
		 
	       home = (Button) findViewById(R.id.BTN_BACK);
		   bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		   bactve = (Button) findViewById(R.id.btn_active_d);
		   bpharm = (Button) findViewById(R.id.btn_pharm_d);
		   binform = (Button) findViewById(R.id.btn_info_d);
		   bsetng = (Button) findViewById(R.id.btn_setng_d);
			
		   // The four map buttons act as a hand-made radio group: each click gives its own button
		   // the selected drawable and resets the other three.
		   final Button btnmapdriving=(Button)findViewById(R.id.BTN_CAR);
		   final Button btnmapinfo = (Button)findViewById(R.id.BTN_INFO);
		   final Button btnmaptransit=(Button)findViewById(R.id.BTN_TRANSIT);
		   final Button btnmapwaliking=(Button)findViewById(R.id.BTN_WALK);
		   
		   // webView is assigned further down in onCreate; these listeners only use it on a click,
		   // after onCreate has finished.
		   btnmapdriving.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sdirection = "d";
					// With LAT 47.37, LONG 8.54, desLat 46.95 and desLong 7.44 the query becomes
					// origin=47.37,8.54&destination=46.95,7.44&tmode=d.
					webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong,sdirection));
					btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
					btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
					btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
					btnmapdriving.setBackgroundResource(R.drawable.mapyelcarsel);
				}
			});
           
			btnmaptransit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sdirection = "t";
					webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong,sdirection));
					btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
					btnmaptransit.setBackgroundResource(R.drawable.mapyelbussel);
					btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
					btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
				}
			});
			
			btnmapwaliking.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sdirection = "w";			
					webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong,sdirection));
					btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalksel);
					btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
					btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
					btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
				}
			});
			
			btnmapinfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// The current travel mode is kept and showinfo=1 is added, so the same route is
				// requested with its info view.
				webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong,sdirection,"1"));
				btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
				btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
				btnmapinfo.setBackgroundResource(R.drawable.mapyelinfosel);
				btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
				}
			});
			
			home.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Web brings an existing city list forward with FLAG_ACTIVITY_REORDER_TO_FRONT
					// instead of stacking a new one; DB reopens the pharmacy list of the saved
					// CITY; any other value opens the general pharmacy list.
					if (frm.equals("Web"))
					{
						Intent in = new Intent(German_Map.this,Pharmacy_City_German.class);
						  in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   
						  startActivity(in);
					}
					else if (frm.equals("DB")) {
						String prefName = myPrefs.getString("CITY", "NO_CITY");
						// NO_CITY is the default returned when no city was saved; the click then
						// does nothing.
						if (prefName.equals("NO_CITY"))
						{
							
						} else {
							
							Intent in = new Intent(German_Map.this,
									Pharmacy_German.class);
							in.putExtra("city", prefName);
							startActivity(in);
						}
					}  else {
						
						Intent in = new Intent(German_Map.this,
								PharmacyList_German.class);
						startActivity(in);
					}
				}
			});
	
		// The bottom bar opens the other German screens; each click starts a new activity without
		// extras.
		bdrugs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(German_Map.this,DrugsList_German.class);
				startActivity(in);
			}
		});
		bactve.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(German_Map.this,ActiveSubList_German.class);
				startActivity(in);
				
			}
		});
		
		binform.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(German_Map.this,Info_German.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(German_Map.this,PharmacyList_German.class);
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(German_Map.this,Setting_Home_German.class);
				startActivity(in);
			}
		});	
		
		tx = (TextView) findViewById(R.id.txt_ph);
		
		webView = (WebView)findViewById(R.id.mapWebView01);
		// JavaScript is switched on before any page is loaded, so scripts on the route page can
		// run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		
			// The first page is requested without tmode; sdirection is only sent once a mode
			// button is pressed. Any exception while loading is printed and the screen stays open.
			try {
				if (frm.equals("Web"))
				{
					webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong));
				}
				
				else {
					
					webView.loadUrl(makeURLD(LAT, LONG,desLat,desLong));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	}
	
	private static String makeURL(String origin, String destLat,String destLong) {
			
			return String.format("%s?origin=%s&destination=%s,%s&language=de-CH", "file:///android_asset/mapper/index.html"
					, origin, destLat, destLong);
	}
	
	/**
	 * Builds the route URL with plain String.format: values go in as given, without URL encoding,
	 * and a null argument appears as the text null.
	 */
	private static String makeURLD(String originLat, String originLog,String destLat,String destLog) {
			
			return String.format("%s?origin=%s,%s&destination=%s,%s", "http://mapservice.example/pgmapsde.html"
					, originLat, originLog, destLat, destLog);
	}
	
	/**
	 * Adds the travel mode as tmode after the destination.
	 */
	private static String makeURLD(String originLat, String originLog,String destLat,String destLog,String mode) {
			
			return String.format("%s?origin=%s,%s&destination=%s,%s&tmode=%s", "http://mapservice.example/pgmapsde.html"
					, originLat, originLog, destLat, destLog,mode);
	}
	
	/**
	 * Like the five-argument form, but the query always ends with showinfo=1.
	 */
	private static String makeURLD(String originLat, String originLog,String destLat,String destLog,String mode,String showinfo) {
			
			return String.format("%s?origin=%s,%s&destination=%s,%s&tmode=%s&showinfo=1", "http://mapservice.example/pgmapsde.html"
					, originLat, originLog, destLat, destLog,mode);
	}
	
	private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog Dialog = new ProgressDialog(German_Map.this);

		@Override
		protected void onPreExecute() {
			Dialog.show();
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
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
