/*
 * Lists the cities that have pharmacies, read from a local database, and opens a city's pharmacies
 * when one is tapped. onCreate sizes a letter index beside the main list, then starts a background
 * task that runs product() to build the full city list; onPostExecute attaches it. Each edit of
 * the search field re-queries the database with the typed text and replaces the list's adapter and
 * click listener. A tapped city is saved under "CITY" in the "myPrefs" preferences and passed as
 * the "city" extra. The city button checks the network and the last known position before opening
 * the nearby-pharmacies screen.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen holding the city list, the letter index, the search field and a bottom row of buttons
 * that open the other screens.
 */
public class PharmacyList_Italy extends Activity{
	/** The one listener this screen registers, removed when it is destroyed. */
	FindLocation findLocation = new FindLocation();
	
	 /**
	  * Connectivity service and its latest reading; the city button refreshes netInfo at each
	  * click, so the value read in onCreate is never used for a decision.
	  */
	 ConnectivityManager mgr;
	 NetworkInfo netInfo;
	/**
	 * Set only when GPS is off and the city button falls back to the network provider's last fix.
	 */
	Location location = null;
	
	String name = "";
	String id = "";
	
	
	 /**
	  * Shared by the search and letter listeners on the UI thread, each of which opens it, queries
	  * and closes it again; cursor is overwritten by each query.
	  */
	 LocalDB drus;
	 Cursor cursor;
	 /**
	  * Built off the UI thread by product() and attached in onPostExecute; each search edit
	  * replaces it with an adapter over the matching rows.
	  */
	 ListCustomAdapter lviewAdapter;
	 ProgressDialog dialog;
	
	ListView lv,lv1;
	EditText et;
	ListDropItem lviewAd;
	
	/**
	 * Filled by product() with the full city list; the search listeners declare locals of the same
	 * names, so these fields keep the unfiltered list.
	 */
	String[] strOutputs,strOutputArray;
	
