/*
 * Shows a fixed information page: it loads the large yellow info layout, gives the header text
 * view a bold Arial face and the text views txt_ph10 through txt_ph33 the plain face, and wires
 * the bottom buttons to the drug, active substance, pharmacy, info and settings screens. The back
 * key is ignored, so the screen can only be left through those buttons. Both the home button and
 * the info button open Info_Italy.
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
import android.widget.Button;
import android.widget.TextView;

public class Info_sixthItaly extends Activity {

	LocalDB drus;
	Button home,bactve,binform,bdrugs,bpharm,bsetng,button1,button2,button3,button4,button5,button6,button7,button8;
	Cursor cursor;
	TextView tv,tv1;
	ConnectivityManager mgr;
	NetworkInfo netInfo; 
	protected LocationManager locationManager;
	String name,dates;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters

	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in Milliseconds
	/**
	 * The empty override swallows the system back key, so leaving this screen always goes through
	 * one of its buttons.
	 */
	@Override
	public void onBackPressed() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drus = new LocalDB(this); 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The layout must be set before any findViewById call below, or those calls would return
		// null.
		setContentView(R.layout.info_six_italy_large_yellow);

		// One typeface is loaded from the assets once and shared by every text view styled below;
		// createFromAsset throws if the font file is absent.
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/arial.ttf");

		tv = (TextView) findViewById(R.id.txt_ph);

		// The network state is read once at creation; getActiveNetworkInfo gives null when no
		// network is up.
		mgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();
		// The views are styled one after another inside a single try: if an id is not in this
		// layout, findViewById gives null and setTypeface throws. Every view after that one keeps
		// its default font, and the screen still opens.
		try{
			tv1 = (TextView) findViewById(R.id.txt_ph10);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph11);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph12);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph13);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph14);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph15);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph16);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph17);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph18);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph19);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph20);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph21);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph22);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph23);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph24);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph25);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph26);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph27);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph28);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph29);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph30);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph31);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph32);
			tv1.setTypeface(tf);
			tv1 = (TextView) findViewById(R.id.txt_ph33);
			tv1.setTypeface(tf);
			

		}catch(Exception ex){
			// do nothing
		}
		// The header is styled bold and outside the try, so txt_ph must exist in this layout.
		tv.setTypeface(tf,Typeface.BOLD);
		bdrugs = (Button)findViewById(R.id.btn_drugs_d);
		bactve = (Button)findViewById(R.id.btn_active_d);
		bpharm = (Button)findViewById(R.id.btn_pharm_d);
		binform = (Button)findViewById(R.id.btn_info_d);
		bsetng = (Button)findViewById(R.id.btn_setng_d);
		home   = (Button)findViewById(R.id.BTN_BACK);
		home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_sixthItaly.this,Info_Italy.class);
				startActivity(in);
			}
		});
		// Only the active substance button passes an extra, ver, which holds whatever the name
		// field holds at the click.
		bactve.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {


				Intent in = new Intent(Info_sixthItaly.this,ActiveSubList_Italy.class);
				in.putExtra("ver", name);
				startActivity(in);

			}
		});
		bdrugs.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_sixthItaly.this,DrugsList_Italy.class);
				startActivity(in);
			}
		});
		binform.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_sixthItaly.this,Info_Italy.class);
				startActivity(in);
			}
		});
		bpharm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_sixthItaly.this,PharmacyList_Italy.class);
				startActivity(in);
			}
		});	
		bsetng.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Info_sixthItaly.this,Setting_Home_Italy.class);
				startActivity(in);
			}
		});	
	}
}
