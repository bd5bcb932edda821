/*
 * Lets the user pick one of two options, records it as Drugs_version 2 or 1 in the settings row,
 * then downloads drugs and active substances from a SOAP web service into the local Drugs and
 * ActiveSubstance tables. Both buttons write the settings and start performBackgroundTask, whose
 * doInBackground calls fnGetValues then fnGetValues_ACT; both requests send Lang D whichever
 * button was pressed. The fetches report trouble only through the shared failed flag, which
 * doInBackground clears first and reads afterwards to open DrugsList_German or empty both tables,
 * and onPostExecute reads again for the toast. Each step opens drus before use and closes it
 * after.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class German extends Activity {

	Button b1, b2;
	/**
	 * Stored as UpdateInterval in the settings row on either tap.
	 */
	int updateInterval = 40;
	String dates;
	private final String NAMESPACE = "http://webservice.example";
	private final String METHOD_NAME = "GetALLDrugs";
	private final String SOAP_ACTION = "http://webservice.example/GetALLDrugs";
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://webservice.example/Getpharmacies";
	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://webservice.example/GetActiveSubstances";
	TextView t1, t2;
	private final String URL = "http://webservice.example/service.asmx";
	LocalDB drus;
	Cursor cursor;
	/** Set when a download below fails, so that the drug list does not open over missing data. */
	boolean failed;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.german);

		b1 = (Button) findViewById(R.id.txt_german1);
		b2 = (Button) findViewById(R.id.txt_german2);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		b1.setTypeface(tf);
		b2.setTypeface(tf);
		t1 = (TextView) findViewById(R.id.txt_german);
		t2 = (TextView) findViewById(R.id.txt_french);
		t1.setTypeface(tf);
		t2.setTypeface(tf);

		drus = new LocalDB(this);
		drus.open();
		// Computed once when the screen opens, so a later tap stores that value as lastupdatedate.
		dates = drus.datecal();
		b1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opened again before the write; the handler closes it afterwards, and each
				// download step reopens it for itself.
				drus.open();
				ContentValues initialValues = new ContentValues();
				// The two handlers differ only in this value, 2 here and 1 for b2.
				initialValues.put("Drugs_version", "2");
				initialValues.put("UpdateInterval", updateInterval);
				initialValues.put("lastupdatedate", dates);
				drus.updateSettings("settings", initialValues);
				drus.close();
				try {

					// Each tap starts its own task; execute is called from the click handler,
					// which runs on the UI thread.
					new performBackgroundTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		b2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Drugs_version", "1");
				initialValues.put("UpdateInterval", updateInterval);
				initialValues.put("lastupdatedate", dates);
				drus.updateSettings("settings", initialValues);
				drus.close();
				try {

					new performBackgroundTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	public void fnGetValues() {
		String result = "";
		String result1 = "";
		String result2 = "";
		// Create request
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Property which holds input parameters
		PropertyInfo quotesProperty = new PropertyInfo();
		quotesProperty.setType(String.class);
		request.addProperty("Lang", "D");

		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet switches ksoap2 to the encoding .NET services use by default, and MarshalDate
		// registers date serialization on the envelope.
		envelope.dotNet = true;

		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

		MarshalDate md = new MarshalDate();
		md.register(envelope);
		// Invoke web service
		try {
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.getResponse();
			// Assign it to result
			if (response.getPropertyCount() > 0) {
				result = response.getProperty("DrugId").toString();
				result1 = response.getProperty("DrugName").toString();
				result2 = response.getProperty("LanguageCode").toString();
			}

			// With no properties every result stays empty, and splitting an empty string yields
			// one empty piece, so the loop inserts one row of empty values. A shorter DrugName or
			// LanguageCode list throws ArrayIndexOutOfBoundsException, which the catch turns into
			// failed.
			String[] pass = result.split("@@");
			String[] pass1 = result1.split("@@");
			String[] pass2 = result2.split("@@");
			// One ContentValues is reused: each put replaces the same keys, so every insert
			// carries only the current row.
			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < pass.length; i++) {
				initialValues.put("DrugId", pass[i]);
				initialValues.put("Drugs_name", pass1[i]);
				initialValues.put("LangCode", pass2[i]);
				drus.insert_values("Drugs", initialValues);
			}
			drus.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any error, network or parsing, sets failed and still closes drus; rows inserted
			// before the error remain until doInBackground deletes them.
			failed = true;
			drus.close();
		}
	}

	public void fnGetValues_ACT() {
		String result = "";
		String result1 = "";
		// Create request
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEAC);
		// Property which holds input parameters
		PropertyInfo quotesProperty = new PropertyInfo();
		quotesProperty.setType(String.class);
		request.addProperty("Lang", "D");

		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;

		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

		MarshalDate md = new MarshalDate();
		md.register(envelope);
		// Invoke web service
		try {
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTIONAC, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.getResponse();
			// Assign it to result
			if (response.getPropertyCount() > 0) {
				result = response.getProperty("ActiveSubstanceName").toString();
				result1 = response.getProperty("DrugId").toString();
			}

			// Same @@ pairing as fnGetValues: the i-th substance name is stored with the i-th
			// DrugId.
			String[] pass = result.split("@@");
			String[] pass1 = result1.split("@@");
			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < pass.length; i++) {
				initialValues.put("substance_name", pass[i]);
				initialValues.put("Drugs_id", pass1[i]);
				drus.insert_values("ActiveSubstance", initialValues);

			}
			if (cursor != null) cursor.requery();
			drus.close();
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
			drus.close();
		}
	}

	private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog Dialog = new ProgressDialog(German.this);

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user cannot dismiss it while both downloads
			// run.
			this.Dialog
					.setMessage("Bitte warten, die Apotheken der Schweiz werden geladen.");
			this.Dialog.setIndeterminate(true);
			this.Dialog.setCancelable(false);
			this.Dialog.show();
		}

		@Override
		protected void onPostExecute(final Void unused) {
			// onPostExecute runs on the UI thread, so the failure toast is shown here rather than
			// from doInBackground.
			if (failed) {
				Toast.makeText(getApplicationContext(), "Die Daten konnten nicht geladen werden. Bitte versuchen Sie es noch einmal.", Toast.LENGTH_LONG).show();
			}
			try {
				if (this.Dialog.isShowing()) {
					this.Dialog.dismiss();

				}
			} catch (Exception e) {
				// Nothing to do
			}
		}

		@Override
		protected Void doInBackground(final Void... params) {
			// Cleared first so a failure from an earlier tap does not carry over; both fetches run
			// even when the first one fails.
			failed = false;
			fnGetValues();
			fnGetValues_ACT();
			Intent in = new Intent(German.this, DrugsList_German.class);
			if (!failed) {
				// On success the drug list opens from here, before onPostExecute dismisses the
				// dialog.
				startActivity(in);
			} else {
				// nothing half loaded stays behind, so that a retry starts clean
				drus.open();
				drus.del("Drugs");
				drus.del("ActiveSubstance");
				drus.close();
			}

			return null;
		}

	}

}
