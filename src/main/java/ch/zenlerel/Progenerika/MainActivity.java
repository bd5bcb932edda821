/*
 * Startup screen where the user picks German, French or Italian. If a network was available when
 * the screen was created, a click writes a settings row to the local database and starts a
 * background task. That task downloads drugs, active substances and pharmacies from a SOAP service
 * into local tables, then opens the drug list screen for the chosen language. The three click
 * handlers share one network snapshot taken in onCreate and one database helper. Each fetch method
 * opens the helper, calls one service method, splits '@@'-joined strings into parallel arrays,
 * inserts one row per index and closes the helper.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implementing Marshal lets the activity map xsd:dateTime values to Date through register,
 * readInstance and writeInstance.
 */
public class MainActivity extends Activity implements Marshal {
	
	Button germanButton;
	Button frenchButton;
	Button italianButton;	
	/**
	 * Acquired in onCreate and released in onDestroy, so each acquire is matched by exactly one
	 * release over the activity's life.
	 */
	protected WakeLock mWakeLock;
	/**
	 * Each SOAP action below is the namespace followed by its method name, and each pair is used
	 * together by one fetch method.
	 */
	private final String NAMESPACE = "http://soapservice.example"; 
    private final String METHOD_NAME = "GetALLDrugs";
	private final String SOAP_ACTION = "http://soapservice.example/GetALLDrugs";
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://soapservice.example/Getpharmacies";
	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://soapservice.example/GetActiveSubstances";
	
