/*
 * Lets the user pick one of two versions, saves that choice to the settings table, then downloads
 * the French drug list and active substances from a SOAP service into local tables. Either button
 * writes Drugs_version ("2" or "1"), the update interval and a date, then starts
 * performBackgroundTask. In the background the drug import runs before the substance import, and
 * each sets the shared failed flag if it throws. If neither failed, DrugsList_French is started;
 * otherwise both tables are cleared and a toast asks to retry.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class French extends Activity 
{
	  /**
	   * Written as UpdateInterval with every version choice.
	   */
	  int updateInterval=40;
	Button versionTwoButton, versionOneButton;
	 /**
	  * Each SOAP action below is this namespace followed by "/" and the method name; all three
	  * share the URL endpoint.
	  */
	 private final String NAMESPACE = "http://webservice.example";
	    private final String METHOD_NAME = "GetALLDrugs";
	    private final String SOAP_ACTION = "http://webservice.example/GetALLDrugs";
	    private final String METHOD_NAMEPH = "Getpharmacies";
	    private final String SOAP_ACTIONPH = "http://webservice.example/Getpharmacies";
	    private final String METHOD_NAMEAC = "GetActiveSubstances";
	    private final String SOAP_ACTIONAC = "http://webservice.example/GetActiveSubstances";

	    private final String URL = "http://webservice.example/service.asmx";
	LocalDB drus;
	/**
	 * Read once from drus.datecal() in onCreate and saved as lastupdatedate by either button.
	 */
	String dates;
	TextView germanText,frenchText;
	Cursor cursor;
	/** Set when a download below fails, so that the drug list does not open over missing data. */
	boolean failed;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.french);
		

		versionTwoButton = (Button) findViewById(R.id.txt_french1);
		versionOneButton = (Button) findViewById(R.id.txt_french2);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		versionTwoButton.setTypeface(tf);
		versionOneButton.setTypeface(tf);

		germanText = (TextView) findViewById(R.id.txt_german);
		frenchText = (TextView) findViewById(R.id.txt_french);
		
		germanText.setTypeface(tf);
		frenchText.setTypeface(tf);
		
		drus = new LocalDB(this);
		
		
		 dates=drus.datecal();
		 
		 // The two buttons differ only in the Drugs_version value they save, "2" here and "1"
		 // below.
		 versionTwoButton.setOnClickListener(new View.OnClickListener() 
		 {
				
				public void onClick(View arg0) 
				{
					drus.open();
					ContentValues initialValues = new ContentValues();
			        initialValues.put("Drugs_version", "2");
			        initialValues.put("UpdateInterval",updateInterval);
			        initialValues.put("lastupdatedate", dates);
			         
			        drus.updateSettings("settings",initialValues);
			    	 
			         // Closed before the task starts because each import opens the connection
			         // itself.
			         drus.close();
						  try
						{    
								new performBackgroundTask().execute();
						}
						 catch (Exception e) 
						 {
							e.printStackTrace();
						 }
						
				}
			});
		 
		 versionOneButton.setOnClickListener(new View.OnClickListener() 
		  {
				
				public void onClick(View arg0) 
				{
					
					drus.open();
					ContentValues initialValues = new ContentValues();
			        initialValues.put("Drugs_version", "1");
			        initialValues.put("UpdateInterval",updateInterval);
			        initialValues.put("lastupdatedate", dates);
			         
			        drus.updateSettings("settings",initialValues);
			    	 
			         drus.close();
						  try
						{    
								new performBackgroundTask().execute();
						}
						 catch (Exception e) 
						 {
							e.printStackTrace();
						 }
						
					
				}
			}); 
		 
	}
	
	  
	public void fnGetValues() 
	{
	    String products = "";
	    String products1 = "";
	    String products2 = "";

	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	    PropertyInfo quotesProperty = new PropertyInfo();
	    quotesProperty.setType(String.class);
	    
	    request.addProperty("Lang","F");
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
	            110);
	    envelope.setOutputSoapObject(request);
	    // dotNet makes ksoap2 serialize parameters the way an .asmx service expects.
	    envelope.dotNet = true;
	    envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
	    MarshalDate md = new MarshalDate();
	    // Registers date marshalling so date values can be serialized in this envelope.
	    md.register(envelope);
	    try
	    {
	    	drus.open();
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	        
	        androidHttpTransport.call(SOAP_ACTION, envelope);
	        SoapObject response = (SoapObject) envelope.getResponse();
	        
	        // With no properties the strings stay "", and "".split("@@") gives one element, so one
	        // row of empty values is inserted.
	        if (response.getPropertyCount() > 0)
	        {
	            products = response.getProperty("DrugId").toString();
	            products1 = response.getProperty("DrugName").toString();
	            products2 = response.getProperty("LanguageCode").toString();
	        }

	        // the service returns each column as one "@@"-separated string
	         String[] id=products.split("@@");
	            String[] Nam=products1.split("@@");
	            String[] code=products2.split("@@");
	    		            
	            
	            // Reused for every row; each put overwrites the same three keys before the insert.
	            ContentValues initialValues = new ContentValues();
	         for(int i=0;i<id.length;i++)
	         {
	            initialValues.put("DrugId", id[i]);
	            initialValues.put("Drugs_name",Nam[i]);
	            initialValues.put("LangCode",code[i]);
	       
	            drus.insert_values("Drugs", initialValues); 
	         }
	       		         
	         drus.close();
	         
	       
	        } 
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        	// Read by performBackgroundTask to skip opening the list and clear the tables.
	        	failed = true;
	        	drus.close();
	        }
	}
	    
	    /**
	     * Same pattern for active substances: entry i of ActiveSubstanceName is stored with entry
	     * i of DrugId, so both columns must split into equal counts.
	     */
	    public void fnGetValues_ACT() 
		{
		    String products = "";
		    String products1 = "";

		    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEAC);
		    PropertyInfo quotesProperty = new PropertyInfo();
		    quotesProperty.setType(String.class);
		    request.addProperty("Lang","F");
		    
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		            110);
		    envelope.setOutputSoapObject(request);
		    envelope.dotNet = true;
		    envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		    MarshalDate md = new MarshalDate();
		    md.register(envelope);
		    try
		    {
		    	drus.open();
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        
		        androidHttpTransport.call(SOAP_ACTIONAC, envelope);
		        SoapObject response = (SoapObject) envelope.getResponse();
		        
		        if (response.getPropertyCount() > 0)
		        {
		        	products = response.getProperty("ActiveSubstanceName").toString();
		            products1 = response.getProperty("DrugId").toString();
		          
		        }

		         String[] substance=products.split("@@");
		         String[] drugId=products1.split("@@");
		        
		            
		            ContentValues initialValues = new ContentValues();
		         for(int i=0;i<substance.length;i++)
		         {
		            initialValues.put("substance_name", substance[i]);
		            initialValues.put("Drugs_id",drugId[i]);
		            
		       
		            drus.insert_values("ActiveSubstance", initialValues); 
		         }
		       		         
		         drus.close();
		         
		       
		        } 
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        	failed = true;
		        	drus.close();
		        }
		}
	  


