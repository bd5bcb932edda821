/*
 * Lists active substances from the local database, with a search box that filters the list and a
 * letter column that jumps to a letter. onCreate sizes the letter column from the screen metrics,
 * wires the footer buttons to other screens and starts performBackgroundTask, whose doInBackground
 * calls product() to load every substance into lviewAdapter before onPostExecute attaches it to
 * lv. Each search callback reruns the same query with the box text and replaces both the adapter
 * and the row click listener. A row click opens the details screen only while a network connection
 * is active; otherwise show() posts a toast.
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
 * drus, cursor and lviewAdapter are shared and reassigned by every query. If the user searches
 * before the background load finishes, onPostExecute later puts the full list back on lv, over the
 * filtered one.
 */
public class ActiveSubList_German extends Activity{
	LocalDB drus;
	Cursor cursor;
	Button bdrugs,bactve,bpharm,binform,bsetng;
	EditText et;
	ListView lv,lv1;
	 ListDropItem lviewAd;
	 Typeface tf;
	ListCustom_Adapter lviewAdapter;
	TextView tv;
	String name="";
	String id="";
	TextView txt2,pn;
	protected LocationManager locationManager;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    /**
     * Rows of the letter column: 27 entries, A to Z plus "#". A tapped position indexes this array
     * to get the prefix passed to the query.
     */
    final String[] nam={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
    ProgressDialog dialog;
	/**
	 * Filled by product(): names and ids of the full list at matching indexes, read by the click
	 * listener product() installs.
	 */
	String[] strOutputArray,strOutputs;
	NetworkInfo netInfo;
	ConnectivityManager mgr;
	 /**
	  * The body is empty and super is not called, so the back key neither finishes nor leaves this
	  * screen.
	  */
	 @Override
	 public void onBackPressed() {
	      
	 }   
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// get density-independent pixel values for different density screen display
			DisplayMetrics dm = new DisplayMetrics();
		    // Converts pixels to dp and keeps the shorter side in dp. For example, 1080x1920 px at
		    // density 3.0 gives 360x640 dp, so dp is 360.
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int x = dm.widthPixels;
		    int y = dm.heightPixels;
		    float dens = dm.density;
		     float dpWidth = x / dens;
		     float dpHeight = y / dens;
		     float dp = dpWidth < dpHeight ? dpWidth : dpHeight;
		     // 90% of the pixel width becomes the left margin of the letter column, pinning it to
		     // the right edge. For example, 1080 px gives a margin of 972.
		     x=x*90/100;
		    //local DB initialise
			drus = new LocalDB(this);
			drus.open();
			// Reads only the first settings row; if there is none, name stays "".
			cursor=drus.getLang("settings");
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
			}
			
					//set layout design
		        setContentView(R.layout.activelist_german_larg_yellow);
				
					mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					    // Connectivity is read here, and again by every item click.
					    netInfo = mgr.getActiveNetworkInfo();
						
						//assign UI to programing design object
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
				       lviewAd=new ListDropItem(this, nam,tf);
					    lv1.setAdapter(lviewAd);
					    lv1.setDivider(null);
					    // -7 stays the spacing only when the shorter side is 319 dp or less,
					    // because the thresholds below override it for larger screens.
					    lv1.setDividerHeight(-7);
					    //set alphabet right side list with proper alignment
					    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lv1.getLayoutParams();
					    // The spacing thresholds are checked from the largest down. More than 720
					    // dp gives 18, more than 599 gives 10, and more than 319 gives -9. The 360
					    // dp example above takes -9.
					    mlp.setMargins(x, 0,0, 0);
		           //design alignment for the right side alphabet list
					      if(dp>720)
					         lv1.setDividerHeight(18);
					      
					      else if(dp>599)
					         lv1.setDividerHeight(10);
					      else if(dp>319)
							lv1.setDividerHeight(-9);
				 
					      // set onclick function for all footer buttons
				       bdrugs.setOnClickListener(new View.OnClickListener() {
						      @Override
						      public void onClick(View v) {
						    	  
						    	 
						    	  Intent in=new Intent(ActiveSubList_German.this,DrugsList_German.class);
						    			 startActivity(in);
						    	 
		             }
		             });
				       bactve.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				         
				        	 
