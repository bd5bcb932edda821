package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pharmacies of the Italian city passed in the "city" extra, with a bottom bar leading
 * to the other Italian screens.
 */
public class Pharmacy_Italy extends Activity {
		
	Typeface  tf ;
    
	//declaration of Listview 	
	ListView lv, lv1;
	
	// Declaration of custom listadapter
	ListCustomPhamacyAdapter lviewAdapter;
	
	//declaration of Localdatabase
	LocalDB drus ;
	
	// Declaration Of Cursor
	Cursor cursor ;
	
	// Declaration of TextView
	TextView tx;
	TextView txt2;
	TextView pn;
	
	 String name = "";
	 
	 //declaration of ProgressDialog
	 ProgressDialog dialog ;
	 
	//declaration of Button  
	 Button bdrugs;
	 Button bactve;
	 Button bpharm;
	 Button binform;
	 Button bsetng;
	 Button city;
	 Button home;
	 String cityName="";

   public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   
   DisplayMetrics dm = new DisplayMetrics();
   getWindowManager().getDefaultDisplay().getMetrics(dm);
 
   int screenWidth = dm.widthPixels;

   
    // Creating object of LocalDB
   drus = new LocalDB(this);
   //To open database
   drus.open();
 
   
   //////////////To get language selected by user from database////////////////////////
   cursor = drus.getLang("settings");
   // If the settings table has no row, name keeps its empty default.
   if(cursor.moveToFirst())
   {
   name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
   }

   //call pharmacy layout
	setContentView(R.layout.pharmacy_italy_larg_yellow);
   
	
	