/**
 * Runs both imports off the UI thread behind a dialog the user cannot cancel.
 */
private class performBackgroundTask extends AsyncTask<Void, Void, Void> 
	    {
			private ProgressDialog Dialog = new ProgressDialog(French.this);
			 	@Override
			    protected void onPreExecute() {
			       Dialog.setMessage("Veuillez patienter. La liste des pharmacies de Suisse est en cours de chargement.");
			Dialog.setIndeterminate(true);
			         Dialog.setCancelable(false);
			Dialog.show();
			    }
		@Override
		protected Void doInBackground(Void... params) 
		   {  
			// Reset on each run so a retry is not blocked by an earlier failure.
			failed = false;
			fnGetValues();
			// Runs after fnGetValues even if that one failed; both set the same flag.
			fnGetValues_ACT();
			// Started from the background thread once both imports return, unless one failed.
			Intent in=new Intent(French.this,DrugsList_French.class);
			if (!failed) {
				startActivity(in);
			} else {
				// nothing half loaded stays behind, so that a retry starts clean
				drus.open();
				drus.del("Drugs");
				drus.del("ActiveSubstance");
				drus.close();
			}
			return null;
		    }
			@Override
			protected void onPostExecute(Void result) 
			   {
			// The failure toast is shown here because onPostExecute runs on the UI thread.
			if (failed) {
				Toast.makeText(getApplicationContext(), "Les données n’ont pas pu être chargées. Veuillez réessayer.", Toast.LENGTH_LONG).show();
			}
				try
				 { 	
				  // Dismisses only if still showing; any exception here is ignored.
				  if(Dialog.isShowing())
				  {
				  Dialog.dismiss();
				  }
				 
				  
				} catch (Exception e) { } 
				}
	    }
}