	Button  city, bsetng, bpharm, binform, bactve, bdrugs ;
	TextView tv,pn,txt2;
	Typeface tf;
    /**
     * Holds the last tapped city under the key "CITY".
     */
    SharedPreferences myPrefs;


	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}
	
    /**
     * Letter index rows: 27 entries, A to Z then "#"; a tapped row's position picks the letter
     * passed to the database query.
     */
    final String [] nam = {"A","B","C","D","E","F","G","H","I","J","K","L",
			"M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
    
/**
 * Passed as the minimum distance in meters between updates to requestLocationUpdates.
 */
private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;

	/**
	 * Minimum time in milliseconds between location updates, one second.
	 */
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	

	protected LocationManager locationManager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
// Screen size is read in pixels and converted to dp to choose the letter index height. Example:
// 1080x1920 px at density 3.0 gives 360x640 dp, so smallestWidth is 360.
DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		float scaleFactor = dm.density;

		float widthDp = width / scaleFactor;
		float heightDp = height / scaleFactor;

		float smallestWidth = (widthDp < heightDp) ? widthDp : heightDp;

		

        // Open and close happen around each query, not here.
        drus = new LocalDB(this);

		myPrefs = this.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        
        setContentView(R.layout.phar_list_italy_larg_yellow);
        tv = (TextView) findViewById(R.id.txt_ph);
        tv.setTypeface(tf);
        tv.setTypeface(tf,Typeface.BOLD);
     
        lv = (ListView) findViewById(R.id.list1);
        
        et = (EditText) findViewById(R.id.PlayerName);
        
        city = (Button) findViewById(R.id.BTN_CITY);
        city.setTypeface(tf,Typeface.BOLD);
        
        bdrugs =  (Button) findViewById(R.id.btn_drugs_d);
		bactve =  (Button) findViewById(R.id.btn_active_d);
		bpharm =  (Button) findViewById(R.id.btn_pharm_d);
		binform =  (Button) findViewById(R.id.btn_info_d);
		 bsetng =  (Button) findViewById(R.id.btn_setng_d);
		
		
		lv1= (ListView) findViewById(R.id.list2);
        lviewAd=new ListDropItem(this,nam,tf);
		lv1.setAdapter(lviewAd);
		
		lv1.setDivider(null);
		
		// Default spacing, kept only when smallestWidth is 320 dp or less, because no branch below
		// matches.
		lv1.setDividerHeight(-7);
        
        // The letter index list sits at 90% of the screen width
        width = (width * 90)/100;
      
       
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lv1.getLayoutParams();
        
		mlp.setMargins(width, 0, 0, 0);
		
		
		// Heights are set in pixels on the layout params; the 360 dp example falls into the last
		// branch and only changes the divider to -9.
		if (smallestWidth > 720) {
			mlp.height = 1000;
	        lv1.setDividerHeight(18);
		}else if (smallestWidth > 599){
			mlp.height = 900;
            lv1.setDividerHeight(10);
		}else if (smallestWidth > 319){
           lv1.setDividerHeight(-9);
		}
		
		 mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
		 
		 
		 // Network state is read here, and again by the city button at each click.
		 netInfo=mgr.getActiveNetworkInfo();
		 
        
        // Needs a connection first; then asks for location updates and opens Pharmacy_City_Italy
        // only if the provider already has a cached fix. The fix is not put in the intent.
        city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {


					locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
					// Re-reads the network state at each click, so a connection gained after
					// onCreate is seen.
					if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()){

							// getting GPS status
							boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);



							// With GPS on, GPS is tried first and the network provider only when
							// GPS has no cached fix; with GPS off, only the network provider is
							// tried.
							if (isGPSEnabled) {

								// The screen's one FindLocation listener; a later click of the city
								// button replaces its registration.
								locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
										MINIMUM_TIME_BETWEEN_UPDATES,
										MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
										findLocation);
								// Updates arrive asynchronously, so right after the request this
								// is usually the cached fix from before and may be null.
								Location latestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

								if(latestLocation != null){

									Intent in=new Intent(PharmacyList_Italy.this, Pharmacy_City_Italy.class);
									startActivity(in);

								}else{

									locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
											MINIMUM_TIME_BETWEEN_UPDATES,
											MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
											findLocation);
									Location latestLocation1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

									if(latestLocation1 != null){

										Intent in=new Intent(PharmacyList_Italy.this, Pharmacy_City_Italy.class);
										startActivity(in);

									}else{
										// Neither GPS nor network had a cached fix.
										Toast.makeText(getApplicationContext(), "Ubicazione non localizzabile.",
												Toast.LENGTH_LONG).show();
									}


								}




							}else{

								locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
										MINIMUM_TIME_BETWEEN_UPDATES,
										MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
										findLocation);


								location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

								if(location!=null)
								{

									Intent in=new Intent(PharmacyList_Italy.this, Pharmacy_City_Italy.class);
									startActivity(in);

								}else{
									// GPS is off and the network provider has no fix either.
									Toast.makeText(getApplicationContext(), "Per visualizzare le farmacie nelle vicinanze, nelle impostazioni bisogna consentire la determinazione della posizione.",
											Toast.LENGTH_LONG).show();
								}
							}


					}else{
						Toast.makeText(getApplicationContext(), "Non esiste connessione con l internet.",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}

			}
		});
        
        
        bdrugs.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {
				
				Intent in=new Intent(PharmacyList_Italy.this, DrugsList_Italy.class);
				startActivity(in);
				
			}
		});
        
        bactve.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {
				
				Intent in=new Intent(PharmacyList_Italy.this, ActiveSubList_Italy.class);
				startActivity(in);
				
			}
		});
        
     binform.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {
				
				Intent in=new Intent(PharmacyList_Italy.this, Info_Italy.class);
				startActivity(in);
				
			}
		});
     
     bpharm.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {
				
				// Opens a new instance of this same screen, which reloads the full list.
				Intent in=new Intent(PharmacyList_Italy.this, PharmacyList_Italy.class);
				startActivity(in);
				
			}
		});
     
     bsetng.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {
				
				Intent in=new Intent(PharmacyList_Italy.this, Setting_Home_Italy.class);
				startActivity(in);
				
			}
		});
     
     
     try {

         // The full list loads off the UI thread behind a progress dialog; lv has no adapter until
         // onPostExecute.
         new performBackgroundTask().execute();
         
     }catch(Exception e){
         e.printStackTrace();
     }
     
     // Runs for each key event, down and up, so one key press queries twice; returning false lets
     // the EditText still handle the key.
     et.setOnKeyListener(new View.OnKeyListener(){
         public boolean onKey(View v, int keyCode, KeyEvent event) {
             drus.open();
             cursor = drus.fetchpharmacyCity("PharmacyTable",et.getText().toString());
             int i = 0;
             List<String> values = new ArrayList<String>();
             List<String> names = new ArrayList<String>();
             // Both lists get the same City column, so the two arrays handed to the adapter are
             // equal; with no match both are empty and the list shows nothing.
             if (cursor.getCount()>0) {
                   while (cursor.moveToNext()) {
                         values.add(cursor.getString(cursor.getColumnIndex("City")));
                         names.add(cursor.getString(cursor.getColumnIndex("City")));
                         i++;
                   }
             }
             String[] strOutputArray = new String[names.size()];
             for (int j = 0; j < names.size(); j++) {
                   strOutputArray[j] = names.get(j) + "";
             }
             final String[] strOutputs = new String[values.size()];
             for (int j = 0; j < names.size(); j++) {
                   strOutputs[j] = values.get(j) + "";
             }
            lviewAdapter= new ListCustomAdapter(PharmacyList_Italy.this,strOutputArray, strOutputs,tf);
             lv.setAdapter(lviewAdapter);
             drus.close();
             // Captures this query's strOutputs, so a tapped position indexes the rows just shown
             // rather than the full list.
             lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 				@Override
 				public void onItemClick(AdapterView<?> arg0, View arg1,
 						int position, long arg3) {
 		            Intent in=new Intent(PharmacyList_Italy.this, Pharmacy_Italy.class);
 		            in.putExtra("city", strOutputs[position]);
 		            SharedPreferences.Editor prefsEditor = myPrefs.edit();

 					prefsEditor.putString("CITY",  strOutputs[position]);
 					prefsEditor.commit();
 		            startActivity(in); 					
 				}
 			}); 
             return false;
         }
   });
     
     
     // afterTextChanged and onTextChanged both run the same query as the key listener, so one edit
     // can rebuild the adapter several times; the last one attached wins.
     et.addTextChangedListener(new TextWatcher(){
  	   @Override
  	   public void beforeTextChanged(CharSequence size, int start,int before, int count) {
  	         
  	   }
  	         
  	   @Override
  	   public void afterTextChanged(Editable arg0) {
  		 
  	        drus.open();
  	        cursor = drus.fetchpharmacyCity("PharmacyTable",et.getText().toString());
  	        int i = 0;
  			List<String> values = new ArrayList<String>();
  			List<String> names = new ArrayList<String>();
  			if (cursor.getCount()>0) {
  				while (cursor.moveToNext()) {
  					values.add(cursor.getString(cursor.getColumnIndex("City")));
  	           		names.add(cursor.getString(cursor.getColumnIndex("City")));
  	           	 i++;
  				}
  			}
  			String[] strOutputArray = new String[names.size()];
  			for (int j = 0; j < names.size(); j++) {
  				strOutputArray[j] = names.get(j) + "";
  			}
  			final String[] strOutputs = new String[values.size()];
  			for (int l = 0; l < names.size(); l++) {
  				strOutputs[l] = values.get(l) + "";
  			}
  		  lviewAdapter= new ListCustomAdapter(PharmacyList_Italy.this,strOutputArray, strOutputs,tf);
  		  lv.setAdapter(lviewAdapter);
  		  drus.close();
  		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  				@Override
  				public void onItemClick(AdapterView<?> arg0, View arg1,
  						int position, long arg3) {
  					  Intent in=new Intent(PharmacyList_Italy.this, Pharmacy_Italy.class);
  						    in.putExtra("city", strOutputs[position]);
  						    SharedPreferences.Editor prefsEditor = myPrefs.edit();

  							prefsEditor.putString("CITY",  strOutputs[position]);
  							prefsEditor.commit();
  						    startActivity(in); 					
  				}
  			}); 
  	   }
  	   @Override
  	   public void onTextChanged(CharSequence size, int start, int before,
  	   int count) {
  		 
  	        drus.open();
  	        cursor = drus.fetchpharmacyCity("PharmacyTable",et.getText().toString());
  	        int i = 0;
  			List<String> values = new ArrayList<String>();
  			List<String> names = new ArrayList<String>();
  			if (cursor.getCount()>0) {
  				while (cursor.moveToNext()) {
  					values.add(cursor.getString(cursor.getColumnIndex("City")));
  	           		names.add(cursor.getString(cursor.getColumnIndex("City")));
  	           	 i++;
  				}
  			}
  			String[] strOutputArray = new String[names.size()];
  			for (int j = 0; j < names.size(); j++) {
  				strOutputArray[j] = names.get(j) + "";
  			}
  			final String[] strOutputs = new String[values.size()];
  			for (int l = 0; l < names.size(); l++) {
  				strOutputs[l] = values.get(l) + "";
  			}
  		  lviewAdapter= new ListCustomAdapter(PharmacyList_Italy.this,strOutputArray, strOutputs,tf);
  		  lv.setAdapter(lviewAdapter);
  		  drus.close();
  		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  				@Override
  				public void onItemClick(AdapterView<?> arg0, View arg1,
  						int position, long arg3) {
  					  Intent in=new Intent(PharmacyList_Italy.this, Pharmacy_Italy.class);
  						    in.putExtra("city", strOutputs[position]);
  						    SharedPreferences.Editor prefsEditor = myPrefs.edit();

  							prefsEditor.putString("CITY",  strOutputs[position]);
  							prefsEditor.commit();
  						    startActivity(in); 					
  				}
  			}); 
  	   }
   });
     
     
     
     lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	  	{

	    	  
	    
	  		@Override
	  		public void onItemClick(AdapterView<?> arg0, View arg1,
	  				int position, long arg3) {
	  			// Jump to the first city starting with the tapped letter
	  			drus.open();
				 // Queries with the tapped letter and takes the first returned city as the search
				 // target in the rows the list shows.
				 cursor = drus.fetchpharmacyCity("PharmacyTable",nam[position]);
				 
				 // The adapter is null until the background load finishes, so taps before then do
				 // nothing; moveToNext moves to the first row.
				 if (lv.getAdapter() != null && cursor.getCount()>0 && cursor.moveToNext()) {
					int pos;
						
						// Arrays.binarySearch gives a usable position only if the shown rows are in
						// ascending order. They are the rows the list shows, filtered or not.
						pos = Arrays.binarySearch(((ListCustomAdapter) lv.getAdapter()).title,cursor.getString(cursor.getColumnIndex("City")));
						
						// A miss returns -(insertion point)-1; for example -4 becomes 3, the row
						// where the city would sit.
						if (pos < 0) {
						       // Convert negative insertion point to array index.
							pos = -pos-1;
							lv.smoothScrollToPosition(pos);
							lv.setSelection(pos);
						}
						
						else{
							
							lv.smoothScrollToPosition(pos);
							lv.setSelection(pos);
							
						}
				}
				 
	  
	  		}
	    	  
	    	  
	  	});
    
    }
    
    
    
    /**
     * Runs on the background thread from doInBackground; it fills the fields and builds
     * lviewAdapter but does not attach it.
     */
    public void product() {
        List<String> values = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        
        	// its own connection and cursor, which the search listeners on the UI thread do not close
        	LocalDB drus = new LocalDB(this);
        	Cursor cursor;
        	drus.open();
            // "*" is passed as the filter text to fetch the rows for the full list.
            cursor = drus.fetchpharmacyCity("PharmacyTable","*");
            int i = 0;
            if (cursor.getCount()>0) {
          	  while (cursor.moveToNext()) {
          		  			
          		  			values.add(cursor.getString(cursor.getColumnIndex("City")));
                        	names.add(cursor.getString(cursor.getColumnIndex("City")));
                        	i++;
                    		 
                  
                }
          	  
            }
            
            strOutputArray = new String[names.size()];
            for (int j = 0; j < names.size(); j++) {
          	  strOutputArray[j] = names.get(j) + "";
            }
            
            strOutputs = new String[values.size()];
            for (int j = 0; j < names.size(); j++) {
          	  strOutputs[j] = values.get(j) + "";
            }
           lviewAdapter= new ListCustomAdapter(this,strOutputArray, strOutputs,tf);
           drus.close();
          
          // Tapping a row saves the city and opens Pharmacy_Italy with it; the search listeners
          // replace this listener once the user types.
          lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
	            Intent in=new Intent(PharmacyList_Italy.this, Pharmacy_Italy.class);
	         
	         
					in.putExtra("city", strOutputs[position]);
					  SharedPreferences.Editor prefsEditor = myPrefs.edit();

						prefsEditor.putString("CITY",  strOutputs[position]);
						prefsEditor.commit();
	            startActivity(in); 					
			}
		});
          
          
        
    }
    
 
    
    
    
    
    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground calls product(), and
     * onPostExecute dismisses the dialog and attaches the adapter product() built.
     */
    private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog Dialog = new ProgressDialog(PharmacyList_Italy.this);

                @Override
                protected void onPreExecute() {
                        Dialog.show();

                }

                @Override
                protected void onPostExecute(Void result) {
                        // Any exception here is swallowed, leaving the list without an adapter.
                        try{if (Dialog.isShowing()) {Dialog.dismiss();}
                        lv.setAdapter(lviewAdapter);
              
      }catch(Exception e){}
                }
                @Override
                protected Void doInBackground(Void... params) {
                         product();
                        return null;
                }

        }

	/**
	 * Stops the updates requested by the city button through the findLocation listener.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(findLocation);
	}
}
