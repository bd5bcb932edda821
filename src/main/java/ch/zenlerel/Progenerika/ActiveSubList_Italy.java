/*
 * Shows a searchable list of active substances read from a local database, with an A–Z index
 * column beside it. onCreate picks the layout, sizes the index column from the screen's smallest
 * width in dp, and starts a background task. That task's product() reads every substance into
 * parallel name and id arrays and builds an adapter, which onPostExecute then attaches to the
 * list. Typing in the search field rebuilds the list from a filtered query. Each rebuild installs
 * a click handler that opens the details screen with the row's id, name and language code when a
 * network connection exists, and shows a toast otherwise. Tapping a letter queries for it and
 * scrolls the list to the matching position.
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
 * Holds the views, the shared database helper and cursor, and the arrays filled by the initial
 * load. The listeners created in onCreate all read and replace these fields.
 */
public class ActiveSubList_Italy extends Activity {
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1L;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000L;
	/**
	 * Opened and closed around each query run on the UI thread. product() uses its own instance
	 * instead.
	 */
	LocalDB  drus;
	/**
	 * Holds the most recent query result; each search or letter tap replaces it.
	 */
	Cursor cursor;

	EditText et;
	ListView lv,lv1;
	Typeface tf;
	Button bdrugs,bactve,bpharm,binform,bsetng;
	TextView pn,tv,txt2;
	NetworkInfo netInfo;
	ConnectivityManager mgr;
	protected LocationManager locationManager;
	ListCustom_Adapter lviewAdapter;
	ListDropItem lviewAd;
	/**
	 * Substance names from the full load, in query order. Null until product() has run on the
	 * background thread.
	 */
	String[] strOutputArray;
	/**
	 * Drug ids from the full load; index i here belongs to the same row as index i in
	 * strOutputArray.
	 */
	String[] strOutputs;
	
	String name="";
	String id="";
	ProgressDialog dialog;

	// alphabet index shown beside the list
	final String nam[]={
			"A",
			"B",
			"C",
			"D",
			"E",
			"F",
			"G",
			"H",
			"I",
			"J",
			"K",
			"L",
			"M",
			"N",
			"O",
			"P",
			"Q",
			"R",
			"S",
			"T",
			"U",
			"V",
			"W",
			"X",
			"Y",
			"Z",
			"#"
	};
	
