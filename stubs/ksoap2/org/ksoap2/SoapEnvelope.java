/*
 * Stand-in for the ksoap2 library, which no registry here serves: only the members this app
 * calls. A SOAP 1.1 envelope that writes its request and reads the reply.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** Writes the parameters in the method's namespace, as .NET services expect. */
	public boolean dotNet;
	/** Written as the Body's encodingStyle attribute when set. */
	public String encodingStyle;
	/** Namespace of the schema types, used for the type mappings. */
	public String xsd = XSD;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		if (version != VER11) {
			throw new IllegalArgumentException("only SOAP 1.1 is supported");
		}
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", xsd);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		if (encodingStyle != null) {
			writer.attribute(ENV, "encodingStyle", encodingStyle);
		}
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	/** Reads the reply up to the Body's first element and hands that to parseBody. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		do {
			parser.nextTag();
		} while (!(parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())));
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG) {
			parseBody(parser);
		}
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
	}
}
