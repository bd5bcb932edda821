/*
 * Shows the German detail page for one active substance in a WebView and lets that page steer
 * native navigation. onCreate reads the id and language from the intent, reads the stored version
 * from the local settings table and then closes the database. It then sets the header and starts
 * performBackgroundTask to load the detail URL. Button objects that never appear on screen are
 * exposed to the page as JavaScript bridges, and their listeners update pageDepth, keep query
 * strings in button tags or change the header. The on-screen back button uses pageDepth and those
 * tags to go back one page at a time, and HelloWebViewClient routes each link the page follows.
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

public class ActiveSubDetails_German extends Activity {

    String url;
    WebView webView;
    Button back,bdrugs, btnFI,btndiscount,btnArrowDrugLst, btnArrowPIFIList;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES =1;
    protected LocationManager locationManager;
    Button btn1, bactve, bpharm,binform,bsetng,btn,bn;
    TextView tx,tx2;
    Button btnlnkxtra,btnlnkmedi;
    NetworkInfo netInfo;
    ConnectivityManager mgr;
    String Id,ln;
    LocalDB drus;
    Cursor cursor;
    String name,dname;
    /**
     * Navigation level inside the WebView: 0 on the first detail page, 1 after the drug-list arrow
     * or the row bridge, and 2 after the list arrow or the discount bridge. It is volatile because
     * bridge listeners write it off the UI thread and bn's listener reads it on the UI thread.
     */
    volatile int pageDepth = 0;

    /**
     * The hardware back key is ignored; going back is handled only by bn's listener, which follows
     * pageDepth.
     */
    @Override
    public void onBackPressed() {}

    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        netInfo = mgr.getActiveNetworkInfo();
        int widthPixels = dm.widthPixels;
        Bundle extras = getIntent().getExtras();
        // Without extras, Id, ln and dname stay null and are used as null below, in the header
        // text and in the URL string.
        if (extras != null)
        {
            Id = extras.getString("Drugs_id");
            ln = extras.getString("lang");
            dname = extras.getString("dname");
        }
        drus = new LocalDB(this);
        drus.open();
        cursor = drus.getLang("settings");
        // Reads only the first settings row; an empty cursor leaves name null for ShowName.
        if(cursor.moveToFirst())
        {
            name = cursor.getString(cursor.getColumnIndex("Drugs_version"));
        }        

        setContentView (R.layout.activesubdetails_german_larg_yellow);     
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        TextView tv = (TextView)this.findViewById(R.id.txt_ph);
        tv.setTypeface(tf, Typeface.BOLD);
        // The database is closed once the version has been read, because nothing later in this
        // class uses drus or cursor.
        drus.close();
 
        bn = (Button)findViewById(R.id.BTN_BACK);
        bdrugs = (Button) findViewById(R.id.btn_drugs_d);
        bactve = (Button) findViewById(R.id.btn_active_d);
        bpharm = (Button) findViewById(R.id.btn_pharm_d);
        binform = (Button) findViewById(R.id.btn_info_d); 
        bsetng = (Button) findViewById(R.id.btn_setng_d);
        // None of these buttons is placed in the layout; the page reaches them through
        // addJavascriptInterface, and their listeners carry the behaviour.
        back = new Button (this);
        btn1 = new Button (this);
        btndiscount = new Button(this);
        btnlnkxtra = new Button(this);
        btnlnkmedi = new Button(this);
        
        // The bottom tabs each start the matching German list, info or settings screen.
        bdrugs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(ActiveSubDetails_German.this,DrugsList_German.class);
                startActivity(in);
            }
        });

        bactve.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(ActiveSubDetails_German.this,ActiveSubList_German.class);
                startActivity(in);
            }
        });

        binform.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(ActiveSubDetails_German.this,Info_German.class);
                startActivity(in);
            }
        });
        bpharm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(ActiveSubDetails_German.this,PharmacyList_German.class);
                startActivity(in);
            }
        });
        bsetng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(ActiveSubDetails_German.this,Setting_Home_German.class);
                startActivity(in);
            }
        });

        tx = (TextView)findViewById(R.id.txt_ph);
        WebDetails wd= new WebDetails();
        // The initial header is whatever WebDetails.ShowName returns for the id, the stored
        // version and code D; the row and discount bridges replace it later.
        tx.setText(wd.ShowName(Id, name, "D"));
        webView = (WebView)findViewById(R.id.WebView01); 
        webView.getSettings().setJavaScriptEnabled(true);
        // Unlike the header code D, the page language here comes from the lang extra. With ln
        // equal to D, the query ends in lang=D.
        url = "http://drugdetails.example/detail.aspx?id="+Id+"&lang="+ln;
        try
        {
            // The task only posts a load of url to the UI thread, so url has to be set before it
            // starts.
            new performBackgroundTask().execute();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
       
        // HelloWebViewClient receives every link the page follows and chooses between this view,
        // the dialer and other apps.
        webView.setWebViewClient(new HelloWebViewClient());  
        WebSettings ws=webView.getSettings();  
        ws.setJavaScriptEnabled(true);
        // The page's script calls each button through the name given here, which triggers the
        // listener attached to it below.
        webView.addJavascriptInterface(back, "valid");
        webView.addJavascriptInterface(btndiscount, "flg");
        webView.addJavascriptInterface(btn1, "link1");
        webView.addJavascriptInterface(btnlnkxtra, "xtra");
        webView.addJavascriptInterface(btnlnkmedi,"medi");
        // Hidden buttons triggered by the page's arrows; they remember the current query
        // so that the back button can return to the previous page.
         btnArrowDrugLst = new Button(this);        
        webView.addJavascriptInterface(btnArrowDrugLst,"flgArrow"); 
        btnArrowDrugLst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pageDepth = 1;
                // Keeps the part of the current page URL from the question mark to the end. For a
                // page ending in detail.aspx?id=7&lang=D the tag is ?id=7&lang=D, which bn later
                // puts back after the detail page path. A URL without a question mark gives index
                // -1, and substring throws.
                String tag = WebDetails.pageUrl(ActiveSubDetails_German.this, webView);
                int idx= tag.indexOf("?");
                tag= tag.substring(idx,tag.length());
                btnArrowDrugLst.setTag(tag);
            }
        });

        btnArrowPIFIList = new Button(this);
        webView.addJavascriptInterface(btnArrowPIFIList,"flgPI"); 
        btnArrowPIFIList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // At depth 2, bn's next press reloads the list page whose query is saved in this
                // button's tag.
                pageDepth = 2;
                String tag = WebDetails.pageUrl(ActiveSubDetails_German.this, webView);
                int idx= tag.indexOf("?");
                tag= tag.substring(idx,tag.length());
                btnArrowPIFIList.setTag(tag);                
            }
        }); 

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                
                // At depth 1, bn's next press returns to the detail query saved by the drug-list
                // arrow.
                pageDepth = 1;
                // the row number sits at a fixed position in the page URL
                int urllen=43;
                String weburl= WebDetails.pageUrl(ActiveSubDetails_German.this, webView);                
                String substr= weburl.substring(urllen);
                // Combined, the offsets make rownum the tail of the full URL starting at index 73
                // (43 plus 30). A shorter URL makes substring throw, and this listener does not
                // catch that.
                String rownum= substr.substring(30);
                final TextView header = (TextView)findViewById(R.id.txt_ph);                
                WebDetails wd= new WebDetails();
                // The name is computed on the bridge's thread; only setText is posted, since the
                // header may be changed on the UI thread alone.
                final String nam= wd.ShowExtendedName(rownum,"D");
                try{
                    header.post
                    (new Runnable() {

                        @Override
                        public void run() {
                            header.setText(nam);
                        }
                    });
                } catch( Exception e1 ) {}
            }

        });

        btndiscount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // At depth 2, bn returns first to the list page saved in btnArrowPIFIList's tag.
                pageDepth = 2;
                // the pharmacy code sits at a fixed position in the page URL
                int urllen=43;
                String weburl= WebDetails.pageUrl(ActiveSubDetails_German.this, webView);                
                String substr= weburl.substring(urllen);
                // Reads one character, index 72 (43 plus 29) of the full URL, as the pharmacy
                // code.
                final String pharmacy= substr.substring(29,30);

                final TextView header = (TextView)findViewById(R.id.txt_ph);
                try{
                    header.post
                    (new Runnable() {

                        @Override
                        public void run() {
                            String nam="";
                            // The three known codes each set a fixed pharmacy name; any other code
                            // leaves nam empty, so the header becomes blank.
                            if(pharmacy.equals("M"))
                            {
                                nam="MediService";
                            }
                            else if(pharmacy.equals("Z"))
                            {
                                nam="Zur Rose";
                            }
                            else if(pharmacy.equals("X"))
                            {
                                nam="xtrapharm";
                            }
                            header.setText(nam);
                        }
                    });
                } catch( Exception e1 ) {}
            }

        });

        // Each press moves up one level: depth 2 reloads the saved list page and sets 1, depth 1
        // reloads the saved detail page and sets 0, and depth 0 returns to the substance list.
        bn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                        if(pageDepth == 2 ){
                            pageDepth = 1;
                            // The appended tag is the query the flgPI bridge saved, so the list
                            // page returns with the same parameters.
                            String newUrl = "http://drugdetails.example/pifi.aspx" + btnArrowPIFIList.getTag();
                            webView.loadUrl(newUrl);
                            
                        }
						else if(pageDepth == 1 ){
                            pageDepth = 0;
                            String newUrl = "http://drugdetails.example/detail.aspx" + btnArrowDrugLst.getTag(); 
                            webView.loadUrl(newUrl);                            
                        }
                        else{
                            Intent in = new Intent(ActiveSubDetails_German.this,ActiveSubList_German.class);
                            // REORDER_TO_FRONT reuses an existing list activity in the task
                            // instead of creating another copy.
                            in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(in);
                        }
                    }
                     catch(Exception e){
                        // Any exception while going back still ends on the substance list, so a
                        // failed reload does not leave the user on this screen.
                        Intent in = new Intent(ActiveSubDetails_German.this,ActiveSubList_German.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(in);

                     }

            }

        });
        // This listener and the next two open a fixed external pharmacy site through ACTION_VIEW;
        // the page triggers them as link1, xtra and medi.
        btn1.setOnClickListener( new View.OnClickListener() {

        @Override
                public void onClick(View v) {
            Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        in.setData(Uri.parse("http://www.zur-rose.ch"));
                        startActivity(in);
            }
        });
        
        
        btnlnkxtra.setOnClickListener( new View.OnClickListener() {

			@Override
	    			public void onClick(View v) {
	    		Intent in = new Intent();
					in.setAction(Intent.ACTION_VIEW);
					in.setData(Uri.parse("http://www.xtrapharm.ch"));
					startActivity(in);
				}
	    	});
        
        btnlnkmedi.setOnClickListener( new View.OnClickListener() {

			@Override
	    			public void onClick(View v) {
	    			Intent in = new Intent();
					in.setAction(Intent.ACTION_VIEW);
					in.setData(Uri.parse("http://www.mediservice.ch"));
					startActivity(in);
				}
	    	});
    }
    /**
     * Shows a progress dialog while the first load is requested. doInBackground returns as soon as
     * it has posted the load, so the dialog is dismissed once the load is queued rather than when
     * the page has loaded.
     */
    private class performBackgroundTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog Dialog = new ProgressDialog(ActiveSubDetails_German.this);

        @Override
        protected void onPreExecute() {
            Dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Exceptions thrown while dismissing the dialog are ignored.
            try{
                if(Dialog.isShowing()) {

                    Dialog.dismiss();
                }
            }
            catch(Exception exception){}
        }

        @Override
        protected Void doInBackground(Void... args){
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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number prefilled instead of calling.
            if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
            .parse(url));
            startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // only the page host's own pages open here, beside the page bridges; other links open in the browser
            if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(ActiveSubDetails_German.this.url).getHost())) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            }
            // Returning true for every URL disables the default handling: links are reloaded
            // explicitly, passed to another app, or, for other schemes, dropped.
            return true;
            }
        }
}