	/**
	 * super is not called, so the back key does nothing and this activity is not finished by it.
	 */
	@Override
	public void onBackPressed() {


	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    

		super.onCreate(savedInstanceState);
		

		
		
		
		 ////////////////////determine screen size////////////////////////////
        DisplayMetrics dm = new DisplayMetrics();
		// Reads the raw pixel size so the smallest screen dimension in dp can choose how the index
		// column is sized.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int x=dm.widthPixels;
		int y=dm.heightPixels;
		
		float scaleFactor = dm.density;
		// Dividing by density converts pixels to dp: 1080x1920 at density 3.0 gives 360x640 dp.
		float widthDp = x/scaleFactor;
		float heightDp = y/scaleFactor;
		// For that example smallestWidth is 360, which falls in the 320–599 tier below.
		float smallestWidth = Math.min(widthDp, heightDp);
		
		mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity is read here, and again by every item click handler.
		netInfo = mgr.getActiveNetworkInfo();
		drus=new LocalDB(this);
		
		
		

				// One layout is used whatever the screen size; only the index column is adjusted
				// afterwards.
				setContentView(R.layout.activelist_italy_larg_yellow);
				
				
				tv=(TextView)findViewById(R.id.txt_ph);
			  tv.setTypeface(tf,Typeface.BOLD);

				
			    lv=(ListView)findViewById(R.id.list1);
				
			    et=(EditText)findViewById(R.id.PlayerName);
			    
			    	bdrugs=(Button)findViewById(R.id.btn_drugs_d);
					bactve=(Button)findViewById(R.id.btn_active_d);
					bpharm=(Button)findViewById(R.id.btn_pharm_d);
					binform=(Button)findViewById(R.id.btn_info_d);
					bsetng=(Button)findViewById(R.id.btn_setng_d);
					
					 
					    lv1=(ListView)findViewById(R.id.list2);
				        // The index adapter receives nam, so a tapped row's position is also the
				        // index of its letter in nam.
				        lviewAd=new ListDropItem(this,   nam,tf);
					   
						lv1.setAdapter(lviewAd);
						lv1.setDivider(null);
						// A negative divider height draws the rows closer together so the 27
						// entries fit more tightly.
						lv1.setDividerHeight(-7);
				
						
						// x now holds 90% of the width in pixels and becomes the left margin,
						// putting the index in the rightmost tenth. For example, 1080 becomes 972.
						x=(90 * x)/100;
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lv1.getLayoutParams();
						mlp.setMargins(x, 0, 0, 0);
						// Tiers: above 720 dp the height is 1000 px and the divider 18; 600–720
						// uses 900 px and 10; 320–599 uses a divider of -9; below 320 the earlier
						// -7 stays.
						if(smallestWidth > 720)
						{  
							mlp.height=1000;
							lv1.setDividerHeight(18);

						}
						else if(smallestWidth > 599)
						{  
							lv1.setDividerHeight(10);
							mlp.height=900;

						}
						else if(smallestWidth > 319)
						{  
							lv1.setDividerHeight(-9);

						}
				
					
				        // The try covers only starting the task; exceptions thrown later inside
				        // doInBackground are not caught here.
				        try{
				        // Loads the full list off the UI thread. Until it finishes, strOutputArray
				        // is null and the list has no adapter.
				        new performBackgroundTask().execute();
				         
				         }catch (Exception e) {
							e.printStackTrace();
						}

				    
				    // The navigation buttons start other screens without finishing this one.
				    bdrugs.setOnClickListener(new View.OnClickListener() {
			             
			            public void onClick(View v) {
			       
			            	Intent in=new Intent(ActiveSubList_Italy.this,DrugsList_Italy.class);
			  			    startActivity(in);
			                
				    }
			});
					
					binform.setOnClickListener(new View.OnClickListener() {
			             public void onClick(View v) {
			       
			            	 Intent in=new Intent(ActiveSubList_Italy.this,Info_Italy.class);
				  			  startActivity(in);
			         
				    }
				});
					
					bpharm.setOnClickListener(new View.OnClickListener() {
			             public void onClick(View v) {
			            	 Intent in=new Intent(ActiveSubList_Italy.this,PharmacyList_Italy.class);
				  			  startActivity(in);
			     
				    }
				});
					 	
					
					bsetng.setOnClickListener(new View.OnClickListener() {
			             public void onClick(View v) {
			         
			          	Intent in=new Intent(ActiveSubList_Italy.this,Setting_Home_Italy.class);
			  			    startActivity(in);
				    }
				});
					
					
					
					// Runs for every key event, both down and up, so one keystroke can run the
					// search more than once. Returning false lets the EditText still handle the
					// key normally.
					et.setOnKeyListener(new View.OnKeyListener() {
				    @Override
				    public boolean onKey(View v, int keyCode, KeyEvent event) {
				        
				    	    	drus.open();
				    		    // Queries with the current field text; how that text is matched is
				    		    // decided by LocalDB.
				    		    cursor=drus.fetchActiveSub("ActiveSubstance", et.getText().toString());
				    		    
				    		    //*****************************populate the list********************************
				    		    List<String> ListElementsArrayList = new ArrayList<String>();
				    		    List<String> ListElementsArrayList2 = new ArrayList<String>();
				    		    
				    			// On an empty result no rows are read, so both arrays come out
				    			// empty and the list shows nothing.
				    			if(cursor.getCount()>0)
				    			  {int count=0;
				    			        while (cursor.moveToNext() ) 
				    			        {  
				    			        	// Ids and names are appended in the same step, so
				    			        	// position i in both lists always refers to the same
				    			        	// row.
				    			        	ListElementsArrayList2.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
				    			        	ListElementsArrayList.add(cursor.getString(cursor.getColumnIndex("substance_name")));
				    			        	count++;
				    			        }  //end while
				    			  } //end if
				    			
				    			
				    			// Convert array list to string array
				    			String strOutputArray[] = new String[ListElementsArrayList.size()];
				    			// This local array shadows the field of the same name; the click
				    			// handler below captures the local copy.
				    			for(int count=0;count<ListElementsArrayList.size();count++ ) 
				    		    {  
				    				strOutputArray[count] = "" + ListElementsArrayList.get(count);//ArrayList to Array Conversion  
				    				
				    		    }  
				    			
				    			
				    	
				    			// Convert array list to string array
				    			String strOutputArray2[] = new String[ListElementsArrayList2.size()];
				    			// Bounding by the name list is enough here because every row adds
				    			// one entry to each list.
				    			for(int count2=0;count2<ListElementsArrayList.size();count2++ ) 
				    		    {  
				    				strOutputArray2[count2] = "" + ListElementsArrayList2.get(count2);//ArrayList to Array Conversion  
				    		    }  			    			
				    		    
				    			// A new adapter replaces whichever one the list had, including the
				    			// adapter from the background load.
				    			lviewAdapter=new ListCustom_Adapter(ActiveSubList_Italy.this,   strOutputArray,strOutputArray2,tf);
				    			lv.setAdapter(lviewAdapter);
				    	        // The rows have already been copied into arrays, so closing the
				    	        // database here does not affect the adapter.
				    	        drus.close();
				    	        
				    			 //***************************show onclicked item**************************
					    		  
				    			  lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
						            {
						                  @Override
						                      public void onItemClick(AdapterView<?> a, View v, int position, long id)
						                   { 

						                    // Connectivity is checked again at click time;
						                    // position indexes the arrays captured with the
						                    // adapter set just above.
						                    if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected() )
											  {
						  					 Intent in=new Intent(ActiveSubList_Italy.this,ActiveSubDetails_Italy.class);
											 in.putExtra("Drugs_id", strOutputArray2[position]);
											 // Every handler in this class passes the fixed
											 // language code "I" along with the id and the display
											 // name.
											 in.putExtra("lang", "I");
											 in.putExtra("dname", strOutputArray[position]);
											 startActivity(in);
											  }
											 else
											  {
												 show();
											  }
						                     
						   				
						                         }
						            });
					      
				    		 //***************************show onclicked item**************************
				        
				        return false;
				    }
				});
				
				    
				  
					  // onTextChanged and afterTextChanged run the same rebuild, so each edit
					  // queries at least twice, in addition to the key listener.
					  et.addTextChangedListener(new TextWatcher() {

						  @Override
							public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {}
							

							 @Override
							  public void onTextChanged(CharSequence s, int start, int before, int count) {
								 
								
								    	drus.open();
						    		    // Same query and rebuild as the key listener, driven by
						    		    // the text after the change.
						    		    cursor=drus.fetchActiveSub("ActiveSubstance", et.getText().toString());
						    		    
						    		    //*****************************populate the list********************************
						    		    List<String> ListElementsArrayList = new ArrayList<String>();
						    		   
						    		    List<String> ListElementsArrayList2 = new ArrayList<String>();
						    		    
						    			if(cursor.getCount()>0)
						    			  {int i=0;
						    			        while (cursor.moveToNext() ) 
						    			        {  
						    			        	ListElementsArrayList2.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
						    			        	ListElementsArrayList.add(cursor.getString(cursor.getColumnIndex("substance_name")));
						    			        	i++;
						    			        }  //end while
						    			  } //end if
						    			
						    			
						    			// Convert array list to string array
						    			String strOutputArray[] = new String[ListElementsArrayList.size()];
						    			for(int i=0;i<ListElementsArrayList.size();i++ ) 
						    		    {  
						    				strOutputArray[i] = "" + ListElementsArrayList.get(i);//ArrayList to Array Conversion  
						    				
						    		    }  
						    			
						    			
						    	
						    			// Convert array list to string array
						    			String strOutputArray2[] = new String[ListElementsArrayList2.size()];
						    			for(int count2=0;count2<ListElementsArrayList.size();count2++ ) 
						    		    {  
						    				strOutputArray2[count2] = "" + ListElementsArrayList2.get(count2);//ArrayList to Array Conversion  
						    		    }  			    			
						    		    
						    			// Replaces the adapter and, below, the click handler, so
						    			// clicks always use the arrays of the latest search.
						    			lviewAdapter=new ListCustom_Adapter(ActiveSubList_Italy.this,   strOutputArray,strOutputArray2,tf);
						    			lv.setAdapter(lviewAdapter);
						    	        drus.close();
						    	        
						    			 //***************************show onclicked item**************************
							    		  
						    			  lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
								            {
								                  @Override
								                      public void onItemClick(AdapterView<?> a, View v, int position, long id)
								                   { 

								                    if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected() )
													  {
								  					 Intent in=new Intent(ActiveSubList_Italy.this,ActiveSubDetails_Italy.class);
													 in.putExtra("Drugs_id", strOutputArray2[position]);
													 in.putExtra("lang", "I");
													 in.putExtra("dname", strOutputArray[position]);
													 startActivity(in);
													  }
													 else
													  {
														 show();
													  }
								                     
								   				
								                         }
								            });
							      
						    		 //***************************show onclicked item**************************
						        
							 }

							// Repeats the rebuild with the same text, so the list ends up with the
							// same rows as after onTextChanged.
							@Override
							public void afterTextChanged(Editable s) {
						
								

								drus.open();
					    		    // Uses the field's text rather than s; both hold the same
					    		    // content at this point.
					    		    cursor=drus.fetchActiveSub("ActiveSubstance", et.getText().toString());
					    		    
					    		    //*****************************populate the list********************************
					    		    List<String> ListElementsArrayList = new ArrayList<String>();
					    		   
					    		    List<String> ListElementsArrayList2 = new ArrayList<String>();
					    		    
					    			if(cursor.getCount()>0)
					    			  {int count=0;
					    			        while (cursor.moveToNext() ) 
					    			        {  
					    			        	ListElementsArrayList2.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
					    			        	ListElementsArrayList.add(cursor.getString(cursor.getColumnIndex("substance_name")));
					    			        	count++;
					    			        }  //end while
					    			  } //end if
					    			
					    			
					    			// Convert array list to string array
					    			String strOutputArray[] = new String[ListElementsArrayList.size()];
					    			for(int count=0;count<ListElementsArrayList.size();count++ ) 
					    		    {  
					    				strOutputArray[count] = "" + ListElementsArrayList.get(count);//ArrayList to Array Conversion  
					    				
					    		    }  
					    			
					    			
					    	
					    			// Convert array list to string array
					    			String strOutputArray2[] = new String[ListElementsArrayList2.size()];
					    			for(int count2=0;count2<ListElementsArrayList.size();count2++ ) 
					    		    {  
					    				strOutputArray2[count2] = "" + ListElementsArrayList2.get(count2);//ArrayList to Array Conversion  
					    		    }  			    			
					    		    
					    			lviewAdapter=new ListCustom_Adapter(ActiveSubList_Italy.this,   strOutputArray,strOutputArray2,tf);
					    			lv.setAdapter(lviewAdapter);
					    	        drus.close();
					    	        
					    			 //***************************show onclicked item**************************
					    		  
					    			  lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
							            {
							                  @Override
							                      public void onItemClick(AdapterView<?> a, View v, int position, long id)
							                   { 

							                    if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected() )
												  {
							  					 Intent in=new Intent(ActiveSubList_Italy.this,ActiveSubDetails_Italy.class);
												 in.putExtra("Drugs_id", strOutputArray2[position]);
												 in.putExtra("lang", "I");
												 in.putExtra("dname", strOutputArray[position]);
												 startActivity(in);
												  }
												 else
												  {
													 show();
												  }
							                     
							   				
							                         }
							            });
						      
					    		 //***************************show onclicked item**************************
						         
						         

					    }
				});
					
