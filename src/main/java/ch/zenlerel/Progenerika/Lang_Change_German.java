/*
 * Shows the German settings screen where the user picks the app language or opens the other German
 * sections. onCreate inflates the layout, sends navigation buttons to their German screens, and
 * has each language button store a code ("D", "F" or "I") in the settings table through LocalDB
 * before opening the matching language screen. fnGetValues and fnGetValues_ACT call a SOAP service
 * for drug and active-substance lists and write them into local tables. performBackgroundTask
 * shows a German progress dialog around its background step. onPause finishes the screen, so any
 * screen it opens replaces it.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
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

public class Lang_Change_German extends Activity {

	/* Webserivce Start */
	private final String NAMESPACE = "http://webservice.example";
	private final String METHOD_NAME = "GetDrugs";
	private final String SOAP_ACTION = "http://webservice.example/GetDrugs";
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://webservice.example/Getpharmacies";

	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://webservice.example/GetActiveSubstances";

	/**
	 * Service endpoint used by each HttpTransportSE below.
	 */
	private final String URL = "http://webservice.example/service.asmx";
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	protected LocationManager locationManager;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;

	/**
	 * Database helper opened and closed around each individual use.
	 */
	LocalDB drus;

	TextView tv, tx;
	Typeface tf;
	Button home;
	Button buttonGerman, buttonFrench, buttonItalian;
	Button bdrugs, bactve, bpharm, binform, bsetng;
	/**
	 * Requeried after active substances are inserted, only when non-null.
	 */
	Cursor cursor;

	/**
	 * Empty body swallows the Back key; BTN_BACK and the other buttons are the ways off this
	 * screen.
	 */
	@Override
	public void onBackPressed() {

	}

	String lang;
	String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Captured once when the screen is created and not updated later.
		netInfo = mgr.getActiveNetworkInfo();
		int screenWidth = dm.widthPixels;
		drus = new LocalDB(this);

		setContentView(R.layout.lang_chnage_german_larg_yellow);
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
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Lang_Change_German.this,
						Setting_Home_German.class);
				// Reuses a running settings-home screen by moving it to the front instead of
				// creating another.
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
			}
		});
		bdrugs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_German.this,
						DrugsList_German.class);
				startActivity(in);

			}
		});
		bactve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_German.this,
						ActiveSubList_German.class);
				startActivity(in);
			}
		});
		binform.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_German.this, Info_German.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_German.this,
						PharmacyList_German.class);
				startActivity(in);
			}
		});
		bsetng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_German.this,
						Setting_Home_German.class);
				startActivity(in);
			}
		});

		buttonGerman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Even though German is current, the code is written again and this screen is
				// started anew; onPause finishes the old instance.
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "D");
				drus.updateSettings("settings", initialValues);
				drus.close();
				Intent in = new Intent(Lang_Change_German.this,
						Lang_Change_German.class);
				startActivity(in);
			}
		});
		buttonFrench.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saves "F" as the language before opening the French screen, so the choice
				// survives restarts.
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "F");
				drus.updateSettings("settings", initialValues);
				drus.close();
				Intent in = new Intent(Lang_Change_German.this,
						Lang_Change_French.class);
				startActivity(in);
			}
		});
		buttonItalian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "I");
				drus.updateSettings("settings", initialValues);
				drus.close();

				Intent in = new Intent(Lang_Change_German.this,
						Lang_Change_Italy.class);
				startActivity(in);
			}
		});

	}

	/** Webservice Function for Drug List **/
	public void fnGetValues(String lang) {

		// Issues GetDrugs for the given language and inserts one Drugs row per returned entry;
		// both strings remain empty if the response carries no properties. The call blocks on
		// network and database I/O.
		String id = "", Nam = "";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo quotesProperty = new PropertyInfo();
		quotesProperty.setType(String.class);
		request.addProperty("Lang", lang);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// Uses the .NET-style encoding that ASMX endpoints expect.
		envelope.dotNet = true;

		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		MarshalDate md = new MarshalDate();
		// Lets date values in the envelope be marshalled as Date objects.
		md.register(envelope);

		try {
			// The database stays open across the network call and is closed after the last insert.
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			if (response.getPropertyCount() > 0) {
				id = response.getProperty("DrugId").toString();
				Nam = response.getProperty("DrugName").toString();

			}
			// the service returns "@@"-separated lists
			String aid[] = id.split("@@");
			// Names are matched to ids by index, so both lists must have the same count: "5@@8"
			// with "P@@Q" stores (5, P) and (8, Q). With an empty response each split yields one
			// empty string, producing one blank row.
			String aNam[] = Nam.split("@@");

			// One ContentValues serves every row; its keys are overwritten on each pass.
			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < aid.length; i++) {

				initialValues.put("DrugId", aid[i]);
				initialValues.put("Drugs_name", aNam[i]);
				drus.insert_values("Drugs", initialValues);

			}

			drus.close();
		} catch (Exception ex) {

			// Errors from any step are only printed, and the method returns with whatever rows
			// were already inserted.
			ex.printStackTrace();
		}

	}

	/** Webservice Function for Active Substance List **/
	public void fnGetValues_ACT(String lang) {

		// Mirrors fnGetValues for GetActiveSubstances, turning the "@@"-joined name and drug-id
		// strings into ActiveSubstance rows.
		String substance = "", drugId = "";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEAC);

		PropertyInfo quotesProperty = new PropertyInfo();
		quotesProperty.setType(String.class);
		request.addProperty("Lang", lang);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;

		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		MarshalDate md = new MarshalDate();
		md.register(envelope);

		try {
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTIONAC, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			if (response.getPropertyCount() > 0) {
				substance = response.getProperty("ActiveSubstanceName").toString();
				drugId = response.getProperty("DrugId").toString();

			}

			String aSubstance[] = substance.split("@@");
			String aDrugId[] = drugId.split("@@");
			ContentValues initialValues = new ContentValues();
			// The loop length comes from the substance list, and aDrugId[i] gives each one's drug
			// id: "M@@N" with "1@@2" stores (M, 1) and (N, 2).
			for (int i = 0; i < aSubstance.length; i++) {

				initialValues.put("substance_name", aSubstance[i]);
				initialValues.put("Drugs_id", aDrugId[i]);
				drus.insert_values("ActiveSubstance", initialValues);

			}

			// Placed after the inserts so any attached cursor reflects them.
			if (cursor != null) cursor.requery();

			drus.close();
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because of this, the screen ends whenever something else covers it, so language switches
		// leave no earlier language screen behind.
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

	/**
	 * AsyncTask whose dialog is shown before the background step and dismissed after it.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, Void> {

		/** progress dialog shown while the data is loading. */
		private ProgressDialog Dialog = new ProgressDialog(Lang_Change_German.this);

		@Override
		protected void onPreExecute() {
			this.Dialog.setMessage("Bitte warten Laden von Daten...");
			this.Dialog.show();

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Dismisses only a visible dialog and ignores any exception, so completion never
				// throws from here.
				if (Dialog.isShowing())
					Dialog.dismiss();
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}

	}

}
