/*
 * Shows one Italian information page with the shared bottom navigation bar. onCreate creates a
 * LocalDB helper but never opens or queries it. It inflates the layout, sets the bundled Arial
 * font on the header and six body text views, and wires six buttons to Italian screens. The field
 * name is never assigned in this class. The hardware back key does nothing.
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

public class Info_eighthItaly extends Activity {

    Button b1, b2, b3, b4, b5, b6, b7, b8, bdrugs;

    Button home;
    Button bactve, bpharm, binform, bsetng;

    String name;
    TextView tv, tv1;
    String dates;
    ConnectivityManager mgr;
    NetworkInfo netInfo;

    LocalDB drus;
    Cursor cursor;


    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    protected LocationManager locationManager;


    /**
     * super.onBackPressed() is not called, so pressing back neither finishes nor leaves this
     * activity.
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


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;


        {
            // Every findViewById below depends on this layout having been inflated first.
            setContentView(R.layout.info_eight_italy_large_yellow);

        }

        Typeface tfct =
                Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");

        tv = (TextView) findViewById(R.id.txt_ph);
        tv.setTypeface(tfct, Typeface.BOLD);

        mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        netInfo = mgr.getActiveNetworkInfo();

        try {
            int[] textViews = {R.id.txt_ph1, R.id.txt_ph2, R.id.txt_ph3, R.id.txt_ph4, R.id.txt_ph5, R.id.txt_ph6};
            // The loop variable tv is local and shadows the field. If a lookup or cast throws, the
            // remaining ids are skipped and the catch lets the screen load anyway.
            for (int i : textViews) {
                TextView tv = (TextView) findViewById(i);
                tv.setTypeface(tfct);
            }
        } catch (Exception e) {
        }

        // The second call wins, so the header ends up in bold Arial. The field still refers to
        // txt_ph because the loop only used its own local.
        tv.setTypeface(tfct);
        tv.setTypeface(tfct, Typeface.BOLD);

        bdrugs = (Button) findViewById(R.id.btn_drugs_d);
        bactve = (Button) findViewById(R.id.btn_active_d);
        bpharm = (Button) findViewById(R.id.btn_pharm_d);
        binform = (Button) findViewById(R.id.btn_info_d);
        bsetng = (Button) findViewById(R.id.btn_setng_d);
        home = (Button) findViewById(R.id.BTN_BACK);
        home.setTypeface(tfct, Typeface.BOLD);

        // Both this button and the info button open Info_Italy on top of the current screen.
        home.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_eighthItaly.this, Info_Italy.class);
                startActivity(in);
            }
        });

        bactve.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_eighthItaly.this, ActiveSubList_Italy.class);
                // name is still null at this point, so the "ver" extra carries null.
                in.putExtra("ver", name);
                startActivity(in);
            }
        });


        bdrugs.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_eighthItaly.this, DrugsList_Italy.class);
                startActivity(in);
            }
        });
        binform.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_eighthItaly.this, Info_Italy.class);
                startActivity(in);
            }
        });
        bpharm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_eighthItaly.this, PharmacyList_Italy.class);
                startActivity(in);
            }
        });
        bsetng.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Info_eighthItaly.this, Setting_Home_Italy.class);
                startActivity(in);
            }
        });
    }
}