// Letter taps move within the list without filtering it.
lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
              @Override
                  public void onItemClick(AdapterView<?> a, View v, int position, long id)
               {   
				
				drus.open();
	    		    // The tapped letter, or "#", is used as the search term. The first row
	    		    // returned supplies the name to look for in the displayed titles.
	    		    cursor=drus.fetchActiveSub("ActiveSubstance", nam[position]);

	    		    // scroll to the first substance starting with the chosen letter
	    		    if(lv.getAdapter() != null && cursor.getCount()>0 && cursor.moveToNext())
					  {
	    		    			
					        	// The lookup searches the rows the list shows, filtered or not.
					        	// Binary search gives a meaningful position only if they are in
					        	// ascending order, and the list has no adapter until product()
					        	// has run.
					        	int pos = Arrays.binarySearch(((ListCustomAdapter) lv.getAdapter()).title,cursor.getString(cursor.getColumnIndex("substance_name")));
	    		    			
	    		    			
	    						// A miss returns -(insertion point) - 1, which -pos-1 turns back
	    						// into the insertion point. For example, -4 becomes 3.
	    						if(pos<0)
	    							pos = -pos-1;
	    						// pos ranges from 0 to the number of rows. The list scrolls first,
	    						// and setSelection then places that row directly.
	    						lv.smoothScrollToPosition(pos);
	    								lv.setSelection(pos);
					  }		  
	    
              

				

			
             }
        });





	} // end oncreate
	
	
	
