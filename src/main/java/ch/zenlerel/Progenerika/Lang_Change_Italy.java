/*
 * An Android screen, built on an Italian-labelled layout, lets the user switch the app language or
 * jump to the main sections. The German and French buttons write a one-letter code into the
 * "settings" table through LocalDB and then open the matching language screen. fnGetValues and
 * fnGetValues_ACT call a SOAP web service, split its "@@"-joined answer fields and insert one
 * local row per entry. performBackgroundTask wraps the drug download in a worker thread behind a
 * progress dialog. Pausing finishes the screen, and the back key is ignored.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Lang_Change_Italy extends Activity {

	
	Button bdrugs, bactve, bpharm, binform, bsetng, home, buttonGerman,
			buttonFrench, buttonItalian;
	TextView tv, tx;
	Typeface tf;

	LocalDB drus;
	Cursor cursor;
	/**
	 * All three operations share this namespace; each method name below is paired with a SOAP
	 * action that is the namespace plus that name.
	 */
	private final String NAMESPACE = "http://webservice.example";

	
	private final String METHOD_NAME = "GetDrugs";
	private final String SOAP_ACTION = "http://webservice.example/GetDrugs";
	
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://webservice.example/Getpharmacies";
	
	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://webservice.example/GetActiveSubstances";

	/**
	 * The single endpoint that every request in this class is posted to.
	 */
	private final String URL = "http://webservice.example/service.asmx";
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;

	protected LocationManager locationManager;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	String name;
	/**
	 * Left empty so the hardware back key does not leave this screen; only the buttons navigate
	 * away.
	 */
	@Override
	public void onBackPressed() {
		//do nothing
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read once at creation, so it can be stale later, and it is null when no network is
        // active.
        netInfo = mgr.getActiveNetworkInfo();
		
		int screenWidth = dm.widthPixels;
		// The helper is opened and closed around each use rather than held open for the life of
		// the screen.
		drus = new LocalDB(Lang_Change_Italy.this);

		{
			setContentView(R.layout.lang_chnage_italy_larg_yelow);
			tv = (TextView) findViewById(R.id.txt_ph);
			tx = (TextView) findViewById(R.id.txt_germane);
			buttonGerman = (Button) findViewById(R.id.txt_german);
			buttonFrench = (Button) findViewById(R.id.txt_french);
			buttonItalian = (Button) findViewById(R.id.txt_italian);
			buttonGerman.setTypeface(tf);
			buttonFrench.setTypeface(tf);
			buttonItalian.setTypeface(tf);
			tx.setTypeface(tf);
			tv.setTypeface(tf, Typeface.BOLD);
			bdrugs = (Button) findViewById(R.id.btn_drugs_d);
			bactve = (Button) findViewById(R.id.btn_active_d);
			bpharm = (Button) findViewById(R.id.btn_pharm_d);
			binform = (Button) findViewById(R.id.btn_info_d);
			bsetng = (Button) findViewById(R.id.btn_setng_d);
			home = (Button) findViewById(R.id.BTN_BACK);
		}
		
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_Italy.this,
						Setting_Home_Italy.class);
				// REORDER_TO_FRONT brings an existing settings screen forward instead of stacking
				// a second copy.
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);

			}
		});
		bdrugs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_Italy.this,
						DrugsList_Italy.class);
				startActivity(in);
			}
		});
		bactve.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_Italy.this,
						ActiveSubList_Italy.class);
				startActivity(in);
			}
		});
		binform.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_Italy.this,
						Info_Italy.class);
				startActivity(in);

			}
		});
		bpharm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_Italy.this,
						PharmacyList_Italy.class);
				startActivity(in);
			}
		});
		bsetng.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_Italy.this,
						Setting_Home_Italy.class);
				startActivity(in);
			}
		});

		buttonGerman.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The database is opened just for this update and closed before navigation, so the
				// new language is stored before the German screen starts.
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "D");
				drus.updateSettings("settings", initialValues);
				drus.close();
				Intent in = new Intent(Lang_Change_Italy.this,

				Lang_Change_German.class);
				startActivity(in);

			}
		});
		buttonFrench.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Stores "F" in the same Language column, then opens the French screen.
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "F");
				drus.updateSettings("settings", initialValues);
				drus.close();
				Intent in = new Intent(Lang_Change_Italy.this,
						Lang_Change_French.class);
				startActivity(in);

			}
		});
		// No action, since this screen is already the Italian one.
		buttonItalian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});

	}

	public void fnGetValues(String lang) {

		String s = "", s1 = "";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo quotesProperty = new PropertyInfo();

		quotesProperty.setType(String.class);
		

		request.addProperty("Lang", lang);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet makes ksoap2 encode the request the way an ASMX service expects.
		envelope.dotNet = true;
		envelope.encodingStyle = SoapSerializationEnvelope.XSD;
		// Registering MarshalDate lets date values in the envelope be serialized and parsed.
		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try {
			drus.open();

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			// With no properties, s and s1 stay empty, and splitting "" yields one empty string,
			// so a single row with empty id and name is inserted.
			if (response.getPropertyCount() > 0) {
				s = response.getProperty("DrugId").toString();
				s1 = response.getProperty("DrugName").toString();
			}
			String[] id = s.split("@@");
			String[] Nam = s1.split("@@");

			// One ContentValues is reused; both keys are overwritten on every pass before each
			// insert.
			ContentValues initialValues = new ContentValues();

			for (int i = 0; i < id.length; i++) {

				initialValues.put("DrugId", id[i]);
				initialValues.put("Drugs_name", Nam[i]);
				drus.insert_values("Drugs", initialValues);

			}

			drus.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Follows the same pattern for GetActiveSubstances, pairing substance names with drug ids by
	 * position and inserting them into ActiveSubstance.
	 */
	public void fnGetValues_ACT(String lang) {
		String s = "", s1 = "";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEAC);
		PropertyInfo quotesProperty = new PropertyInfo();

		quotesProperty.setType(String.class);

		request.addProperty("Lang", lang);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.encodingStyle = SoapSerializationEnvelope.XSD;

		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try {
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			androidHttpTransport.call(SOAP_ACTIONAC, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			if (response.getPropertyCount() > 0) {
				s = response.getProperty("ActiveSubstanceName").toString();
				s1 = response.getProperty("DrugId").toString();

			}
			String[] substance = s.split("@@");
			String[] drugId = s1.split("@@");

			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < substance.length; i++) {

				initialValues.put("substance_name", substance[i]);
				initialValues.put("Drugs_id", drugId[i]);
				drus.insert_values("ActiveSubstance", initialValues);

			}
			// Refreshes the held cursor, if there is one, so it shows the rows just inserted.
			if (cursor != null) cursor.requery();
			drus.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Takes the language code as its first argument and runs the drug download off the UI thread.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, Void> {
		/**
		 * Built with the activity as context, so the task must be created while the activity is
		 * alive.
		 */
		private ProgressDialog Dialog = new ProgressDialog(
				Lang_Change_Italy.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Attendere il caricamento dei dati...");
			Dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Only the first argument is read; running the task with no arguments would throw.
			fnGetValues(params[0]);
			return null;

		}

		/**
		 * Closes the progress dialog if it is still visible, ignoring any error thrown while
		 * dismissing it.
		 */
		protected void onPostExecute(String feed) {
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}

			catch (Exception e) {
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Finishing on pause means any screen change destroys this activity; returning here always
	 * creates a new instance.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
