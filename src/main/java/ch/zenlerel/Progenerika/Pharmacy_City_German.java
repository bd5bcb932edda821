/*
 * Shows the pharmacies nearest to the device on a German-language screen. onCreate opens LocalDB,
 * reads Drugs_version from the "settings" row into name, calls WebDetails.isRun, wires the
 * navigation buttons and starts performBackgroundTask. Its worker thread runs fnGetValues_PH,
 * which reads a cached GPS or network fix, calls the SOAP service, splits the "@@"-joined reply
 * into arrays and builds lviewAdapter for binding on the UI thread. The class implements
 * LocationListener, but update requests name findLocation instead, and onDestroy removes them.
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
import android.location.LocationListener;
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

/**
 * This class is not passed to requestLocationUpdates anywhere here; those calls pass findLocation,
 * so the callbacks at the end of the class are not driven by them.
 */
public class Pharmacy_City_German extends Activity implements LocationListener{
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
	private LocationManager locationManager;
	private String provider; 
	Typeface tf;
	ProgressDialog dialog;
	 Cursor cursor;
	TextView pn,tx,txt2;
	/**
	 * Written on the worker thread by fnGetValues_PH and read on the UI thread by the posted
	 * Runnable, by onPostExecute and by onDestroy. It stays null if no fix is found or the service
	 * call fails first.
	 */
	ListCustomPhamacyAdapter lviewAdapter;
	
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in Milliseconds
	
	

	 // SOAP Webservice Variables
	   private final String NAMESPACE="http://pharmacyservice.example";
       private final String METHOD_NAME = "GetNearestPharmacies";
       private final String SOAP_ACTION = "http://pharmacyservice.example/GetNearestPharmacies";
       private final String URL = "http://pharmacyservice.example/pharmacyservice.asmx";
     
