/*
 * A French-language settings screen that works as a hub of buttons: onCreate inflates its layout,
 * finds two settings buttons, a heading and five navigation buttons, and gives each button a
 * listener that starts one French screen through a plain explicit Intent. The targets are the drug
 * list, active substances, info, pharmacies, this screen itself, the language change screen and
 * the update settings screen. All views must be looked up after setContentView. Back presses do
 * nothing, so the user leaves only through these buttons.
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
public class Setting_Home_French extends Activity {
	/**
	 * Because super.onBackPressed() is not called, the activity never finishes on Back and only
	 * the buttons below move the user on.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
	/**
	 * Bound in onCreate; the three Setting_Home classes look these up by the same view ids, each
	 * in its own language layout.
	 */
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
		// Fills dm with the current display size in pixels, from which width is read below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		
		
		
		
		mgr =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() returns null when no network is active, so any reader of netInfo
		// has to check for null first.
		netInfo = mgr.getActiveNetworkInfo();
		 
		drus = new LocalDB(this);
		// Must run before any findViewById call: until the layout is set, each lookup returns null
		// and the setTypeface calls below would throw.
		setContentView(R.layout.setting_home_french_larg_yellow);
		// The ids are named after languages, but per the listeners below this one opens the
		// language change screen and updateButton opens the update settings.
		langButton = (Button) findViewById(R.id.txt_german);		
		updateButton = (Button) findViewById(R.id.txt_italian);
		txt = (TextView) findViewById(R.id.txt_ph);
		langButton.setTypeface(tf);
		updateButton.setTypeface(tf);
		// tf is not assigned in this class, so it is null here; with a null typeface
		// setTypeface(tf, BOLD) falls back to the default family in bold.
		txt.setTypeface(tf, Typeface.BOLD);
		
		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
	    bactve = (Button) findViewById(R.id.btn_active_d);
	    bpharm = (Button) findViewById(R.id.btn_pharm_d);
	    binform = (Button) findViewById(R.id.btn_info_d);
	    bsetng = (Button) findViewById(R.id.btn_setng_d);
	    
	   
	      

	    
		bdrugs.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_French.this,DrugsList_French.class);
				startActivity(in);
			}
		});
		
		
		bactve.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_French.this,ActiveSubList_French.class);
				startActivity(in);
			}
		});
		
		binform.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_French.this,Info_French.class);
				startActivity(in);
			}
		});
		
		bpharm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_French.this,PharmacyList_French.class);
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				// Starts a fresh copy of this same screen on top of the current one; since Back
				// does nothing, each tap leaves one more instance on the stack.
				Intent in=new Intent(Setting_Home_French.this,Setting_Home_French.class);
				startActivity(in);
			}
		});
		langButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_French.this,Lang_Change_French.class);
				startActivity(in);
			}
		});
		
		// Update settings button
		updateButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				Intent in=new Intent(Setting_Home_French.this,Update_Setting_French.class);
				startActivity(in);
			}
		});
		
		

	}


	
	
	
}