/**
 * Called from doInBackground, so it builds the arrays and the adapter but does not attach the
 * adapter. Attaching is left to onPostExecute on the UI thread.
 */
public void product(){
		
		
		   List<String> ListElementsArrayList = new ArrayList<String>();
		   List<String> ListElementsArrayList2 = new ArrayList<String>();
		
		// its own connection and cursor, which the search listeners on the UI thread do not close
		LocalDB drus = new LocalDB(this);
		Cursor cursor;
		drus.open();
		// Passes "*" as the search term to fetch the unfiltered list used for the initial display.
		cursor=drus.fetchActiveSub("ActiveSubstance", "*");
		
		
		// As in the search handlers, an empty result leaves both arrays empty.
		if(cursor.getCount()>0)
		  {int count=0;
		        while (cursor.moveToNext() ) 
		        {  
		        	ListElementsArrayList2.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
		        	ListElementsArrayList.add(cursor.getString(cursor.getColumnIndex("substance_name")));
		        	count++;
		        }  //end while
		  } //end if
		
		
		// Convert array list to string array
		 strOutputArray = new String[ListElementsArrayList.size()];
		for(int count=0;count<ListElementsArrayList.size();count++ ) 
	    {  
			strOutputArray[count] = "" + ListElementsArrayList.get(count);//ArrayList to Array Conversion  
	    }  
		
		
		// Convert array list to string array
		 strOutputs = new String[ListElementsArrayList2.size()];
		// Indexes of strOutputs match those of strOutputArray because each row filled both lists
		// together.
		for(int count2=0;count2<ListElementsArrayList.size();count2++ ) 
	    {  
			strOutputs[count2] = "" + ListElementsArrayList2.get(count2);//ArrayList to Array Conversion  
	    }  
		
		
		// Built here but only attached to lv in onPostExecute.
		lviewAdapter=new ListCustom_Adapter(this,   strOutputArray,strOutputs,tf);
		
		drus.close();
		// This handler serves the unfiltered list; the first search replaces it with one tied to
		// that search's arrays.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
              @Override
                  public void onItemClick(AdapterView<?> a, View v, int position, long id)
               { 

                if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected() )
				  {
  					 Intent in=new Intent(ActiveSubList_Italy.this,ActiveSubDetails_Italy.class);
					 in.putExtra("Drugs_id", strOutputs[position]);
					 in.putExtra("lang", "I");
					 in.putExtra("dname", strOutputArray[position]);
					 startActivity(in);
				  }
				 else
				  {
					 show();
				  }
             
   				
                         }
            });
		
	
	

}

