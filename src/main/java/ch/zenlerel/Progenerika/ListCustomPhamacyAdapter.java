/*
 * Binds parallel arrays of pharmacy data (name, address, phone, distance, coordinates) to list
 * rows and reacts to taps on each row. getView fills a recycled or newly inflated row through a
 * ViewHolder, samples network state into a shared field and attaches four click listeners. The
 * image, name and address listeners all build an Intent for a map screen picked by the language
 * code. Each starts it only when the network was connected at the last bind and a last known GPS
 * or network location exists; otherwise it shows a localized Toast. The phone listener places a
 * call to the row's number.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A BaseAdapter whose row count comes from the title array; all other arrays are read at the same
 * index, so each must hold at least title.length entries or getView and the click handlers throw
 * ArrayIndexOutOfBoundsException.
 */
public class ListCustomPhamacyAdapter extends BaseAdapter
	{
	
	/**
	 * Overwritten on every getView call and read later by the click listeners, so a tap on any row
	 * sees the connectivity sampled when the most recently bound row was drawn, not the state at
	 * tap time.
	 */
	NetworkInfo netInfo;
	ConnectivityManager mgr;
	/**
	 * Fetched again from the system service inside each tap handler before use.
	 */
	LocationManager locationManager ;
	/** The one listener the rows' taps register; their screen removes it when it is destroyed. */
	FindLocation findLocation = new FindLocation();
	/**
	 * Passed as minTime and minDistance to every requestLocationUpdates call made from the row
	 * taps.
	 */
	long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // milliseconds
	long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // meters
	/**
	 * Used for inflating rows, loading the font asset, getting system services, starting
	 * activities and showing Toasts.
	 */
	Activity context;
	Typeface tf;
	String[] title;
	String[] Address;
	String[] dist;
	String[] ph;
	/**
	 * "D" selects German texts and German_Map, "F" selects French texts and French_Map, and any
	 * other value falls through to Italian; a null value would throw on equals.
	 */
	String lang;
	/**
	 * When 2, rows show the distance label and the map Intent carries From="Web"; any other value
	 * hides the distance and sends From="DB".
	 */
	int x;
	/**
	 * Coordinates stay as strings and are forwarded unchanged as the Latitude and Longitude
	 * extras.
	 */
	String[] latt;
	String[] longt;

	/**
	 * Keeps the caller's array references directly, so later changes to those arrays show up in
	 * the list on the next getView.
	 */
	public ListCustomPhamacyAdapter(final Activity context, String[] range,String[] add,String[] ph_name,String[] distance,String language, int x_web_db,String[] latitude, String[] longitude)
		{
		this.context = context;
		title = range;
		Address = add;
		dist = distance;
		ph = ph_name;
		lang = language;
		x = x_web_db;
		latt = latitude;
		longt = longitude;

		}

	@Override
	public int getCount()
		{
		// The number of rows equals the number of titles; an empty title array gives an empty
		// list, and a null one throws.
		return title.length;
		}

	@Override
	public Object getItem(int position)
		{
		// Returns the position itself (boxed) rather than a data object; callers can use it only
		// to index the arrays.
		return position;
		}

	@Override
	public long getItemId(int position)
		{
		return position;
		}
	



	// Class for improving performance

	private class ViewHolder
		{

		/**
		 * Cached child views of one row, stored as the row's tag so recycled rows skip the
		 * findViewById lookups.
		 */
		TextView txtViewTitle;

		TextView add;

		TextView dist;
		TextView ph;
		ImageView im;

		}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
		{   mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // May be null when no network is active; the click handlers treat null the same as
	    // disconnected.
	    netInfo = mgr.getActiveNetworkInfo();
	      
      
			ViewHolder holder;
			final LayoutInflater inflater = context.getLayoutInflater();
			
			// The font is loaded from assets on every call but applied only when a row is newly
			// inflated; recycled rows keep the typeface set at creation.
			Typeface tff =Typeface.createFromAsset(context.getAssets(),
					"fonts/arial.ttf");

			// A null convertView means the ListView has no row to recycle, so one is inflated and
			// its views are looked up once; otherwise the holder saved in the tag is reused.
			if (convertView == null)
				{

				// Inflating with a null parent means the layout's root layout parameters are not
				// applied against the ListView.
				convertView = inflater.inflate(R.layout.listcustom_pharmacy, null);

				holder = new ViewHolder();

				holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textView1);
				holder.add = (TextView) convertView.findViewById(R.id.textView3);
				holder.ph = (TextView) convertView.findViewById(R.id.textView4);
				holder.dist = (TextView) convertView.findViewById(R.id.textView5);
				holder.im = (ImageView) convertView.findViewById(R.id.imageView1);
				
				holder.txtViewTitle.setTypeface(tff);
				holder.add.setTypeface(tff);
				holder.ph.setTypeface(tff);
				holder.dist.setTypeface(tff);
				
				// Without this tag, the else branch would get null from getTag and the first
				// setText on a recycled row would throw.
				convertView.setTag(holder);

				}
			else
				{
				holder = (ViewHolder) convertView.getTag();
				}

			holder.txtViewTitle.setText(title[position]);

			

			holder.add.setText(Address[position]);
			// The distance text is set only for web data; for other sources the view is made
			// INVISIBLE, so it still takes up its space in the row.
			if (x == 2)
			{String km;
				// Picks the label prefix by language code; unknown codes get the Italian label.
				if (lang.equals("D"))
				{
					km="Distanz: ";
				}
				else if (lang.equals("F"))
				{km="Distance: ";}
				
				else
				{km="Distanza: ";}
			// Example: dist "2.4" with lang "D" gives "Distanz: 2.4 km".
			holder.dist.setText(km+dist[position]+" km");}
			else
			{holder.dist.setVisibility(View.INVISIBLE);
				
			}
			
			
			// The underline spans the whole text, prefix included: for ph "0441234567" the text
			// "Tel.: 0441234567" has 16 characters and all 16 are underlined.
			SpannableString contentUnderline = new SpannableString("Tel.: "+ph[position]);
			contentUnderline.setSpan(new UnderlineSpan(), 0,
					contentUnderline.length(), 0);
			holder.ph.setText(contentUnderline);
			
            
            
			// Tapping the image opens the localized map screen for this row, but only after the
			// network and location checks below pass.
			holder.im.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{Intent in ;
				     // The same language branching as the labels decides which map activity class
				     // receives the Intent.
				     if (lang.equals("D"))
				     {in = new Intent(context, German_Map.class);} 
				     else if (lang.equals("F"))
				     {in = new Intent(context, French_Map.class);} 
				     else
				     {in = new Intent(context, Italian_Map.class);}
                    in.putExtra("PharmacyName", title[position]);
                    // The three fields are joined with "/": name "A", address "B 1", phone "044"
                    // give "A/B 1/044", so a "/" inside any field would shift the parts for
                    // whoever splits this string.
                    in.putExtra("AddressforGeolocation", title[position]+"/"+Address[position]+"/"+ph[position]);
                    in.putExtra("Longitude", longt[position]);
                    in.putExtra("Latitude", latt[position]);
                    
                    
	     
                    
                      // Tells the map screen whether the row came from the web list (x == 2) or
                      // the local database.
                      if (x==2)
                      {in.putExtra("From", "Web");}
                      else
                      {in.putExtra("From", "DB");}
	                
                      
                      
      
                      // Uses the netInfo field written during the last getView call, not a fresh
                      // query.
                      if (netInfo != null && netInfo.isConnected()) {
                    	  Location location ;
                    	  locationManager =
          	            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
          	      	// GPS is preferred whenever its provider is enabled; otherwise the network
          	      	// provider is used for both the update request and the last known fix.
          	      	if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
          	      		
              	         // Registers the adapter's one FindLocation listener; a later tap replaces it.
              	         locationManager.requestLocationUpdates(
              	                    LocationManager.GPS_PROVIDER, 
              	                    MINIMUM_TIME_BETWEEN_UPDATES, 
              	                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
              	                    findLocation);
              	         
              	         
              	          // getLastKnownLocation returns null when the provider has no cached fix,
              	          // which sends control to the fallback branch.
              	          location = locationManager
          	                  .getLastKnownLocation(LocationManager.GPS_PROVIDER);
          	      	}
          	      	
          	      	else
          	      		{
          	      		locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 
                        MINIMUM_TIME_BETWEEN_UPDATES, 
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
                        findLocation);
                        location = locationManager
              	                  .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          	      	}
          	        // The map screen is started only with a cached fix in hand; the fix itself is
          	        // not put into the Intent.
          	        if( location != null){
      	               context.startActivity(in);}
          	        else
          	        	{
          	        	// Fallback after no fix: network updates are requested with the same
          	        	// listener, and the cached network location is checked once more right
          	        	// away.
          	        	locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 
                            MINIMUM_TIME_BETWEEN_UPDATES, 
                            MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
                            findLocation);
          	        	// Runs immediately after the request, so it succeeds only if the network
          	        	// provider already had a cached fix; if this is null the tap ends with a
          	        	// Toast and the user must tap again later.
          	        	if ((locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))!=null)
          	        		{context.startActivity(in);}
          	        	else
          	        		{
          	        		// The Toast asks the user to allow location in settings, in the row's
          	        		// language.
          	        		if (lang.equals("D"))
              	        	{alertbox("Internet",
              	        			"Um die nächstgelegene Apotheken zu zeigen, muss in den Einstellungen die Bestimmung des Standort gestattet sein.");}
          	        		else if (lang.equals("F"))
              	        	{alertbox("Internet",
              	        			"Pour afficher les pharmacies les plus proches, vous devrez autoriser votre localisation (référez-vous aux paramètres).");}
          	        		else
              	        	{alertbox("Internet",
              	        			"Per visualizzare le farmacie nelle vicinanze, nelle impostazioni bisogna consentire la determinazione della posizione.");}
          	        		}
          	        	
          	        	
          	        	}
      	
      	      
  
                         } 
                      else 
                      { if (lang.equals("D"))
                    	  {alertbox("Internet", "Sie sind nicht mit dem Internet verbunden.");}
                    	  
                    	  else if (lang.equals("F"))
                      	  {alertbox("Internet", 
                      			  "Vous n’êtes pas connecté à l’internet.");}
                    	  
                    	  else
                    	  {alertbox("Internet", "Non esiste connessione con l internet.");}
                      
                      	}

				
					
				

			
			
					 
				}
			});
			
			
			
			// Tapping the pharmacy name runs the same flow as tapping the image, with the same
			// extras and the same network and location checks.
			holder.txtViewTitle.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{Intent in ;
				     if (lang.equals("D"))
				     {in = new Intent(context, German_Map.class);} 
				     else if (lang.equals("F"))
				     {in = new Intent(context, French_Map.class);} 
				     else
				     {in = new Intent(context, Italian_Map.class);}
                    in.putExtra("PharmacyName", title[position]);
                    in.putExtra("AddressforGeolocation", title[position]+"/"+Address[position]+"/"+ph[position]);
                    in.putExtra("Longitude", longt[position]);
                    in.putExtra("Latitude", latt[position]);
                    
                    
	     
                    
                      if (x==2)
                      {in.putExtra("From", "Web");}
                      else
                      {in.putExtra("From", "DB");}
	                
                      
                      
      
                      if (netInfo != null && netInfo.isConnected()) {
                    	  Location location ;
                    	  locationManager =
          	            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
          	      	if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
          	      		
              	         locationManager.requestLocationUpdates(
              	                    LocationManager.GPS_PROVIDER, 
              	                    MINIMUM_TIME_BETWEEN_UPDATES, 
              	                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
              	                    findLocation);
              	         
              	         
              	          location = locationManager
          	                  .getLastKnownLocation(LocationManager.GPS_PROVIDER);
          	      	}
          	      	
          	      	else
          	      		{
          	      		locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 
                        MINIMUM_TIME_BETWEEN_UPDATES, 
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
                        findLocation);
                        location = locationManager
              	                  .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          	      	}
          	        if( location != null){
      	               context.startActivity(in);}
          	        else
          	        	{
          	        	locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 
                            MINIMUM_TIME_BETWEEN_UPDATES, 
                            MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
                            findLocation);
          	        	if ((locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))!=null)
          	        		{context.startActivity(in);}
          	        	else
          	        		{
          	        		if (lang.equals("D"))
              	        	{alertbox("Internet",
              	        			"Um die nächstgelegene Apotheken zu zeigen, muss in den Einstellungen die Bestimmung des Standort gestattet sein.");}
          	        		else if (lang.equals("F"))
              	        	{alertbox("Internet",
              	        			"Pour afficher les pharmacies les plus proches, vous devrez autoriser votre localisation (référez-vous aux paramètres).");}
          	        		else
              	        	{alertbox("Internet",
              	        			"Per visualizzare le farmacie nelle vicinanze, nelle impostazioni bisogna consentire la determinazione della posizione.");}
          	        		}
          	        	
          	        	
          	        	}
      	
      	      
  
                         } 
                      else 
                      { if (lang.equals("D"))
                    	  {alertbox("Internet", "Sie sind nicht mit dem Internet verbunden.");}
                    	  
                    	  else if (lang.equals("F"))
                      	  {alertbox("Internet", 
                      			  "Vous n’êtes pas connecté à l’internet.");}
                    	  
                    	  else
                    	  {alertbox("Internet", "Non esiste connessione con l internet.");}
                      
                      	}

				
					
				

			
			
					 
				}
			});
			
			
			// Tapping the address runs that flow too, but inside a try block, so any exception,
			// such as a SecurityException from requestLocationUpdates, becomes a Toast showing its
			// message instead of crashing.
			holder.add.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{try
					{
					
					
					Intent in ;
				     if (lang.equals("D"))
				     {in = new Intent(context, German_Map.class);} 
				     else if (lang.equals("F"))
				     {in = new Intent(context, French_Map.class);} 
				     else
				     {in = new Intent(context, Italian_Map.class);}
                    in.putExtra("PharmacyName", title[position]);
                    in.putExtra("AddressforGeolocation", title[position]+"/"+Address[position]+"/"+ph[position]);
                    in.putExtra("Longitude", longt[position]);
                    in.putExtra("Latitude", latt[position]);
                    
                    
	     
                    
                      if (x==2)
                      {in.putExtra("From", "Web");}
                      else
                      {in.putExtra("From", "DB");}
	                
                      
                      
      
                      // A null or disconnected netInfo skips all location work and shows the
                      // localized no-internet Toast.
                      if (netInfo != null && netInfo.isConnected()) {
                    	  Location location ;
                    	  locationManager =
          	            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
          	      	if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
          	      		
              	         locationManager.requestLocationUpdates(
              	                    LocationManager.GPS_PROVIDER, 
              	                    MINIMUM_TIME_BETWEEN_UPDATES, 
              	                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
              	                    findLocation);
              	         
              	         
              	          location = locationManager
          	                  .getLastKnownLocation(LocationManager.GPS_PROVIDER);
          	      	}
          	      	
          	      	else
          	      		{
          	      		locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 
                        MINIMUM_TIME_BETWEEN_UPDATES, 
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
                        findLocation);
                        location = locationManager
              	                  .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          	      	}
          	        if( location != null){
      	               context.startActivity(in);}
          	        else
          	        	{
          	        	locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 
                            MINIMUM_TIME_BETWEEN_UPDATES, 
                            MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
                            findLocation);
          	        	if ((locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))!=null)
          	        		{context.startActivity(in);}
          	        	else
          	        		{
          	        		if (lang.equals("D"))
              	        	{alertbox("Internet",
              	        			"Um die nächstgelegene Apotheken zu zeigen, muss in den Einstellungen die Bestimmung des Standort gestattet sein.");}
          	        		else if (lang.equals("F"))
              	        	{alertbox("Internet",
              	        			"Pour afficher les pharmacies les plus proches, vous devrez autoriser votre localisation (référez-vous aux paramètres).");}
          	        		else
              	        	{alertbox("Internet",
              	        			"Per visualizzare le farmacie nelle vicinanze, nelle impostazioni bisogna consentire la determinazione della posizione.");}
          	        		}
          	        	
          	        	
          	        	}
      	
      	      
  
                         } 
                      else 
                      { if (lang.equals("D"))
                    	  {alertbox("Internet", "Sie sind nicht mit dem Internet verbunden.");}
                    	  
                    	  else if (lang.equals("F"))
                      	  {alertbox("Internet", 
                      			  "Vous n’êtes pas connecté à l’internet.");}
                    	  
                    	  else
                    	  {alertbox("Internet", "Non esiste connessione con l internet.");}
                      
                      	}

				
					}
	                catch (Exception e)
	                	{Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();}

						
					 
				}
			});
			
			
			// Tapping the phone text places the call directly with ACTION_CALL rather than opening
			// the dialer; the platform requires the CALL_PHONE permission for this.
			holder.ph.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Uses the raw number from ph, without the "Tel.: " prefix shown in the row.
            callIntent.setData(Uri.parse("tel:"+ph[position]));
            context.startActivity(callIntent);

				}
			});

			

		// The same row object is returned whether it was recycled or newly inflated, now holding
		// this position's data and listeners.
		return convertView;
		}

	/**
	 * The title argument is ignored; only the message is shown, as a long Toast on the activity
	 * context.
	 */
	protected void alertbox(String title, String mymessage)
		{
		Toast.makeText(context, mymessage, Toast.LENGTH_LONG).show();
		}
	}
