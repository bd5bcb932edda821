/*
 * Shows a searchable list of active substances read from the local database, with a letter index
 * beside it that jumps to matching rows. onCreate lays out the views, wires the five navigation
 * buttons, and starts performBackgroundTask. That task's product method builds the full list on a
 * worker thread, and onPostExecute attaches it on the UI thread. Each edit of the search field
 * queries the database again and swaps in a new adapter. Every list's item click opens the detail
 * screen only while a network connection is active, and shows a toast otherwise.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the database helper, the current adapter and the full-list arrays in fields, which the
 * background load, the search watcher and the index clicks all reach.
 */
public class ActiveSubList_French extends Activity{
    
    String name = "";
    String id = "";
    
    ProgressDialog dialog;
    ConnectivityManager mgr;
    NetworkInfo netInfo;
    TextView txt2,pn,tv;
    ListView lv,lv1;
    Button bdrugs,bactve,bpharm,binform,bsetng;
    /**
     * Opened and closed around each search query on the UI thread; product opens its own separate
     * instance.
     */
    LocalDB drus;
    EditText et;
    Cursor cursor;
    
    Typeface tf;
    /**
     * Holds whichever adapter was built last, whether by product or by a search, and onPostExecute
     * attaches whatever it holds when the task ends.
     */
    ListCustom_Adapter lviewAdapter;
    ListDropItem lviewAd;
    /**
     * These are parallel arrays: the name and the id at the same index come from the same database
     * row.
     */
    String[] strOutputArray;
    String[] strOutputs;
    // GPS
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    protected LocationManager locationManager;
    
    /**
     * Holds 27 index entries, the letters A to Z and then "#"; the tapped row's position picks the
     * entry that becomes the query filter.
     */
    final String[] nam={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
    
   
    
    /**
     * Does not call super, so the Back key leaves this activity open.
     */
    @Override
    public void onBackPressed() 
    {

    }
    
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        // Converts the screen size to density-independent units. For example, 1080×1920 px at
        // density 3.0 gives 360×640 dp, so smallestWidth is 360.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        float scaleFactor = dm.density;
        float widthDp = x / scaleFactor;
        float heightDp = y / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);
        
        
        mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = mgr.getActiveNetworkInfo();
                      
         drus= new LocalDB(this);
         
         setContentView(R.layout.activelist_french_larg_yellow);
         
         
         tv=(TextView) findViewById(R.id.txt_ph);
         tv.setTypeface(tf, Typeface.BOLD);
         
         lv=(ListView)findViewById(R.id.list1);
         et=(EditText)findViewById(R.id.PlayerName);
         bdrugs=(Button)findViewById(R.id.btn_drugs_d);
         bactve=(Button)findViewById(R.id.btn_active_d);
         bpharm=(Button)findViewById(R.id.btn_pharm_d);
         binform=(Button)findViewById(R.id.btn_info_d);
         bsetng=(Button)findViewById(R.id.btn_setng_d);
         
         
         
         
           // here we set the adapter of the letter index list
            lv1=(ListView)findViewById(R.id.list2);
            // The index column shares the font field tf with the main list adapters.
            lviewAd=new ListDropItem(this,nam,tf);
            lv1.setAdapter(lviewAd);
            lv1.setDivider(null);
            lv1.setDividerHeight(-7); 
            
            // Multiplying before dividing keeps integer precision, because 90/100 alone would
            // truncate to 0. For example, a 1080 px width gives a 972 px left margin, which pushes
            // the index into the rightmost tenth of the screen.
            x=x*90/100;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lv1.getLayoutParams();
            mlp.setMargins(x, 0, 0, 0);
            
            // Picks the index height and row spacing by smallest width. A width of 360 dp skips
            // the first two branches and gets a divider of -9. Widths of 319 dp or less keep the
            // -7 set above and the layout's own height.
            if(smallestWidth >720){
            	mlp.height =1000;
            	lv1.setDividerHeight(18);
            }
            else if(smallestWidth >599){
            	mlp.height =900;
            	lv1.setDividerHeight(10);

            }
            else if(smallestWidth >319)
            {
            	lv1.setDividerHeight(-9); 
            }
         // button click listeners on all buttons
         bdrugs.setOnClickListener(new View.OnClickListener() 
         {
             public void onClick(View arg0) 
             {
                 Intent in = new Intent(ActiveSubList_French.this,DrugsList_French.class);
                 startActivity(in);
             }
         });
         
