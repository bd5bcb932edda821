/*
 * Shows the French settings screen where the user picks the app language or moves to the other
 * French sections. onCreate inflates the layout and wires the navigation buttons to their French
 * screens. The German and Italian buttons first write a language code into the settings table
 * through LocalDB, then open that language's version of this screen. fnGetValues and
 * fnGetValues_ACT fetch drug and active-substance lists from a SOAP service and insert them into
 * local tables; performBackgroundTask runs fnGetValues on a worker thread behind a progress
 * dialog. The screen finishes itself whenever it is paused, so it never stays beneath a screen it
 * opens.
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

public class Lang_Change_French extends Activity {

/* Webserivce Start */
	private final String NAMESPACE = "http://webservice.example";
	private final String METHOD_NAME = "GetDrugs";
	private final String SOAP_ACTION = "http://webservice.example/GetDrugs";
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://webservice.example/Getpharmacies";
	
	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://webservice.example/GetActiveSubstances";

	/**
	 * Endpoint that every HttpTransportSE call in this class posts to.
	 */
	private final String URL =  "http://webservice.example/service.asmx";
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	protected LocationManager locationManager;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	/**
	 * Local database helper; every method here opens it before use and closes it afterwards rather
	 * than keeping a connection across calls.
	 */
	LocalDB drus;
	TextView tv, tx;
	Typeface tf;
	Button home;

	Button buttonGerman, buttonFrench, buttonItalian;
	Button bdrugs, bactve, bpharm, binform, bsetng;
	/**
	 * Cursor re-run after active substances are stored, so a list bound to it sees the new rows;
	 * nothing is done while it is null.
	 */
	Cursor cursor;

	/**
	 * Empty body consumes the Back key, so the screen only closes through its buttons or through
	 * onPause.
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
	    // Network state is read once at creation and is not refreshed afterwards.
	    netInfo = mgr.getActiveNetworkInfo();
		int screenWidth = dm.widthPixels;
		drus = new LocalDB(this);
		
		

		setContentView(R.layout.lang_chnage_larg_french_yellow);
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

				Intent in = new Intent(Lang_Change_French.this,
						Setting_Home_French.class);
				// REORDER_TO_FRONT brings an existing settings-home instance forward instead of
				// stacking a second copy.
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
			}
		});
		bdrugs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_French.this,
						DrugsList_French.class);
				startActivity(in);
			}
		});
		bactve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_French.this,
						ActiveSubList_French.class);
				startActivity(in);
			}
		});
		binform.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_French.this,
						Info_French.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_French.this,
						PharmacyList_French.class);
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lang_Change_French.this,
						Setting_Home_French.class);
				startActivity(in);
			}
		});

		buttonGerman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the database, stores "D" in the Language column of the settings table and
				// closes it before switching, so the choice persists; onPause then finishes this
				// screen once the German one covers it.
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "D");
				drus.updateSettings("settings", initialValues);
				drus.close();
				Intent in = new Intent(Lang_Change_French.this,
						Lang_Change_German.class);
				startActivity(in);
			}
		});
		buttonFrench.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// French is already the current language
			}
		});
		buttonItalian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same write as the German button but with "I", followed by the Italian screen.
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "I");
				drus.updateSettings("settings", initialValues);
				drus.close();

				Intent in = new Intent(Lang_Change_French.this,
						Lang_Change_Italy.class);
				startActivity(in);
			}
		});

	}

	
	
	
	
	/** Webservice Function for Drug List **/
	public void fnGetValues(String lang) {

		// Sends GetDrugs with the language code and stores each returned drug; both strings stay
		// empty when the response has no properties. The network and database work blocks, which
		// is why performBackgroundTask calls this from doInBackground.
		String id = "",Nam = "";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo quotesProperty = new PropertyInfo();
		quotesProperty.setType(String.class);
		request.addProperty("Lang", lang);	

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet makes ksoap2 encode the request in the form ASMX services expect.
		envelope.dotNet = true;

		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		MarshalDate md = new MarshalDate();
		// Registers date marshalling so xsd:dateTime values in the envelope map to Date.
		md.register(envelope);

		try {
			// Opened before the call and closed after the inserts, inside the same try block.
			drus.open();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			SoapObject response = (SoapObject) envelope.getResponse();
			if (response.getPropertyCount() > 0) {
				id = response.getProperty("DrugId").toString();
				Nam = response.getProperty("DrugName").toString(); 

			}
			// the service returns "@@"-separated lists
			String aid[]= id.split("@@");
			// Entries pair up by position, so both lists must have the same count: "7@@9" with
			// "A@@B" gives rows (7, A) and (9, B). An empty response leaves one empty string in
			// each array, so one row with empty values is written.
			String aNam[]= Nam.split("@@");
			
			// A single ContentValues is reused; each put overwrites the previous row's values
			// before the next insert.
			ContentValues initialValues = new ContentValues();
			for(int i=0; i <aid.length;i++ ){

			initialValues.put("DrugId", aid[i]);
			initialValues.put("Drugs_name", aNam[i]);
			drus.insert_values("Drugs", initialValues);
			
			}
		

			drus.close();
		} catch (Exception ex) {

			// A network, parsing or database failure is only printed; rows not yet inserted are
			// dropped.
			ex.printStackTrace();
		}

	}

	/** Webservice Function for  Active Substance List **/
	public void fnGetValues_ACT(String lang) {

		// Same flow as fnGetValues, against GetActiveSubstances: names and drug ids arrive as
		// "@@"-joined strings and become ActiveSubstance rows that link a substance to a drug id.
		String substance = "",drugId = "";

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
			
			String aSubstance[]= substance.split("@@");
			String aDrugId[]= drugId.split("@@");
			ContentValues initialValues = new ContentValues();
			// The substance list drives the loop and aDrugId[i] supplies the matching id; "X@@Y"
			// with "3@@4" yields (X, 3) and (Y, 4).
			for(int i=0; i <aSubstance.length;i++ ){

			initialValues.put("substance_name", aSubstance[i]);
			initialValues.put("Drugs_id", aDrugId[i]);		
			drus.insert_values("ActiveSubstance", initialValues);
			
			}
		
			// Runs after the inserts so the bound cursor sees them.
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
		// Finishing on every pause takes this screen off the back stack as soon as another screen
		// comes in front, including after a language switch.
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
	 * Runs fnGetValues with the first execute argument as the language code on a worker thread,
	 * while the progress dialog shows on the UI thread.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, Void> {
		
	     
	    /** progress dialog shown while the data is loading. */
	    private ProgressDialog Dialog = new ProgressDialog(Lang_Change_French.this);
	         @Override   
	        protected void onPreExecute()
	          
	   {
	             this.Dialog.setMessage("S'il vous pla\u221a\u00c6t d'attendre le chargement de donn\u221a\u00a9es.");
	            this.Dialog.show();
	           
	}
	
	     @Override
	     protected void onPostExecute(Void result){
	     	try {
	          // The isShowing check guards the dismiss and any exception is swallowed, so the
	          // post-step cannot throw.
	          if(Dialog.isShowing())
	        	  Dialog.dismiss();
	          } catch (Exception e) {
	          }
	     
	     }
		

	     @Override
		protected Void doInBackground(String... params) {
		
			// params[0] must hold the language code; executing with no arguments throws here.
			fnGetValues(params[0]);
			return null;
		}
	     
	    
	    
	    
	        	    
	}
	
		
}
