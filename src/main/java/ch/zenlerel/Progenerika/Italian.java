/*
 * Lets the user pick one of two drug list versions, stores the choice in the local settings table,
 * then downloads drug data from a SOAP web service into the local database. Each button writes
 * Drugs_version ("2" or "1"), the update interval and the date from datecal, then starts a
 * background task. On a worker thread the task runs the drug download and then the active
 * substance download; each opens the database, inserts one row per parsed entry and closes it
 * again. Both downloads report trouble only through the shared failed flag, which decides whether
 * the drug list opens or the two tables are emptied.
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

public class Italian extends Activity{
	Button versionTwoButton, versionOneButton;
	TextView germanText,frenchText;
	LocalDB drus;
	Cursor cursor;
	/** Set when a download below fails, so that the drug list does not open over missing data. */
	boolean failed;
	String dates;
	int updateInterval = 40;
	/**
	 * Each SOAP action is the namespace followed by its method name; both downloads below post to
	 * URL.
	 */
	private final String NAMESPACE = "http://soapservice.example";
	private final String METHOD_NAME = "GetALLDrugs";
	private final String SOAP_ACTION = "http://soapservice.example/GetALLDrugs";
	
	/// for PHARMACY
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://soapservice.example/Getpharmacies";
	
		
	/// For ACTIVE SUBSTANCES

	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://soapservice.example/GetActiveSubstances";
	private final String URL = "http://soapservice.example/service.asmx";
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.italian);
		versionTwoButton= (Button) findViewById(R.id.txt_italian1);
		versionOneButton= (Button) findViewById(R.id.txt_italian2);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/arial.ttf");
		versionTwoButton.setTypeface(tf);
		versionOneButton.setTypeface(tf);
		germanText = (TextView) findViewById(R.id.txt_german);
		frenchText = (TextView) findViewById(R.id.txt_french);
		germanText.setTypeface(tf);
		frenchText.setTypeface(tf);
		drus = new LocalDB(this);
		drus.open();
		// The date is read once when the screen opens, so both buttons store that same value as
		// lastupdatedate.
		dates = drus.datecal();
		

		// The two buttons differ only in the Drugs_version they save. The database is reopened
		// here because the handler closes it after the update, and each download opens it again on
		// its own.
		versionTwoButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Drugs_version", "2");
				initialValues.put("UpdateInterval", updateInterval );
				initialValues.put("lastupdatedate", dates);
				drus.updateSettings("settings", initialValues); 	
				drus.close();
				try{
					// A new task is built on each click because an AsyncTask instance can run only
					// once.
					new performBackgroundTask().execute();
				}catch(Exception ex){ex.printStackTrace();}
			
			}
		});

		versionOneButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Drugs_version", "1");
				initialValues.put("UpdateInterval", updateInterval );
				initialValues.put("lastupdatedate", dates);
				drus.updateSettings("settings", initialValues); 
				drus.close();
				try{
					new performBackgroundTask().execute();
				}catch(Exception ex){ex.printStackTrace();}
			}
		});
	}
    
    
	/**
	 * Downloads all drugs with a blocking network call, so it runs off the main thread, from
	 * doInBackground. Any exception sets failed and closes the database, and rows inserted before
	 * the exception stay.
	 */
	public void fnGetValues(){

		String  ids= "";
		String  Nam ="";
		String  code = "";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo unameProp=new PropertyInfo();    
		unameProp.setType(String.class);
		request.addProperty("Lang","I");


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet makes ksoap2 write the parameters the way .NET web services expect, matching the
		// .asmx endpoint.
		envelope.dotNet=true;
		envelope.encodingStyle="http://www.w3.org/2001/XMLSchema" ;
		// Registering MarshalDate lets date fields in the response be read as java.util.Date.
		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try {
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION,envelope);

			// If the body holds a primitive rather than an object, this cast throws and the
			// download counts as failed.
			SoapObject response = (SoapObject)envelope.getResponse();
			if (response.getPropertyCount()>0)
			{
				// getProperty by name throws when the service leaves that field out, which also
				// ends in the catch.
				ids=response.getProperty("DrugId").toString();
				Nam=response.getProperty("DrugName").toString();
				code=response.getProperty("LanguageCode").toString();
			}
			// Each property is one string of values joined by "@@", read as parallel lists by
			// index. For example, DrugId "12@@15" with DrugName "A@@B" gives rows (12, A) and (15,
			// B). A list with fewer parts than DrugId throws out of bounds, and the catch marks
			// the download failed. With no properties, "" splits to one empty entry, so one row of empty
			// strings is inserted.
			String[] id = ids.split("@@");
			String[] Name = Nam.split("@@");
			String[] Lcode = code.split("@@");
			// One ContentValues object is reused: each pass overwrites the same keys, so every
			// insert carries only the current row.
			ContentValues initialValues = new ContentValues();


			for (int i=0;i<id.length;i++) {


				initialValues.put("DrugId", id[i]);
				initialValues.put("Drugs_name", Name[i]);
				initialValues.put("LangCode", Lcode[i]);
				drus.insert_values("Drugs", initialValues);

			}
			drus.close();

		} catch(Exception e) {

			e.printStackTrace();
			failed = true;
			drus.close();

		}
	}

	public void fnGetValues_ACT(){

		String  substances= "";
		String  drugIds ="";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEAC);
		PropertyInfo unameProp=new PropertyInfo();    
		unameProp.setType(String.class);
		request.addProperty("Lang","I");


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.encodingStyle="http://www.w3.org/2001/XMLSchema" ;
		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try {
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTIONAC,envelope);

			SoapObject response = (SoapObject)envelope.getResponse();
			if (response.getPropertyCount()>0)
			{
				substances=response.getProperty("ActiveSubstanceName").toString();
				drugIds=response.getProperty("DrugId").toString();
			}
			String[] substance = substances.split("@@");
			String[] drugId = drugIds.split("@@");
			ContentValues initialValues = new ContentValues();


			for (int i=0;i<substance.length;i++) {


				initialValues.put("substance_name", substance[i]);
				initialValues.put("Drugs_id", drugId[i]);
				drus.insert_values("ActiveSubstance", initialValues);

			}
			drus.close();

		} catch(Exception e) {

			e.printStackTrace();
			failed = true;
			drus.close();

		}
	}
	/**
	 * As an inner class it reads and writes the activity's failed flag and database helper
	 * directly.
	 */
	private class performBackgroundTask extends  AsyncTask <Void, Void, Void>{
		private ProgressDialog Dialog = new ProgressDialog(Italian.this);
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			Dialog.setMessage("P.f. aspettare. Le liste delle farmacie in Svizzera vengono caricate.");
			Dialog.setIndeterminate(true);
			Dialog.setCancelable(false);
			Dialog.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground, so the flag holds the result of the
			// run that just ended.
			if (failed) {
				Toast.makeText(getApplicationContext(), "Non è stato possibile caricare i dati. Riprovare per favore.", Toast.LENGTH_LONG).show();
			}
			// Dismissing can throw once the activity's window is gone; that is swallowed so the
			// task ends quietly.
			try{
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}catch (Exception e) {
				// nothing
			}
		}
		/**
		 * Runs on a worker thread in a fixed order: drugs first, then active substances, then the
		 * drug list opens unless one failed. The list starts before onPostExecute closes the dialog.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Cleared at the start of each run, so a failure from an earlier attempt does not
			// block a retry.
			failed = false;
			fnGetValues();
			fnGetValues_ACT();
			Intent in = new Intent(Italian.this,DrugsList_Italy.class);
			if (!failed) {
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
