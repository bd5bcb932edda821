/*
 * Sends SOAP 1.1 requests to two web-service endpoints and returns one named string field from
 * each reply. Both request methods build a ksoap2 SoapObject from string properties and wrap it in
 * a .NET-style envelope with date marshalling. They post it over HTTP and return an empty string
 * when the reply is empty or any step throws. The class also matches running process names,
 * removes a GPS listener, and reads a WebView's URL on the UI thread from any calling thread. The
 * methods share only the constant endpoint and action strings.
 */
package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebDetails extends Activity {
	
	private final String NAMESPACE = "http://drugservice.example";
	private final String METHOD_NAME = "GetDetailName";
	private final String SOAP_ACTION = "http://drugservice.example/GetDetailName";
	
	private final String URL = "http://drugservice.example/service.asmx";
	
	private final String NAMESPACE1 = "http://drugservice.example";
	private final String METHOD_NAME1 = "GetDiscoundDrugName";
	private final String SOAP_ACTION1 = "http://drugservice.example/GetDiscoundDrugName";
	
	private final String URL1 = "http://drugmirror.example/service.asmx";
	
	/**
	 * Sends drugid, version and language to the first endpoint. It returns the reply's "Detail"
	 * property as text, or "" when the reply has no properties or the call, the cast or the lookup
	 * throws.
	 */
	public String ShowName(String Id,String version, String lan)
	{
		
		String cList="";
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);         
		//Property which holds input parameters
		PropertyInfo quotesProperty = new PropertyInfo();
		quotesProperty.setType(String.class);
		//Add the property to request object
		request.addProperty("drugid",Id);
		request.addProperty("version",version);
		request.addProperty("language",lan);
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// Makes ksoap2 encode the request the way .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		// Registers date serialization on this envelope so date values in the exchange can be read
		// and written.
		MarshalDate md= new MarshalDate(); 
		md.register(envelope);
		try
		{
		//Create HTTP call object
		HttpTransportSE androidHttpTransport = new
		HttpTransportSE(URL);
		//Invoke web service
		androidHttpTransport.call(SOAP_ACTION, envelope);
		//Get the response
		SoapObject response = (SoapObject) envelope.getResponse();
	        // With no properties the default "" is kept; a null response instead throws here and
	        // is caught below, also giving "".
	        if(response.getPropertyCount()>0)
	        {
	            cList = response.getProperty("Detail").toString();
	        }
		}
		catch(Exception ex)
		{
		ex.printStackTrace();
		}
		return cList;
		}

	/**
	 * Same pattern as ShowName, but against the second endpoint with slno and Lang. It returns
	 * "Drugname", or "" on failure.
	 */
	public String ShowExtendedName(String rownum,String lan)
		{
			
			String cList="";
			//Create request
			SoapObject request = new SoapObject(NAMESPACE1, METHOD_NAME1);         
			//Property which holds input parameters
			PropertyInfo quotesProperty = new PropertyInfo();
			quotesProperty.setType(String.class);
			//Add the property to request object
			request.addProperty("slno",rownum);
			request.addProperty("Lang",lan);
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			MarshalDate md= new MarshalDate(); 
			md.register(envelope);
			try
			{
			//Create HTTP call object
			HttpTransportSE androidHttpTransport = new
			HttpTransportSE(URL1);
			//Invoke web service
			androidHttpTransport.call(SOAP_ACTION1, envelope);
			//Get the response
			SoapObject response = (SoapObject) envelope.getResponse();
		        if(response.getPropertyCount()>0)
		        {
		            cList = response.getProperty("Drugname").toString();
		        }
			}
			catch(Exception ex)
			{
			ex.printStackTrace();
			}
			return cList;
		}

		/**
		 * Compares the given string exactly against each running process name, not an activity
		 * name, and returns true if any matches. The loop keeps going after a match.
		 */
		public boolean isRun(Context ctx, String activity) {

			  ActivityManager actvityManager = (ActivityManager) 

			  ctx.getSystemService(Context.ACTIVITY_SERVICE);

			  List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager.getRunningAppProcesses();



			  boolean appFound = false;

			  for (int i = 0; i < procInfos.size(); i++) {

			    if (procInfos.get(i).processName.equals(activity))

			      appFound = true;

			  }

			  return appFound;

			}
		/**
		 * Only when the GPS provider is enabled does it call removeUpdates, with a newly built
		 * FindLocation listener.
		 */
		private void turnGPSOff(){
		    LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		    String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
		    		locationManager.removeUpdates(new FindLocation());
		    }
		}
	
	

	/**
	 * A details page's URL, read on the UI thread as a WebView must be, also when a page's bridge
	 * calls from its own thread.
	 */
	static String pageUrl(Activity activity, final WebView webView) {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() {
				return webView.getUrl();
			}
		});
		// Runs the task at once when already on the UI thread, otherwise posts it. In both cases
		// task.get then waits for the URL without deadlocking the UI thread.
		activity.runOnUiThread(task);
		try {
			return task.get();
		} catch (Exception e) {
			// An interrupt or an error inside getUrl also yields null, the same value a WebView
			// with no page returns.
			return null;
		}
	}
}
