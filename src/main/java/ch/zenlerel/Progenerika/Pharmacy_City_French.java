/*
 * Shows the pharmacies nearest to the device in a list on a French-language screen that also
 * carries buttons to the app's other screens. onCreate wires the buttons and starts
 * performBackgroundTask. Its worker thread runs fnGetValues_PH, which takes a cached GPS or
 * network fix, sends it to a SOAP service, splits the "@@"-joined reply fields into arrays and
 * builds lviewAdapter. The adapter is bound on the UI thread from fnGetValues_PH and again in
 * onPostExecute. The location listeners registered along the way are removed in onDestroy.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class Pharmacy_City_French extends Activity{
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();

	
	 LocalDB drus;
	 String name="";
	 String id="";
	 ConnectivityManager mgr;
	 NetworkInfo netInfo;
	 ListView lv, lv1;
	 String[] nam;
	 Button city,bdrugs,bactve,bpharm,binform,bsetng,home;
	 protected LocationManager locationManager;
	private String provider; 
	Location location=null;
	Typeface tf;
	ProgressDialog dialog;
	Cursor cursor;
	TextView pn,tx;
	/**
	 * Written on the worker thread by fnGetValues_PH and read on the UI thread by the posted
	 * Runnable, by onPostExecute and by onDestroy. It stays null if no fix is found or the service
	 * call fails before the constructor runs.
	 */
	ListCustomPhamacyAdapter lviewAdapter;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in Milliseconds
	TextView txt2;
	
	

	 // SOAP Webservice Variables
	   private final String NAMESPACE="http://pharmacyservice.example";
       private final String METHOD_NAME = "GetNearestPharmacies";
       private final String SOAP_ACTION = "http://pharmacyservice.example/GetNearestPharmacies";
       private final String URL = "http://pharmacyservice.example/pharmacyservice.asmx";
       /**
        * Filled from the service reply by fnGetValues_PH and handed to the adapter; each holds one
        * entry per "@@"-separated item of its reply field.
        */
       String[] lat,log,add;


		/**
		 * This overrides the Activity method without calling super, so the default finish on back
		 * never runs.
		 */
		public void onBackPressed() {
			// Back press is ignored on this screen
		}
		
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 
		 super.onCreate(savedInstanceState);
		  DisplayMetrics dm = new DisplayMetrics();

		  getWindowManager().getDefaultDisplay().getMetrics(dm);
	 
		  int width = dm.widthPixels;
		   
		  drus = new LocalDB(this);

		  setContentView(R.layout.pharmacy_french_larg_yellow);
		  // When present, the "city" extra is copied into id; a launch without extras leaves id as
		  // the empty string.
		  Bundle extras =getIntent().getExtras();
			 
			 if(extras !=null) {
				 
				    id = extras.getString("city");
			  
			  }
		  lv=(ListView)findViewById(R.id.list1);
		  tx=(TextView)findViewById(R.id.txt_ph);
		 city=(Button)findViewById(R.id.BTN_CITY);
		  bdrugs=(Button)findViewById(R.id.btn_drugs_f);
		  bactve=(Button)findViewById(R.id.btn_active_f);
		  bpharm=(Button)findViewById(R.id.btn_pharm_f);
		  binform=(Button)findViewById(R.id.btn_info_f);
		  bsetng=(Button)findViewById(R.id.btn_setng_f);
		  home=(Button)findViewById(R.id.BTN_BACK);
		  // INVISIBLE keeps the space home takes in the layout but hides the button, and a hidden
		  // view gets no taps.
		  home.setVisibility(View.INVISIBLE);
		  tf=Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		  city.setTypeface(tf, Typeface.BOLD);
		  home.setTypeface(tf, Typeface.BOLD);
		  tx.setTypeface(tf,Typeface.BOLD);
			
		  city.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_French.this,PharmacyList_French.class);
		 			 startActivity(in);
		 	         
		 	     }
		 	 });

		  bdrugs.setOnClickListener(new View.OnClickListener() {
	 	     public void onClick(View v) {	
	 	    		
	 	    	 Intent in  = new Intent(Pharmacy_City_French.this,DrugsList_French.class);
	 			 startActivity(in);
	 	         
	 	     }
	 	 });
		  
		  bactve.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_French.this,ActiveSubList_French.class);
		 			 startActivity(in);
		 	         
		 	     }
		 	 });

		  binform.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_French.this,Info_French.class);
		 			 startActivity(in);
		 	         
		 	     }
		 	 });
		  
		  // The pharmacy button has an empty handler, so a tap on it stays on this screen.
		  bpharm.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	         
		 	     }
		 	 });
		  
		  bsetng.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_French.this,Setting_Home_French.class);
		 			 startActivity(in);
		 	         
		 	     }
		 	 });
		
				// The lookup and the service call run in the background task.
				try {
					
					// The catch guards only the start of the task; errors in the lookup and the
					// SOAP call are caught inside fnGetValues_PH on the worker thread.
					new performBackgroundTask().execute();
					
				
				} 
				catch (Exception e) {
				e.printStackTrace();
				
				 
				}
		
	}
	 /**
	  * Runs fnGetValues_PH off the UI thread, because Android rejects network calls on that
	  * thread. A progress dialog shows from onPreExecute until onPostExecute.
	  */
	 private class performBackgroundTask extends AsyncTask<Void, Void, Void>{
		 
			 private ProgressDialog Dialog = new ProgressDialog(Pharmacy_City_French.this);
			 
			 @Override
		  		protected void onPreExecute(){
			    	
			    	 	
			       		Dialog.setMessage("Bitte warten Laden von Daten.");
			    		Dialog.show();
			    		
			    	}
			  /**
			   * Runs on the UI thread after doInBackground and binds lviewAdapter again. When the
			   * lookup stopped early, the list gets null and shows no rows. Exceptions here are
			   * swallowed.
			   */
			  protected void onPostExecute(Void unused){
			  			 
				  try{
					  if(Dialog.isShowing())
				        		Dialog.dismiss();
					  
					  lv.setAdapter(lviewAdapter);
				}
				catch(Exception e){
			}
			 }	
		@Override
		protected Void doInBackground(Void... params) {
			  fnGetValues_PH();
			
			return null;
		}
		  
		}
	 
	 /**
	  * Shows a long toast saying the device is not connected to the internet; as a Toast it must
	  * be called from a thread with a Looper, such as the UI thread.
	  */
	 public void show() {
	      
		    Toast.makeText(getApplicationContext(),"Vous n’êtes pas connecté à l’internet.",Toast.LENGTH_LONG).show();
		    
		    }
	 
	 
	 /**
	  * Runs on the worker thread: it finds a position, asks the service for nearby pharmacies and
	  * builds lviewAdapter. Toasts and setAdapter are posted with runOnUiThread because this
	  * thread may not touch views. It returns early, leaving lviewAdapter unchanged, when no fix
	  * is available.
	  */
	 public void fnGetValues_PH(){
		  
		  String Pharmacy = "";
		  String Pharmadd = "";
		  String Pharmphone = "";
		  String Pharmlng = "";
		  String Pharmlat = "";
	   	  String Pharmzip = "";
	   	  String PharmDist = "";
			
		  
		  String LAT;
		  String LONG;
		  Location location;
		  
		 
		  /// GPS Part
		  locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		  
		    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			   {  
				   Criteria criteria = new Criteria();
				  
				   provider = locationManager.getBestProvider(criteria, false);
				   // Whatever getBestProvider returned, this branch reads the GPS provider.
				   provider = LocationManager.GPS_PROVIDER;
				  // getLastKnownLocation gives a cached fix and may return null when GPS has none
				  // yet; that null is handled below.
				  location = locationManager.getLastKnownLocation(provider);
	  
			   }
		     else
			   {
				
				
				    // The toast is posted to the UI thread because the worker thread has no Looper
				    // for a Toast.
				    runOnUiThread(new Runnable() {
				    	public void run() {
				    		Toast.makeText(getApplicationContext(),"Utiliser le GPS pour la localisation plus précise.",Toast.LENGTH_LONG).show();
				    	}
				    });
				    
				    // Updates arrive at most every 1000 ms and after a 1 m move. They go to
				    // findLocation, not to this method, which reads only the last known fix.
				    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation, Looper.getMainLooper());
				    // Passing the main Looper above lets the worker thread register a listener
				    // without a Looper of its own. The fix read here is whatever the network
				    // provider already had cached, and may be null.
				    location = locationManager.getLastKnownLocation(locationManager.NETWORK_PROVIDER);
			   }
			  
		   // Coordinates become decimal strings, e.g. 46.2044 and 6.1432 become "46.2044" and
		   // "6.1432", and are sent to the service as text.
		   if (location !=null)
			  {
				LAT = String.valueOf(location.getLatitude());
				LONG = String.valueOf(location.getLongitude());
			  }
			  else
				  
			  {
				  	
				    // Reached with a null fix from either branch; it requests network updates
				    // again and reads the network cache once more before giving up.
				    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation, Looper.getMainLooper());
				    location = locationManager.getLastKnownLocation(locationManager.NETWORK_PROVIDER);
				    if (location == null) {
				    	// no provider has a fix yet, so there is nothing to look up
				    	runOnUiThread(new Runnable() {
				    		public void run() {
				    			Toast.makeText(getApplicationContext(), "Localisation impossible.", Toast.LENGTH_LONG).show();
				    		}
				    	});
				    	// Returning here skips the SOAP call; onPostExecute then binds whatever
				    	// lviewAdapter holds, which is null on this screen's only run.
				    	return;
				    }
				    LAT = String.valueOf(location.getLatitude());
					LONG = String.valueOf(location.getLongitude());
			  }
		    
	    
		   //******* end gps 
		    
		    
		    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);       
		    	
		    	    PropertyInfo quotesProperty=new PropertyInfo();
		    	    quotesProperty.setType(String.class);
		    	  
		    	    request.addProperty("latitude",LAT);
		            request.addProperty( "longitude",LONG);
		            // pagenumber is always sent as "0"; this screen asks for no other page.
		            request.addProperty( "pagenumber","0");
		        

		            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		                SoapEnvelope.VER11);
		            envelope.setOutputSoapObject(request);
		            // dotNet = true makes ksoap2 shape the request the way a .NET ASMX service
		            // expects, which matches the .asmx URL.
		            envelope.dotNet = true;
		            envelope.encodingStyle = SoapEnvelope.XSD;
		            
		            // Registering MarshalDate lets the envelope map xsd:dateTime values to and
		            // from Date.
		            new MarshalDate().register(envelope);
		            
		            try {
		            	// drus is opened on the worker thread before the network call; a failure
		            	// in either lands in the catch below.
		            	drus.open();
		            	
		            	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		            
		            	androidHttpTransport.call(SOAP_ACTION, envelope);
		            	
		            	
		            	// A reply that is not a SoapObject makes this cast throw, and the catch
		            	// below leaves lviewAdapter unset.
		            	SoapObject response=(SoapObject)envelope.getResponse();
		            	
		            	int count = response.getPropertyCount();

		            	// With no properties the strings stay "", and "".split("@@") gives one
		            	// empty element, so each array then holds a single empty string.
		            	if (count > 0) {
		            			  
		            		
		       	    		    Pharmacy = response.getProperty("PharmacyName").toString();
               	    		    Pharmadd = response.getProperty("AddressforGeolocation").toString();
               	    		    Pharmphone= response.getProperty("PhoneNumber").toString();
		    	                Pharmlng = response.getProperty("Longitude").toString();
		    	  				Pharmlat = response.getProperty("Latitude").toString();
		    	    			Pharmzip = response.getProperty("ZipCode").toString();
		    	    			String Pharmcity = response.getProperty("City").toString();
		    	    			PharmDist = response.getProperty("Distance").toString();
		}
		            	    		
		            	    			// Split the "@@"-separated values
						              	    			
		            	 nam=Pharmacy.split("@@");
		            	 // Each reply field is one string of items joined by "@@", so "A@@B@@C"
		            	 // becomes {"A","B","C"}. The fields are split separately, so the arrays
		            	 // line up only if every field has the same number of separators.
		            	 add=Pharmadd.split("@@");
		            	 String[] ph=Pharmphone.split("@@");
		            	 
		            	 log=Pharmlng.split("@@");
		            	 lat=Pharmlat.split("@@");
		            	 String[] zip=Pharmzip.split("@@");
		            	 String[] cit=PharmDist.split("@@");
		            	 
		            	//**Adapter
		                
		            	 
		            	 lviewAdapter = new ListCustomPhamacyAdapter(Pharmacy_City_French.this,nam,add,ph,cit,"F",2,lat,log);
		            	 // Binds on the UI thread as soon as the adapter exists; onPostExecute
		            	 // binds the same adapter again after the dialog closes.
		            	 runOnUiThread(new Runnable() {
		            	 	public void run() {
		            	 		lv.setAdapter(lviewAdapter);
		            	 	}
		            	 });
		            	 
		            } catch (Exception e) {
		            	
		                // Any failure in the call, the cast or the parsing is only logged. The
		                // dialog still closes, and the list is left with no adapter.
		                e.printStackTrace();
		            }   
		
	        
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(findLocation);
		// The null check covers a screen destroyed before the lookup built an adapter.
		if (lviewAdapter != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(lviewAdapter.findLocation);
		}
	}
}
