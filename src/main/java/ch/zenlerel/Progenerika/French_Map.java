/*
 * Shows the route from the device's position to a pharmacy in a WebView page served by the web
 * service, with buttons for driving, transit, walking and an info view. onCreate reads the
 * destination coordinates and the caller marker From from the intent extras, registers
 * findLocation for GPS or network updates, and takes the last known fix as the origin in LAT and
 * LONG. Each mode button reloads the page through a makeURLD overload built from those four
 * strings and sdirection, and marks itself as pressed by swapping button backgrounds. The bar
 * buttons open sibling screens, and BTN_BACK picks its target from frm.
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

public class French_Map extends Activity {
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();
	/**
	 * Passed to requestLocationUpdates as the minimum distance in meters between updates; the long
	 * widens to the float parameter.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	/**
	 * Minimum time between updates in milliseconds, so updates are asked for no more often than
	 * once every 1000 ms.
	 */
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	String ID;
	String ADD;
	private WebView webView;
	LocalDB drus;
	NetworkInfo netInfo;
	String ph_name;
	ConnectivityManager mgr;
	String name;
	Button home, bdrugs, bactve, bpharm, binform, bsetng;
	TextView tx;
	protected LocationManager locationManager;
	/**
	 * Origin coordinates as text; they stay empty when no cached fix exists, and the URL then
	 * carries an empty origin, e.g. origin=,&destination=46.2,6.1.
	 */
	String LAT="";
	String LONG="";
	Location location = null; 
	Cursor cursor;
	String fr;
	String desLong, desLat;
	/**
	 * Defaults to empty so the equals checks below take their last branch when the intent has no
	 * extras; Web and DB are the two values the back button tests for.
	 */
	String frm="";
	SharedPreferences myPrefs;
	/**
	 * Travel mode sent as tmode: d, t or w from the three mode buttons; the info button reuses the
	 * last mode chosen, so it sends d before any mode button is pressed.
	 */
	public String sdirection="d";
	/**
	 * The system back key is consumed without action; leaving this screen goes through the
	 * BTN_BACK handler instead.
	 */
	@Override
	 public  void onBackPressed(){
	   
	   
	 } 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
		
			
		
		mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();
		
			drus=new LocalDB(this);
			drus.open();
			myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
			cursor=drus.getLang("settings");
			if (cursor.moveToFirst()) {
						name = cursor.getString(cursor
								.getColumnIndex("Drugs_version"));
						
                    
					}
		 // The destination arrives as text and reaches the URLs unchanged; PharmacyName and
		 // AddressforGeolocation are kept in ph_name and ADD.
		 Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		    	ph_name = extras.getString("PharmacyName");
		    	ADD = extras.getString("AddressforGeolocation");
		    	desLong = extras.getString("Longitude");
		    	desLat = extras.getString("Latitude");
		    	frm= extras.getString("From");
		    }
		setContentView(R.layout.french_map_larg_yellow);
		// now get the LocationManager instance
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Registers findLocation with GPS when it is enabled, otherwise with the network provider,
		// and reads that provider's cached fix; getLastKnownLocation returns null when the
		// provider has none.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,
					MINIMUM_TIME_BETWEEN_UPDATES,
					MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation);
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} else {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					MINIMUM_TIME_BETWEEN_UPDATES,
					MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation);
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		// With no cached fix, findLocation is also registered with the network provider and its
		// cached fix tried, so a GPS without a fix can still yield an origin. onCreate sets LAT
		// and LONG only here, so every URL built later on this screen uses this one fix.
		if (location != null) {

			LAT = String.valueOf(location.getLatitude());
			LONG = String.valueOf(location.getLongitude());

		} else {

			// fall back to the network provider
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					MINIMUM_TIME_BETWEEN_UPDATES,
					MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation);
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				LAT = String.valueOf(location.getLatitude());
				LONG = String.valueOf(location.getLongitude());
			}
		}
		home = (Button) findViewById(R.id.BTN_BACK);
		bdrugs=(Button) findViewById(R.id.btn_drugs_d);
		bactve=(Button) findViewById(R.id.btn_active_d);
		bpharm=(Button) findViewById(R.id.btn_pharm_d);
		binform=(Button) findViewById(R.id.btn_info_d);
		bsetng=(Button) findViewById(R.id.btn_setng_d);
		final Button btnmapdriving = (Button) findViewById(R.id.BTN_CAR);
		final Button btnmapinfo = (Button) findViewById(R.id.BTN_INFO);
		final  Button btnmaptransit = (Button) findViewById(R.id.BTN_TRANSIT);
		final Button btnmapwaliking = (Button) findViewById(R.id.BTN_WALK);
		// Each mode button stores its mode in sdirection, reloads the page with it, and gives only
		// its own button the sel background. Example with LAT 46.5, LONG 6.6 and destination 46.2,
		// 6.1: the car button loads mapsfr.html?origin=46.5,6.6&destination=46.2,6.1&tmode=d.
		btnmapdriving.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sdirection="d";
			
				 webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong, sdirection));
				 btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
				 btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
				 btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
				 btnmapdriving.setBackgroundResource(R.drawable.mapyelcarsel);
			}
			
		});
		btnmaptransit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				sdirection="t";
				webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong, sdirection));
				 btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
				 btnmaptransit.setBackgroundResource(R.drawable.mapyelbussel);
				 btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
				 btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
			}		
		});
		btnmapwaliking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sdirection="w";
				webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong, sdirection));
				 btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalksel);
				 btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
				 btnmapinfo.setBackgroundResource(R.drawable.mapyelinfo);
				 btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
			}
			
		});
		// Keeps the current sdirection and calls the six-argument overload, which adds showinfo=1;
		// its last argument is not read, as that value is fixed in the builder.
		btnmapinfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				 webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong, sdirection,"1"));
				 btnmapwaliking.setBackgroundResource(R.drawable.mapyelwalk);
				 btnmaptransit.setBackgroundResource(R.drawable.mapyelbus);
				 btnmapinfo.setBackgroundResource(R.drawable.mapyelinfosel);
				 btnmapdriving.setBackgroundResource(R.drawable.mapyelcar);
			}
			
		});
		// The five bar buttons each start a fresh screen with no extras or flags, leaving this
		// screen on the back stack below it.
		bdrugs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in=new Intent (French_Map.this,DrugsList_French.class);
				
				startActivity(in);
			}
			
		});	
		bactve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in=new Intent (French_Map.this,ActiveSubList_French.class);
				
				startActivity(in);
			}
			
		});
		binform.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in=new Intent (French_Map.this,Info_French.class);
				
				startActivity(in);
			}
			
		});
		bpharm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in=new Intent (French_Map.this,PharmacyList_French.class);
				
				startActivity(in);
			}
			
		});
		bsetng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in=new Intent (French_Map.this,Setting_Home_French.class);
				
				startActivity(in);
			}
			
	});
		tx=(TextView) findViewById(R.id.txt_ph);
			
		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Web returns to Pharmacy_City_French; REORDER_TO_FRONT brings an instance already
				// in the task forward instead of stacking a new one.
				if (frm.equals("Web")){
					Intent in=new Intent (French_Map.this,Pharmacy_City_French.class);
					in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(in);
				}
				else if (frm.equals("DB"))
				{
					// DB opens Pharmacy_French for the city saved under CITY; when none is stored
					// the default NO_CITY comes back and the tap does nothing. Any other frm,
					// including the empty default, opens PharmacyList_French.
					String prefName = myPrefs.getString("CITY", "NO_CITY");
					if (!prefName.equals("NO_CITY")) {
					Intent in=new Intent (French_Map.this,Pharmacy_French.class);
					in.putExtra("city", prefName);
					startActivity(in);
					}
				}
				else{
					Intent in=new Intent (French_Map.this,PharmacyList_French.class);
					startActivity(in);
				}
			}
		});
		
		// The WebView is looked up after the listeners are set, which works because they only
		// touch webView on a click, delivered after onCreate returns.
		webView = (WebView) findViewById(R.id.mapWebView01);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
					
		// The first load sends neither tmode nor showinfo, and both branches build the same URL;
		// an exception is only printed and the screen stays open.
		try {
			if (frm.equals("Web")){
				webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong));
			}
			else
			{
		webView.loadUrl(makeURLD(LAT, LONG, desLat, desLong));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	private static String makeURL(String origin, String destLat, String destLong) {
		return new StringBuilder().append(
					"file:///android_asset/mapper/index.html")
				.append("?origin=")
				.append(origin).append("&destination=").append(destLat)
				.append(",").append(destLong)
				.toString();
	}

	/**
	 * Joins the pieces as given, without encoding; StringBuilder.append turns a null into the text
	 * null, so a missing Latitude extra yields destination=null,6.1. Example: (46.5, 6.6, 46.2,
	 * 6.1) gives mapsfr.html?origin=46.5,6.6&destination=46.2,6.1.
	 */
	private static String makeURLD(String sourceLatitude,
			String sourceLongitude, String destLatitude, String destLongitude) {
		return new StringBuilder()
				.append("http://webservice.example/mapsfr.html")
				.append("?origin=").append(sourceLatitude).append(",")
				.append(sourceLongitude).append("&destination=")
				.append(destLatitude).append(",").append(destLongitude)
				.toString();
	}

	/**
	 * Same URL as the four-argument form with &tmode= and the mode appended, e.g. tmode=w for
	 * walking.
	 */
	private static String makeURLD(String sourceLatitude,
			String sourceLongitude, String destLatitude, String destLongitude,
			String tmode) {
		return new StringBuilder()
				.append("http://webservice.example/mapsfr.html")
				.append("?origin=").append(sourceLatitude).append(",")
				.append(sourceLongitude).append("&destination=")
				.append(destLatitude).append(",").append(destLongitude)
				.append("&tmode=").append(tmode)
				.toString();
	}
/**
 * Adds &showinfo=1 after tmode; the info argument is never appended, so any value produces the
 * same URL.
 */
private static String makeURLD(String sourceLatitude,
			String sourceLongitude, String destLatitude, String destLongitude,
			String tmode, String info) {
		return new StringBuilder()
				.append("http://webservice.example/mapsfr.html")
				.append("?origin=").append(sourceLatitude).append(",")
				.append(sourceLongitude).append("&destination=")
				.append(destLatitude).append(",").append(destLongitude)
				.append("&tmode=").append(tmode).append("&showinfo=1")
				.toString();
	}

        
	        
	        private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
				private final ProgressDialog Dialog = new ProgressDialog(
						French_Map.this);

				@Override
				protected void onPreExecute() {

					this.Dialog.show();
				}

				@Override
				protected void onPostExecute(final Void unused) {
					try {
						if (this.Dialog.isShowing()) {
							this.Dialog.dismiss();

						}
					} catch (Exception e) {

					}
				}

				@Override
				protected Void doInBackground(final Void... params) {

					webView.loadUrl(makeURL(ADD, desLat, desLong));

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
