/*
 * An Italian settings screen with the same flow as the other language variants. onCreate inflates
 * the Italian layout, binds the buttons by shared ids and attaches listeners that each start one
 * Italian activity with a plain explicit Intent. No result is awaited from any of them. Back
 * presses are swallowed, so navigation happens only through the buttons.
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

@SuppressWarnings("unused")
public class Setting_Home_Italy extends Activity {
	/**
	 * The empty body replaces the default finish on Back.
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
				

		super.onCreate(savedInstanceState);

		//Get the dimensions of the View
		DisplayMetrics dm = new DisplayMetrics();
		// dm receives the display's width and height in pixels; widthPixels is read a few lines
		// below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		
		mgr =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// With no active network this is null, so netInfo cannot be dereferenced without a check.
		netInfo = mgr.getActiveNetworkInfo();

		int width = dm.widthPixels;
		
		
		drus = new LocalDB(this);
		// Views exist only after this call, so every findViewById below depends on it.
		setContentView(R.layout.setting_home_italy_larg_yellow);
		// In this layout too, txt_german and txt_italian hold the language and update buttons
		// despite their names.
		langButton = (Button) findViewById(R.id.txt_german);		
		updateButton = (Button) findViewById(R.id.txt_italian);
		txt = (TextView) findViewById(R.id.txt_ph);
		 
		langButton.setTypeface(tf);
		updateButton.setTypeface(tf);
		// tf stays null in this class, so the heading uses the default family in bold.
		txt.setTypeface(tf, Typeface.BOLD);
		
		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
	    bactve = (Button) findViewById(R.id.btn_active_d);
	    bpharm = (Button) findViewById(R.id.btn_pharm_d);
	    binform = (Button) findViewById(R.id.btn_info_d);
	    bsetng = (Button) findViewById(R.id.btn_setng_d);
	    
		bdrugs.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_Italy.this,DrugsList_Italy.class);
				startActivity(in);
			}
		});
		
		
		bactve.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_Italy.this,ActiveSubList_Italy.class);
				startActivity(in);
			}
		});
		
		binform.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_Italy.this,Info_Italy.class);
				startActivity(in);
			}
		});
		
		bpharm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_Italy.this,PharmacyList_Italy.class);
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				// Opens another Setting_Home_Italy above this one; as Back is ignored, instances
				// accumulate with each tap.
				Intent in=new Intent(Setting_Home_Italy.this,Setting_Home_Italy.class);
				startActivity(in);
			}
		});
		

		
		langButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_Italy.this,Lang_Change_Italy.class);
				startActivity(in);
			}
		});
  
		// Opens the Italian update settings screen; nothing is passed in the Intent.
		updateButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_Italy.this,Update_Setting_Italy.class);
				startActivity(in);
			}
		});
			
	
		
		
	}


}