	/////////////bundle will get the value of italy city passed from PharmacyList_Italy ActivityClass /////////
	 Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Without extras, cityName stays "", so the title is blank and the pharmacy query runs
				// with an empty city.
				cityName = extras.getString("city");
			}
	 
			////Referencing Listview from layout ////////////////////////////////////////////////////////////
     lv = (ListView) findViewById(R.id.list1);
     
   //////////////Referencing Txtview ////////////////////////////////////////////////
   tx = (TextView) findViewById(R.id.txt_ph);
   tx.setText(cityName);
 
  
   
  /////Referencing Buttons ///////////////////////////////////////////////////////////
   bdrugs = (Button) findViewById(R.id.btn_drugs_d);		
   bactve = (Button) findViewById(R.id.btn_active_d);
   bpharm = (Button) findViewById(R.id.btn_pharm_d);
   binform = (Button) findViewById(R.id.btn_info_d);
   bsetng = (Button) findViewById(R.id.btn_setng_d);
   city = (Button) findViewById(R.id.BTN_CITY);
   
   //**********Button city Is set Invisible of the layout***********//
   city.setVisibility(View.INVISIBLE);
   
   home = (Button) findViewById(R.id.BTN_BACK);
		
	//////Setting custum font  ttfr which is available in assets///////////		
	tf = Typeface.createFromAsset(getAssets(),"fonts/arial.ttf") ;
		
	// Only the city button, the back button and the title get the bold asset font; the other
	// buttons keep the default font.
	city.setTypeface(tf,Typeface.BOLD);
	home.setTypeface(tf,Typeface.BOLD);
	tx.setTypeface(tf,Typeface.BOLD);
	
	//******on clicking of Back button application will twill back to PharmacyList_Italy.class*****//
	home.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Pharmacy_Italy.this,PharmacyList_Italy.class);
	        // REORDER_TO_FRONT brings an existing PharmacyList_Italy in this task to the front
	        // instead of stacking a new copy. The other buttons always start a fresh instance.
	        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(in);
			
		}
	});
	
	///******on clicking of Drug button application will move to DrugsList_Italy.class **************/
	bdrugs.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Pharmacy_Italy.this,DrugsList_Italy.class);
			
			startActivity(in);
		}
	});
	
	//******on clicking of Activeingdient button application will move to ActiveSubList_Italy.class**************//
	bactve.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Pharmacy_Italy.this,ActiveSubList_Italy.class);
			
			startActivity(in);
		}
	});
	
	//******on clicking of Inform button application will move to Info_Italy.class*********************//
	binform.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Pharmacy_Italy.this,Info_Italy.class);
			startActivity(in);
		}
	});
	
	//******on clicking of Pharma button application will move to PharmacyList_Italy.class*********************//
	bpharm.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Pharmacy_Italy.this,PharmacyList_Italy.class);
			startActivity(in);
		}
	});
	
	//******on clicking of Setting button application will move to Setting_Home_Italy.class*****//
	bsetng.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent in = new Intent(Pharmacy_Italy.this,Setting_Home_Italy.class);
			
			startActivity(in);
		}
	});
	   
	

	   ////Creating lists in order to store Pharmacy data   
	   List<String> lis = new ArrayList<String>();
	   List<String> lis1=  new ArrayList<String>();
	   List<String> lis2 = new ArrayList<String>(); 
	   List<String> lis3 = new ArrayList<String>();
	   List<String> lis4 = new ArrayList<String>(); 
	   List<String> lis5 = new ArrayList<String>();
	   
	  
	   // Counts the fetched rows. It is reset and reused as the index of the copy loops below.
	   int i = 0;
	   
	   //opendatabase
	   drus.open();
	  
	   //////////////fetching Pharmacy data from database according to the selected city ***********///////
	   cursor = drus.fetchpharmacy("PharmacyTable",cityName);
	   
	   if(cursor.getCount() > 0 ){
		   // The cursor starts before the first row, so moveToNext() visits every row once. When
		   // the city has no pharmacies the lists stay empty and the adapter gets zero-length
		   // arrays.
		   while (cursor.moveToNext()) {
		   lis.add(cursor.getString(cursor.getColumnIndex("id")));
		   lis1.add(cursor.getString(cursor.getColumnIndex("PharmacyName")));
		   lis2.add(cursor.getString(cursor.getColumnIndex("AddressforGeolocation")));
		   lis3.add(cursor.getString(cursor.getColumnIndex("PhoneNumber")));
		   lis4.add(cursor.getString(cursor.getColumnIndex("Longitude")));
		   lis5.add(cursor.getString(cursor.getColumnIndex("Latitude")));
		   
		   i++;
		   }
	   	}
	   
		
		///Converting into string ///////////////////////
		String[] strOutput_id = new String[lis.size()];
		for(i=0; i < lis.size(); i++){
			// Concatenating with "" turns a null column value into the text "null", never a null
			// element.
			strOutput_id[i] = "" + lis.get(i);
		}
		
		
		String[] strOutput_name = new String[lis1.size()];
		// The six lists each gain one entry per row, so their sizes always match. Bounding every
		// copy by lis.size() is therefore in range: 3 rows give arrays of length 3 filled at
		// indexes 0 to 2.
		for(i=0; i < lis.size(); i++){
			strOutput_name[i] = "" + lis1.get(i);
		}
		
		String[] strOutput_adds = new String[lis1.size()];
		for(i=0; i < lis.size(); i++){
			strOutput_adds[i] = "" + lis2.get(i);
		} 
		
		String[] strOutput_ph = new String[lis1.size()];
		for(i=0; i < lis.size(); i++){
			strOutput_ph[i] = "" + lis3.get(i);
		}
		
		String[] strOutput_long = new String[lis1.size()];
		for(i=0; i < lis.size(); i++){
			strOutput_long[i] = "" + lis4.get(i);
		}
		
		String[] strOutput_lat = new String[lis1.size()];
		for(i=0; i < lis.size(); i++){
			strOutput_lat[i] = "" + lis5.get(i);
		}
	     
		//////creating object of ListCustomPhamacyAdapter, passing values
		//// to custom-listadapter in order to display in listview//////
		lviewAdapter = new ListCustomPhamacyAdapter(this,strOutput_name,strOutput_adds,strOutput_ph,strOutput_ph,"I",1,strOutput_lat,strOutput_long);
		//******Setting Adapter to ListView****//
		lv.setAdapter(lviewAdapter);
		// The rows are already copied into plain arrays, so the adapter no longer needs the
		// database.
		drus.close();

	


}
  
	//**********fucntion to pass alert**************************//
	protected void alertbox(String title, String mymessage) {
       	// Both buttons only dismiss the dialog, and cancelling with Back does the same.
       	new AlertDialog.Builder(this)
      .setMessage(mymessage)
      .setTitle(title)
      .setIcon(R.drawable.icon)
      .setCancelable(true)
      .setNegativeButton("No",
         new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton){
      }
      })
     .setPositiveButton("Yes",
       new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
    
     }
     }).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates that this screen and its rows asked for end with it
		if (lviewAdapter != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(lviewAdapter.findLocation);
		}
	}
}
