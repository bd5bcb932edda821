/*
 * Downloads drugs, pharmacies and active substances from the same SOAP service as the splash
 * screen and inserts them into the local database, usable from any Context rather than only an
 * Activity. Each of the three download methods builds its request, opens the database, splits the
 * "@@"-joined response columns into rows and closes the database. Unlike the splash screen's
 * copies, they close the database on failure too and set the shared failed flag, which only the
 * caller resets.
 */
package ch.zenlerel.Progenerika;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UpdateAllData{
	
	/**
	 * Created by the constructor but not opened there; each download method opens it and closes it
	 * on both success and failure.
	 */
	LocalDB drus;
	Cursor cursor;
	Context cx;
	/** Set when a download fails; its caller clears it before the next. */
	boolean failed;
	
	private final String NAMESPACE = "http://drugservice.example";
	private final String METHOD_NAME = "GetALLDrugs";
	private final String SOAP_ACTION = "http://drugservice.example/GetALLDrugs";
	private final String METHOD_NAMEPH = "Getpharmacies";
	private final String SOAP_ACTIONPH = "http://drugservice.example/Getpharmacies";
	private final String METHOD_NAMEAC = "GetActiveSubstances";
	private final String SOAP_ACTIONAC = "http://drugservice.example/GetActiveSubstances";
	private final String URL = "http://drugservice.example/service.asmx";

	/**
	 * Only stores the context and builds the LocalDB wrapper; nothing is opened or downloaded
	 * until a download method is called.
	 */
	public UpdateAllData(Context cx) {
		super();
		this.cx = cx;
		drus = new LocalDB(cx);
	}

/**
 * Fetches drugs for the given language code and inserts one Drugs row per "@@"-separated entry,
 * matching columns by index.
 */
public void fnGetValues(String lang){
		String sDrugId = "",sDrugName = "", sLanguageCode= "";
		String[] drugId,drugName,languageCode;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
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
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject response =  (SoapObject) envelope.getResponse();
			
			// An empty response leaves the strings as "", which split into one empty element, so
			// one row of empty values is inserted.
			if(response.getPropertyCount()>0){

				sDrugId = response.getProperty("DrugId").toString();
				sDrugName = response.getProperty("DrugName").toString();
				sLanguageCode = response.getProperty("LanguageCode").toString();
			}

			drugId = sDrugId.split("@@");
			drugName = sDrugName.split("@@");
			languageCode = sLanguageCode.split("@@");

			ContentValues initialValues = new ContentValues();
			// drugId's length sets the row count; a shorter drugName or languageCode array throws,
			// and the catch below records it as a failure.
			for (int i = 0; i < drugId.length; i++){
				initialValues.put("DrugId", drugId[i] );
				initialValues.put("Drugs_name", drugName[i] );
				initialValues.put("LangCode", languageCode[i] );

				drus.insert_values("Drugs", initialValues);

			}
			drus.close();
		}catch(Exception e){
			e.printStackTrace();
			// Set by any exception, from the network call, the cast or an index out of range. It
			// is never reset here, so it stays true across later calls.
			failed = true;
			// Closing here as well means the next method's open starts from a closed handle even
			// after a failure.
			drus.close();
		}
	}

	public void fnGetValues_PH(){
		String sName = "",sAddress = "",sPhone = "",sLongitude = "", sLatitude = "", sZip = "", sCity = "", sCode = "";
		String[] nam, add, ph, log, lat, zip, cit, cod;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAMEPH);
		PropertyInfo languageProperty = new PropertyInfo();
		languageProperty.setType(String.class);

		// Pharmacies are always requested with Lang "D", independent of any chosen language.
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
			// The PharmacyName count bounds the loop; if any of the other seven arrays is shorter,
			// the loop throws and the call is marked as failed.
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
			failed = true;
			drus.close();
		}
	}

	/**
	 * Fetches active substances for the given language and inserts each name with the DrugId at
	 * the same index into ActiveSubstance.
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
			// A substance list longer than the DrugId list throws here; rows inserted before that
			// stay in the table.
			for (int i = 0; i < substance_name.length; i++){
				initialValues.put("substance_name", substance_name[i] );
				initialValues.put("Drugs_id", drugid[i] );

				drus.insert_values("ActiveSubstance", initialValues);

			}
			drus.close();
		}catch(Exception e){
			e.printStackTrace();
			// Same failure handling as the other two downloads: log, mark failed, close.
			failed = true;
			drus.close();
		}
	}
}
