/*
 * Stand-in for the ksoap2 library, which no registry here serves: only the members this app
 * calls. Writes a SoapObject as the method element and reads the reply into SoapObjects: an
 * element with child elements becomes a SoapObject, any other its text (or, with an xsi:type
 * that has a mapping, what the mapping's Marshal reads).
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private final Map<String, Marshal> readers = new HashMap<String, Marshal>();
	private final Map<Class, String[]> types = new HashMap<Class, String[]>();
	private final Map<Class, Marshal> writers = new HashMap<Class, Marshal>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
		readers.put(namespace + ":" + name, marshal);
		types.put(clazz, new String[] { namespace, name });
		writers.put(clazz, marshal);
	}

	/** The first value of the reply's method element, e.g. the ...Result of a .NET service. */
	public Object getResponse() throws IOException {
		if (!(bodyIn instanceof SoapObject)) {
			throw new IOException("no SOAP response");
		}
		SoapObject response = (SoapObject) bodyIn;
		// Here a fault comes out as a plain IOException naming the faultstring, where ksoap2
		// throws its SoapFault from getResponse.
		if ("Fault".equals(response.name)) {
			throw new IOException("SOAP fault: " + response.getProperty("faultstring"));
		}
		return response.getPropertyCount() > 0 ? response.getProperty(0) : null;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String propertyNamespace = dotNet ? request.namespace : "";
		writer.setPrefix("n0", request.namespace);
		writer.startTag(request.namespace, request.name);
		for (PropertyInfo info : request.properties) {
			writer.startTag(propertyNamespace, info.name);
			if (info.value == null) {
				writer.attribute(XSI, "nil", "true");
			} else if (writers.containsKey(info.value.getClass())) {
				String[] type = types.get(info.value.getClass());
				writer.attribute(XSI, "type", writer.getPrefix(type[0], true) + ":" + type[1]);
				writers.get(info.value.getClass()).writeInstance(writer, info.value);
			} else {
				writer.text(info.value.toString());
			}
			writer.endTag(propertyNamespace, info.name);
		}
		writer.endTag(request.namespace, request.name);
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = read(parser);
	}

	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		String type = parser.getAttributeValue(XSI, "type");
		if (type != null && type.indexOf(':') > 0) {
			String typeNamespace = parser.getNamespace(type.substring(0, type.indexOf(':')));
			Marshal marshal = readers.get(typeNamespace + ":" + type.substring(type.indexOf(':') + 1));
			if (marshal != null) {
				return marshal.readInstance(parser, namespace, name, null);
			}
		}
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the reply");
			}
		}
		// Here an element without children gives a plain String, where ksoap2 gives a
		// SoapPrimitive for text it has no mapping for.
		return object != null ? object : text.toString();
	}
}
