/*
 * Stand-in for the ksoap2 library, which no registry here serves: only the members this app
 * calls. Maps xsd:dateTime to java.util.Date.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Date;

import org.kobjects.isodate.IsoDate;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalDate implements Marshal {

	public static final Class DATE_CLASS = Date.class;

	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException {
		return IsoDate.stringToDate(parser.nextText(), IsoDate.DATE_TIME);
	}

	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		writer.text(IsoDate.dateToString((Date) instance, IsoDate.DATE_TIME));
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(envelope.xsd, "dateTime", DATE_CLASS, this);
	}
}
