/*
 * Shows the pharmacies nearest to the device, fetched from a SOAP web service. onCreate wires the
 * navigation buttons and starts performBackgroundTask. Its worker thread runs fnGetValues_PH,
 * which takes a last-known location (from GPS if enabled, otherwise from the network provider,
 * registering findLocation for updates). It then sends latitude, longitude and page "0" to
 * GetNearestPharmacies, splits each "@@"-joined response field into parallel arrays and wraps them
 * in lviewAdapter. The adapter is attached on the UI thread, from the worker and again in
 * onPostExecute, and onDestroy unregisters findLocation and the adapter's own listener.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Pharmacy_City_Italy extends Activity {
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();

	TextView tx, txt2, pn;
	Button city, bdrugs, bactve, bpharm, binform, bsetng, home;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	Cursor cursor = null;
	String name = "", id = "";
	LocalDB drus;
	ListCustomPhamacyAdapter lviewAdapter;
	ProgressDialog dialog;
	Typeface tf;
	ListView lv, lv1;

	/**
	 * Identifiers for the SOAP call: SOAP_ACTION is the namespace followed by the method name, and
	 * all four must agree with the service at URL.
	 */
	private final String NAMESPACE = "http://webservice.example";
	private final String METHOD_NAME = "GetNearestPharmacies";
	private final String SOAP_ACTION = "http://webservice.example/GetNearestPharmacies";
	private final String URL = "http://webservice.example/service.asmx";
	/**
	 * Filled by fnGetValues_PH from the response: entry k of each comes from the k-th
	 * "@@"-separated piece of its field.
	 */
	String add[], nam[], lat[], log[];

	/**
	 * Fetched in fnGetValues_PH on the worker thread and used there to register findLocation.
	 */
	protected LocationManager locationManager;

	Location location = null;
	private String provider;

	// The minimum distance to change Updates in meters
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meters

	// The minimum time between updates in milliseconds
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // 1 second

	/**
	 * Back is consumed and ignored, so the Back key does not close this screen.
	 */
	public void onBackPressed() {
		// do nothing.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		drus = new LocalDB(this);
		setContentView(R.layout.pharmacy_italy_larg_yellow);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id = extras.getString("city");
		}

		lv = (ListView) findViewById(R.id.list1);
		tx = (TextView) findViewById(R.id.txt_ph);
		city = (Button) findViewById(R.id.BTN_CITY);
		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		bactve = (Button) findViewById(R.id.btn_active_d);
		bpharm = (Button) findViewById(R.id.btn_pharm_d);
		binform = (Button) findViewById(R.id.btn_info_d);
		bsetng = (Button) findViewById(R.id.btn_setng_d);
		home = (Button) findViewById(R.id.BTN_BACK);
		// The back button gets no listener on this screen and is hidden.
		home.setVisibility(View.INVISIBLE);
		tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		city.setTypeface(tf, Typeface.BOLD);
		home.setTypeface(tf, Typeface.BOLD);
		tx.setTypeface(tf, Typeface.BOLD);
		mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();

		city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_City_Italy.this, PharmacyList_Italy.class);
				startActivity(in);
			}
		});

		bdrugs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_City_Italy.this, DrugsList_Italy.class);
				startActivity(in);
			}
		});

		bactve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_City_Italy.this, ActiveSubList_Italy.class);
				startActivity(in);
			}
		});

		binform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_City_Italy.this, Info_Italy.class);
				startActivity(in);
			}
		});

		// Clicking the pharmacy button has no effect here.
		bpharm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		bsetng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Pharmacy_City_Italy.this, Setting_Home_Italy.class);
				startActivity(in);
			}
		});

		// The lookup and the request run in the background task. A failed request is only
		// printed, and the list is left without an adapter.
		try {
			new performBackgroundTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the no-internet message as a long toast; like any Toast it must be shown from the UI
	 * thread.
	 */
	public void show() {
		Toast.makeText(getApplicationContext(), "Non esiste connessione con l internet.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs on the AsyncTask worker thread, so each UI change in it is posted with runOnUiThread.
	 * It returns early, leaving lviewAdapter unset, when no location fix is available; otherwise
	 * it builds lviewAdapter from the service response, or leaves it unchanged if the call or
	 * parsing throws.
	 */
	public void fnGetValues_PH() {
		String LAT, LONG, pharName = "", pharAdd = "", pharPhone = "", Longitude = "", Latitude = "", pharCity = "", pharZip = "", Distance = "";
		Location location;
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// With GPS enabled only the last GPS fix is read and no updates are requested in this
		// branch; if that fix is null, the null branch below falls back to the network provider.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Criteria criteria = new Criteria();
			provider = locationManager.getBestProvider(criteria, false);
			provider = LocationManager.GPS_PROVIDER;
			location = locationManager.getLastKnownLocation(provider);
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "Utilizzare il GPS per la localizzazione più accurata.", Toast.LENGTH_LONG).show();
				}
			});
			// Updates are delivered through the main looper because this code runs on the worker
			// thread, so findLocation's callbacks arrive on the UI thread. The last network fix is
			// read right away and may still be null.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation, Looper.getMainLooper());
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (location != null) {
			LAT = String.valueOf(location.getLatitude());
			LONG = String.valueOf(location.getLongitude());
		} else {
			// Reached when GPS was on but had no fix, or when the network read above was null;
			// registering findLocation again for the same provider replaces its earlier request.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation, Looper.getMainLooper());
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				// no provider has a fix yet, so there is nothing to look up
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Ubicazione non localizzabile.", Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
			LAT = String.valueOf(location.getLatitude());
			LONG = String.valueOf(location.getLongitude());
		}


		// The coordinates go out as the text from String.valueOf(double), e.g. 46.2 becomes
		// "46.2", and the page is "0" on every call.
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo unamePI = new PropertyInfo();
		unamePI.setType(String.class);
		request.addProperty("latitude", LAT);
		request.addProperty("longitude", LONG);
		request.addProperty("pagenumber", "0");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet makes ksoap2 write the parameters in the form ASP.NET services expect;
		// MarshalDate lets xsd:dateTime values map to and from java.util.Date.
		envelope.dotNet = true;
		envelope.encodingStyle = SoapSerializationEnvelope.XSD;
		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try {
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			// The response is one object whose properties each hold every pharmacy's value for one
			// field, joined by "@@". With zero properties all fields stay "", and each split below
			// gives a one-element array holding "".
			SoapObject response = (SoapObject) envelope.getResponse();
			if (response.getPropertyCount() > 0) {
				pharName = response.getProperty("PharmacyName").toString();
				pharAdd = response.getProperty("AddressforGeolocation").toString();
				pharPhone = response.getProperty("PhoneNumber").toString();
				Longitude = response.getProperty("Longitude").toString();
				Latitude = response.getProperty("Latitude").toString();
				pharZip = response.getProperty("ZipCode").toString();
				pharCity = response.getProperty("City").toString();
				Distance = response.getProperty("Distance").toString();
			}

			// Example: PharmacyName "A@@B" and Distance "1.2@@3.4" give nam = {"A","B"} and cti =
			// {"1.2","3.4"}; split drops trailing empty pieces, so "A@@B@@" also yields two
			// entries.
			nam = pharName.split("@@");
			add = pharAdd.split("@@");
			final String ph[] = pharPhone.split("@@");
			log = Longitude.split("@@");
			lat = Latitude.split("@@");
			final String plz[] = pharZip.split("@@");
			final String cti[] = Distance.split("@@");
			// Distance fills the fourth slot, where the French and German screens pass the phone
			// numbers a second time.
			lviewAdapter = new ListCustomPhamacyAdapter(Pharmacy_City_Italy.this, nam, add, ph, cti, "I", 2, lat, log);
			// A ListView may only be changed on the UI thread, hence the post; onPostExecute sets
			// the same adapter again.
			runOnUiThread(new Runnable() {
				public void run() {
					lv.setAdapter(lviewAdapter);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed in onCreate, on the UI thread, with this activity
		 * as its context.
		 */
		private ProgressDialog Dialog = new ProgressDialog(Pharmacy_City_Italy.this);

		/**
		 * Runs on the UI thread before doInBackground, so the dialog is up while the lookup and
		 * request run.
		 */
		protected void onPreExecute() {
			Dialog.setMessage("Bitte warten Laden von Daten.");
			Dialog.show();
		}

		/**
		 * Runs on the UI thread after fnGetValues_PH returns. lviewAdapter is still null if no
		 * location was found or the request failed before it was built, and a null adapter leaves
		 * the list empty; exceptions here are swallowed.
		 */
		@Override
		protected void onPostExecute(Void result) {
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
				lv.setAdapter(lviewAdapter);
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			fnGetValues_PH();
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(findLocation);
		// The adapter exists only after a response was parsed, so its listener is removed only
		// then.
		if (lviewAdapter != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(lviewAdapter.findLocation);
		}
	}
}
