/*
 * A splash screen that waits about three seconds on a background thread and then picks the first
 * real screen. If LocalDB holds a settings row, its stored language code opens the German, French
 * or Italian drug list. With no row, a connected device is routed by its display language either
 * to SplashPageSecond with a language extra or to MainActivity, and an offline one goes to
 * MainActivity. The database and cursor fields are set and closed inside that thread.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Locale;

public class SplashPage extends Activity {
	LocalDB drus;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	Cursor cursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Thread class to run in background parallel
		Thread welcomeThread = new Thread() {

			int wait = 0;

			@Override
			public void run() {
				try {
					super.run();
					// Thirty 100 ms sleeps take wait from 0 to 3000, so routing starts after
					// roughly three seconds.
					while (wait < 3000) {
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					// An interrupted sleep ends up here; the finally block below still routes the
					// user.
					System.out.println("EXc=" + e);
				} finally {

					mgr = (ConnectivityManager) getSystemService(
							CONNECTIVITY_SERVICE);
					netInfo = mgr.getActiveNetworkInfo();
					
					drus = new LocalDB(getApplicationContext());
					drus.open();
					cursor = drus.getLang("settings");
					// A row means a language was saved before, so the stored choice wins over the
					// device locale.
					if (cursor.getCount() > 0) {					
						if (cursor.moveToFirst())
							{						
							String version = cursor.getString(cursor.getColumnIndex("Drugs_version"));							
							String lang = cursor.getString(cursor.getColumnIndex("Language"));
							if (lang.equals("D")) {					
							Intent in = new Intent(SplashPage.this,DrugsList_German.class);
							startActivity(in);
							}else
							if (lang.equals("F")) {
					Intent in = new Intent(SplashPage.this,DrugsList_French.class);
						startActivity(in);
					}else{
						Intent in = new Intent(SplashPage.this,DrugsList_Italy.class);
						startActivity(in);
					}	
				} 

					}else {

						if(netInfo != null && netInfo.isConnected()){
							// The name is given in the default locale's own language; for example,
							// a device set to Italian yields italiano, which sends Lang I.
							String p_Lang = Locale.getDefault().getDisplayLanguage();
			
							if(p_Lang.equals("English")){
								
								Intent in = new Intent(SplashPage.this,MainActivity.class);
								startActivity(in);					
							}else if (p_Lang.equals("français")) {
								try{
									Intent in = new Intent(SplashPage.this,SplashPageSecond.class);
									in.putExtra("Lang", "F");
									startActivity(in);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else if (p_Lang.equals("italiano")) {
								try{
									Intent in = new Intent(SplashPage.this,SplashPageSecond.class);
									in.putExtra("Lang", "I");
									startActivity(in);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if (p_Lang.equals("Deutsch")) {
								try{
									Intent in = new Intent(SplashPage.this,SplashPageSecond.class);
									in.putExtra("Lang", "D");
									startActivity(in);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else{
								Intent in = new Intent(SplashPage.this,MainActivity.class);
								startActivity(in);
							}
						}				
							else{
								// With neither a connection nor a saved row, the user always lands
								// on MainActivity.
								Intent in = new Intent(SplashPage.this,MainActivity.class);
								startActivity(in);
							}
					}
				}
				cursor.close();
				drus.close();

			}
		};

		// Running the wait on a separate thread lets onCreate return, so the splash layout is
		// drawn.
		welcomeThread.start();

	}
}