         bactve.setOnClickListener(new Button.OnClickListener()
         {
         
                  public void onClick(View v)
                  {
                      // Starts a fresh instance of this same activity on top of the current one.
                      Intent in = new Intent(ActiveSubList_French.this,ActiveSubList_French.class);
                      startActivity(in);
                  
                  }
         });
         
         binform.setOnClickListener(new Button.OnClickListener()
         {         
                  public void onClick(View v)
                  {
                      Intent in = new Intent(ActiveSubList_French.this,Info_French.class);
                      startActivity(in);
                  }
         });
         
         bpharm.setOnClickListener(new Button.OnClickListener()
         {
         
                  public void onClick(View v)
                  {
                      Intent in = new Intent(ActiveSubList_French.this,PharmacyList_French.class);
                      startActivity(in);
                  }
         });
         
         bsetng.setOnClickListener(new Button.OnClickListener() 
         {
                  
                  public void onClick(View v)
                  {
                      Intent in = new Intent(ActiveSubList_French.this,Setting_Home_French.class);
                      startActivity(in);
                  }
         });
         
         
         try
         {
            // Exceptions thrown while the task is being started are printed and the screen stays
            // up without the list.
            new performBackgroundTask().execute();  
         }
         catch(Exception e) 
         {   e.printStackTrace();
         }
      