/**
 * Shows an Italian message saying there is no internet connection; called when a tapped row cannot
 * be opened.
 */
public void show(){
	
	// The application context is used so the toast does not depend on this activity's window.
	Toast.makeText(getApplicationContext(), "Non esiste connessione con l internet", Toast.LENGTH_LONG).show();
	
}


/**
 * onPreExecute shows the dialog on the UI thread, doInBackground runs product(), and onPostExecute
 * hides the dialog and attaches the adapter product() built.
 */
private class performBackgroundTask extends AsyncTask<Void , Void, Void>
{
// Show Progress Bar before Async Task Starts
  private ProgressDialog Dialog = new ProgressDialog(ActiveSubList_Italy.this);
 @Override
  protected void onPreExecute() {
      // Shown before the query starts and stays up until onPostExecute.
      Dialog.show(); // Display Progress Bar
    }
  // this will be done in a background thread
  @Override
  protected Void doInBackground(Void... params) 
  {
     // Returns nothing; results reach onPostExecute through the fields lviewAdapter,
     // strOutputArray and strOutputs.
     product();
    return null;
   }
// This code will be executed after the Background Activity is Complete
  @Override
  protected void onPostExecute(Void result) 
  {
      // Any exception here is discarded. If dismiss throws, the adapter assignment after it is
      // skipped.
      try
      {
          // The check avoids dismissing a dialog that is no longer on screen.
          if (Dialog.isShowing()) {
            Dialog.dismiss();  // Hide the Progress Bar
          }

          // Until this line, or until a search sets one first, lv has no adapter and letter taps
          // do nothing because of the null check.
          lv.setAdapter(lviewAdapter);  
          
          
         
      } catch (Exception e) {
      }
   }
}



}
