/*
 * Shows the second Italian information page, opened from the first topic button of Info_Italy.
 * onCreate sets the layout, styles the heading bold and twelve body text views regular in the
 * bundled Arial, then wires a back button and the bottom tab bar. Back and the info tab both start
 * Info_Italy, and the other tabs open the Italian drug, active-substance, pharmacy and settings
 * screens. The back key is disabled, so navigation happens only through these buttons, each
 * stacking a new screen.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.content.Context;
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

public class Info_SecondItaly extends Activity {
	
	Button bpharm,bdrugs,bactve,binform,bsetng,home;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	protected LocationManager locationManager;
	TextView tv;TextView tv1;
	Cursor cursor;
	LocalDB drus;
	String name;
	String dates;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	Button infoButton1,infoButton2,infoButton3,infoButton4,infoButton5;
	 /**
	  * Empty body skips the default finish, so pressing back has no effect.
	  */
	 public void onBackPressed() {}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drus = new LocalDB(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		setContentView(R.layout.info_second_italy_large_yellow);
		
		mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read once; it is null whenever no network is active at creation.
		netInfo = mgr.getActiveNetworkInfo();
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		tv	=	(TextView)findViewById(R.id.txt_ph);

		tv.setTypeface(tf, Typeface.BOLD);
		
		// Covers txt_ph10 through txt_ph21 in order. The first id missing from the layout gives
		// null, setTypeface throws, and the empty catch leaves that view and all later ones in the
		// default font.
		try{
		TextView[] Textviews = {
				(TextView) findViewById(R.id.txt_ph10),
				(TextView) findViewById(R.id.txt_ph11),
				(TextView) findViewById(R.id.txt_ph12),
				(TextView) findViewById(R.id.txt_ph13),
				(TextView) findViewById(R.id.txt_ph14),
				(TextView) findViewById(R.id.txt_ph15),
				(TextView) findViewById(R.id.txt_ph16),
				(TextView) findViewById(R.id.txt_ph17),
				(TextView) findViewById(R.id.txt_ph18),
				(TextView) findViewById(R.id.txt_ph19),
			    (TextView) findViewById(R.id.txt_ph20),
				(TextView) findViewById(R.id.txt_ph21)};

		for (int i = 0; i < Textviews.length; i++) {
			Textviews[i].setTypeface(tf);
		}
		
		}catch (Exception e) {}
		
		bdrugs=(Button)findViewById(R.id.btn_drugs_d);
		bactve=(Button)findViewById(R.id.btn_active_d);
		bpharm=(Button)findViewById(R.id.btn_pharm_d);
		binform=(Button)findViewById(R.id.btn_info_d);
		bsetng=(Button)findViewById(R.id.btn_setng_d);
		home=(Button)findViewById(R.id.BTN_BACK);
		// Returns to the menu by starting Info_Italy, which leaves this page on the back stack.
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondItaly.this,Info_Italy.class);
				startActivity(in);
			}
		});
		bactve.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(Info_SecondItaly.this, ActiveSubList_Italy.class);
				// The name field travels under key ver; it is the only extra this page sends.
				in.putExtra("ver", name);
				startActivity(in);
			}
		});
		bdrugs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondItaly.this, DrugsList_Italy.class);
				
				startActivity(in);
			}
		});
		
		// Same destination as the back button.
		binform.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(Info_SecondItaly.this, Info_Italy.class);
				
				startActivity(in);
			}
		});
		
		bpharm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondItaly.this, PharmacyList_Italy.class);
				
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondItaly.this, Setting_Home_Italy.class);
				
				startActivity(in);
			}
		});
		
	}
}
