/*
 * Shows the sixth German information page. onCreate opens LocalDB, reads the screen metrics, and
 * reads Drugs_version from the first row of the settings cursor before closing the cursor and the
 * database. It then inflates the layout, sets Arial on the heading in bold and on twenty-four body
 * views in the regular style, and attaches handlers that start German screens. The stored version
 * is handed on only by the active substance tab. onBackPressed is empty, so the device Back button
 * has no effect on this page.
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

// Displays the 6th info page - German

public class Info_sixthGerman extends Activity {
    Button homeButton, button1, button2, button3, button4, button5;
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

        localDb = new LocalDB(this);
        // The database stays open across the metrics lookup and is closed once the settings value
        // has been read.
        localDb.open();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Only the first row is used. An empty cursor leaves drugsVersion null, and the active
        // substance tab then passes null under "ver".
        cursor = localDb.getLang("settings");
        if (cursor.moveToFirst()) {
            drugsVersion = cursor.getString(cursor
                    .getColumnIndex("Drugs_version"));
        }
        // The cursor is released before its database, and both are released before any view work
        // starts.
        cursor.close();
        localDb.close();

        // Every findViewById below relies on this layout having been set first.
        setContentView(R.layout.info_six_german_large_yellow);

        connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo yields null when the device is offline.
        networkInfo = connectivityManager.getActiveNetworkInfo();

        // font
        Typeface fontFaceThin = Typeface.createFromAsset(getAssets(),
                "fonts/arial.ttf");


        messageView = (TextView) findViewById(R.id.txt_ph);

        // The heading gets the bold style; the body views get the regular weight in the loop.
        messageView.setTypeface(fontFaceThin, Typeface.BOLD);

        // set fontFaceThin on the text views
        try
        {
            // Twenty-four ids, txt_ph10 to txt_ph33, receive the regular face. If any lookup or
            // cast throws, the empty catch stops the loop there and the remaining views keep the
            // default font.
            for (int id : new int[] { R.id.txt_ph10, R.id.txt_ph11, R.id.txt_ph12, R.id.txt_ph13, R.id.txt_ph14, R.id.txt_ph15,
                    R.id.txt_ph16, R.id.txt_ph17, R.id.txt_ph18, R.id.txt_ph19, R.id.txt_ph20, R.id.txt_ph21,
                    R.id.txt_ph22, R.id.txt_ph23, R.id.txt_ph24, R.id.txt_ph25, R.id.txt_ph26, R.id.txt_ph27,
                    R.id.txt_ph28, R.id.txt_ph29, R.id.txt_ph30, R.id.txt_ph31, R.id.txt_ph32, R.id.txt_ph33}) {
                TextView textView = ((TextView) findViewById(id));
                textView.setTypeface(fontFaceThin);
            }

        } catch (Exception e1)
        {}

        drugsButton = (Button) findViewById(R.id.btn_drugs_d);
        activeButton = (Button) findViewById(R.id.btn_active_d);
        pharmacyButton = (Button) findViewById(R.id.btn_pharm_d);
        infoButton = (Button) findViewById(R.id.btn_info_d);
        settingsButton = (Button) findViewById(R.id.btn_setng_d);

        // Home button
        homeButton = (Button) findViewById(R.id.BTN_BACK);
        // The back button and the info tab both lead to the German info index Info_German.
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent in = new Intent(Info_sixthGerman.this, Info_German.class);
                startActivity(in);
            }
        });

        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_sixthGerman.this, ActiveSubList_German.class);
                // drugsVersion carries the settings value read at the top of onCreate to the
                // active substance list under the key "ver".
                in.putExtra("ver", drugsVersion);
                startActivity(in);
            }
        });

        drugsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_sixthGerman.this, DrugsList_German.class);
                startActivity(in);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_sixthGerman.this, Info_German.class);
                startActivity(in);
            }
        });

        pharmacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_sixthGerman.this, PharmacyList_German.class);
                startActivity(in);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_sixthGerman.this, Setting_Home_German.class);
                startActivity(in);
            }
        });
    }

    // Disable device Back button
    @Override
    public void onBackPressed()
    {
        // do nothing.
    }

}
