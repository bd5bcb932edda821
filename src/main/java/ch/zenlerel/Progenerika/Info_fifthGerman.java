/*
 * Shows one German information page with the shared bottom navigation bar. onCreate first opens
 * the local database and reads the drugs version from the settings row into name. It closes the
 * cursor and the database, then inflates the layout. Arial is set on the header and body text
 * views, and a few of those views are then made bold or italic. Six buttons lead to German
 * screens, and only the active substance list receives name. The hardware back key does nothing.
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

public class Info_fifthGerman extends Activity {

    Button b1, b2, b3, b4, b5;
    Button home;
    Button bactve, bpharm, binform, bsetng, bdrugs;


    TextView tv, tv1;

    String dates;
    ConnectivityManager mgr;
    NetworkInfo netInfo;
    String name;
    LocalDB drus;
    Cursor cursor;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    protected LocationManager locationManager;


    /**
     * Not calling super.onBackPressed() keeps the system from finishing the activity on back.
     */
    @Override
    public void onBackPressed() {
        // Back button is disabled on this screen
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drus = new LocalDB(this);
        // The database has to be opened before getLang, and it is closed right after the version
        // is read, before the layout is inflated.
        drus.open();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        {
            cursor = drus.getLang("settings");
            // If there is no settings row, name stays null and is passed on as a null "ver" extra.
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
            }
            cursor.close();
            drus.close();
            setContentView(R.layout.info_fifth_german_large_yellow);
        }


        mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        netInfo = mgr.getActiveNetworkInfo();
        Typeface tfct =
                Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");

        tv = (TextView) findViewById(R.id.txt_ph);
        tv.setTypeface(tfct, Typeface.BOLD);
        try {
            // This list includes txt_ph14 but leaves out txt_ph9, so txt_ph9 keeps the layout font
            // if it exists.
            int[] textViews = {R.id.txt_ph1, R.id.txt_ph2, R.id.txt_ph3, R.id.txt_ph4,
                    R.id.txt_ph5, R.id.txt_ph6, R.id.txt_ph7,
                    R.id.txt_ph8, R.id.txt_ph10, R.id.txt_ph11,
                    R.id.txt_ph12, R.id.txt_ph13, R.id.txt_ph14, R.id.txt_ph15, R.id.txt_ph16, R.id.txt_ph17};
            // The local tv shadows the field, so the header styled bold above keeps that style. If
            // any lookup throws, the remaining ids are skipped and the catch lets the screen load.
            for (int i : textViews) {
                TextView tv = (TextView) findViewById(i);
                tv.setTypeface(tfct);
            }
        } catch (Exception e) {
        }
        // These lines only take effect because they run after the loop, which had already set
        // txt_ph2 to txt_ph5 to plain Arial. Here 2 to 4 become bold and 5 italic. They sit
        // outside the try, so a missing view throws out of onCreate.
        TextView tvbold1 = (TextView) findViewById(R.id.txt_ph2);
        tvbold1.setTypeface(tfct, Typeface.BOLD);
        TextView tvbold2 = (TextView) findViewById(R.id.txt_ph3);
        tvbold2.setTypeface(tfct, Typeface.BOLD);
        TextView tvbold3 = (TextView) findViewById(R.id.txt_ph4);
        tvbold3.setTypeface(tfct, Typeface.BOLD);
        TextView tvbold4 = (TextView) findViewById(R.id.txt_ph5);
        tvbold4.setTypeface(tfct, Typeface.ITALIC);

        bdrugs = (Button) findViewById(R.id.btn_drugs_d);
        bactve = (Button) findViewById(R.id.btn_active_d);
        bpharm = (Button) findViewById(R.id.btn_pharm_d);
        binform = (Button) findViewById(R.id.btn_info_d);
        bsetng = (Button) findViewById(R.id.btn_setng_d);
        home = (Button) findViewById(R.id.BTN_BACK);

        // This button and the info button both open Info_German on top of this screen.
        home.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_fifthGerman.this, Info_German.class);
                startActivity(in);
            }
        });

        bactve.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_fifthGerman.this, ActiveSubList_German.class);
                // This passes the version read from the settings row under the key "ver".
                in.putExtra("ver", name);
                startActivity(in);
            }
        });


        bdrugs.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_fifthGerman.this, DrugsList_German.class);
                startActivity(in);
            }
        });
        binform.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_fifthGerman.this, Info_German.class);
                startActivity(in);
            }
        });

        bpharm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_fifthGerman.this, PharmacyList_German.class);
                startActivity(in);
            }
        });
        bsetng.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_fifthGerman.this, Setting_Home_German.class);
                startActivity(in);
            }
        });
    }

}
