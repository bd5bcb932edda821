/*
 * Shows a searchable drug list queried with language code "F", plus a side index of letters.
 * onCreate reads the list version from the local settings table, sizes the index from the screen,
 * wires the bottom buttons to other screens, and starts a background task. That task's product()
 * loads every drug into an adapter, which onPostExecute installs on the main list. Each edit of
 * the search box queries the database again and replaces both the adapter and its click handler.
 * Tapping a letter scrolls the list to where that letter's first drug falls, and tapping a drug
 * opens its details only while a network is connected.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
 * Two parallel arrays back each list: names for display and DrugId values for the details screen,
 * matched by row position.
 */
public class DrugsList_French extends Activity {
	Button bdrugs,bactve,bpharm,binform,bsetng,addnew;
	TextView txt2,tv,pn;
	EditText et;
	ListView lv,lv1;
	String[] strOutputArray;
	String[] strOutputs;
	Cursor cursor;
	ProgressDialog dialog;
	ListDropItem lviewAd;
	ListCustomAdapter lviewAdapter;
	NetworkInfo netInfo ;
	LocalDB drus;
	/**
	 * name holds the settings value Drugs_version and stays "" when the settings query returns no
	 * row.
	 */
	String name="",id="";
	ConnectivityManager mgr ;
	Typeface tf;	
	 
    // The minimum distance to change Updates in meters
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meter
	 
	// The minimum time between updates in milliseconds
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000 * 1; // 1 second
 
    // Declaring a Location Manager
    protected LocationManager locationManager;
	
