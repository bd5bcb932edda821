/*
 * Shows one drug's detail page, loaded from a web server into a WebView, under a header that holds
 * the drug name, with top-menu buttons that open the other Italian-language screens. The drug id
 * from the intent and the list version from the local settings table drive both the first URL and
 * the header text. Buttons that never appear in the layout are handed to page script, and their
 * click listeners record how deep the user has gone (pageDepth) and the query string of each
 * level, or rewrite the header. The back button walks that depth down, reloading the stored pages
 * before finally returning to the drug list. A custom WebViewClient keeps server pages inside the
 * view and sends other links to outside apps.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class DrugDetails_Italy extends Activity{
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1L;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000L;
	TextView tx,tx2;
	Button btn,bdrugs,binform,bactve,bpharm,bsetng,btndiscount,back,btn1,btnlnkxtra,btnlnkmedi,btnArrowDrugLst;
	Button btnFI,btnArrowPIFIList;
	String Id;
	String name;
	WebView webView;
	LocalDB drus;
	String ln,dname;
	Cursor cursor;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	protected LocationManager locationManager;

	String url;
	/**
	 * Navigation level in the WebView: 0 on the detail page, 1 after the flgArrow or valid
	 * callbacks, 2 after the flgPI or flg callbacks; the back button reads it and steps it down.
	 */
	volatile int pageDepth = 0;

