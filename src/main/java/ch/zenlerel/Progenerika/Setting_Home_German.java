/*
 * German counterpart of the settings hub: onCreate inflates the German layout, finds a language
 * button, an update button, a heading and five navigation buttons, and wires each button to start
 * one German activity. Views must be looked up after setContentView. Each listener only builds an
 * explicit Intent with no extras and starts it. The empty onBackPressed keeps Back from closing
 * the screen.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Setting_Home_German extends Activity {
	/**
	 * Leaving out super.onBackPressed() means the system never finishes this activity on Back.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
	Button langButton,updateButton,bpharm,binform,bdrugs,bsetng,bactve;
	String name;


	LocalDB drus;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	Typeface tf ;
	Cursor cursor;
	TextView txt;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; 
	protected LocationManager locationManager;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Get the dimensions of the View
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// widthPixels is the display width in physical pixels, as filled into dm just above.
		int width = dm.widthPixels;
		
		mgr =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// Null when the device has no active network.
		netInfo = mgr.getActiveNetworkInfo();
		 
		// Constructed with this activity as context but not opened in this method.
		drus = new LocalDB(this);

		// The layout must be set first: findViewById only sees views of the inflated content, and
		// a null result would fail at setTypeface.
		setContentView(R.layout.setting_home_german_larg_yellow);
		langButton = (Button) findViewById(R.id.txt_german);		
		updateButton = (Button) findViewById(R.id.txt_italian);
		txt = (TextView) findViewById(R.id.txt_ph);
		langButton.setTypeface(tf);
		updateButton.setTypeface(tf);
		// Typeface.BOLD still applies although tf is null, since a null family falls back to the
		// default.
		txt.setTypeface(tf, Typeface.BOLD);
		
		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
	    bactve = (Button) findViewById(R.id.btn_active_d);
	    bpharm = (Button) findViewById(R.id.btn_pharm_d);
	    binform = (Button) findViewById(R.id.btn_info_d);
	    bsetng = (Button) findViewById(R.id.btn_setng_d);
	    
		bdrugs.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_German.this,DrugsList_German.class);
				startActivity(in);
			}
		});
		
		
		bactve.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_German.this,ActiveSubList_German.class);
				startActivity(in);
			}
		});
		
		binform.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_German.this,Info_German.class);
				startActivity(in);
			}
		});
		
		bpharm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_German.this,PharmacyList_German.class);
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				// Relaunches Setting_Home_German over itself; with Back ignored, repeated taps
				// pile up instances.
				Intent in=new Intent(Setting_Home_German.this,Setting_Home_German.class);
				startActivity(in);
			}
		});		

	    
		langButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				// The language choice is handled by Lang_Change_German; this screen only navigates
				// there.
				Intent in=new Intent(Setting_Home_German.this,Lang_Change_German.class);
				startActivity(in);
			}
		});
		
		// Update settings button
		updateButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_German.this,Update_Setting_German.class);
				startActivity(in);
			}
		});
	

		
	}
	
}
