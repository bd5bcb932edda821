/*
 * Shows the German information menu. onCreate loads its layout, applies the arial font from the
 * app assets to the five topic buttons and, in bold, to the title, then wires the topic buttons
 * and the bottom navigation bar. Every wired button except the info button starts another German
 * screen, and none of them expects a result back.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class Info_German extends Activity {
	Button bdrugs, bactve, bpharm, binform, bsetng,home,infoSecondButton, infoFifthButton, infoSixthButton, infoSeventhButton, infoEighthButton;
	TextView tv, detailTextView;
	LocalDB drus;
	String name, dates;
	Cursor cursor;
	 ConnectivityManager mgr;
	 NetworkInfo netInfo;
	 protected LocationManager locationManager;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	/**
	 * Back is swallowed, so this menu is left only through its buttons.
	 */
	@Override
	    public void onBackPressed() {
	        // Don't allow back to dismiss.
	    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drus = new LocalDB(this);
		DisplayMetrics dm = new DisplayMetrics();
  	  getWindowManager().getDefaultDisplay().getMetrics(dm);
  	  int width = dm.widthPixels;
		setContentView(R.layout.info_german_large_yellow);
		// The font is read from the assets each time the screen is created and is shared by the
		// five topic buttons and the title.
		String ttfPath = "fonts/arial.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), ttfPath);
		tv = (TextView) findViewById(R.id.txt_ph);
		  mgr=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		  netInfo=mgr.getActiveNetworkInfo();
	
			// Field names do not follow the layout ids: the second topic button is btn_info1, the
			// fifth btn_info4, the sixth btn_info5, the seventh btn_info6 and the eighth
			// btn_info8.
			infoSecondButton = (Button) findViewById(R.id.btn_info1);
			infoFifthButton = (Button) findViewById(R.id.btn_info4);
			infoSixthButton = (Button) findViewById(R.id.btn_info5);
			infoSeventhButton = (Button) findViewById(R.id.btn_info6);
			infoEighthButton = (Button) findViewById(R.id.btn_info8);
			infoSecondButton.setTypeface(tf);
			infoFifthButton.setTypeface(tf);
			infoSixthButton.setTypeface(tf);
			infoSeventhButton.setTypeface(tf);
			infoEighthButton.setTypeface(tf);
			tv.setTypeface(tf,Typeface.BOLD);
			
			   bdrugs = (Button) findViewById(R.id.btn_drugs_d);
			   bactve = (Button) findViewById(R.id.btn_active_d);
			   bpharm = (Button) findViewById(R.id.btn_pharm_d);
			   binform = (Button) findViewById(R.id.btn_info_d);
			   bsetng = (Button) findViewById(R.id.btn_setng_d);
			
			// Passes name under the key ver to the active-substance list.
			bactve.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(Info_German.this,ActiveSubList_German.class);
					in.putExtra("ver", name);
					startActivity(in);
					
				}
			});
			
		bdrugs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Info_German.this,DrugsList_German.class);
				startActivity(in);
			}
		});
		
		// The info button is given an empty listener, so pressing it on the info menu itself does
		// nothing.
		binform.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		bpharm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_German.this,PharmacyList_German.class);
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_German.this,Setting_Home_German.class);
				startActivity(in);
			}
		});	
		// Each topic button opens its own German detail screen without extras.
		infoSecondButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_German.this,Info_SecondGerman.class);
				startActivity(in);
			}
		});
		infoFifthButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_German.this,Info_fifthGerman.class);
				startActivity(in);
			}
		});
		infoSixthButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_German.this,Info_sixthGerman.class);
				startActivity(in);
			}
		});
		infoSeventhButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_German.this,Info_seventhGerman.class);
				startActivity(in);
			}
		});
		infoEighthButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_German.this,Info_eighthGerman.class);
				startActivity(in);
			}
		});
	}
}