	private final String URL =  "http://soapservice.example/service.asmx";	
	/**
	 * Local database helper, opened before and closed after each block of writes; insert_values
	 * takes a table name and the column values.
	 */
	LocalDB drus ;
	/**
	 * Holds the value from datecal, stored as lastupdatedate in the settings row.
	 */
	String dates;
	/**
	 * Requeried after active substances are stored, but only when it is non-null.
	 */
	Cursor cursor;
	ConnectivityManager mgr;
	/**
	 * Read only once in onCreate, so the click handlers test connectivity as it was when the
	 * screen was created.
	 */
	NetworkInfo netInfo;
	
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.language);
	        
	        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
	        // A screen-dim lock keeps the screen on, dimmed, while the list is being downloaded.
	        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	        // Acquired without a timeout; it stays held until onDestroy.
	        mWakeLock.acquire();
	     //Import Arial Font   
	    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		
		//INTIALIZE THE BUTTON CONTROLLS
		germanButton=(Button)findViewById(R.id.txt_german);
		frenchButton=(Button)findViewById(R.id.txt_french);
		italianButton=(Button)findViewById(R.id.txt_italian);
		
		// SET A ALL TEXT IN ARIAL FONT 
		germanButton.setTypeface(tf);
		frenchButton.setTypeface(tf);
		italianButton.setTypeface(tf);
			
			 // checking for connectivty
				mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			   // getActiveNetworkInfo returns null when there is no active network, which is why
			   // every handler checks for null before calling isConnected.
			   netInfo = mgr.getActiveNetworkInfo();
		
		 //local database helper
		 drus = new LocalDB(this);
		
		//this is the button of Change Language Setting of German
		germanButton.setOnClickListener(new View.OnClickListener() {
			
			// German choice: the settings row is written first, then the download starts, so the
			// row exists even if the download later fails.
			public void onClick(View v) {
				
				if((netInfo != null) && (netInfo.isConnected()))
				{
					// The helper must be open before datecal and insert_values are used, and it is
					// closed again before the background task opens it.
					drus.open();
					dates=drus.datecal();
					
					 ContentValues initialValues = new ContentValues();
					 initialValues.put("Language","D");
					 // Every language writes the same version and interval values; only the
					 // Language code differs.
					 initialValues.put("Drugs_version","1");
					 initialValues.put("UpdateInterval", "40");
					 initialValues.put("lastupdatedate", dates);
					 
					 drus.insert_values("settings", initialValues);
					 drus.close();
					 
					//Show a Dailog till all the values has been putted in the List Activity
					 try
					 {
						//SHOW LOADING DAILOG
						  new performBackgroundTask("Bitte warten, die Medikamente und Wirkstoffe werden geladen.").execute("D");
					  }
						 catch(Exception e)
						 {
							 e.printStackTrace();
						 }
					 
				}
					else
					{
						// Without a connection, nothing is written and no download starts; only a
						// message is shown.
						Toast.makeText(getApplicationContext(), "Sie sind nicht mit dem Internet verbunden.",
						        Toast.LENGTH_LONG).show();
					}
					
				
			}
		});
		
		//This is the button of Change Language Setting of French
				frenchButton.setOnClickListener(new View.OnClickListener() {
					
					// Same steps as the German handler, with language code F; the code passed to
					// execute selects the French list screen.
					public void onClick(View v) {
						
						
						if((netInfo != null) && (netInfo.isConnected()))
						{
							
							drus.open();
							dates=drus.datecal();
							ContentValues initialValues = new ContentValues();
							 initialValues.put("Language","F");
							 initialValues.put("Drugs_version","1");
							 initialValues.put("UpdateInterval", "40");
							 initialValues.put("lastupdatedate", dates);
							 
							 drus.insert_values("settings", initialValues);
							 	drus.close();
						try
						{
							
							// The string argument becomes params[0] in doInBackground.
							new performBackgroundTask("Veuillez patienter. Les listes des m\u00e9dicaments et des principes actifs sont en cours de chargement.").execute("F");
						}
						 catch(Exception e)
						 {
							 e.printStackTrace();
						 }
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Vous n\u2019\u00eates pas connect\u00e9 \u00e0 l\u2019internet",
							        Toast.LENGTH_LONG).show();
						}
				      }
				});
		   
				
				//This is the button of Change Language Setting of Italian
				italianButton.setOnClickListener(new View.OnClickListener() {
					
					// Same steps as the German handler, with language code I.
					public void onClick(View v) {
						
						if((netInfo != null) && (netInfo.isConnected()))
						{
							drus.open();
							dates=drus.datecal();
							ContentValues initialValues = new ContentValues();
							 initialValues.put("Language","I");
							 initialValues.put("Drugs_version","1");
							 initialValues.put("UpdateInterval", "40");
							 initialValues.put("lastupdatedate", dates);
							 
							 drus.insert_values("settings", initialValues);
							 	drus.close();
						try
						{
							new performBackgroundTask("P.f. aspettare. Le liste dei medicamenti e dei principi attivi vengono caricate.").execute("I");
						}
						 catch(Exception e)
						 {
							 e.printStackTrace();
						 }
				      }	
						else
						{
							Toast.makeText(getApplicationContext(), "Non esiste connessione con l internet.",
							        Toast.LENGTH_LONG).show();
						}
					}
				});
				
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means this screen ends as soon as another screen covers it, such as
		// the list screen opened by the background task; that leads to onDestroy releasing the
		// wake lock.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, pairing with the acquire in onCreate.
		mWakeLock.release();
		super.onDestroy();
		
	}

	/**
	 * The dialog is shown on the UI thread in onPreExecute, the downloads run in doInBackground,
	 * and the dialog is dismissed in onPostExecute.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, Void> {
	    /**
	     * Created when the task is constructed, inside a click handler, using the activity as its
	     * context.
	     */
	    private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
	 
	    performBackgroundTask(String message) {
	        Dialog.setMessage(message);
	    }
	    @Override
	    protected void onPreExecute() {
	    	Dialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss the dialog while the downloads run.
			Dialog.setCancelable(false);
		     Dialog.show();
	    }
	 
	    @Override
	    protected void onPostExecute(Void unused) {
	        // Close the progress dialog
	        try
	        {
	        	// Dismissed only if it is still showing; any exception from dismissing is caught
	        	// and ignored.
	        	if(Dialog.isShowing())
	        	{
	        		Dialog.dismiss();
	        	}
	        }
	        catch(Exception e)
	        {}
	       
	    }
	 
	    @Override
	    protected Void doInBackground(String... params) {
	        // Perform your background tasks here.
	    	fnGetValues();
	    	// The fetches run one after another in this order, each on its own connection. Each
	    	// catches its own exceptions, so a failure in one does not stop the later fetches or
	    	// the screen switch.
	    	fnGetValues_ACT();
	    	fnGetValues_PH();
		// Only D and F are tested; any other value, including I, opens the Italian list.
		if (params[0].equals("D"))
				{
					Intent in=new Intent(MainActivity.this,DrugsList_German.class);
					startActivity(in);
				}
		else if (params[0].equals("F"))
				{
					Intent in=new Intent(MainActivity.this,DrugsList_French.class);
					startActivity(in);
				}
				else
				{
					Intent in=new Intent(MainActivity.this,DrugsList_Italy.class);
					startActivity(in);
				}
	 
	        return null;
	    }
	}

	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name,
			PropertyInfo expected) throws IOException, XmlPullParserException {
		// Reads the element's text and parses it as an ISO date-time into a Date.
		return IsoDate.stringToDate(parser.nextText(), IsoDate.DATE_TIME);
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		// Maps the xsd dateTime type to the Date class, with this activity as the marshal.
		envelope.addMapping(envelope.xsd, "dateTime",MarshalDate.DATE_CLASS,this);
		
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object obj)
			throws IOException {
		// Inverse of readInstance: writes the Date as ISO date-time text.
		writer.text(IsoDate.dateToString((Date) obj, IsoDate.DATE_TIME));
		
	}
	
	public void  fnGetValues_ACT()
		   {
				String actname ="";
				String drgid="";
				
				SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAMEAC);
				
				PropertyInfo param= new PropertyInfo();
				param.setType(String.class);
				// Lang is always sent as D here; the language chosen on screen is not passed to
				// this method.
				Request.addProperty("Lang", "D");
				
				
				 SoapSerializationEnvelope soapEnvelope;
				 soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    		 soapEnvelope.setOutputSoapObject(Request);
	    		 // The dotNet flag makes ksoap2 format the request in the style an ASMX (.NET)
	    		 // service expects.
	    		 soapEnvelope.dotNet = true; 
	    	        soapEnvelope.encodingStyle = SoapSerializationEnvelope.XSD; 
	    	       
	    	        MarshalDate md = new MarshalDate(); 
	    	        // Registering MarshalDate lets xsd:dateTime values in the response decode to
	    	        // Date.
	    	        md.register(soapEnvelope);  
				 
				 try
			     {
					 drus.open();
					 HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					 androidHttpTransport.call(SOAP_ACTIONAC,soapEnvelope);
					
		     		// getResponse gives the first body element; a response that is not a
		     		// SoapObject throws here and is caught below.
		     		SoapObject parent = (SoapObject)soapEnvelope.getResponse();
		     		
		     		 // With no properties both strings stay empty, and "".split("@@") yields one
		     		 // empty element, so a single row of empty values is inserted.
		     		 if(parent.getPropertyCount()>0){
		     			 actname = parent.getProperty("ActiveSubstanceName").toString();
		     			 drgid=parent.getProperty("DrugId").toString();		     			 
		  			 }
		     		 

		     		String[] correctactname=actname.split("@@");
		     		String[] correctdrgid=drgid.split("@@");		     		
		     		
		     		// One ContentValues object is reused; each put overwrites the same keys, so
		     		// every insert carries only the current index's values.
		     		ContentValues initialValues = new ContentValues();
		     		for(int i=0;i<correctactname.length;i++)
		     		{ 
		     			initialValues.put("substance_name", correctactname[i]);
		     			// The ids array must have at least as many elements as the names array. A
		     			// shorter array throws ArrayIndexOutOfBoundsException, which is caught
		     			// below after the earlier rows have already been inserted.
		     			initialValues.put("Drugs_id", correctdrgid[i]);
		     		 drus.insert_values("ActiveSubstance", initialValues);
		     		}
		     		
		     		if (cursor != null) cursor.requery();
		     		
		     		drus.close();
		     		 				
			     }catch (Exception e) {
						e.printStackTrace();
					}
			}
		
		
		// Get the Value for the Drugs table
	   public void fnGetValues()
	   {
			// Default to empty, so an empty response still reaches the split below.
			String idofdrgs ="";
			String drgname = "";
			String langcode = "";
			
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
			
			PropertyInfo param= new PropertyInfo();
			param.setType(String.class);
			// Like the other fetches, this sends Lang as D.
			Request.addProperty("Lang", "D");
			
			
			 SoapSerializationEnvelope soapEnvelope;
			 soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		 soapEnvelope.setOutputSoapObject(Request);
    		 soapEnvelope.dotNet = true; 
    	        soapEnvelope.encodingStyle = SoapSerializationEnvelope.XSD; 
    	       
    	        MarshalDate md = new MarshalDate(); 
    	        md.register(soapEnvelope);  
			 
			 try
		     {
				 drus.open();
				 
				 HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				 androidHttpTransport.call(SOAP_ACTION,soapEnvelope);
				
	     		SoapObject parent = (SoapObject)soapEnvelope.getResponse();
	     		
	     		 // DrugId, DrugName and LanguageCode are parallel '@@'-joined lists; a property
	     		 // that is absent throws, and the exception is caught below.
	     		 if(parent.getPropertyCount()>0){
	     			 idofdrgs = parent.getProperty("DrugId").toString();
	     			 drgname = parent.getProperty("DrugName").toString();
	     			 langcode = parent.getProperty("LanguageCode").toString();
	  			 }
	     		 

	     		String[] correctdrsid=idofdrgs.split("@@");
	     		String[] correctdrsnames=drgname.split("@@");
	     		String[] correctlangcode=langcode.split("@@");
	     		
	     		ContentValues initialValues = new ContentValues();
	     		// The number of split ids sets the row count, so names and language codes need at
	     		// least as many elements.
	     		for(int i=0;i<correctdrsid.length;i++)
	     		{ 
	     			initialValues.put("DrugId", correctdrsid[i]);
	     			initialValues.put("Drugs_name", correctdrsnames[i]);
	     			initialValues.put("LangCode", correctlangcode[i]);
	     		 drus.insert_values("Drugs", initialValues);
	     		}
	     		
	     		drus.close();
	     		
	     		 				
		     }catch (Exception e) {
					e.printStackTrace();
				}
		}
	   
	   
	   /**
	    * Fetches pharmacies as eight parallel '@@'-joined fields and stores one PharmacyTable row
	    * per index.
	    */
	   public void  fnGetValues_PH()
		   {
			   
			   // All eight fields start empty, so an empty response yields one row of empty
			   // strings.
			   String pharmacyName =""; 
			   	String addressforgeo = "";
			   	String phno = "";
			   	String longitude="";
			   	String latitude = "";  
			   	String zipCode= ""; 
			   	String city= "";
			   	String code="";
			 
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAMEPH);
			
			PropertyInfo param= new PropertyInfo();
			param.setType(String.class);
			Request.addProperty("Lang", "D");
			
			
			 SoapSerializationEnvelope soapEnvelope;
			 soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		 soapEnvelope.setOutputSoapObject(Request);
    		 soapEnvelope.dotNet = true; 
    	        soapEnvelope.encodingStyle = SoapSerializationEnvelope.XSD; 
    	       
    	        MarshalDate md = new MarshalDate(); 
    	        md.register(soapEnvelope);  
			 
			 try
		     {
				 drus.open();
				 HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				 androidHttpTransport.call(SOAP_ACTIONPH,soapEnvelope);
	     		SoapObject parent = (SoapObject)soapEnvelope.getResponse();
	     		
	     		 if(parent.getPropertyCount()>0){
        
       	         pharmacyName = parent.getProperty("PharmacyName").toString();
       	          addressforgeo = parent.getProperty("AddressforGeolocation").toString();
       	         phno = parent.getProperty("PhoneNumber").toString();
       	          longitude = parent.getProperty("Longitude").toString();
       	         latitude = parent.getProperty("Latitude").toString();
       	          zipCode = parent.getProperty("ZipCode").toString();
       	         city = parent.getProperty("City").toString();
       	          code = parent.getProperty("Code").toString();
	     		 }
	     		 

	     		String[] correctpharmacyname=pharmacyName.split("@@");
	     		String[] correctaddressforgeo=addressforgeo.split("@@");
	     		String[] correctphoneno=phno.split("@@");
	     		String[] correctlongitude=longitude.split("@@");
	     		String[] correctlatitude=latitude.split("@@");
	     		String[] correctzipcode=zipCode.split("@@");
	     		String[] correctcity=city.split("@@");
	     		String[] correctcodeph=code.split("@@");
	     		
	     		
	     		ContentValues initialValues = new ContentValues();
	     		// The row count comes from the pharmacy names. Each of the other seven arrays
	     		// needs at least that many elements, or the loop throws partway through.
	     		for(int i=0;i<correctpharmacyname.length;i++)
	     		{ 
	     			initialValues.put("PharmacyName", correctpharmacyname[i]);
	     			initialValues.put("AddressforGeolocation", correctaddressforgeo[i]);
	     			initialValues.put("PhoneNumber", correctphoneno[i]);
	     			initialValues.put("Longitude", correctlongitude[i]);
	     			initialValues.put("Latitude", correctlatitude[i]);
	     			initialValues.put("ZipCode", correctzipcode[i]);
	     			initialValues.put("City", correctcity[i]);
	     			initialValues.put("Code", correctcodeph[i]);
	     			 drus.insert_values("PharmacyTable", initialValues);
	     		}
	     		drus.close();
	     		
	     		 				
		     }catch (Exception e) {
					e.printStackTrace();
				}
		}
	   
	   // Collects the values of properties with the given name, descending into nested SoapObjects
	   public boolean soapObjetNavi(List lis, PropertyInfo info, String name)
	   {
		   try
		   {
			   // A property whose name matches contributes its value, and the search stops at that
			   // branch.
			   if (info.getName().equals(name))
			   {
				   lis.add(info.getValue());
			   }
			   else if (info.getValue().getClass().getName().contains("SoapObject"))
			   {
				   // Only child property 0 is followed, so the search walks a single chain of
				   // first children and never visits the sibling properties.
				   soapObjetNavi(lis, (PropertyInfo) ((SoapObject) info.getValue()).getProperty(0), name);
			   }
		   }
		   catch (Exception e)
		   {
			   // Any exception, such as a null name or value, is printed and swallowed.
			   e.printStackTrace();
		   }
		   // The result is true on every path; whether a match was found shows only in lis.
		   return true;
	   }
}
