/*
 * Shows the eighth French information page. onCreate sets the layout and applies the bundled Arial
 * typeface: bold to the heading and the back button, regular to six body text views. It then wires
 * the back button plus the five-tab bottom bar. Back and the info tab both start Info_French, and
 * the other tabs open the French drug, active-substance, pharmacy and settings screens. The
 * hardware back key is disabled and nothing calls finish, so each navigation stacks a new screen.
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

public class Info_eighthFrench extends Activity {
	Button bpharm, bdrugs, bactve, binform, bsetng, home;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	protected LocationManager locationManager;
	ConnectivityManager mgr;
	TextView tv;
	TextView tv1;
	Cursor cursor;
	LocalDB drus;
	String name;
	String dates;
	NetworkInfo netInfo;
	Button infoButton1, infoButton2, infoButton3, infoButton4, infoButton5,infoButton6,infoButton7,infoButton8;
	
	 /**
	  * No super call, so the back key does nothing on this page.
	  */
	 public void onBackPressed() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drus = new LocalDB(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		setContentView(R.layout.info_eight_french_large_yellow);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		tv = (TextView) findViewById(R.id.txt_ph);

		tv.setTypeface(tf, Typeface.BOLD);
		
		// Captured once at creation; the platform returns null when no network is active.
		mgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();

		// Styles txt_ph1 to txt_ph6. A missing id yields null and setTypeface throws, and the
		// catch lets onCreate continue, leaving the rest of those views unstyled.
		try {
			TextView[] Textviews = {
					(TextView) findViewById(R.id.txt_ph1),
					(TextView) findViewById(R.id.txt_ph2),
					(TextView) findViewById(R.id.txt_ph3),
					(TextView) findViewById(R.id.txt_ph4),
					(TextView) findViewById(R.id.txt_ph5),
					(TextView) findViewById(R.id.txt_ph6), };

			for (int i = 0; i < Textviews.length; i++) {
				Textviews[i].setTypeface(tf);
			}

		} catch (Exception e) {

		}
		
		tv.setTypeface(tf, Typeface.BOLD);
		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		bactve = (Button) findViewById(R.id.btn_active_d);
		bpharm = (Button) findViewById(R.id.btn_pharm_d);
		binform = (Button) findViewById(R.id.btn_info_d);
		bsetng = (Button) findViewById(R.id.btn_setng_d);
		home=(Button)findViewById(R.id.BTN_BACK);
		// Of the pages shown, only this one gives its back button the bold face.
		home.setTypeface(tf,Typeface.BOLD);
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_eighthFrench.this,Info_French.class);
				startActivity(in);
			}
		});

		// Sends the name field under key ver, the only extra sent from this page.
		bactve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Info_eighthFrench.this,
						ActiveSubList_French.class);
				in.putExtra("ver", name);
				startActivity(in);
			}
		});
		bdrugs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_eighthFrench.this,
						DrugsList_French.class);

				startActivity(in);
			}
		});

		// Same target as the back button.
		binform.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(Info_eighthFrench.this,
						Info_French.class);

				startActivity(in);
			}
		});

		bpharm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_eighthFrench.this,
						PharmacyList_French.class);

				startActivity(in);
			}
		});

		bsetng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_eighthFrench.this,
						Setting_Home_French.class);

				startActivity(in);
			}
		});
	}
	
}
