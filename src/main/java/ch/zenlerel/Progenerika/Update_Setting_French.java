/*
 * Lets the user pick how often stored data is refreshed (off, 30, 40, 50 or 60) and start a full
 * reload at once, with French texts. onCreate reads the settings row from LocalDB, marks the saved
 * interval with a tick and wires every button. An interval button writes the new value and reopens
 * this screen so the ticks are worked out again from the database. The confirm button checks
 * connectivity, asks through alertbox, and on yes runs performBackgroundTask, which empties the
 * drug, pharmacy and active substance tables, stores the date from datecal and fetches all three
 * again through UpdateAllData.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Update_Setting_French extends Activity {
	Button offButton, interval30Button, interval40Button, interval50Button,
			interval60Button, confirmUpdateButton, activeButton, drugsButton,
			infoButton, pharmButton, settingsButton, homeButton;
	/**
	 * Opened and closed around each use (in onCreate, in every interval handler and in the
	 * background task), so no connection is held open between events.
	 */
	LocalDB localDb;
	Cursor cursor;
	String lastUpdateDate, drugsVersion;
	/**
	 * Keeps 0, the off state, when the settings query returns no row; any stored value other than
	 * 0, 30, 40 or 50 is shown as 60 further down.
	 */
	int updateInterval = 0;
	TextView pharmTextView, germaneTextView;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;

	protected LocationManager locationManager;
	ConnectivityManager connectivityManager;
	NetworkInfo netInfo;
	/**
	 * Created once in onCreate and reused by every reload; its failed flag carries the outcome of
	 * a run from doInBackground to onPostExecute.
	 */
	UpdateAllData updateAllData;

	/**
	 * The empty body swallows the back key, so this screen is left only through its navigation
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity is read here, and again by the confirm button.
		netInfo = connectivityManager.getActiveNetworkInfo();
		final int screen_width = metrics.widthPixels;
		localDb = new LocalDB(this);
		localDb.open();
		// This value, not a fresh datecal call, is what every interval handler writes back as
		// lastupdatedate, so picking an interval stores the date read when the screen opened.
		lastUpdateDate = localDb.datecal();
		updateAllData = new UpdateAllData(this);
		cursor = localDb.getLang("settings");
		// Only the first row is read; with an empty result drugsVersion stays null and
		// updateInterval stays 0.
		if (cursor.moveToFirst()) {
			drugsVersion = cursor.getString(cursor
					.getColumnIndex("Drugs_version"));
			updateInterval = cursor.getInt(cursor
					.getColumnIndex("UpdateInterval"));
		}

		localDb.close();
		setContentView(R.layout.update_setting_french_larg_yellow);
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/arial.ttf");

		pharmTextView = (TextView) findViewById(R.id.txt_ph);
		germaneTextView = (TextView) findViewById(R.id.txt_germane);

		offButton = (Button) findViewById(R.id.txt_italian1);
		interval30Button = (Button) findViewById(R.id.txt_italian2);
		interval40Button = (Button) findViewById(R.id.txt_italian3);
		interval50Button = (Button) findViewById(R.id.txt_italian4);
		interval60Button = (Button) findViewById(R.id.txt_italian5);
		confirmUpdateButton = (Button) findViewById(R.id.txt_italian10);

		offButton.setTypeface(face);
		interval30Button.setTypeface(face);
		interval40Button.setTypeface(face);
		interval50Button.setTypeface(face);
		interval60Button.setTypeface(face);
		germaneTextView.setTypeface(face);

		Button offButtonTick = (Button) findViewById(R.id.txt_italian1_tick);
		Button interval30ButtonTick = (Button) findViewById(R.id.txt_italian2_tick);
		Button interval40ButtonTick = (Button) findViewById(R.id.txt_italian3_tick);
		Button interval50ButtonTick = (Button) findViewById(R.id.txt_italian4_tick);
		Button interval60ButtonTick = (Button) findViewById(R.id.txt_italian5_tick);

		// The current interval shows its tick instead of its button
		if (updateInterval == 0) {
			offButton.setVisibility(Button.GONE);
			interval30ButtonTick.setVisibility(Button.GONE);
			interval40ButtonTick.setVisibility(Button.GONE);
			interval50ButtonTick.setVisibility(Button.GONE);
			interval60ButtonTick.setVisibility(Button.GONE);
		} else if (updateInterval == 30) {
			interval30Button.setVisibility(Button.GONE);
			offButtonTick.setVisibility(Button.GONE);
			interval40ButtonTick.setVisibility(Button.GONE);
			interval50ButtonTick.setVisibility(Button.GONE);
			interval60ButtonTick.setVisibility(Button.GONE);
		} else if (updateInterval == 40) {
			interval40Button.setVisibility(Button.GONE);
			interval30ButtonTick.setVisibility(Button.GONE);
			offButtonTick.setVisibility(Button.GONE);
			interval50ButtonTick.setVisibility(Button.GONE);
			interval60ButtonTick.setVisibility(Button.GONE);
		} else if (updateInterval == 50) {
			interval50Button.setVisibility(Button.GONE);
			interval30ButtonTick.setVisibility(Button.GONE);
			interval40ButtonTick.setVisibility(Button.GONE);
			offButtonTick.setVisibility(Button.GONE);
			interval60ButtonTick.setVisibility(Button.GONE);
		} else {
			interval60Button.setVisibility(Button.GONE);
			interval30ButtonTick.setVisibility(Button.GONE);
			interval40ButtonTick.setVisibility(Button.GONE);
			interval50ButtonTick.setVisibility(Button.GONE);
			offButtonTick.setVisibility(Button.GONE);
		}

		pharmTextView.setTypeface(face, Typeface.BOLD);
		offButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes 0 with the unchanged date, then starts a new instance of this activity so
				// onCreate reads the row again and moves the tick; the handlers for 30, 40, 50 and
				// 60 below do the same with their own value.
				localDb.open();
				ContentValues inUpdateInterval = new ContentValues();
				inUpdateInterval.put("UpdateInterval", 0);
				inUpdateInterval.put("lastupdatedate", lastUpdateDate);
				localDb.updateSettings("settings",
						inUpdateInterval);
				localDb.close();
				Intent in = new Intent(Update_Setting_French.this,
						Update_Setting_French.class);
				startActivity(in);
			}
		});

		interval30Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localDb.open();
				ContentValues inUpdateInterval = new ContentValues();
				inUpdateInterval.put("UpdateInterval", 30);
				inUpdateInterval.put("lastupdatedate", lastUpdateDate);
				localDb.updateSettings("settings",
						inUpdateInterval);
				localDb.close();
				Intent in = new Intent(Update_Setting_French.this,
						Update_Setting_French.class);
				startActivity(in);
			}
		});

		interval40Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localDb.open();
				ContentValues inUpdateInterval = new ContentValues();
				inUpdateInterval.put("UpdateInterval", 40);
				inUpdateInterval.put("lastupdatedate", lastUpdateDate);
				localDb.updateSettings("settings",
						inUpdateInterval);
				localDb.close();
				Intent in = new Intent(Update_Setting_French.this,
						Update_Setting_French.class);
				startActivity(in);
			}
		});

		interval50Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localDb.open();
				ContentValues inUpdateInterval = new ContentValues();
				inUpdateInterval.put("UpdateInterval", 50);
				inUpdateInterval.put("lastupdatedate", lastUpdateDate);
				localDb.updateSettings("settings",
						inUpdateInterval);
				localDb.close();
				Intent in = new Intent(Update_Setting_French.this,
						Update_Setting_French.class);
				startActivity(in);

			}
		});

		interval60Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localDb.open();
				ContentValues inUpdateInterval = new ContentValues();
				inUpdateInterval.put("UpdateInterval", 60);
				inUpdateInterval.put("lastupdatedate", lastUpdateDate);
				localDb.updateSettings("settings",
						inUpdateInterval);
				localDb.close();
				Intent in = new Intent(Update_Setting_French.this,
						Update_Setting_French.class);
				startActivity(in);
			}
		});

		confirmUpdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The assignment inside the test reads connectivity at click time rather than
				// relying on the value from onCreate; a null result means no active network and
				// short-circuits before isConnected is called.
				if (((netInfo = connectivityManager.getActiveNetworkInfo()) == null) || (netInfo.isConnected() == false)) {
					Toast.makeText(getApplicationContext(),
							"Vous n\u2019êtes pas connecté à l\u2019internet.",
							Toast.LENGTH_LONG).show();
				} else {
					// The reload starts only after the user answers yes in this dialog.
					alertbox("Pro-Generika", "Etes-vous sûrs?");
				}

			}
		});

		drugsButton = (Button) findViewById(R.id.btn_drugs_d);
		activeButton = (Button) findViewById(R.id.btn_active_d);
		pharmButton = (Button) findViewById(R.id.btn_pharm_d);
		infoButton = (Button) findViewById(R.id.btn_info_d);
		settingsButton = (Button) findViewById(R.id.btn_setng_d);

		homeButton = (Button) findViewById(R.id.BTN_BACK);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Update_Setting_French.this,
						Setting_Home_French.class);
				// Brings an existing Setting_Home_French instance in this task to the front
				// instead of creating another; settingsButton below opens the same screen without
				// this flag.
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);

			}
		});
		drugsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Update_Setting_French.this,
						DrugsList_French.class);
				startActivity(in);
			}
		});

		activeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Update_Setting_French.this,
						ActiveSubList_French.class);
				startActivity(in);

			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Update_Setting_French.this,
						Info_French.class);
				startActivity(in);
			}
		});

		pharmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Update_Setting_French.this,
						PharmacyList_French.class);
				startActivity(in);
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Update_Setting_French.this,
						Setting_Home_French.class);
				startActivity(in);
			}
		});

	}

	/**
	 * Shows a cancelable yes/no dialog: the negative handler is empty, so that choice only closes
	 * it, while the positive handler starts a new performBackgroundTask.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setIcon(R.drawable.icon)
				.setCancelable(true)
				.setNegativeButton("Non",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.setPositiveButton("Oui",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {

									// An AsyncTask instance can be executed only once, so every
									// confirmation builds a new one.
									new performBackgroundTask()
											.execute(new Void[0]);
								} catch (Exception e) {

									e.printStackTrace();
								}
							}
						}).show();
	}

	/**
	 * Runs the reload off the UI thread; the progress dialog is built with the task on the UI
	 * thread, shown in onPreExecute and dismissed in onPostExecute.
	 */
	private class performBackgroundTask extends
			AsyncTask<Void, Void, Void> {
		/** Shown while the data is reloaded **/
		private ProgressDialog Dialog = new ProgressDialog(
				Update_Setting_French.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("S'il vous plâit d'attendre le chargement de données.");
			Dialog.setIndeterminate(true);
			// Not cancelable, so the user cannot close it and use the screen while the tables are
			// being emptied and refilled.
			Dialog.setCancelable(false);
			Dialog.show();

		}

		@Override
		protected void onPostExecute(Void result) {
			// Read after all three fetches have returned; the toast is queued before the dialog
			// closes.
			if (updateAllData.failed) {
				Toast.makeText(getApplicationContext(), "Les données n’ont pas pu être chargées. Veuillez réessayer.", Toast.LENGTH_LONG).show();
			}
			// Any exception from dismissing is ignored, for example when the activity's window is
			// already gone.
			try {
				if (Dialog.isShowing())
					Dialog.dismiss();
			}  	catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Clear the stored tables, then fetch them again
			localDb.open();

			// The date is taken and stored before any fetch runs, so lastupdatedate changes even
			// when a fetch then sets the failed flag.
			String tempDate = localDb.datecal();
			localDb.del("Drugs");
			localDb.del("PharmacyTable");
			localDb.del("ActiveSubstance");
			ContentValues inDate = new ContentValues();
			inDate.put("lastupdatedate", tempDate);
			localDb.updateSettings("settings", inDate);
			localDb.close();


			// Reset before the fetches so a failure left from an earlier reload cannot raise the
			// toast for this one.
			updateAllData.failed = false;
			// The three fetches run one after another on this worker thread, after the settings
			// row has been written and the database closed.
			updateAllData.fnGetValues("d");
			updateAllData.fnGetValues_ACT("D");
			updateAllData.fnGetValues_PH();
			return null;
		}

	}

}