         // Android calls onTextChanged before afterTextChanged for each edit, so every keystroke
         // runs the query twice. The adapter built in afterTextChanged is the one left showing.
         et.addTextChangedListener(new TextWatcher()
         {
          public void afterTextChanged(Editable arg0) 
            {
                    
                    List<String> lis = new ArrayList<String>();
                    List<String> lis1 = new ArrayList<String>();
                   drus.open();
                   // The filter is the whole current text of the search field.
                   cursor=drus.fetchActiveSub("ActiveSubstance",et.getText().toString());
                   cursor.requery();
                   startManagingCursor(cursor);                
                    
         
                    if(cursor.getCount()>0)
                    {   
                        // The cursor starts before the first row, so moveToNext visits each row
                        // once and stops after the last; k is never read.
                        for(int k=0;cursor.moveToNext();k++)
                        {
                            String pno=cursor.getString(cursor.getColumnIndex("Drugs_id"));
                            lis1.add(pno) ;


                            String names=cursor.getString(cursor.getColumnIndex("substance_name"));
                            lis.add(names);
                           
                        }
                        
                    }
                     
                    
                    // These locals shadow the fields of the same name, so the click listener below
                    // captures this search's own arrays and leaves the full-list fields untouched.
                    String[] strOutputArray = new String[lis.size()];
                    for(int i=0; i<lis.size(); i++)
                    {
                        // Concatenating with "" turns a null column value into the text "null"
                        // rather than storing null.
                        strOutputArray[i]=""+lis.get(i);
                    }
                    final String[] strOutputs = new String[lis1.size()];
                    // The loop bound uses the name list's size, which equals the id list's size
                    // because both are filled in the same row loop.
                    for(int i=0; i<lis.size(); i++)
                    {
                        strOutputs[i]=""+lis1.get(i);
                    }
                    lviewAdapter=new ListCustom_Adapter(ActiveSubList_French.this,strOutputArray,strOutputs,tf);
                    lv.setAdapter(lviewAdapter);
                    // The cursor is released from activity management before the database closes,
                    // so the activity does not try to requery it later.
                    stopManagingCursor(cursor);
                    drus.close();
                            // Replaces any earlier click listener, so a tap's position always
                            // indexes the arrays of the adapter just attached.
                            lv.setOnItemClickListener(new OnItemClickListener()
                            {
                                /** Called when an item in the list is clicked */

                                public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
                                {
                                    // netInfo is read again here, so this checks connectivity
                                    // at the time of the tap.
                                    if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) 
                                    {
                                        Intent in = new Intent(ActiveSubList_French.this,ActiveSubDetails_French.class);
                                        // Passes the row's id, the language code "F" and the
                                        // substance name to the detail screen.
                                        in.putExtra("Drugs_id",strOutputs[position]);
                                        in.putExtra("lang","F");
                                        in.putExtra("dname", strOutputArray[position]);
                                        startActivity(in);
                                    }
                                    else
                                    {
                                        show();
                    
                                    }
                    
                                }
                    });                 
                            
            }

              @Override
              public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                 

              }

              
              // Runs the same query and rebuilds the adapter just as afterTextChanged does, which
              // then replaces both the adapter and the listener once more.
              public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            List<String> lis = new ArrayList<String>();
            List<String> lis1 = new ArrayList<String>();
            drus.open();
               cursor=drus.fetchActiveSub("ActiveSubstance",et.getText().toString());
               cursor.requery();
               startManagingCursor(cursor);                
                
     
                // An empty result leaves both lists empty, which attaches an adapter with no rows.
                if(cursor.getCount()>0)
                {   
                    for(int k=0;cursor.moveToNext();k++)
                    {
                        String pno=cursor.getString(cursor.getColumnIndex("Drugs_id"));
                        lis1.add(pno) ;


                        String names=cursor.getString(cursor.getColumnIndex("substance_name"));
                        lis.add(names);
                       
                    }
                    
                }
                 
                
                String[] strOutputArray = new String[lis.size()];
                for(int i=0; i<lis.size(); i++)
                {
                    strOutputArray[i]=""+lis.get(i);
                }
                final String[] strOutputs = new String[lis1.size()];
                for(int i=0; i<lis.size(); i++)
                {
                    strOutputs[i]=""+lis1.get(i);
                }
                lviewAdapter=new ListCustom_Adapter(ActiveSubList_French.this,strOutputArray,strOutputs,tf);
                lv.setAdapter(lviewAdapter);
                stopManagingCursor(cursor);
                drus.close();
                        lv.setOnItemClickListener(new OnItemClickListener()
                        {
                            /** Called when an item in the list is clicked */

                            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
                            {
                                // Reads the active network again at tap time, so a connection lost
                                // since the list was built leads to the toast.
                                if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) 
                                {
                                    Intent in = new Intent(ActiveSubList_French.this,ActiveSubDetails_French.class);
                                    in.putExtra("Drugs_id",strOutputs[position]);
                                    in.putExtra("lang","F");
                                    in.putExtra("dname", strOutputArray[position]);
                                    startActivity(in);
                                }
                                else
                                {
                                    show();
                
                                }
                
                            }
                });                 
                        
                    }   
          });
         
           lv1.setOnItemClickListener(new OnItemClickListener() 
           {

                
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
                {
                    drus.open();
                    // Queries with the tapped letter or "#" as the filter, on the same database
                    // helper the search uses.
                    cursor=drus.fetchActiveSub("ActiveSubstance",nam[position]);
                    // Does nothing until a list has been attached or when the letter has no match.
                    if(lv.getAdapter() != null && cursor.getCount()>0)
                    {
                        // Only the first matching row is used; its name is the search key for the
                        // shown list.
                        if(cursor.moveToNext())
                        {

                            // Arrays.binarySearch needs the shown rows sorted in natural String
                            // order. It searches the rows the list shows, filtered or not, so the
                            // row it finds belongs to that list.
                            int i=Arrays.binarySearch(((ListCustomAdapter) lv.getAdapter()).title,cursor.getString( cursor.getColumnIndex("substance_name")));
                            if(i<0)
                            {
                                // A miss returns -(insertion point) - 1, which -i-1 turns back into
                                // the insertion point. For example, -4 becomes row 3.
                                i=-i-1;
                                lv.smoothScrollToPosition(i);
                                lv.setSelection(i);
                            }
                            else
                            {
                                // A non-negative result is an exact match, so that row is scrolled
                                // to and selected directly.
                                lv.smoothScrollToPosition(i);
                                lv.setSelection(i);
                            }
                        }
                    }
                }
           });
        }    
            /**
             * Called from doInBackground, so it runs off the UI thread and only builds the adapter
             * without attaching it.
             */
            public void product()
            {
                List<String> lis = new ArrayList<String>();
                List<String> lis1 = new ArrayList<String>();
                // its own connection and cursor, which the search listeners on the UI thread do not close
                LocalDB drus = new LocalDB(this);
                Cursor cursor;
                drus.open();
                   // The "*" filter is passed to fetchActiveSub for the initial, unfiltered load.
                   cursor=drus.fetchActiveSub("ActiveSubstance","*");
                   
                    // With no rows, the field arrays end up empty and the adapter shows nothing.
                    if(cursor.getCount()>0)
                    {   
                        for(int k=0;cursor.moveToNext();k++)
                        {
                            String pno=cursor.getString(cursor.getColumnIndex("Drugs_id"));
                            lis1.add(pno) ;


                            String name=cursor.getString(cursor.getColumnIndex("substance_name"));
                            lis.add(name);
                        }
                        
                    }
                     
                    
                     // These assign the fields rather than locals, which the item clicks of
                     // this full list read.
                     strOutputArray = new String[lis.size()];
                    for(int i=0; i<lis.size(); i++)
                    {
                        strOutputArray[i]=""+lis.get(i);
                    }
                     strOutputs = new String[lis1.size()];
                    for(int i=0; i<lis.size(); i++)
                    {
                        strOutputs[i]=""+lis1.get(i);
                    }
                    // Stored in the field so onPostExecute can attach it on the UI thread once
                    // loading ends.
                    lviewAdapter=new ListCustom_Adapter(ActiveSubList_French.this,strOutputArray,strOutputs,tf);
                  
                    
                    drus.close();
                    
                            // Item clicks read the strOutputArray and strOutputs fields, so they
                            // follow the full list built here until a search installs its own
                            // listener.
                            lv.setOnItemClickListener(new OnItemClickListener()
                            {
                                /** Called when an item in the list is clicked */

                                public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
                                {
                                    if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected()) 
                                    {
                                        Intent in = new Intent(ActiveSubList_French.this,ActiveSubDetails_French.class);
                                        in.putExtra("Drugs_id",strOutputs[position]);
                                        in.putExtra("lang","F");
                                        in.putExtra("dname",strOutputArray[position]);
                                        startActivity(in);
                                    }
                                    else
                                    {
                                        show();
                    
                                    }
                    
                                }
                    });                   
        
            }
            
        public void show()
        {
            // Tells the user in French that there is no internet connection; it uses the
            // application context, so the toast does not depend on this activity.
            Toast.makeText(getApplicationContext(), "Vous n’êtes pas connecté à l’internet", Toast.LENGTH_LONG).show();
        }
       

        // Loads the active substance list from the local database off the UI thread
        private class performBackgroundTask extends AsyncTask<Void, Void, Void> 
        {
                /**
                 * Created when the task object is constructed in onCreate, on the UI thread, and
                 * tied to this activity.
                 */
                private ProgressDialog Dialog = new ProgressDialog(ActiveSubList_French.this);
                protected void onPreExecute() 
                {
                    // PreExecute 
                    Dialog.show();
                    
                }
                /**
                 * Runs on the UI thread after product returns, which is where the dialog can be
                 * dismissed and the adapter attached.
                 */
                protected void onPostExecute(Void unused) 
                {
                    // PostExecute
                 try
                 {
                    // The check keeps dismiss from running on a dialog that is no longer showing.
                    if (Dialog.isShowing()) 
                    {
                     
                        Dialog.dismiss();
                    }
                    
                    // Attaches whatever lviewAdapter holds at this moment, which is a search
                    // adapter instead of the full list if a search was built after product
                    // finished.
                    lv.setAdapter(lviewAdapter);
                  
                }
                 catch(Exception e)
                 {
                 }
               }
                
                protected Void doInBackground(Void... params) 
                {
                    
                    // All database reads and array building for the initial list happen here, away
                    // from the UI thread.
                    product();
                    return null;
                     
                }
                

        }
}