/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm) ;    
		int widthPixels = dm.widthPixels;
		
		mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		netInfo = mgr.getActiveNetworkInfo();

		// Without extras Id stays null, so the URL below carries id=null and the header lookup
		// receives null.
		Bundle bn = getIntent().getExtras();
		if(bn!=null){
			Id = bn.getString("Drugs_id");
			ln = bn.getString("lang");
			dname = bn.getString("dname");
		}
		drus = new LocalDB(this);//defining SQLite
		drus.open();//open database
		// name is the Drugs_version value of the first settings row and stays null if the table is
		// empty; it is passed on as the ver extra.
		cursor = drus.getLang("settings");
		if(cursor.moveToFirst()){
			name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
		}
		
		{
			setContentView(R.layout.drugdetails_italy_larg_yelllow);

			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/arial.ttf");
			TextView tv = (TextView) findViewById(R.id.txt_ph);

			tv.setTypeface(tf,Typeface.BOLD); 

			btn = (Button)findViewById(R.id.BTN_BACK);//defining back button
			bdrugs = (Button)findViewById(R.id.btn_drugs_d);//defining top menu drugs
			bactve = (Button)findViewById(R.id.btn_active_d);//defining top menu active
			bpharm = (Button)findViewById(R.id.btn_pharm_d);//defining top menu pharmacy
			binform = (Button)findViewById(R.id.btn_info_d);//defining top menu info
			bsetng = (Button)findViewById(R.id.btn_setng_d);//defining top menu settings

			// These buttons are never added to the layout; they exist only as objects exposed to
			// page script below, so their click listeners serve as callbacks for the page.
			btndiscount = new Button(this);
			back = new Button(this);
			btn1 = new Button(this);
			btnlnkxtra = new Button(this);
			btnlnkmedi = new Button(this);

			bdrugs.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(DrugDetails_Italy.this,DrugsList_Italy.class);
					in.putExtra("ver", name);
					startActivity(in);
				}
			});

			bactve.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(DrugDetails_Italy.this,ActiveSubList_Italy.class);
					in.putExtra("ver", name);
					startActivity(in);
				}
			});

			binform.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(DrugDetails_Italy.this,Info_Italy.class);
					startActivity(in);
				}
			});

			bpharm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(DrugDetails_Italy.this,PharmacyList_Italy.class);
					startActivity(in);
				}
			});

			bsetng.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(DrugDetails_Italy.this,Setting_Home_Italy.class);
					startActivity(in);
				}
			});

			tx=(TextView) findViewById(R.id.txt_ph);

			WebDetails wd = new WebDetails();
			// Header text comes from WebDetails.ShowName using the drug id, the list version and
			// the language code I.
			tx.setText(wd.ShowName(Id, name, "I"));

			webView =(WebView)findViewById(R.id.WebView01);
			webView.getSettings().setJavaScriptEnabled(true);

			// The same URL is loaded here and again by the background task; isServerUrl also
			// compares every link's host against it.
			url ="http://drugs-server.example/detail.aspx" + "?id=" + Id + "&lang=I";
				webView.loadUrl(url); 

				try{
					new performBackgroundTask().execute();
				}catch(Exception e){
					e.printStackTrace();
				}

			webView.setWebViewClient(new HelloWebViewClient()); // To avoid launching the default android web browser.

			WebSettings ws=webView.getSettings();
			ws.setJavaScriptEnabled(true); //Needed to execute js code in webview

			// Each object becomes visible to page script under the given name, for example valid
			// for back and flg for btndiscount.
			webView.addJavascriptInterface(back, "valid");

			webView.addJavascriptInterface(btn1, "link1");
			webView.addJavascriptInterface(btnlnkxtra, "xtra");
			webView.addJavascriptInterface(btnlnkmedi, "medi");
			webView.addJavascriptInterface(btndiscount, "flg");
			btnArrowDrugLst = new Button(this);
			webView.addJavascriptInterface(btnArrowDrugLst, "flgArrow");
			
			btnArrowDrugLst.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pageDepth = 1;

					// Keeps only the query part of the current page, from the ? onward, so the
					// back button can rebuild the detail URL; if there is no ?, indexOf gives -1
					// and substring throws after pageDepth is already 1.
					String tag = WebDetails.pageUrl(DrugDetails_Italy.this, webView);
					tag = tag.substring(tag.indexOf("?"));

					btnArrowDrugLst.setTag(tag);
				}
			});
			
			btnArrowPIFIList = new Button(this);
			webView.addJavascriptInterface(btnArrowPIFIList, "flgPI");
			
			btnArrowPIFIList.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pageDepth = 2;
					// Same as the drug-list arrow, but the stored query is later appended to
					// pifi.aspx.
					String tag = WebDetails.pageUrl(DrugDetails_Italy.this, webView);
					tag = tag.substring(tag.indexOf("?"));
					btnArrowPIFIList.setTag(tag);
				}
			});
			
			
			btn1.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                Intent in = new Intent();
	                in.setAction(Intent.ACTION_VIEW);

	                in.setData(Uri.parse("http://www.zur-rose.ch"));
	                startActivity(in);
	            }
	        });

			btnlnkxtra.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setAction(Intent.ACTION_VIEW);

					in.setData(Uri.parse("http://www.xtrapharm.ch"));
					startActivity(in);
				}
			});

			btnlnkmedi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setAction(Intent.ACTION_VIEW);

					in.setData(Uri.parse("http://www.mediservice.ch"));
					startActivity(in);
				}
			});

			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pageDepth = 1;
					// Skipping 43 characters and then 30 more hands ShowExtendedName everything
					// from index 73 of the page URL; a shorter URL throws here before the header
					// changes.
					int urllen = 43;
					String weburl = WebDetails.pageUrl(DrugDetails_Italy.this, webView);

					String rownum = weburl.substring(urllen);

					rownum = rownum.substring(30);


					final TextView header = (TextView) findViewById(R.id.txt_ph);
					String nam = "";

					WebDetails wd = new WebDetails();
					nam = wd.ShowExtendedName(rownum, "I");
					final String nam1 = nam;


					try {

						// post queues the text change on the view's UI thread, so it applies even
						// when the click arrives from another thread.
						header.post(new Runnable() {
							public void run() {
								header.setText(nam1);
							}
						});
					}
					catch(Exception e) 
					{}
				}
			});

			btndiscount.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pageDepth =2;
					int urllen = 43;
					String weburl = WebDetails.pageUrl(DrugDetails_Italy.this, webView);

					String pharmacy = weburl.substring(urllen);

					// Takes the single character at index 72 of the page URL (43 plus 29).
					pharmacy = pharmacy.substring(29,30);


					final TextView header = (TextView) findViewById(R.id.txt_ph);
					String nam = "";
					// Only M, Z and X map to a display name; any other character leaves the header
					// blank.
					if(pharmacy.equals("M"))
					{
						nam = "MediService";
					}
					else if(pharmacy.equals("Z"))
					{
						nam = "Zur Rose";
					}
					else if(pharmacy.equals("X"))
					{
						nam = "xtrapharm";
					}
					final String nam1 = nam;

					try {

						header.post(new Runnable() {
							public void run() {
								header.setText(nam1);
							}
						});
					}
					catch(Exception e) 
					{}



				}
			});

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Example: detail page, then flgArrow (depth 1), then flgPI (depth 2). The
						// first press reloads pifi.aspx with the flgPI tag and sets depth 1, the
						// second reloads detail.aspx with the flgArrow tag and sets depth 0, the
						// third opens the drug list.
						if(pageDepth==2)
						{
							pageDepth=1;
							// If the tag was never set, getTag returns null and string
							// concatenation appends the text null.
							String newUrl = "http://drugs-server.example/pifi.aspx" + btnArrowPIFIList.getTag();
							webView.loadUrl(newUrl);
						}
						else if(pageDepth==1)
						{
							pageDepth=0;
							String newUrl = "http://drugs-server.example/detail.aspx" + btnArrowDrugLst.getTag();
							webView.loadUrl(newUrl);
						}
						else
						{
							Intent in = new Intent(DrugDetails_Italy.this,DrugsList_Italy.class);
							// REORDER_TO_FRONT brings an existing list activity forward instead of
							// stacking a new one.
							in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(in);
						}
					}
					catch (Exception ex) {
						Intent in = new Intent(DrugDetails_Italy.this,DrugsList_Italy.class);
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(in);
					}
				}
			});
		}
	}

	/**
	 * The hardware back press is ignored; backward navigation goes only through the on-screen btn.
	 */
	@Override 
	public void onBackPressed() { 
	} 

	/**
	 * Shows a progress dialog around a page load that is handed to the UI thread.
	 */
	private class performBackgroundTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog Dialog = new ProgressDialog(DrugDetails_Italy.this);

		@Override
		protected void onPreExecute() {
			Dialog.show();
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (Exception e) {
				// nothing
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// a WebView is called on the UI thread only
			runOnUiThread(new Runnable() {
				public void run() {
					webView.loadUrl(url);
				}
			});
			
		return null;

		}
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * tel links open the dialer, http and https links on the server host stay in this view,
		 * and other web links open in an outside app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if(url.startsWith("tel:"))
			{
				Intent intent = new Intent(Intent.ACTION_DIAL,   
						Uri.parse(url));
				startActivity(intent);
			}
			else if(url.startsWith("http:") || url.startsWith("https:")) 
			{
				if(isServerUrl(url))
				{
					view.loadUrl(url);
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				}
			}
			// Returning true means the WebView never loads a URL by itself, so schemes other than
			// tel, http and https are dropped.
			return true;
		}

		/**
		 * Hosts are compared case-insensitively against the host of the detail URL; a link without
		 * a host never counts as a server link.
		 */
		private boolean isServerUrl(String link) {
			String host = Uri.parse(link).getHost();
			String serverHost = Uri.parse(DrugDetails_Italy.this.url).getHost();
			return host != null && host.equalsIgnoreCase(serverHost);
		}
	}

}
