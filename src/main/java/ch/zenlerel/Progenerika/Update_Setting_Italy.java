/*
 * Settings screen for the automatic update interval and for a manual reload of all drug data.
 * onCreate reads the first row of the "settings" table once. It then marks the stored interval (0,
 * 30, 40, 50 or 60) by hiding that option's button and every tick except the one beside it.
 * Picking an option writes UpdateInterval and lastupdatedate through LocalDB and starts this
 * screen again, so the marks are redrawn from the new row. The reload button checks for a network,
 * asks for confirmation, and then runs performBackgroundTask. That task empties the drug, pharmacy
 * and active-substance tables and refetches them through UpdateAllData, whose failed flag is shown
 * to the user afterwards.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Update_Setting_Italy extends Activity {
	
	Button italianButton1,italianButton2,italianButton3,italianButton4,italianButton5,italianButton6,home;
	Button bdrugs,bactve,binform,bpharm,bsetng;
	Cursor cursor;
	TextView titleView,germaneView;
 	String dates;
 	/**
 	 * Stays 0 when the settings row is missing, so the "no update" option is then marked as
 	 * chosen.
 	 */
 	int updateInterval=0;
 	UpdateAllData updata;
 	LocalDB drus ;
 	String name;
 	ConnectivityManager connectivityManager;
	NetworkInfo netInfo;
 	protected LocationManager locationManager;
 	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	   private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	/**
	 * An empty body turns the back key off here; the user leaves only through the home or
	 * navigation buttons.
	 */
	@Override
	public void onBackPressed() {
	
	}

	   @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);	   
	        DisplayMetrics dm = new DisplayMetrics(); 
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only a first reading; the reload listener reads the network state again at click
			// time.
			netInfo = connectivityManager.getActiveNetworkInfo();
			int width = dm.widthPixels;
			drus = new LocalDB(this);
			updata=new UpdateAllData(this);
			 drus.open();
			// Computed once, when the screen is created, and stored unchanged by every interval
			// option as lastupdatedate.
			dates=drus.datecal();
				
			cursor =drus.getLang("settings"); 
  			
  			// Only the first row is read; without one, name stays null and updateInterval stays 0.
  			if(cursor.moveToFirst()){
  				
  				name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
  				updateInterval =cursor.getInt(cursor.getColumnIndex("UpdateInterval"));
  				
  			}
  			// Both values are copied out of the cursor before the database is closed.
  			drus.close();
			
	        setContentView(R.layout.update_setting_italy_larg_yellow);
	        Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
	       
	        titleView   = (TextView) findViewById(R.id.txt_ph);
	        germaneView   = (TextView) findViewById(R.id.txt_germane);
	        
	        italianButton1= (Button) findViewById(R.id.txt_italian1);
	        italianButton2= (Button) findViewById(R.id.txt_italian2);
	        italianButton3= (Button) findViewById(R.id.txt_italian3);
	        italianButton4= (Button) findViewById(R.id.txt_italian4);
	        italianButton5= (Button) findViewById(R.id.txt_italian5);
	        italianButton6= (Button) findViewById(R.id.txt_italian10);
	        
	        italianButton1.setTypeface(tf);
	        italianButton2.setTypeface(tf);
	        italianButton3.setTypeface(tf);
	        italianButton4.setTypeface(tf);
	        italianButton5.setTypeface(tf);
	        germaneView.setTypeface(tf);
	        titleView.setTypeface(tf, Typeface.BOLD);
	        
	        Button b1tick,b2tick,b3tick,b4tick,b5tick;
	        
	        b1tick=(Button) findViewById(R.id.txt_italian1_tick);
	        b2tick=(Button) findViewById(R.id.txt_italian2_tick);
	        b3tick=(Button) findViewById(R.id.txt_italian3_tick);
	        b4tick=(Button) findViewById(R.id.txt_italian4_tick);
	        b5tick=(Button) findViewById(R.id.txt_italian5_tick);
	        
	        
	        
	        //no Update
	        if(updateInterval == 0){
	        	
		        // Each branch hides the option for the current interval so it cannot be picked
		        // again, and hides every tick but its own. With 0, button 1 is hidden and only
		        // b1tick stays visible.
		        italianButton1.setVisibility(View.GONE);
		        b2tick.setVisibility(View.GONE);
		        b3tick.setVisibility(View.GONE);
		        b4tick.setVisibility(View.GONE);
		        b5tick.setVisibility(View.GONE);
	        	
	        }
	        else if(updateInterval == 30)
	        {
	        	italianButton2.setVisibility(View.GONE);
	        	b1tick.setVisibility(View.GONE);
	        	b3tick.setVisibility(View.GONE);
	        	b4tick.setVisibility(View.GONE);
	        	b5tick.setVisibility(View.GONE);
	        	
	        }
	        else if(updateInterval == 40)
	        {
	        	// For example, an interval of 40 hides option 3 and leaves b3tick as the only
	        	// visible tick.
	        	italianButton3.setVisibility(View.GONE);
	        	b2tick.setVisibility(View.GONE);
	        	b1tick.setVisibility(View.GONE);
	        	b4tick.setVisibility(View.GONE);
	        	b5tick.setVisibility(View.GONE);
	        	
	        }
	        else if(updateInterval == 50)
	        {
	        	italianButton4.setVisibility(View.GONE);
	        	b2tick.setVisibility(View.GONE);
	        	b3tick.setVisibility(View.GONE);
	        	b1tick.setVisibility(View.GONE);
	        	b5tick.setVisibility(View.GONE);
	        	
	        }
	        else
	        {
	        	// Reached for 60 and for any value other than 0, 30, 40 or 50; a stored 45 would
	        	// therefore be shown as the option written by italianButton5.
	        	italianButton5.setVisibility(View.GONE);
	        	b2tick.setVisibility(View.GONE);
	        	b3tick.setVisibility(View.GONE);
	        	b4tick.setVisibility(View.GONE);
	        	b1tick.setVisibility(View.GONE);
	        	
	        }
	       
	        ////// Listeners-------------------------------------------------------
	        
	        italianButton1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					
					// The database is opened and closed around each write. Starting this activity
					// anew makes its onCreate read the new interval and move the tick. This
					// instance is not finished.
					drus.open();
				    	ContentValues initialValues = new ContentValues();
			    		initialValues.put("UpdateInterval", 0);
			    		initialValues.put("lastupdatedate", dates);
			    		drus.updateSettings("settings", initialValues);
			    		drus.close();
			    	Intent in = new Intent(Update_Setting_Italy.this,Update_Setting_Italy.class);
			        startActivity(in);
					
				} 
			});
	        
	        
			// Same write as option 1, with an interval of 30.
			italianButton2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					drus.open();
			    	ContentValues initialValues = new ContentValues();
		    		initialValues.put("UpdateInterval", 30);
		    		initialValues.put("lastupdatedate", dates);
		    		drus.updateSettings("settings", initialValues);
		    		drus.close();
		    	Intent in = new Intent(Update_Setting_Italy.this,Update_Setting_Italy.class);
		        startActivity(in);
					
				} 
			});
			
			 // Same write, with an interval of 40.
			 italianButton3.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						drus.open();
				    	ContentValues initialValues = new ContentValues();
			    		initialValues.put("UpdateInterval", 40);
			    		initialValues.put("lastupdatedate", dates);
			    		drus.updateSettings("settings", initialValues);
			    		drus.close();
			    	Intent in = new Intent(Update_Setting_Italy.this,Update_Setting_Italy.class);
			        startActivity(in);
						
					} 
				});
			
			
			 // Same write, with an interval of 50.
			 italianButton4.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						drus.open();
				    	ContentValues initialValues = new ContentValues();
			    		initialValues.put("UpdateInterval", 50);
			    		initialValues.put("lastupdatedate", dates);
			    		drus.updateSettings("settings", initialValues);
			    		drus.close();
			    	Intent in = new Intent(Update_Setting_Italy.this,Update_Setting_Italy.class);
			        startActivity(in);
						
					} 
				});
			
			 
			 // Stores 60, which the final else branch above displays.
			 italianButton5.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						drus.open();
				    	ContentValues initialValues = new ContentValues();
			    		initialValues.put("UpdateInterval", 60);
			    		initialValues.put("lastupdatedate", dates);
			    		drus.updateSettings("settings", initialValues);
			    		drus.close();
			    	Intent in = new Intent(Update_Setting_Italy.this,Update_Setting_Italy.class);
			        startActivity(in);
						
					} 
				});
			 
			 
			 italianButton6.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						
						// The assignment refreshes the netInfo field, so a connection lost or
						// gained since onCreate decides whether the confirmation dialog or the
						// toast appears.
						if((netInfo = connectivityManager.getActiveNetworkInfo())!= null && netInfo.isConnected())
							alertbox("Pro-Generika", "Sei sicuro?");	
							else{
				            	Toast.makeText(getApplicationContext(),"Non esiste connessione con l internet.", Toast.LENGTH_LONG).show();		            	
				            }
						
								
						
					} 
				});
			
			 bdrugs = (Button)findViewById(R.id.btn_drugs_d);
			 bactve = (Button)findViewById(R.id.btn_active_d);
			 
			
			 bpharm = (Button)findViewById(R.id.btn_pharm_d);

			 binform = (Button)findViewById(R.id.btn_info_d);
		 
			 bsetng = (Button)findViewById(R.id.btn_setng_d);
			 home = (Button) findViewById(R.id.BTN_BACK);
		
			 
			 home.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
				         Intent in = new Intent(Update_Setting_Italy.this,Setting_Home_Italy.class);
				         // The flag brings an existing Setting_Home_Italy instance to the front
				         // instead of creating a new one; bsetng below opens the same screen
				         // without it.
				         in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				         startActivity(in);
												
					} 
				});
					
					bdrugs.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
					    	Intent in = new Intent(Update_Setting_Italy.this,DrugsList_Italy.class);
					        startActivity(in);												
						} 
					});
						
					bactve.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							
							
					    	Intent in = new Intent(Update_Setting_Italy.this,ActiveSubList_Italy.class);
					        startActivity(in);
												
					} 
				});
				
			
				binform.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							Intent in = new Intent(Update_Setting_Italy.this,Info_Italy.class);
					        startActivity(in);
							
					} 
				});		bpharm.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
						    	Intent in = new Intent(Update_Setting_Italy.this,PharmacyList_Italy.class);
						        startActivity(in);									
						} 
					});						
							
							
					bsetng.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {
							    	Intent in = new Intent(Update_Setting_Italy.this,Setting_Home_Italy.class);
							        startActivity(in);															
							} 
						});			
			
			
			
			
			
	   }
	   
	   /**
	    * "No" closes the dialog without action; "Sì" starts a new background task, so each
	    * confirmation begins a separate reload.
	    */
	   protected void alertbox(String title, String mymessage)
	   {
	      new AlertDialog.Builder(this)
	      .setMessage(mymessage)
	      .setTitle(title)
	      .setIcon(R.drawable.icon)
	      .setCancelable(true)
	      .setNegativeButton("No",  new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton){}
	         })
	      .setPositiveButton("Sì",new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton){
	        	 
	        	 // Any exception from starting the task is printed and not shown to the user.
	        	 try {
							new performBackgroundTask().execute();
									
						     	
		 		    	} catch (Exception e) {
		 		    		e.printStackTrace();

		 		    	}
	        	
	         } 
	      }).show();
	   }
	   /**
	    * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	    * thread in between.
	    */
	   private class performBackgroundTask extends AsyncTask<Void, Void, Void>  {
		   /**
		    * Created together with the task, on the UI thread where the "Sì" handler runs, and
		    * bound to this activity.
		    */
		   private ProgressDialog Dialog = new ProgressDialog(Update_Setting_Italy.this);
		 @Override
		    protected void onPreExecute() {
		
			// Start Progress Dialog (Message)
		    	
		        Dialog.setMessage("Attendere il caricamento dei dati..." );
		        Dialog.setIndeterminate(true);
		        // Not cancelable, so the back key cannot close the dialog while the reload is
		        // running.
		        Dialog.setCancelable(false);
		        Dialog.show();
		    }
		
	
		 @Override
		 	protected void onPostExecute(Void unused)
		 { 
			// Read after doInBackground has returned; it was reset there before the fetch calls,
			// so only a failure from this run is reported.
			if (updata.failed) {
				Toast.makeText(getApplicationContext(), "Non è stato possibile caricare i dati. Riprovare per favore.", Toast.LENGTH_LONG).show();
			}
		        
		        // Dismissing can throw once the activity's window is gone; any exception here is
		        // ignored.
		        try {
		        	if (Dialog.isShowing()) 
		            {
		        		Dialog.dismiss();
		            }
		        }catch (Exception e) {
		 		    }
		       
		 }
	@Override
	protected Void doInBackground(Void... params) {
	 		    	
	 		    	
	 		    	
	 		    // The three tables are emptied and the date is written while the database is open.
	 		    // The database is then closed before the fetch calls refill the tables.
	 		    drus.open();
					
			    	// A fresh local value taken at reload time; it hides the field set in
			    	// onCreate.
			    	String dates=drus.datecal();
			    	
			    	drus.del("Drugs");
		    		drus.del("PharmacyTable");
		    		drus.del("ActiveSubstance");
		    		ContentValues initialValues = new ContentValues();
		    		
		    		initialValues.put("lastupdatedate", dates);
		    		drus.updateSettings("settings", initialValues);
		    		drus.close();
		    		
		    	 	// Cleared before the three fetches run in sequence on this worker thread.
		    	 	updata.failed = false;
		    	 	updata.fnGetValues("d");	
		    	 	updata.fnGetValues_ACT("D");
		    	 	updata.fnGetValues_PH(); 
		    	 	
		    		
		    		
					
					// The Void result carries nothing; the outcome travels through updata.failed.
					return null;
		    	}	
	 		    	
	 		    	
	 		    	
	 		   
	   }
}
