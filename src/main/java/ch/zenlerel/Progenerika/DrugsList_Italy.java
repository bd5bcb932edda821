/*
 * Shows the Italian-language drug list from the local database, with a search box, a letter index
 * beside the list and buttons to other screens. onCreate sets up the views and starts
 * performBackgroundTask. Its background step runs product(), which fills the shared name and id
 * arrays and builds lviewAdapter, and onPostExecute attaches that adapter on the UI thread. Each
 * edit in the search box queries the database again and replaces both the adapter and the row
 * listener. A tap on a drug opens its details only while a network is connected, passing the drug
 * id, the code "I" and the drug name.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrugsList_Italy extends Activity {

	ListView lv, lv1;
	 EditText et;
	 TextView tv,txt2;
	 TextView pn;
	 /**
	  * Parallel arrays filled by product(): strOutputs[i] is the DrugId of the row whose name is
	  * strOutputArray[i].
	  */
	 String[] strOutputs, strOutputArray;
	 /**
	  * Entries of the letter index list; a tap at position p searches for nam[p], so position 0 is
	  * "A" and the last position, 26, is "#".
	  */
	 final  String[] nam={"A", "B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	 Button addnew,bactve,bdrugs,bpharm,binform,bsetng;
	 /**
	  * Built on the background thread by product() and by each search edit, and attached to lv on
	  * the UI thread.
	  */
	 ListCustomAdapter lviewAdapter;
	 ListDropItem lviewAd;
	 ProgressDialog dialog;
	 LocalDB drus;
	 ConnectivityManager mgr;
		NetworkInfo netInfo;
		Typeface tf;
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	protected LocationManager locationManager;
	Cursor cursor=null;
	String name="",id="";
	/**
	 * An empty override, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Converts the screen size to density-independent pixels: 1080 x 1920 px at density 3
		// gives 360 x 640 dp, so smallestWidth is 360.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int x=dm.widthPixels;
		int y=dm.heightPixels;
	    float scaleFactor = dm.density;
	       float widthDp = x/scaleFactor;
	       float heightDp = y/scaleFactor;
	       float smallestWidth = Math.min(widthDp, heightDp);
	       mgr=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			
				 // This is read here, and every click handler reads the state again at the tap.
				 netInfo = mgr.getActiveNetworkInfo();
		// Opened here; the search listeners open and close the same connection again on every
		// edit.
		drus = new LocalDB(this);
		drus.open();
		
		cursor=drus.getLang("settings");
		
		setContentView(R.layout.druglist_italy_larg_white);
		lv=(ListView)findViewById(R.id.list1);
		lv1=(ListView)findViewById(R.id.list2);
		et=(EditText)findViewById(R.id.PlayerName);
		lviewAd = new ListDropItem(this, nam,tf);
		tv=(TextView)findViewById(R.id.txt_ph);
		tv.setTypeface(tf, Typeface.BOLD);
		
		lv1.setAdapter(lviewAd);
		lv1.setDivider(null); 
		// place the letter index list at 90% of the screen width
		x=x*90/100;
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lv1.getLayoutParams();
		 mlp.setMargins(x, 0, 0, 0);
		 
		  
		 // Picks the index height and letter spacing by smallestWidth: 360 dp falls to the third
		 // branch with divider -10, and below 320 dp the layout defaults stay.
		 if(smallestWidth>720)     {mlp.height=1000;lv1.setDividerHeight(18);}
		 else if(smallestWidth>599){mlp.height=900;lv1.setDividerHeight(10);}
		 else if(smallestWidth>319){lv1.setDividerHeight(-10);}
		    bdrugs=(Button)findViewById(R.id.btn_drugs_d);
			bactve=(Button)findViewById(R.id.btn_active_d);
			bpharm=(Button)findViewById(R.id.btn_pharm_d);
			binform=(Button)findViewById(R.id.btn_info_d);
			bsetng=(Button)findViewById(R.id.btn_setng_d);
			
			
			// Each navigation button starts another activity without finishing this one.
			bactve.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					Intent in=new Intent(DrugsList_Italy.this,ActiveSubList_Italy.class);
					startActivity(in);
				}});
			binform.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					Intent in=new Intent(DrugsList_Italy.this,Info_Italy.class);
					startActivity(in);
				}});
			
			bpharm.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					Intent in=new Intent(DrugsList_Italy.this,PharmacyList_Italy.class);
					startActivity(in);
				}});
			bsetng.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					Intent in=new Intent(DrugsList_Italy.this,Setting_Home_Italy.class);
					startActivity(in);
				}});
		
		try {
			new performBackgroundTask().execute();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		et.addTextChangedListener(new TextWatcher() { 
			 
			 // onTextChanged and afterTextChanged run the same query and rebuild, so one edit
			 // queries twice and the adapter from afterTextChanged is the one left showing.
			 public void onTextChanged(CharSequence s, int start, int before, int count) { 
				 
				 drus.open(); 
				 	// Uses the current box text as the search value with language code "I"; how it
				 	// matches is up to LocalDB.fetchDrugs.
				 	cursor=drus.fetchDrugs("Drugs", et.getText().toString(),"I");
				 	
					startManagingCursor(cursor);
						
						List lis = new ArrayList();
						List lis1 = new ArrayList();
						// With zero rows both lists stay empty and an empty adapter replaces the
						// previous one.
						if(cursor.getCount()>0)
						{
							int i=0;
							// Starting before the first row, moveToNext visits each row once,
							// keeping ids and names in the same order so index i pairs them.
							while(cursor.moveToNext())
							{
								
								 lis1.add(cursor.getString(cursor.getColumnIndex("DrugId")));
								 
								 lis.add(cursor.getString(cursor.getColumnIndex("Drugs_name")));
								 i++;
							}
						}
					  // These locals shadow the fields. The click listener captures this filtered
					  // result, while the fields keep the full list.
					  final String[] strOutputArray = new String[lis.size()];
					  for(int i=0;i<lis.size();i++)
					  {  
					   strOutputArray[i]=""+lis.get(i);
					  }
					  
					  
					  final String[] strOutputs = new String[lis1.size()];
					  for(int i=0;i<lis.size();i++)
					  {  
					   strOutputs[i]=""+lis1.get(i);
					  }
					  
					   
				       
				   		  lviewAdapter = new ListCustomAdapter(DrugsList_Italy.this,strOutputArray,strOutputs, tf);
						   
					      lv.setAdapter(lviewAdapter);
					      // Releases the cursor from activity management before the database is
					      // closed.
					      stopManagingCursor(cursor);
					      drus.close();
					      
					      // Replaced on every edit so that a tapped position indexes the arrays
					      // behind the adapter now showing.
					      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						    {

								public void onItemClick(AdapterView<?> arg0, View arg1, int position,
										long arg3) {
									
									// The network is checked at the tap: with no connected network
									// show() is called instead of opening details.
									if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected())
									   {
										Intent in = new Intent(DrugsList_Italy.this,DrugDetails_Italy.class);
										 in.putExtra("Drugs_id", strOutputs[position]);
										 in.putExtra("lang", "I");
										 in.putExtra("dname", strOutputArray[position]);
										 startActivity(in);
									   }
									else{show();}  
								}
								
						    	
					});
					      
					      
			      }

			 public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		     	 }
			 public void afterTextChanged(Editable s) { 
				 
			
				
				 drus.open(); 
					
				 	// Same query and rebuild as onTextChanged; see there.
				 	cursor=drus.fetchDrugs("Drugs", et.getText().toString(),"I");
				 	
					startManagingCursor(cursor);
						
						List lis = new ArrayList();
						List lis1 = new ArrayList();
						if(cursor.getCount()>0)
						{
							int i=0;
							while(cursor.moveToNext())
							{
								
								 lis1.add(cursor.getString(cursor.getColumnIndex("DrugId")));
								 
								 lis.add(cursor.getString(cursor.getColumnIndex("Drugs_name")));
								 i++;
							}
						}
					  final String[] strOutputArray = new String[lis.size()];
					  for(int i=0;i<lis.size();i++)
					  {  
					   strOutputArray[i]=""+lis.get(i);
					  }
					  
					  
					  final String[] strOutputs = new String[lis1.size()];
					  for(int i=0;i<lis.size();i++)
					  {  
					   strOutputs[i]=""+lis1.get(i);
					  }
					  
					   
				       
				   		  lviewAdapter = new ListCustomAdapter(DrugsList_Italy.this,strOutputArray,strOutputs, tf);
						   
					      lv.setAdapter(lviewAdapter);
					      
					      stopManagingCursor(cursor);
					      drus.close();
					      
					      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						    {

								public void onItemClick(AdapterView<?> arg0, View arg1, int position,
										long arg3) {
									
									if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected())
									   {
										Intent in = new Intent(DrugsList_Italy.this,DrugDetails_Italy.class);
										 in.putExtra("Drugs_id", strOutputs[position]);
										 in.putExtra("lang", "I");
										 in.putExtra("dname", strOutputArray[position]);
										 startActivity(in);
									   }
									else{show();}  
								}
								
						    	
					});
					      

					     
			 }});
	
	  // A letter tap scrolls the drug list to where drugs starting with that letter sit.
	  lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				drus.open();
				 
				// Searches with the tapped letter, e.g. position 2 queries with "C", and only the
				// first returned row is used.
				cursor=drus.fetchDrugs("Drugs", nam[position],"I");
					startManagingCursor(cursor);
				
				// getAdapter is null until the background load or a search has set one; no rows
				// for the letter means no scroll.
				if(lv.getAdapter() != null && cursor.getCount()>0)
				{
					
					if(cursor.moveToNext())
					{
						
						// jump the drug list to the first drug starting with the selected letter
						int i = Arrays.binarySearch(((ListCustomAdapter) lv.getAdapter()).title, cursor.getString(cursor.getColumnIndex("Drugs_name")));
						// Arrays.binarySearch requires the shown rows sorted. A miss returns
						// -(insertion point) - 1, so -i-1 gives the insertion point. For
						// example, insertion point 3 returns -4 and the list jumps to row 3.
						if(i<0)
						{
						i=-i-1;

						// smoothScrollToPosition animates while setSelection places the row at the
						// top right away.
						lv.smoothScrollToPosition(i);
						lv.setSelection(i);
						}
						else
						{
							lv.smoothScrollToPosition(i);
							lv.setSelection(i);
						}
					}				
				
				}
					
		        
			}
	    	
});
		        
			
	
	 
	}
		

		/**
		 * Runs on the background thread from doInBackground and passes "*" as the search value. It
		 * writes strOutputArray, strOutputs and lviewAdapter but does not attach the adapter;
		 * onPostExecute does that.
		 */
		public void product()
		{
				List lis = new ArrayList();
				List lis1 = new ArrayList();
				
				// its own connection and cursor, which the search listeners on the UI thread do not close
				LocalDB drus = new LocalDB(this);
				Cursor cursor;
				drus.open();
				
		
				// Uses this method's own local drus and cursor, not the fields.
				cursor=drus.fetchDrugs("Drugs", "*","I");
				
		
				if(cursor.getCount()>0)
				{
					int i=0;
					while(cursor.moveToNext())
					{
						
						 lis1.add(cursor.getString(cursor.getColumnIndex("DrugId")));
						 
						 lis.add(cursor.getString(cursor.getColumnIndex("Drugs_name")));
						 i++;
					}
				}
			  // Fields, not locals, so the row listener set below reads whatever these arrays hold
			  // at tap time.
			  strOutputArray = new String[lis.size()];
			  for(int i=0;i<lis.size();i++)
			  {  
			   strOutputArray[i]=""+lis.get(i);
			  }
			  
			  strOutputs = new String[lis1.size()];
			  for(int i=0;i<lis.size();i++)
			  {  
			   strOutputs[i]=""+lis1.get(i);
			  }
				   
			       
			   		  // Built here but only set on lv in onPostExecute.
			   		  lviewAdapter = new ListCustomAdapter(DrugsList_Italy.this,strOutputArray,strOutputs, tf);
					   
				      drus.close();
				      // Once a search edit sets its own listener, this one is replaced.
				      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					    {


							public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
								
								if ((netInfo = mgr.getActiveNetworkInfo()) != null && netInfo.isConnected())
								   {
									Intent in = new Intent(DrugsList_Italy.this,DrugDetails_Italy.class);
									 in.putExtra("Drugs_id", strOutputs[position]);
									 in.putExtra("lang", "I");
									 in.putExtra("dname", strOutputArray[position]);
									 startActivity(in);
								   }
								else{show();}  
							}
							
					    	
				});
			
		   
		}

		
		
	/**
	 * Shown instead of opening details when there is no connected network at the tap.
	 */
	public void show()
		{
		// Uses the application context for the toast.
		Toast.makeText(getApplicationContext(), "Non esiste connessione con l internet", Toast.LENGTH_LONG)
				.show();
		}

	   /**
	    * Shows a progress dialog while product() runs off the UI thread, then attaches the adapter
	    * it built.
	    */
	   private class performBackgroundTask extends AsyncTask<Void, Void, Void> 
	    {
			private ProgressDialog Dialog = new ProgressDialog(DrugsList_Italy.this);
			 	@Override
			    protected void onPreExecute() {
			       Dialog.show();
			    }
		@Override
		protected Void doInBackground(Void... params) 
		   {  
			product();
			return null;
		    }
			@Override
			protected void onPostExecute(Void result) 
			   {
				try
				 { 	
				  // Dismisses only if still showing; any exception while dismissing or attaching
				  // the adapter is ignored.
				  if(Dialog.isShowing())
				  {
				  Dialog.dismiss();
				  }
				  lv.setAdapter(lviewAdapter);	
				     
				 } catch (Exception e) { } 
				} 
	   }
 }