       /**
        * Filled from the service reply by fnGetValues_PH; each holds one entry per "@@"-separated
        * item of its reply field.
        */
       String[] lat,log,add;
		/**
		 * Without a call to super, the default finish on back never runs.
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
		  // drus is opened here on the UI thread and again in fnGetValues_PH just before the
		  // service call.
		  drus.open();
			cursor=drus.getLang("settings");
			// Only the first row of the cursor is read; when the query returns no row, name keeps
			// the empty string.
			if(cursor.moveToFirst()){
				
				name=cursor.getString(cursor.getColumnIndex("Drugs_version"));
		
			}
			
			
			
		  setContentView(R.layout.pharmacy_german_larg);
		  new WebDetails().isRun(this, "ch.zenlerel.Progenerika.Pharmacy_City_German");
		  
		  tf=Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		  
		  mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  // netInfo is read once, at creation, and is not refreshed while the screen is open.
		  netInfo = mgr.getActiveNetworkInfo();
		  lv=(ListView)findViewById(R.id.list1);
		  tx=(TextView)findViewById(R.id.txt_ph);
		  tx.setTypeface(tf);
		  // Passing null sets the default bold face. tf is set again below, and the last call
		  // wins.
		  tx.setTypeface(null, Typeface.BOLD);
		  bdrugs=(Button)findViewById(R.id.btn_drugs_d);
		  bactve=(Button)findViewById(R.id.btn_active_d);
		  bpharm=(Button)findViewById(R.id.btn_pharm_d);
		  binform=(Button)findViewById(R.id.btn_info_d);
		  bsetng=(Button)findViewById(R.id.btn_setng_d);
		  
		  home=(Button)findViewById(R.id.BTN_BACK);
		  city=(Button)findViewById(R.id.BTN_CITY);
		  // INVISIBLE keeps home's space in the layout but hides it, and a hidden view gets no
		  // taps.
		  home.setVisibility(View.INVISIBLE);
		  tf=Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		  city.setTypeface(tf, Typeface.BOLD);
		  home.setTypeface(tf, Typeface.BOLD);
		  tx.setTypeface(tf,Typeface.BOLD); 
			
		  city.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_German.this,PharmacyList_German.class);
			 		 startActivity(in);
		 	         
		 	     }
		 	 });
		  
		  bdrugs.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_German.this,PharmacyList_German.class);
				 	  startActivity(in);	
		 	         
		 	     }
		 	 });
		  
		  // A view keeps only one click listener, so this registration replaces the one just
		  // above, and a tap on bdrugs opens DrugsList_German.
		  bdrugs.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_German.this,DrugsList_German.class);
		 			 startActivity(in);
		 	         
		 	     }
		 	 });
		  
		  bactve.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_German.this,ActiveSubList_German.class);
		 			 startActivity(in);
		 	         
		 	     }
		 	 });

		  binform.setOnClickListener(new View.OnClickListener() {
		 	     public void onClick(View v) {	
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_German.this,Info_German.class);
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
		 	    		
		 	    	 Intent in  = new Intent(Pharmacy_City_German.this,Setting_Home_German.class);
		 			 startActivity(in);
		 	         
		 	     }
		 	 });
		      
		      // The lookup and the service call run in the background task.
		      new performBackgroundTask().execute();
		     
		
	}
	/**
	 * Shows a long toast saying the device is not connected to the internet; it must be called
	 * from a thread with a Looper, such as the UI thread.
	 */
	public void show() {
	      
		    Toast.makeText(getApplicationContext(),"Sie sind nicht mit dem Internet verbunden.",Toast.LENGTH_LONG).show();
		    
		    }
	 
	 
	 /**
	  * Runs on the worker thread: it finds a position, asks the service for nearby pharmacies and
	  * builds lviewAdapter. View work is posted with runOnUiThread because this thread may not
	  * touch views. It returns early, leaving lviewAdapter null, when no fix is available.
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
				  // The cached GPS fix may be null when GPS has none yet; that case is handled
				  // below.
				  location = locationManager.getLastKnownLocation(provider);
				 
			   }
		     else
			   {
				
				
				    // The toast is posted to the UI thread because the worker thread has no Looper
				    // for a Toast.
				    runOnUiThread(new Runnable() {
				    	public void run() {
				    		Toast.makeText(getApplicationContext(),"Verwenden Sie GPS für eine genauere Standortbestimmung.",Toast.LENGTH_LONG).show();
				    	}
				    });
				    
				    // Updates go to findLocation, not to this activity's onLocationChanged.
				    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, findLocation, Looper.getMainLooper());
				    // Passing the main Looper above lets the worker thread register a listener
				    // without a Looper of its own. This reads the network provider's cached fix,
				    // which may be null.
				    location = locationManager.getLastKnownLocation(locationManager.NETWORK_PROVIDER);
			   }
			  
		   // Coordinates become decimal strings, e.g. 47.3769 and 8.5417 become "47.3769" and
		   // "8.5417", and go to the service as text.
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
				    			Toast.makeText(getApplicationContext(), "Aktueller Standort nicht lokalisierbar. Bitte versuchen Sie es noch einmal.", Toast.LENGTH_LONG).show();
				    		}
				    	});
				    	// Returning skips the SOAP call; onPostExecute then binds lviewAdapter,
				    	// still null, and the list shows no rows.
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
		            // expects, matching the .asmx URL.
		            envelope.dotNet = true;
		            envelope.encodingStyle = SoapEnvelope.XSD;
		            
		            // Registering MarshalDate lets the envelope map xsd:dateTime values to and
		            // from Date.
		            new MarshalDate().register(envelope);
		            
		            try {
		            	// drus was opened in onCreate and is opened again here on the worker
		            	// thread; a failure lands in the catch below.
		            	drus.open();
		            	
		            	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		            
		            	androidHttpTransport.call(SOAP_ACTION, envelope);
		            	
		            	
		            	// A reply that is not a SoapObject makes this cast throw, and the catch
		            	// leaves lviewAdapter unset.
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
		            	 // Each field is one string of items joined by "@@", so "A@@B" becomes
		            	 // {"A","B"}. The fields are split separately, so the arrays line up only
		            	 // when every field has the same number of separators.
		            	 add=Pharmadd.split("@@");
		            	 String[] ph=Pharmphone.split("@@");
		            	 
		            	 log=Pharmlng.split("@@");
		            	 lat=Pharmlat.split("@@");
		            	 String[] zip=Pharmzip.split("@@");
		            	 String[] cit=PharmDist.split("@@");
		            	 
		            	//**Adapter
		                
		            	 
		            	 lviewAdapter = new ListCustomPhamacyAdapter(Pharmacy_City_German.this,nam,add,ph,cit,"D",2,lat,log);
		            	 // Binds on the UI thread as soon as the adapter exists; onPostExecute
		            	 // binds the same adapter again once the dialog is dismissed.
		            	 runOnUiThread(new Runnable() {
		            	 	public void run() {
		            	 		lv.setAdapter(lviewAdapter);
		            	 	}
		            	 });
		            	 
		            	} catch (Exception e) {
		            	
		            		// Failures in the call, the cast or the parsing are only logged; the
		            		// dialog still closes and the list gets no adapter.
		            		e.printStackTrace();
		                
		                
		            }   
				
		    
	    }
	 
	 /**
	  * doInBackground runs fnGetValues_PH. onPostExecute binds whatever lviewAdapter then holds
	  * and closes the dialog.
	  */
	 private class performBackgroundTask extends AsyncTask<Void, Void, Void>{
		 
		 /**
		  * Created with the task object, on the UI thread in onCreate; onPreExecute shows it with
		  * no message set.
		  */
		 private ProgressDialog Dialog = new ProgressDialog(Pharmacy_City_German.this);
		 
		 @Override
	  		protected void onPreExecute(){
		    	
		    		Dialog.show();
		    		
		    	}
		  /**
		   * Runs on the UI thread after doInBackground. Exceptions in dismissing or binding are
		   * swallowed, and a null lviewAdapter leaves the list empty.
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
		// Runs on the worker thread, so every view update inside fnGetValues_PH has to go through
		// runOnUiThread.
		fnGetValues_PH();
		return null;
	}
	  
	}

	
 
	 
	 
	 @Override
		protected void onResume() {
			
		    super.onResume();
		   
		}

		@Override
		protected void onPause() {
		   
		    // Location requests are not paused here; only onDestroy removes them, so findLocation
		    // keeps receiving updates while the screen is in the background.
		    super.onPause();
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
		
		@Override
		public void onLocationChanged(Location location) {
		        // The casts truncate toward zero, e.g. 47.37 becomes 47 and -0.6 becomes 0. Both
		        // results are local and dropped, so a fix arriving here changes no state.
		        int lat = (int) (location.getLatitude());
		        int lng = (int) (location.getLongitude());
		        

		}	 
		
		/**
		 * This and the two callbacks after it are empty; they exist because LocationListener
		 * declares them.
		 */
		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}



}