				        	   // Starts a fresh instance of this same screen rather than staying
				        	   // on the current one.
				        	   Intent in=new Intent(ActiveSubList_German.this,ActiveSubList_German.class);
			                	startActivity(in);
			              }

				              });
				       binform.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        
					        	 
					        	    Intent in=new Intent(ActiveSubList_German.this,Info_German.class);
					                	startActivity(in);
					              }

					              });
				       bpharm.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	 
					        	   Intent in=new Intent(ActiveSubList_German.this,PharmacyList_German.class);
					                	startActivity(in);
					         
					              }

					              });
				       bsetng.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	
					        	   Intent in=new Intent(ActiveSubList_German.this,Setting_Home_German.class);
				                	startActivity(in);
					        
					              }

					              });
				       //execute function which set the data to list
					try {
					
			    		// The catch only covers starting the task. Errors inside doInBackground
			    		// are not caught here.
			    		new performBackgroundTask().execute();
					} catch (Exception e) 
					{
					e.printStackTrace();
					}
					//get data from local database based on search
					et.setOnKeyListener(new View.OnKeyListener() {
			             
			             @Override
			             public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
											// Runs on every key event the field reports. Together
											// with the two text callbacks below, a single
											// keystroke can run the query and rebuild the adapter
											// several times.
											drus.open();								
											
											cursor=drus.fetchActiveSub("ActiveSubstance",et.getText().toString());
											cursor.requery();
											startManagingCursor(cursor);
											
											List<String> lis = new ArrayList<String>();
											List<String> lis1 = new ArrayList<String>();
											if (cursor.getCount() > 0){
										    	  int i=0;
										          // The cursor starts before the first row, so
										          // moveToNext visits every row, including the first.
										          while(cursor.moveToNext()){
										        	  lis1.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
										        	  lis.add(cursor.getString(cursor.getColumnIndex("substance_name")));  
										        	 
										        	  i++;
										          }
										      }
											// local result arrays, the fields keep the full list
											final String[] strOutputArray = new String[lis.size()];
											 for(int i=0;i<lis.size();i++) {
									         	  // String concatenation turns a null column value
									         	  // into the text "null" instead of leaving null.
									         	  strOutputArray[i] = ""+ lis.get(i);
									           }
											 final String[] strOutputs = new String[lis1.size()];
											 // Bounded by lis.size(), which equals lis1.size()
											 // because both lists gain one entry per row.
											 for(int i=0;i<lis.size();i++) {
												  strOutputs[i] = ""+ lis1.get(i);
									           }
											 
						        	  // The adapter is built and attached on the UI thread, so the
						        	  // list changes as soon as the query returns.
						        	  lviewAdapter = new ListCustom_Adapter(ActiveSubList_German.this,strOutputArray,strOutputs,tf);
						        	 
						        	  lv.setAdapter(lviewAdapter);
						        
						        	  stopManagingCursor(cursor);
						        	  drus.close();
						        	  // The listener captures the local filtered arrays, so a
						        	  // tapped position maps to the filtered row, not the full
						        	  // list.
						        	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						        		  	
						                     @Override
						                     public void onItemClick(AdapterView<?> arg0, View arg1,
						                             int position, long arg3) {
						                    	 // Re-reads the active network at click time and
						                    	 // stores it in netInfo. A null result means no
						                    	 // network, so show() runs.
						                    	 if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected())
							    		    	  {
						                     		Intent in=new Intent(ActiveSubList_German.this,ActiveSubDetails_German.class);
						                     		in.putExtra("Drugs_id",strOutputs[position]);
						                     		in.putExtra("lang","D");
						                     		in.putExtra("dname",strOutputArray[position]);
						                     		startActivity(in);
						                     }
						                     else
						                    	  show();
						                     }

						                  });
			            	
			                        // Returning false leaves the key unconsumed, so the EditText
			                        // still inserts the character.
			                        return false;
			                       
			    

						       }

						    }); 
					      //text change listner for search
					  et.addTextChangedListener(new TextWatcher() 
				        {
				           
				      		
				      		@Override
				      		public void onTextChanged(CharSequence s, int start, int before,int count)
							{
											// Same query, list building and listener replacement
											// as the key handler, driven by text changes instead
											// of key events.
											drus.open();								
											cursor=drus.fetchActiveSub("ActiveSubstance",et.getText().toString());
											cursor.requery();
											startManagingCursor(cursor);
											
											List<String> lis = new ArrayList<String>();
											List<String> lis1 = new ArrayList<String>();
											if (cursor.getCount() > 0){
										    	  int i=0;
										          while(cursor.moveToNext()){
										        	  lis1.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
										        	  lis.add(cursor.getString(cursor.getColumnIndex("substance_name")));  
										        	 
										        	  i++;
										          }
										      }
											final String[] strOutputArray = new String[lis.size()];
											 for(int i=0;i<lis.size();i++) {
									         	  strOutputArray[i] = ""+ lis.get(i);
									           }
											 final String[] strOutputs = new String[lis1.size()];
											 for(int i=0;i<lis.size();i++) {
												  strOutputs[i] = ""+ lis1.get(i);
									           }
											 
						        	  lviewAdapter = new ListCustom_Adapter(ActiveSubList_German.this,strOutputArray,strOutputs,tf);
						        	 
						        	  lv.setAdapter(lviewAdapter);
						        
						        	  stopManagingCursor(cursor);
						        	  drus.close();
						        	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						        		  	
						                     @Override
						                     public void onItemClick(AdapterView<?> arg0, View arg1,
						                             int position, long arg3) {
						                    	 if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected())
							    		    	  {
						                     		Intent in=new Intent(ActiveSubList_German.this,ActiveSubDetails_German.class);
						                     		in.putExtra("Drugs_id",strOutputs[position]);
						                     		in.putExtra("lang","D");
						                     		in.putExtra("dname",strOutputArray[position]);
						                     		startActivity(in);
						                     }
						                     else
						                    	  show();
						                    	
						                     }

						                  });
							
				      		 } 

				      
				@Override
				public void beforeTextChanged(CharSequence charSequence,
				   int start, int count, int after) 
							{
				   
							}

				@Override
				public void afterTextChanged(Editable s) 
				   { 
										// Runs after the text has been edited, repeating the query
										// with the final text of the field.
										drus.open();								
										cursor=drus.fetchActiveSub("ActiveSubstance",et.getText().toString());
										cursor.requery();
										startManagingCursor(cursor);
										
										List<String> lis = new ArrayList<String>();
										List<String> lis1 = new ArrayList<String>();
										if (cursor.getCount() > 0){
									    	  int i=0;
									          while(cursor.moveToNext()){
									        	  lis1.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
									        	  lis.add(cursor.getString(cursor.getColumnIndex("substance_name")));  
									        	  i++;
									          }
									      }
										final String[] strOutputArray = new String[lis.size()];
										 for(int i=0;i<lis.size();i++) {
								         	  strOutputArray[i] = ""+ lis.get(i);
								           }
										 final String[] strOutputs = new String[lis1.size()];
										 for(int i=0;i<lis.size();i++) {
											  strOutputs[i] = ""+ lis1.get(i);
								           }
									  
									
					        	  lviewAdapter = new ListCustom_Adapter(ActiveSubList_German.this,strOutputArray,strOutputs,tf);
					        	  lv.setAdapter(lviewAdapter);
					        	  stopManagingCursor(cursor);
					        	  drus.close();
					        	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					        		  	
					                     @Override
					                     public void onItemClick(AdapterView<?> arg0, View arg1,
					                             int position, long arg3) {
					                    	 if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected())
						    		    	  {
					                     		Intent in=new Intent(ActiveSubList_German.this,ActiveSubDetails_German.class);
					                     		in.putExtra("Drugs_id",strOutputs[position]);
					                     		in.putExtra("lang","D");
					                     		in.putExtra("dname",strOutputArray[position]);
					                     		startActivity(in);
					                     }
					                     else
					                    	  show();
					                     }

					                  });
						  
				   }

				    
				        });
					  //jump to the first substance starting with the tapped letter
					  lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        		  	
			                     @Override
			                     public void onItemClick(AdapterView<?> arg0, View arg1,
			                             int position, long arg3) {
										drus.open();	
										// Queries with the tapped letter, or with the literal "#"
										// for the last row.
										cursor=drus.fetchActiveSub("ActiveSubstance", nam[position]);
										
										// Requires a list already shown and at least one match.
										// moveToNext lands on the first matching row, whose name
										// is then located in the shown list.
										if (lv.getAdapter() != null && cursor.getCount() > 0 && cursor.moveToNext()){
												  // The search runs against the rows the list shows,
												  // filtered or not. A miss returns -(insertion
												  // point)-1, which -j-1 turns back into the
												  // insertion point, e.g. -5 becomes 4.
												  int j=Arrays.binarySearch(((ListCustomAdapter) lv.getAdapter()).title,cursor.getString(cursor.getColumnIndex("substance_name")));
												 
													// Both branches scroll to and select j. binarySearch
													// gives a defined index only if the adapter's titles
													// are sorted ascending.
													if(j<0){
														 j=-j-1;
														
														 lv.smoothScrollToPosition(j);
														 lv.setSelection(j);
														 }
													 else{  
														 lv.smoothScrollToPosition(j);
														 lv.setSelection(j);
													 }
									      }
									
		                     }


			                  });
	   }
	 /**
	  * Called from doInBackground, off the UI thread. It builds the full list into the fields and
	  * lviewAdapter but leaves attaching the adapter to onPostExecute.
	  */
	 public void product()
	    {
	    	// its own connection and cursor, which the search listeners on the UI thread do not close
	    	LocalDB drus = new LocalDB(this);
	    	Cursor cursor;
	    	drus.open();								
			// The result is stored in the fields. Search listeners replace only the adapter, not
			// these fields.
			cursor=drus.fetchActiveSub("ActiveSubstance","*");
			// "*" is passed as the search text to load all rows. The cursor is registered with the
			// activity and released again before returning.
			startManagingCursor(cursor);
			
			List<String> lis = new ArrayList<String>();
			List<String> lis1 = new ArrayList<String>();
			if (cursor.getCount() > 0){
		    	  int i=0;
		          while(cursor.moveToNext()){
		        	  lis1.add(cursor.getString(cursor.getColumnIndex("Drugs_id")));
		        	  lis.add(cursor.getString(cursor.getColumnIndex("substance_name")));  
		        	 
		        	  i++;
		          }
		      }
			// Replaces the field arrays, so the click listener installed below always reads the
			// most recent full list.
			strOutputArray = new String[lis.size()];
			 for(int i=0;i<lis.size();i++) {
	         	  strOutputArray[i] = ""+ lis.get(i);
	           }
			 strOutputs = new String[lis1.size()];
			 for(int i=0;i<lis.size();i++) {
				  strOutputs[i] = ""+ lis1.get(i);
	           }
			 
      	  // Only constructed here. lv.setAdapter waits until onPostExecute, which runs on the UI
      	  // thread.
      	  lviewAdapter = new ListCustom_Adapter(ActiveSubList_German.this,strOutputArray,strOutputs,tf);
     	
     	  stopManagingCursor(cursor);
     	  drus.close();
     	  // This is the listener for the unfiltered list. A later search replaces it with one
     	  // bound to the filtered arrays.
     	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     		  	
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
               	 if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected())
	    		    	  {
               		Intent in=new Intent(ActiveSubList_German.this,ActiveSubDetails_German.class);
               		in.putExtra("Drugs_id",strOutputs[position]);
               		in.putExtra("lang","D");
               		in.putExtra("dname",strOutputArray[position]);
               		startActivity(in);
               }
               else
              	  show();
                }

             });
	    }
	 /**
	  * Runs in this order: onPreExecute shows the dialog, doInBackground runs product(), and
	  * onPostExecute dismisses the dialog and shows the list.
	  */
	 private class performBackgroundTask extends AsyncTask<Void, Void, Void> 
	    {

			/**
			 * Created when the task object is constructed, with this activity as its context.
			 */
			private ProgressDialog Dialog = new ProgressDialog(ActiveSubList_German.this);
			
			@Override
			protected void onPreExecute() 
			{
				Dialog.show();
			}
			
			@Override
			protected void onPostExecute(Void unused)
	    	{
				try
				{
					// Dismisses only while the dialog is still showing, so it is not dismissed
					// twice.
					if (Dialog.isShowing()) 
					{
						    Dialog.dismiss();
					}
			// Attaches whatever lviewAdapter holds at this moment, which may already be a search
			// result's adapter. Any exception here is swallowed by the empty catch.
			lv.setAdapter(lviewAdapter);
				}
				catch(Exception e){}
	        
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Returns null because all of the output goes into the activity's fields.
				product();
				
						return null;
			}
	        
	    }
	    /**
	     * Uses the application context and a long duration. It is called from every row click
	     * listener when no connection is active.
	     */
	    public void show()
	    {
	   	 
	    	// This is shown whenever a row is tapped while there is no connection.
	    	Toast.makeText(getApplicationContext(),"Sie sind nicht mit dem Internet verbunden.",
	                Toast.LENGTH_LONG).show();
	    }

}
