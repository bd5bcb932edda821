/*
 * Shows the second German information page. The layout is set, the bundled Arial typeface is
 * applied to the heading and eight body text views, and six buttons get listeners. The back button
 * and the info tab both start Info_German, and the remaining tabs reach the German drug,
 * active-substance, pharmacy and settings screens. Because onBackPressed is empty and nothing
 * calls finish, each tap stacks a new screen on top of this one.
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

public class Info_SecondGerman extends Activity {
	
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
	  * Empty body replaces the default finish, so pressing back has no effect on this page.
	  */
	 public void onBackPressed() {}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drus = new LocalDB(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		// Set before any lookup, since findViewById searches the inflated layout.
		setContentView(R.layout.info_second_german_large_yellow);
		
		mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Taken once per creation; the platform gives null when no network is active.
		netInfo = mgr.getActiveNetworkInfo();
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		tv	=	(TextView)findViewById(R.id.txt_ph);

		tv.setTypeface(tf, Typeface.BOLD);
		
		// Unlike the French and Italian second pages, this list has no try block and skips
		// txt_ph18. Every id here must therefore exist in the layout: a missing one yields null,
		// and the setTypeface call throws out of onCreate.
		TextView[] Textviews = {
				(TextView) findViewById(R.id.txt_ph10),
				(TextView) findViewById(R.id.txt_ph11),
				(TextView) findViewById(R.id.txt_ph12),
				(TextView) findViewById(R.id.txt_ph13),
				(TextView) findViewById(R.id.txt_ph16),
				(TextView) findViewById(R.id.txt_ph17),
				(TextView) findViewById(R.id.txt_ph19),
			    (TextView) findViewById(R.id.txt_ph20)};

		for (int i = 0; i < Textviews.length; i++) {
			Textviews[i].setTypeface(tf);
		}
		bdrugs=(Button)findViewById(R.id.btn_drugs_d);
		bactve=(Button)findViewById(R.id.btn_active_d);
		bpharm=(Button)findViewById(R.id.btn_pharm_d);
		binform=(Button)findViewById(R.id.btn_info_d);
		bsetng=(Button)findViewById(R.id.btn_setng_d);
		// The back button starts Info_German as a new activity instead of finishing this one.
		home=(Button)findViewById(R.id.BTN_BACK);
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondGerman.this,Info_German.class);
				startActivity(in);
			}
		});
		bactve.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(Info_SecondGerman.this, ActiveSubList_German.class);
				// Sends the name field under key ver; no other tab here adds an extra.
				in.putExtra("ver", name);
				startActivity(in);
			}
		});
		bdrugs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondGerman.this, DrugsList_German.class);
				
				startActivity(in);
			}
		});
		
		// Same destination as the back button.
		binform.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(Info_SecondGerman.this, Info_German.class);
				
				startActivity(in);
			}
		});
		
		bpharm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondGerman.this, PharmacyList_German.class);
				
				startActivity(in);
			}
		});
		
		bsetng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_SecondGerman.this, Setting_Home_German.class);
				
				startActivity(in);
			}
		});
		
	}
}
