/*
 * Shows one drug's detail page from the detail service in French inside a WebView, under a header
 * from WebDetails, with tab buttons to the other French screens. Buttons built in code, and never
 * laid out, are exposed to page script as JavaScript interfaces. Their listeners set pageDepth and
 * remember the query string of the page to return to, or rewrite the header. BTN_BACK uses
 * pageDepth to step back one page level or return to the French drug list. HelloWebViewClient
 * keeps links on the service host in the view, sends tel links to the dialer, and opens other web
 * links outside.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class DrugDetails_French extends Activity {
 
	/**
	 * Created in code rather than found in the layout; page script reaches it as valid.
	 */
	Button back;
	Button bdrugs,bactve,bpharm,binform,bsetng;
	Button btn,btn1,btndiscount,btnlnkxtra,btnlnkmedi,btnFI,btnArrowDrugLst,btnArrowPIFIList;
	WebView webView;
	TextView tx,tx2;
	/**
	 * url is also read by HelloWebViewClient to tell the service host from outside links.
	 */
	String url,ln,dname;
    Cursor cursor;
    LocalDB drus;
    String Id, name;
    ConnectivityManager mgr; 
    NetworkInfo netInfo;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    
    protected LocationManager locationManager;
	
	/**
	 * With an empty body, the hardware back key does nothing; BTN_BACK is the only way back, and
	 * it walks the pageDepth levels.
	 */
	public void onBackPressed() 
	{
	} 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
	    // Missing extras leave Id and ln null; Id then appears as the text null in the page
	    // address.
	    Bundle bn = getIntent().getExtras();
		if (bn != null)
		{
			 Id = bn.getString("Drugs_id");
			 ln = bn.getString("lang");
			 dname = bn.getString("dname");
	    }
	    drus = new LocalDB(this);
		drus.open();
		cursor = drus.getLang("settings");
		// An empty settings cursor leaves name null, which then goes to ShowName as is.
		if (cursor.moveToFirst())
		{
			name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
	    }
		setContentView(R.layout.drugdetails_french_larg_yellow);
		Typeface myTypeface1 = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		TextView txt_ph1 = (TextView)findViewById(R.id.txt_ph);
		txt_ph1.setTypeface(myTypeface1, Typeface.BOLD);
		
	    mgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
       
		netInfo = mgr.getActiveNetworkInfo();
		// Closed after the version string has been copied out of the cursor.
		drus.close();
		btn = (Button)findViewById(R.id.BTN_BACK);
		bdrugs = (Button) findViewById(R.id.btn_drugs_d);
		bactve = (Button) findViewById(R.id.btn_active_d);
		bpharm = (Button) findViewById(R.id.btn_pharm_d);
		binform = (Button) findViewById(R.id.btn_info_d);
		bsetng = (Button) findViewById(R.id.btn_setng_d);
		// None of these buttons enters the layout; each is the native target of one page-script
		// name registered below.
		back=new Button(this);
		btn1=new Button(this);
		btnlnkxtra=new Button(this);
		btnlnkmedi=new Button(this);
		btndiscount=new Button(this);
		
		bactve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Intent in = new Intent(DrugDetails_French.this, ActiveSubList_French.class);
			    startActivity(in);
			}
			});

		bdrugs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Intent in = new Intent(DrugDetails_French.this, DrugsList_French.class);
			    startActivity(in);
			}
			});
		binform.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Intent in = new Intent(DrugDetails_French.this, Info_French.class);
			    startActivity(in);
			}
			});
		bpharm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Intent in = new Intent(DrugDetails_French.this, PharmacyList_French.class);
			    startActivity(in);
			}
			});
		bsetng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Intent in = new Intent(DrugDetails_French.this, Setting_Home_French.class);
			    startActivity(in);
			}
			});

		tx=(TextView) findViewById(R.id.txt_ph);
	    
	    WebDetails wd=new WebDetails();
		// Header text for this id and version, with F as the language code.
		String headname =wd.ShowName(Id, name,"F");
		tx.setText(headname);
        
		webView = (WebView)findViewById(R.id.WebView01);
        webView.getSettings().setJavaScriptEnabled(true);
      	
        // The language is fixed to F here; ln from the extras does not enter the address.
        url = "http://drugdetails-service-host.app.example/detail.aspx?id=" + Id + "&lang=F" ;
        // Loads at once, before the WebViewClient is set. The task then queues another load of
        // url, which runs after onCreate returns, when the client and interfaces below are in
        // place.
        webView.loadUrl(url);
    	
		try {
			new performBackgroundTask().execute();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			}
		
		
        // add custom link handling
        webView.setWebViewClient(new HelloWebViewClient());
        
        WebSettings webSettings2 = webView.getSettings();
        webSettings2.setJavaScriptEnabled(true);
        
		// Each call exposes a Button to page script under the quoted name; the click listeners
		// below give each name its action.
		webView.addJavascriptInterface(back, "valid");
		webView.addJavascriptInterface(btn1, "link1");
		webView.addJavascriptInterface(btnlnkxtra, "xtra");
		webView.addJavascriptInterface(btnlnkmedi, "medi");
		webView.addJavascriptInterface(btndiscount, "flg");
		
		btnArrowDrugLst=new Button(this);
		
		webView.addJavascriptInterface(btnArrowDrugLst, "flgArrow");
		
		btnArrowDrugLst.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View arg0) {
            	// Depth 1 plus the stored query string lets BTN_BACK reload detail.aspx with the
            	// same parameters.
            	pageDepth=1;
            	String tag=WebDetails.pageUrl(DrugDetails_French.this, webView);
            	// Everything from the first question mark on: .../x.aspx?id=7&lang=F gives
            	// ?id=7&lang=F.
            	int i=tag.indexOf("?");
            	tag=tag.substring(i);
                btnArrowDrugLst.setTag(tag);
            	}
        });
		
		btnArrowPIFIList=new Button(this);
		
		webView.addJavascriptInterface(btnArrowPIFIList, "flgPI");
		
		btnArrowPIFIList.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View arg0) {
            // Depth 2, so BTN_BACK reloads pifi.aspx with this query string.
            pageDepth=2;
            String tag=WebDetails.pageUrl(DrugDetails_French.this, webView);
            int i=tag.indexOf("?");
            tag=tag.substring(i);
                btnArrowPIFIList.setTag(tag);
            }
         });
		
		// Hands an outside site to the app that handles ACTION_VIEW for http links, as do the next
		// two listeners.
		btnlnkxtra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    Intent in = new Intent();
			    in.setAction(Intent.ACTION_VIEW);
		 	    in.setData(Uri.parse("http://www.xtrapharm.ch"));
			    startActivity(in);
			}
			});

			btnlnkmedi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				    Intent in = new Intent();
				    in.setAction(Intent.ACTION_VIEW);
			 	    in.setData(Uri.parse("http://www.mediservice.ch"));
				    startActivity(in);
				}
			});			
				
			btn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			    Intent in = new Intent();
			    in.setAction(Intent.ACTION_VIEW);
		 	    in.setData(Uri.parse("http://www.zur-rose.ch"));
			    startActivity(in);
				}
				});	
		btndiscount.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View arg0) {
	    		// Depth 2 without storing a tag, so BTN_BACK reuses the last query string stored
	    		// by flgPI.
	    		pageDepth=2;
				int urllen=43;
							  
				String weburl=WebDetails.pageUrl(DrugDetails_French.this, webView);
				// One character at index 72 of the page address (43 skipped, then index 29).
				final String pharmacy=weburl.substring(urllen).substring(29,30);
				final TextView header=(TextView) findViewById(R.id.txt_ph);
					   
			    try
			    {
		   	      // post runs the header update on the view's UI thread, whichever thread calls
		   	      // this listener.
		   	      header.post(new Runnable() { 
		   	    	  public void run() { 
		   	    		  String nam="";
		   	    		  // Three letter codes give pharmacy display names; any other letter
		   	    		  // leaves the header empty.
		   	    		  if(pharmacy.equals("M"))
		   	    		  {
		   	    		  nam="MediService";
		   	    		  }
		   	    		  else if(pharmacy.equals("Z"))
		   	    		  {
		   	    		 nam="Zur Rose"; }
		   	    		  else if(pharmacy.equals("X"))
		   	    		  {
		   	    		 nam="xtrapharm"; }
				   	    		header.setText(nam); }
		   	    	  }); 
		   	     }catch(Exception exp){}
				}
			   });
		back.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View arg0) {
			    pageDepth=1;
	    	    int urllen=43;
	  
	       	    String weburl=WebDetails.pageUrl(DrugDetails_French.this, webView);
	       	    
	    	    // 43 characters and then 30 more are dropped, so ShowExtendedName gets the address
	    	    // from index 73 on, with language F.
	    	    String rownum=weburl.substring(urllen);
		   	    String rownum1=rownum.substring(30);
		   	    final TextView header=(TextView) findViewById(R.id.txt_ph);
			   
		   	    final WebDetails web=new WebDetails();
		   	    final String nam=web.ShowExtendedName(rownum1,"F");
			    
		   	    try
		   	    {
		   	        
		   	      header.post(new Runnable() { 
		   	    	  public void run() { 
		   	    		header.setText(nam); }
		   	    	  }); 
		   	     }catch(Exception exp){}
			 	}
		  });

		 btn.setOnClickListener(new View.OnClickListener() 
		 {
			public void onClick(View v)
			{
				try
				{
					// Each press goes up one level: 2 reloads pifi.aspx with the flgPI tag, 1
					// reloads detail.aspx with the flgArrow tag, 0 brings the French drug list
					// forward.
					if (pageDepth == 2){
						pageDepth=1;
						String newUrl = "http://drugdetails-service-host.app.example/pifi.aspx"+btnArrowPIFIList.getTag();
						webView.loadUrl(newUrl);
					}
					else if(pageDepth==1)
					{
			       	pageDepth=0;
					String newUrl = "http://drugdetails-service-host.app.example/detail.aspx"+btnArrowDrugLst.getTag();
					webView.loadUrl(newUrl);
				    }
					else
					{
						Intent in = new Intent(DrugDetails_French.this,DrugsList_French.class);
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(in);
					}
				}
				catch(Exception ee)
				{
					// On any exception the drug list is brought forward without a message.
					Intent in = new Intent(DrugDetails_French.this,DrugsList_French.class);
					in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			        startActivity(in);
				}	
			}
		});
	}

	/**
	 * Every branch returns true, so the WebView loads nothing on its own; links with schemes other
	 * than tel, http and https do nothing.
	 */
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        if(url.startsWith("tel:"))
	        {
	            // The dialer opens with the number filled in; no call is placed.
	            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	            startActivity(intent);
	        }
	        else
	        if (url.startsWith("http:") || url.startsWith("https:")) {
                // only the page host's own pages open here, beside the page bridges; other links open in the browser
                if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(DrugDetails_French.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
            return true;
        }
	}
	
	/**
	 * Declared after its first use; field order does not matter in Java. Volatile makes a write on
	 * one thread visible to reads on others.
	 */
	volatile int pageDepth=0;
	
	/**
	 * Shows a progress dialog while the page load is queued on the UI thread.
	 */
	private class performBackgroundTask extends AsyncTask<Void, Void, Void> 
	{
		private ProgressDialog Dialog = new ProgressDialog(DrugDetails_French.this);
		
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
	        // doInBackground returns as soon as the load is queued, so the dialog closes then, not
	        // when the page has loaded; the check and the empty catch keep a closed dialog from
	        // failing here.
	        if ( Dialog.isShowing() )
	        {
	        	Dialog.dismiss();
	        }
	      } // try
	      catch (Exception e) 
	      {
	   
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
}