	/**
	 * The letter index has 27 entries, the letters plus "#"; a tap's position indexes straight
	 * into this array.
	 */
	final  String[] nam = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N",	"O","P","Q","R","S","T",
				"U","V","W","X","Y","Z","#"};
	/**
	 * Back presses are ignored, so this screen is left only through its buttons.
	 */
	@Override
	public void onBackPressed(){


	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The screen size in pixels is divided by density to get dp; for example, 1080x1920 px at
		// density 3 gives 360x640 dp, so smallestWidth is 360.
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int x = dm.widthPixels;
	    int y = dm.heightPixels;

	    float scaleFactor = dm.density;

	    float widthDp = x / scaleFactor;
	    float heightDp = y / scaleFactor;
	    float smallestWidth = Math.min(widthDp, heightDp);

		 mgr =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     // Connectivity is read here, and every drug click reads the current network state again.
	     netInfo = mgr.getActiveNetworkInfo();
     	drus = new LocalDB(this);
     	drus.open();
 		cursor = drus.getLang("settings");
 		if(cursor.moveToFirst()){     			 
 	     	name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
 	     }
	    // This closes the database opened above before product() opens it on the background
	    // thread, and each later query reopens and closes it itself.
	    drus.close();

		setContentView(R.layout.druglist_french_larg_white);
		
	    
	    
	    lv  = (ListView)findViewById(R.id.list1);
		et  = (EditText)findViewById(R.id.PlayerName);
	    tv  = (TextView)findViewById(R.id.txt_ph);
	    lv1 =  (ListView) findViewById(R.id.list2);
	    
	    // tf is passed to both adapters and the header, so they all share one typeface setting.
	    lviewAd= new ListDropItem(this,nam,tf);
	    tv.setTypeface(tf, Typeface.BOLD);
	    
	    lv1.setAdapter(lviewAd);
	    
	    lv1.setDivider(null);
	    // The letter index gets a left margin of 90% of the screen width, for example 972 px on a
	    // 1080 px screen, which pins it to the right tenth.
	    int px = ((x * 90)/100);
		ViewGroup.MarginLayoutParams mlp = 
		   (ViewGroup.MarginLayoutParams)lv1.getLayoutParams();
		mlp.setMargins(px, 0, 0, 0);
	        
			    // Branches use smallestWidth in dp. Above 720 and above 599, a fixed pixel height
			    // is set. From 320 to 599, only the divider height changes. Below 320, the
			    // layout's values are kept, so 360 dp takes the third branch.
			    if(smallestWidth > 720)
			    {
			    	mlp.height=1000;	 
			    	lv1.setDividerHeight(18); 
  			    }else if(smallestWidth > 599)
  			    {
  			    	mlp.height=900;
  			    	lv1.setDividerHeight(10); 
  			    	
  			    }else if(smallestWidth > 319)
  			    {
  			    	lv1.setDividerHeight(-10); 
  			    	
  			    }
  	  bdrugs=(Button)findViewById(R.id.btn_drugs_f);
 	  bactve=(Button)findViewById(R.id.btn_active_f);
 	  bpharm=(Button)findViewById(R.id.btn_pharm_f);
 	  binform=(Button)findViewById(R.id.btn_info_f);
 	  bsetng=(Button)findViewById(R.id.btn_setng_f);
 	  
 	  // The version read from settings goes only to the active-substance screen, under the extra
 	  // "ver".
 	  bactve.setOnClickListener(new View.OnClickListener() {
 		@Override
 		public void onClick(View v) {
 		
 			Intent in=new Intent(DrugsList_French.this,ActiveSubList_French.class);
 			in.putExtra("ver",name);
 			startActivity(in);
 			
 		}
 	});
 	  
binform.setOnClickListener(new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			
 			Intent in=new Intent(DrugsList_French.this,Info_French.class);
 			startActivity(in);	
 		}
 	});
 	  
 	  bpharm.setOnClickListener(new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 				
 			Intent in=new Intent(DrugsList_French.this,PharmacyList_French.class);
 			startActivity(in);
 			
 		}
 	});
 	    
 	  bsetng.setOnClickListener(new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			  				
 			Intent in=new Intent(DrugsList_French.this,Setting_Home_French.class);
 			startActivity(in);
 			
 		}
 	});   
	    
	    
	    // Any exception from starting the task is printed, and the screen stays up without the
	    // full list.
	    try {
			new performBackgroundTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    // filter the drug list with the typed text
	    et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The shared field connection is reopened for each query and closed again after
				// the adapter is built.
				drus.open();
				cursor = drus.fetchDrugs("Drugs", et.getText().toString(), "F");
				startManagingCursor(cursor);
				List<String> lis = new ArrayList<String>();
				List<String> lis1 = new ArrayList<String>();
				// Both lists grow together, one entry each per row, so they always have the same
				// length and the loops below can bound by lis.size().
				if(cursor.getCount()>0){
					int i=0;
					while(cursor.moveToNext()){
						lis1.add(cursor.getString(cursor.getColumnIndex("DrugId")));
						lis.add(cursor.getString(cursor.getColumnIndex("Drugs_name")));
						i++;
					}
				}
				// These final locals shadow the fields so the click listener below uses this
				// query's results, while the fields keep the full list.
				final String[] strOutputArray=new String[lis.size()];
				for(int i=0;i<lis.size();i++){
					strOutputArray[i]= ""+lis.get(i);
				}
				final String[] strOutputs=new String[lis1.size()];
				for(int i=0;i<lis.size();i++){
					strOutputs[i]= ""+lis1.get(i);
				}
				// Building a new adapter on each edit means an empty match gives an empty list,
				// not the earlier results.
				lviewAdapter=new ListCustomAdapter(DrugsList_French.this,strOutputArray,strOutputs,tf);
				lv.setAdapter(lviewAdapter);
				// The cursor stops being managed before the database closes, and its rows have
				// already been copied into the arrays.
				stopManagingCursor(cursor);
				drus.close();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
						// The network check runs at tap time, and its result is stored back into
						// netInfo.
						if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {
							Intent in=new Intent(DrugsList_French.this,DrugDetails_French.class);
							in.putExtra("Drugs_id",strOutputs[position]);
							in.putExtra("lang","F");
							in.putExtra("dname",strOutputArray[position]);
							startActivity(in);
						} else {
							show();
						}
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This handler repeats the same query and rebuild as onTextChanged, so its adapter
				// and click handler are the ones left in place after each edit.
				drus.open();
				cursor = drus.fetchDrugs("Drugs", et.getText().toString(), "F");
				startManagingCursor(cursor);
				List<String> lis = new ArrayList<String>();
				List<String> lis1 = new ArrayList<String>();
				if(cursor.getCount()>0){
					int i=0;
					while(cursor.moveToNext()){
						lis1.add(cursor.getString(cursor.getColumnIndex("DrugId")));
						lis.add(cursor.getString(cursor.getColumnIndex("Drugs_name")));
						i++;
					}
				}
				final String[] strOutputArray=new String[lis.size()];
				for(int i=0;i<lis.size();i++){
					strOutputArray[i]= ""+lis.get(i);
				}
				final String[] strOutputs=new String[lis1.size()];
				for(int i=0;i<lis.size();i++){
					strOutputs[i]= ""+lis1.get(i);
				}
				lviewAdapter=new ListCustomAdapter(DrugsList_French.this,strOutputArray,strOutputs,tf);
				lv.setAdapter(lviewAdapter);
				stopManagingCursor(cursor);
				drus.close();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
						if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {
							Intent in=new Intent(DrugsList_French.this,DrugDetails_French.class);
							in.putExtra("Drugs_id",strOutputs[position]);
							in.putExtra("lang","F");
							in.putExtra("dname",strOutputArray[position]);
							startActivity(in);
						} else {
							show();
						}
					}
				});
			}
		});
	    
	    // jump to the first drug starting with the chosen letter
	    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				drus.open();     			
     			// Only the first row for the tapped letter is used; its name is what gets located
     			// in the shown list.
     			cursor = drus.fetchDrugs("Drugs", nam[position], "F");
     		    startManagingCursor(cursor);
     		    
     		    // The count check and moveToNext both guard against a letter with no drugs, and in
     		    // that case the tap does nothing.
     		    if(lv.getAdapter() != null && cursor.getCount()>0 && cursor.moveToNext()){
     		    		
	     		    	 // Arrays.binarySearch needs the shown rows sorted ascending in natural
	     		    	 // String order. These are the rows the list shows, filtered or not; until
	     		    	 // the background task has set them, the tap is skipped.
	     		    	 int p = Arrays.binarySearch(((ListCustomAdapter) lv.getAdapter()).title,cursor.getString(cursor.getColumnIndex("Drugs_name")));
	     		    	
	     		    // A miss returns -(insertion point) - 1, so -p-1 gives the insertion point,
	     		    // e.g. -4 becomes 3.
	     		    if (p < 0) {
	     		        p= -p-1;
	     		      lv.smoothScrollToPosition(p);
	     		      lv.setSelection(p);
	     		    
	     		    } else {
	     		    	// An exact match scrolls to that row itself; for example, p = 5 selects
	     		    	// row 5.
	     		    	lv.smoothScrollToPosition(p);
	     		      lv.setSelection(p);

	     		    }
				
				}
				
			}
		});	
	    
	}
	 /**
	  * Shows a long toast; every drug click handler calls it when no connected network is found.
	  */
	 public void show(){
			Toast.makeText(getApplicationContext(), "Vous n\u2019\u00eates pas connect\u00e9 \u00e0 l\u2019internet", Toast.LENGTH_LONG).show();
	    }
	/**
	 * The progress dialog is created with the activity and shown before loading begins. It is
	 * dismissed once the adapter is ready.
	 */
	private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog Dialog = new ProgressDialog(DrugsList_French.this);
	 
			
	    @Override
		protected void onPreExecute() {                                
	    	Dialog.show();
	
		}

		/**
		 * Runs on the UI thread once product() returns, and installs the adapter that product()
		 * left in lviewAdapter; any exception here is dropped silently.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			try{
			if(Dialog.isShowing())
			{

				Dialog.dismiss();
			}
			 lv.setAdapter(lviewAdapter);
			} catch (Exception e) {
				
			}
	                     
		}

		/**
		 * Runs product() off the UI thread, so the full query does not block the screen.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			product();
			return null;
		}

	}
	/**
	 * Loads every drug for language "F" into the array fields and builds lviewAdapter from them,
	 * but leaves installing it to onPostExecute.
	 */
	public void product(){
		
			List<String> lis = new ArrayList<String>();
			List<String> lis1 = new ArrayList<String>();
			// its own connection and cursor, which the search listeners on the UI thread do not close
			LocalDB drus = new LocalDB(this);
			Cursor cursor;
			drus.open();     			
			// This full list feeds the initial adapter.
			cursor = drus.fetchDrugs("Drugs", "*", "F");
	        
			// An empty table leaves both arrays at length zero, so the installed list is empty.
			if(cursor.getCount()>0){
		    	int i=0;
		    	while(cursor.moveToNext()){
		    // **************************************for listview****************************************************/
					lis1.add(cursor.getString(cursor.getColumnIndex("DrugId")));
					lis.add(cursor.getString(cursor.getColumnIndex("Drugs_name")));
					i++;
		    	}
		    }
			// Unlike the search handlers, these assign the fields; this click handler reads them
			// when tapped and so always uses the full list.
			strOutputArray=new String[lis.size()];
			for(int i=0;i<lis.size();i++){
				strOutputArray[i]= ""+lis.get(i);
			}
			strOutputs=new String[lis1.size()];
			for(int i=0;i<lis.size();i++){
				strOutputs[i]= ""+lis1.get(i);
			}
			
			// The adapter is only built here, and the background task sets it on the list after
			// this method returns.
			lviewAdapter=new ListCustomAdapter(DrugsList_French.this,strOutputArray,strOutputs,tf);
			 drus.close();
			 // This handler serves only until the first edit in the search box, which replaces it
			 // with one bound to the filtered arrays.
			 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					
					// Each tap passes the row's DrugId, the language "F" and the shown name to the
					// details screen.
					if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) {
						Intent in=new Intent(DrugsList_French.this,DrugDetails_French.class);
						in.putExtra("Drugs_id",strOutputs[position]);
						in.putExtra("lang","F");
						in.putExtra("dname",strOutputArray[position]);
						startActivity(in);
				 } else {
					 show();
				 }
				}
	           });
				
			}
	
	
}
