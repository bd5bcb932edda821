/*
 * Builds the Italian information menu: onCreate inflates the layout, applies a bundled Arial
 * typeface to the heading and five topic buttons, and wires click listeners that each start
 * another screen. A bottom bar of five tabs leads to the Italian drug, active-substance, pharmacy,
 * info and settings screens, and the topic buttons open the numbered Italian info pages. The back
 * key is disabled and no handler calls finish, so every navigation stacks a new screen over this
 * one. A connectivity snapshot is taken once during creation.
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

public class Info_Italy extends Activity {
	
	Button bpharm,bdrugs,bactve,binform,bsetng,home;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	protected LocationManager locationManager;
	TextView tv;TextView tv1;
	Cursor cursor;
	LocalDB drus;
	String name;
	String dates;
	Button infoButton1,infoButton4,infoButton5,infoButton6,infoButton8;
	ConnectivityManager mgr;
	 NetworkInfo netInfo;
	 /**
	  * Empty override that skips the default back behaviour, which would finish this activity, so
	  * the back key does nothing here and only the buttons lead away.
	  */
	 public void onBackPressed() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drus = new LocalDB(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		// Must come before the findViewById calls below, because lookups search this layout and
		// return null until it is set.
		setContentView(R.layout.info_italy_large_yellow);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		tv	=	(TextView)findViewById(R.id.txt_ph);
		
		
		mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read once at creation and never refreshed; the platform returns null here when no
		// network is active.
		netInfo = mgr.getActiveNetworkInfo();
		infoButton1	=	(Button)findViewById(R.id.btn_info1);
		infoButton4	=	(Button)findViewById(R.id.btn_info4);
		infoButton5	=	(Button)findViewById(R.id.btn_info5);
		infoButton6	=	(Button)findViewById(R.id.btn_info6);
		infoButton8	=	(Button)findViewById(R.id.btn_info8);
		
		infoButton1.setTypeface(tf);
		infoButton4.setTypeface(tf);
		infoButton5.setTypeface(tf);
		infoButton6.setTypeface(tf);
		infoButton8.setTypeface(tf);
		
		tv.setTypeface(tf, Typeface.BOLD);
		bdrugs=(Button)findViewById(R.id.btn_drugs_d);
		bactve=(Button)findViewById(R.id.btn_active_d);
		bpharm=(Button)findViewById(R.id.btn_pharm_d);
		binform=(Button)findViewById(R.id.btn_info_d);
		bsetng=(Button)findViewById(R.id.btn_setng_d);
		
		
		bactve.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(Info_Italy.this, ActiveSubList_Italy.class);
				// The active-substance tab is the only one that sends an extra: the current name
				// field under key ver.
				in.putExtra("ver", name);
				startActivity(in);
			}
		});
		bdrugs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_Italy.this, DrugsList_Italy.class);
				
				startActivity(in);
			}
		});
		
		binform.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Targets this same class, so tapping the info tab here reopens the menu instead
				// of leaving it.
				Intent in = new Intent(Info_Italy.this, Info_Italy.class);
				
				startActivity(in);
			}
		});
		
		bpharm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_Italy.this, PharmacyList_Italy.class);
				
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_Italy.this, Setting_Home_Italy.class);
				
				startActivity(in);
			}
		});
		
		// Topic buttons map 1 to Info_SecondItaly, 4 to Info_fifthItaly, 5 to Info_sixthItaly, 6
		// to Info_seventhItaly and 8 to Info_eighthItaly; no button numbered 2, 3 or 7 is looked
		// up here.
		infoButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Info_Italy.this, Info_SecondItaly.class);
				startActivity(in);

			}
		});
		infoButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Info_Italy.this, Info_fifthItaly.class);
				startActivity(in);

			}
		});
		infoButton5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Info_Italy.this, Info_sixthItaly.class);
				startActivity(in);

			}
		});
		infoButton6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Info_Italy.this, Info_seventhItaly.class);
				startActivity(in);

			}
		});
		infoButton8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Info_Italy.this, Info_eighthItaly.class);
				startActivity(in);

			}
		});
		
		
		
	}
}
