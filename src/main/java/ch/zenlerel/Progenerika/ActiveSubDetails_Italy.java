/*
 * Shows the details of one active substance in Italian by loading a remote detail page into a
 * WebView, with a header title built from the intent's drug id and the drug version stored in the
 * local settings table. Several Buttons are built in code, never placed in the layout, and
 * registered as JavaScript interfaces, so their click listeners act as callbacks for the page.
 * Those callbacks set the header text and record pageDepth plus the query string of the current
 * page. The on-screen back button then uses pageDepth to step back through the PI/FI list and the
 * drug list before it returns to the substance list.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class ActiveSubDetails_Italy extends Activity {
	Button btn1, btndiscount,btnlnkxtra,btnlnkmedi,bn,bdrugs,bactve,bpharm,binform,bsetng,back;
	Button btnArrowDrugLst,btnArrowPIFIList,btnFI;
	WebView webView;
	String url;
	TextView tx,tx2;
	String ln,name,Id;
	LocalDB drus;
	Cursor cursor;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	/**
	 * pageDepth is 0 on the first detail page, 1 after the drug-list arrow or "valid" callback,
	 * and 2 after the PI/FI arrow or "flg" callback; it is volatile so that a write made on one
	 * thread is seen by the thread that reads it.
	 */
	String dname; volatile int pageDepth=0;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	protected LocationManager locationManager;
	/**
	 * The hardware back key is ignored, so all backward navigation goes through the bn button and
	 * its pageDepth logic.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		mgr = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);  
		netInfo = mgr.getActiveNetworkInfo();
		/***** Get Bundle Values From Intent *****/
		Bundle extras = getIntent().getExtras();  
		 // Without extras, Id stays null and string concatenation later puts the text "null" into
		 // both the header lookup and the page URL.
		 if (extras != null) {  
			Id = extras.getString("Drugs_id");  
			ln=extras.getString("lang");
			dname=extras.getString("dname");
		 } 
		/***** Fetch Drugs Version From Local DB  *****/
		 drus = new LocalDB(this);
		 drus.open();
		 // Only the first settings row is read; if the table is empty, name stays null and is
		 // passed to ShowName as is.
		 cursor = drus.getLang("settings");
		 if(cursor.moveToFirst()){
			name=cursor.getString(cursor.getColumnIndex("Drugs_version"));}
		
		setContentView(R.layout.activesubdetails_italy_larg_yellow);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		TextView tv=(TextView)findViewById(R.id.txt_ph);
		tv.setTypeface(tf, Typeface.BOLD);
		drus.close();
		
		bn = (Button)findViewById(R.id.BTN_BACK);
		bdrugs = (Button)findViewById(R.id.btn_drugs_d);
		bactve = (Button)findViewById(R.id.btn_active_d);
		bpharm = (Button)findViewById(R.id.btn_pharm_d);
		binform = (Button)findViewById(R.id.btn_info_d);
		bsetng = (Button)findViewById(R.id.btn_setng_d);

		// These Buttons exist only as objects for addJavascriptInterface and as holders of click
		// listeners, so they never appear on screen.
		back=new Button(this);
		btn1=new Button(this);
		btndiscount=new Button(this);
		btnlnkxtra=new Button(this);
		btnlnkmedi=new Button(this);
		bdrugs.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
			 Intent in = new Intent(ActiveSubDetails_Italy.this,DrugsList_Italy.class);
	           startActivity(in);
	        }
		});	
		bactve.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
			 Intent in = new Intent(ActiveSubDetails_Italy.this,ActiveSubList_Italy.class);
	            startActivity(in);
	        }
		});	
		binform.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
			 Intent in = new Intent(ActiveSubDetails_Italy.this,Info_Italy.class);
	            startActivity(in);
	        }
		});	
		bpharm.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
			 Intent in = new Intent(ActiveSubDetails_Italy.this,PharmacyList_Italy.class);
	            startActivity(in);
	        }
		});	
		bsetng.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
			 Intent in = new Intent(ActiveSubDetails_Italy.this,Setting_Home_Italy.class);
	            startActivity(in);
	        }
		});
		
		tx=(TextView) findViewById(R.id.txt_ph);
	    WebDetails wd=new WebDetails();
	    tx.setText(wd.ShowName(Id,name,"I"));
	    webView=(WebView)findViewById(R.id.WebView01);
	    webView.getSettings().setJavaScriptEnabled(true);
	    
		url="http://progen.example/detail.aspx?id="+Id+"&lang=I";
	    try {
			// doInBackground only posts loadUrl to the UI thread, and loadUrl returns at once, so
			// the progress dialog can close before the page has finished loading.
			new performBackgroundTask().execute();
		} catch (final Exception e) {
    		e.printStackTrace();
    	}
	    // The client is set after execute(), but it still takes effect first: the posted loadUrl
	    // cannot run until onCreate returns control to the UI thread.
	    webView.setWebViewClient(new HelloWebViewClient());
	    WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(back,"valid");
        webView.addJavascriptInterface(btn1,"link1");
        webView.addJavascriptInterface(btnlnkxtra,"xtra");
        webView.addJavascriptInterface(btnlnkmedi,"medi");
        webView.addJavascriptInterface(btndiscount,"flg");
        
        btnArrowDrugLst=new Button(this);
        webView.addJavascriptInterface(btnArrowDrugLst,"flgArrow");
        btnArrowDrugLst.setOnClickListener(new View.OnClickListener() {
		    	 @Override
		         public void onClick(View v) {
		    		 pageDepth=1;
		        	 
		    		 // The saved tag is everything from the first "?" onward, for example
		    		 // "?id=5&lang=I", which bn later appends to detail.aspx. A URL with no "?"
		    		 // makes indexOf return -1, and substring then throws.
		    		 String tag = WebDetails.pageUrl(ActiveSubDetails_Italy.this, webView);
		    		 tag=tag.substring(tag.indexOf("?"));
		    		 btnArrowDrugLst.setTag(tag);
		     }
		});
        
        btnArrowPIFIList=new Button(this);
        webView.addJavascriptInterface(btnArrowPIFIList,"flgPI");
        btnArrowPIFIList.setOnClickListener(new View.OnClickListener() {
		    	 @Override
		         public void onClick(View v) {
		    		 pageDepth=2;		        	 
		    		 String tag = WebDetails.pageUrl(ActiveSubDetails_Italy.this, webView);
		    		 tag=tag.substring(tag.indexOf("?"));
		    		 btnArrowPIFIList.setTag(tag);
		     }
		});
       
        
        
        
        
        
		back.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	
	           	 // Fixed offsets cut the page URL: the first 43 characters are dropped, then 30
	           	 // more, so rownum is the text from index 73 to the end. A URL shorter than 73
	           	 // characters throws here.
	           	 pageDepth=1;
	               int urllen=43;
	               final String weburl1=WebDetails.pageUrl(ActiveSubDetails_Italy.this, webView);
	               String sub=weburl1.substring(urllen);
	               final String rownum=sub.substring(30);
	               final TextView header = (TextView)findViewById(R.id.txt_ph);
	               WebDetails wd=new WebDetails();
	               final String nam=wd.ShowExtendedName(rownum,"I");
	            		try 
	            		{
	            			// post runs the header update on the UI thread, whichever thread ran
	            			// this listener.
	            			header.post(new Runnable() 
	            			{
	            				public void run() 
	            				{
	            					header.setText(nam);
	            				}
	            			});
	            		}catch (Exception e) 
	            		{}
			    
			}
		});
		
		btndiscount.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	pageDepth=2;
	               int urllen=43;
	               final String weburl=WebDetails.pageUrl(ActiveSubDetails_Italy.this, webView);
	               String sub=weburl.substring(urllen);
	               // The pharmacy code is the single character at index 72 (43 + 29) of the page
	               // URL. "M", "Z" and "X" map to a name, and any other character clears the
	               // header.
	               final String pharmacy=sub.substring(29,30);
	               final TextView header = (TextView)findViewById(R.id.txt_ph);
	            		try 
	            		{
	            			header.post(new Runnable() 
	            			{
	            				public void run() 
	            				{
	            					final String nam;
	            					if (pharmacy.equals("M")) {nam ="MediService"; }
	            					
	            					else if(pharmacy.equals("Z")) {nam ="Zur Rose"; }
	            					
	            					else  if(pharmacy.equals("X")) {nam ="xtrapharm"; }
	            					
	            					else {nam="";}
	            					 
	            					header.setText(nam);
	            				}
	            			});
	            		}catch (Exception e) 
	            		{}
			    
			}
		});
		
		
		
		bn.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	            
	        	try{
		        		// Each press goes back one level and reloads the page from the query
		        		// string saved for that level: 2 goes to pifi.aspx with the PI/FI tag, 1
		        		// goes to detail.aspx with the drug-list tag, and 0 leaves for the
		        		// substance list.
		        		if(pageDepth==2) {
		        			pageDepth=1;
		        			String newUrl = "http://progen.example/pifi.aspx"+btnArrowPIFIList.getTag();
		                    webView.loadUrl(newUrl);
		        		} else if(pageDepth==1) {
		        			pageDepth=0;
		        			String newUrl = "http://progen.example/detail.aspx"+btnArrowDrugLst.getTag();
		                    webView.loadUrl(newUrl);
		        		}else { 
		        			Intent in = new Intent(ActiveSubDetails_Italy.this,ActiveSubList_Italy.class);
		        			// CLEAR_TOP finishes any activities stacked above an existing
		        			// ActiveSubList_Italy instead of adding a second copy on top.
		        			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        			startActivity(in);
		        		}
		        	} catch (Exception e) {
		        			Intent in = new Intent(ActiveSubDetails_Italy.this,ActiveSubList_Italy.class);
		        			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        			startActivity(in);
		        	}
		        
	        }
	    });
		
		// btn1, btnlnkxtra and btnlnkmedi are reached through the "link1", "xtra" and "medi"
		// interfaces, and each opens a fixed pharmacy site in an external app.
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.zur-rose.ch"));
				startActivity(intent);
				}
			});
		
		btnlnkxtra.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.xtrapharm.ch"));
				startActivity(intent);
				}
			});
		
		btnlnkmedi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.mediservice.ch"));
				startActivity(intent);
				}
			});
	}
	
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	 // Returning true for every URL means tel: links open the dialer, http(s) links to
	    	 // progen.example are reloaded in this WebView, other hosts open externally, and any
	    	 // other scheme is dropped silently.
	    	 if(url.startsWith("tel:")) {
	             Intent intent = new Intent(Intent.ACTION_DIAL, 
	                 Uri.parse(url));
	             startActivity(intent);
	         }  else if (url.startsWith("http:") || url.startsWith("https:")) {
	             String host = Uri.parse(url).getHost();
	             if ("progen.example".equalsIgnoreCase(host)) {
	                 view.loadUrl(url);
	             } else {
	                 Intent intent = new Intent(Intent.ACTION_VIEW, 
	                     Uri.parse(url));
	                 startActivity(intent);
	             }
	         }
	         
	         return true;
	    
	    }
	}

	
	private class performBackgroundTask extends AsyncTask<Void, Void, Void>
	{
	/**
	 * The dialog is built with the activity as its context when the task object is created in
	 * onCreate.
	 */
	private ProgressDialog Dialog = new ProgressDialog(ActiveSubDetails_Italy.this);

	@Override
	protected void onPreExecute()
	{
	    Dialog.show();
	}

	@Override
	protected void onPostExecute(Void unused)
	{
	    try 
	    {
	      // A failure while dismissing, for example after the activity's window has gone, is
	      // swallowed so it cannot crash the app.
	      if(Dialog.isShowing())
	      {
	    	  Dialog.dismiss();
	      }
	    }
	    catch(Exception e) 
	    {
	    	
	    }
	}

	@Override
	protected Void doInBackground(Void... params) 
	{
	    // a WebView is called on the UI thread only
	    runOnUiThread(new Runnable() {
	    	public void run() {
	    		// The url field is read when this Runnable runs, not when it is posted.
	    		webView.loadUrl(url);
	    	}
	    });
	    return null;
	}
	}
	

	
	
}
