/*
 * Shows the seventh Italian information page. onCreate inflates a fixed layout and gives the
 * heading txt_ph an Arial asset typeface. It then connects the back button and the five tab
 * buttons to Italian screens; each handler starts its target activity with an explicit Intent.
 * onBackPressed is not overridden, so the device Back button keeps its default Activity behaviour
 * here. Unlike the other pages, no body text views are restyled in a loop.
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

// Displays the 7th info page - Italy

public class Info_seventhItaly extends Activity {
    Button homeButton, button1, button2, button3, button4, button5, button6, button7, button8;
    Button drugsButton, activeButton, infoButton, pharmacyButton, settingsButton;
    String drugsVersion;
    LocalDB localDb;
    Cursor cursor;
    TextView messageView, secondaryMessageView;
    NetworkInfo networkInfo;
    ConnectivityManager connectivityManager;
    protected LocationManager locationManager;
    String dates;

    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The LocalDB instance is created but not opened, and no value is read from it in this
        // class.
        localDb = new LocalDB(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // The layout must be set before the view lookups below, or they return null.
        setContentView(R.layout.info_seven_italy_large_yellow);

        // font
        Typeface fontFaceThin = Typeface.createFromAsset(getAssets(),
                "fonts/arial.ttf");


        messageView = (TextView) findViewById(R.id.txt_ph);
        connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        // networkInfo holds null when no network is active.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // textView and messageView are the same view, both found by R.id.txt_ph. The bold call below
        // runs last, so the heading ends up bold.
        TextView textView = ((TextView) findViewById(R.id.txt_ph));
        textView.setTypeface(fontFaceThin);
        messageView.setTypeface(fontFaceThin, Typeface.BOLD);



        // The five tab buttons are looked up by id; if an id is not in this layout the reference
        // is null and the matching setOnClickListener call below throws.
        drugsButton = (Button) findViewById(R.id.btn_drugs_d);
        activeButton = (Button) findViewById(R.id.btn_active_d);
        pharmacyButton = (Button) findViewById(R.id.btn_pharm_d);
        infoButton = (Button) findViewById(R.id.btn_info_d);
        settingsButton = (Button) findViewById(R.id.btn_setng_d);

        // Home button
        homeButton = (Button) findViewById(R.id.BTN_BACK);
        // The back button and the info tab both open the Italian info index Info_Italy.
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent in = new Intent(Info_seventhItaly.this, Info_Italy.class);
                startActivity(in);
            }
        });

        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhItaly.this, ActiveSubList_Italy.class);
                // The active substance list gets the drugsVersion field under the key "ver";
                // nothing in this class assigns that field before the click.
                in.putExtra("ver", drugsVersion);
                startActivity(in);
            }
        });

        drugsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhItaly.this, DrugsList_Italy.class);
                startActivity(in);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhItaly.this, Info_Italy.class);
                startActivity(in);
            }
        });

        pharmacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhItaly.this, PharmacyList_Italy.class);
                startActivity(in);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhItaly.this, Setting_Home_Italy.class);
                // Starting the settings screen leaves this activity on the back stack, because
                // nothing here calls finish.
                startActivity(in);
            }
        });
    }
}
