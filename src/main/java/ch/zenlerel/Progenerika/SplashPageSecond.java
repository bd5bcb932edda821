package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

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

public class SplashPageSecond extends Activity implements Marshal{
	/**
	 * Language code from the launching intent; it stays empty when there are no extras, so
	 * onCreate takes the MainActivity branch.
	 */
	String lang_s = "";
	/**
	 * Shared database handle. onCreate opens it, and each download method and the background task
	 * open and close it again around their own writes.
	 */
	LocalDB drus;
	ConnectivityManager mgr;
	NetworkInfo netInfo;
	Cursor cursor;
	private final String NAMESPACE = "http://drugservice.example";
	private final String METHOD_NAME = "GetALLDrugs";
	int wait = 0;
	final int welcomeScreenDisplay = 3000;
	private final String SOAP_ACTION = "http://drugservice.example/GetALLDrugs";
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://drugservice.example/Getpharmacies";
	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://drugservice.example/GetActiveSubstances";
	private final String URL = "http://drugservice.example/service.asmx";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mgr.getActiveNetworkInfo();
		drus = new LocalDB(this);

		drus.open();
		
		Bundle bn = getIntent().getExtras();
		if (bn != null) {
			lang_s = bn.getString("Lang");
		}
		
		if(lang_s.equals("F")){
			try {
				new performBackgroundTask("Veuillez patienter. Les listes des médicaments et des principes actifs sont en cours de chargement.").execute("F");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(lang_s.equals("I")){
			try {
				new performBackgroundTask("P.f. aspettare. Le liste dei medicamenti e dei principi attivi vengono caricate.").execute("I");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(lang_s.equals("D")){
			try {
				new performBackgroundTask("Bitte warten, die Medikamente und Wirkstoffe werden geladen.").execute("D");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Any other value, including the empty default, skips the download and the settings
			// write.
			Intent in = new Intent(SplashPageSecond.this,MainActivity.class);
			startActivity(in);
		}



	}



	@Override
	public Object readInstance(XmlPullParser parser, String namespace,
			String name, PropertyInfo expected) throws IOException,
			XmlPullParserException {
		// Reads the element's text as an ISO 8601 date-time and returns it as a Date.
		return IsoDate.stringToDate(parser.nextText(), IsoDate.DATE_TIME);
	}



	@Override
	public void register(SoapSerializationEnvelope cm) {
		// Maps xsd:dateTime to Date on the given envelope, with this object doing the conversion
		// in both directions.
		cm.addMapping(cm.xsd, "dateTime", MarshalDate.DATE_CLASS, this);

	}



	@Override
	public void writeInstance(XmlSerializer writer, Object obj)
	throws IOException {
		// Writes the Date as ISO 8601 date-time text, the inverse of readInstance.
		writer.text(IsoDate.dateToString((Date) obj, IsoDate.DATE_TIME));

	}


	//SOAP WEB SERVICE calls

	public void fnGetValues(String lang){
		// The service returns each column as one string with its entries joined by "@@". After
		// splitting, the arrays are matched by index, so DrugId "7@@9" and DrugName "A@@B" give
		// the rows (7, A) and (9, B).
		String sDrugId = "",sDrugName = "", sLanguageCode= "";
		String[] drugId,drugName,languageCode;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		PropertyInfo languageProperty = new PropertyInfo();
		languageProperty.setType(String.class);
		request.addProperty("Lang",lang);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// Makes ksoap2 format the request the way .NET asmx services expect.
		envelope.dotNet = true;
		envelope.encodingStyle="http://www.w3.org/2001/XMLSchema";
		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try{
			drus.open();
			HttpTransportSE androidHttpTransport= new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject response =  (SoapObject) envelope.getResponse();
			
			// With no properties the strings stay "". "".split("@@") yields one empty element, so
			// one row of empty strings is still inserted.
			if(response.getPropertyCount()>0){

				sDrugId = response.getProperty("DrugId").toString();
				sDrugName = response.getProperty("DrugName").toString();
				sLanguageCode = response.getProperty("LanguageCode").toString();
			}

			drugId = sDrugId.split("@@");
			drugName = sDrugName.split("@@");
			languageCode = sLanguageCode.split("@@");

			// One ContentValues is reused for every row. This works because every iteration puts
			// all the same keys and so overwrites the previous row's values.
			ContentValues initialValues = new ContentValues();
			// The row count comes from drugId alone. split drops trailing empty entries, so a
			// shorter name or code array throws an index exception, and the catch only logs it;
			// rows already inserted stay.
			for (int i = 0; i < drugId.length; i++){
				initialValues.put("DrugId", drugId[i] );
				initialValues.put("Drugs_name", drugName[i] );
				initialValues.put("LangCode", languageCode[i] );

				drus.insert_values("Drugs", initialValues);

			}
			// Reached only when every step succeeds; the catch does not close the database.
			drus.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Always requests pharmacies with Lang "D", whatever language was chosen. The eight columns
	 * are split and matched by index as in fnGetValues, and the PharmacyName count bounds the
	 * loop.
	 */
	public void fnGetValues_PH(){
		String sName = "",sAddress = "",sPhone = "",sLongitude = "", sLatitude = "", sZip = "", sCity = "", sCode = "";
		String[] nam, add, ph, log, lat, zip, cit, cod;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAMEPH);
		PropertyInfo languageProperty = new PropertyInfo();
		languageProperty.setType(String.class);
		
		request.addProperty("Lang","D");
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		envelope.encodingStyle="http://www.w3.org/2001/XMLSchema";
		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try{
			drus.open();
			HttpTransportSE androidHttpTransport= new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTIONPH, envelope);
			SoapObject response =  (SoapObject) envelope.getResponse();
			
			if(response.getPropertyCount()>0){

				sName = response.getProperty("PharmacyName").toString();
				sAddress = response.getProperty("AddressforGeolocation").toString();
				sPhone = response.getProperty("PhoneNumber").toString();
				sLongitude = response.getProperty("Longitude").toString();
				sLatitude = response.getProperty("Latitude").toString();
				sZip = response.getProperty("ZipCode").toString();
				sCity = response.getProperty("City").toString();
				sCode = response.getProperty("Code").toString();
			}

			nam = sName.split("@@");
			add = sAddress.split("@@");
			ph = sPhone.split("@@");
			log = sLongitude.split("@@");
			lat = sLatitude.split("@@");
			zip = sZip.split("@@");
			cit = sCity.split("@@");
			cod = sCode.split("@@");

			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < nam.length; i++){
				initialValues.put("PharmacyName", nam[i] );
				initialValues.put("AddressforGeolocation", add[i] );
				initialValues.put("PhoneNumber", ph[i] );
				initialValues.put("Longitude", log[i] );
				initialValues.put("Latitude", lat[i] );
				initialValues.put("ZipCode", zip[i] );
				initialValues.put("City", cit[i] );
				initialValues.put("Code", cod[i] );

				drus.insert_values("PharmacyTable", initialValues);

			}
			drus.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Pairs each active substance name with the DrugId at the same index and inserts the pairs
	 * into ActiveSubstance.
	 */
	public void fnGetValues_ACT(String lang){
		String sSubstance = "",sDrugId = "";
		String[] substance_name, drugid;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAMEAC);
		PropertyInfo languageProperty = new PropertyInfo();
		languageProperty.setType(String.class);
		request.addProperty("Lang",lang);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		envelope.encodingStyle="http://www.w3.org/2001/XMLSchema";
		MarshalDate md = new MarshalDate();
		md.register(envelope);
		try{
			drus.open();
			HttpTransportSE androidHttpTransport= new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTIONAC, envelope);
			SoapObject response =  (SoapObject) envelope.getResponse();
			if(response.getPropertyCount()>0){

				sSubstance = response.getProperty("ActiveSubstanceName").toString();
				sDrugId = response.getProperty("DrugId").toString();
			}

			substance_name = sSubstance.split("@@");
			drugid = sDrugId.split("@@");

			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < substance_name.length; i++){
				initialValues.put("substance_name", substance_name[i] );
				initialValues.put("Drugs_id", drugid[i] );

				drus.insert_values("ActiveSubstance", initialValues);

			}
			drus.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Shows a modal progress dialog on the UI thread, runs the download and language setup on a
	 * worker thread, then removes the dialog.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created when the task is constructed, with the activity as its context, so the
		 * constructor can set the message before onPreExecute shows it.
		 */
		private ProgressDialog Dialog = new ProgressDialog(SplashPageSecond.this);

		performBackgroundTask(String message){
			Dialog.setMessage(message);

		}
		@Override
		protected void onPreExecute() {
			Dialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss the dialog while the download runs.
			Dialog.setCancelable(false);
			Dialog.show();

		} 

		@Override
		protected void onPostExecute(final Void unused) {
			try
			{

				// Dismisses only if still showing. Any exception from the dismiss, for example
				// when the activity is already gone, is swallowed.
				if( Dialog.isShowing() ) {
					Dialog.dismiss();   
				}

			} catch( Exception e ) {

			}

		}
		@Override
		protected Void doInBackground(String... params) {
			// The SOAP call runs here on the worker thread, before the language is stored or the
			// next screen opens.
			fnGetValues_PH();

			// D and F are matched explicitly; any other value, including I, records "I" and opens
			// Italian.
			if(params[0].equals("D")){
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "D");
				// Stores the chosen code as a Language row in settings through insert_values.
				drus.insert_values("settings", initialValues);
				drus.close();
				Intent in = new Intent(SplashPageSecond.this,German.class);
				// Called from the worker thread, so the next screen may start before onPostExecute
				// dismisses the dialog.
				startActivity(in);
			}else if(params[0].equals("F")){
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "F");
				drus.insert_values("settings", initialValues);
				drus.close();
				Intent in = new Intent(SplashPageSecond.this,French.class);
				startActivity(in);
			}else{
				drus.open();
				ContentValues initialValues = new ContentValues();
				initialValues.put("Language", "I");
				drus.insert_values("settings", initialValues);
				drus.close();
				Intent in = new Intent(SplashPageSecond.this,Italian.class);
				startActivity(in);
			}

			return null;
		}
	}
	/**
	 * Collects the value of a property named propname. If info has that name, its value is added;
	 * otherwise, if its value is a SoapObject, the search recurses into that object's first
	 * property only. Exceptions are logged, and the method returns true in every case.
	 */
	public boolean soapObjetNavi(List list, PropertyInfo info, String propname){  

		try{
			//if the propertyinfo is of type primitive, then directly retrieve that.
			if(info.getName().equals(propname)){
				list.add(info.getValue());
			}
			//if the propertyinfo is of type SoapObject, then explore that Soap object
			else if(info.getValue().getClass().getName().contains("SoapObject")){
				soapObjetNavi(list, (PropertyInfo) ((SoapObject)info.getValue()).getProperty(0), propname);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}
}
