/*
 * Shows the seventh French information page and lets the user move to other French screens.
 * onCreate inflates a fixed layout and applies an Arial typeface from the app assets to the
 * heading and to the body text views. It then attaches click handlers to the tab buttons and the
 * back button. Each handler builds an explicit Intent and calls startActivity without finishing
 * this activity. onBackPressed is overridden with an empty body, so the device Back button does
 * nothing and the page is left through these buttons.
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

// Displays the 7th info page - French

public class Info_seventhFrench extends Activity {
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
        // The superclass call must come first; the Activity framework requires it before the
        // activity builds its own state.
        super.onCreate(savedInstanceState);
        localDb = new LocalDB(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // The content view has to be set before any findViewById below; called earlier, the
        // lookups return null and the setTypeface or setOnClickListener calls throw
        // NullPointerException.
        setContentView(R.layout.info_seven_french_large_yellow);

        // font
        Typeface fontFaceThin = Typeface.createFromAsset(getAssets(),
                "fonts/arial.ttf");


        // txt_ph is the heading of the page and gets the same Arial face as the body text, but in
        // bold.
        messageView = (TextView) findViewById(R.id.txt_ph);
        connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so any later reader of
        // networkInfo must expect null.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        messageView.setTypeface(fontFaceThin, Typeface.BOLD);

        // Any exception in the loop is caught and ignored, for example a ClassCastException or a
        // NullPointerException when an id is not in this layout. Views after the failing one keep
        // their default typeface, but the button setup below still runs.
        try
        {
            // The nine body views txt_ph10 to txt_ph18 get the regular, non-bold Arial face.
            for (int id : new int[] { R.id.txt_ph10, R.id.txt_ph11, R.id.txt_ph12, R.id.txt_ph13, R.id.txt_ph14, R.id.txt_ph15,
                    R.id.txt_ph16, R.id.txt_ph17, R.id.txt_ph18}) {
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
        // The back button and the info tab open the same target, the French info index
        // Info_French.
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent in = new Intent(Info_seventhFrench.this, Info_French.class);
                startActivity(in);
            }
        });

        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhFrench.this, ActiveSubList_French.class);
                // The active substance list receives the drugsVersion field under the extra key
                // "ver".
                in.putExtra("ver", drugsVersion);
                startActivity(in);
            }
        });

        drugsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhFrench.this, DrugsList_French.class);
                startActivity(in);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhFrench.this, Info_French.class);
                startActivity(in);
            }
        });

        pharmacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Info_seventhFrench.this, PharmacyList_French.class);
                startActivity(in);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler starts a new activity on top of this one; Back is disabled
                // here, so these buttons are the way out of this page.
                Intent in = new Intent(Info_seventhFrench.this, Setting_Home_French.class);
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
