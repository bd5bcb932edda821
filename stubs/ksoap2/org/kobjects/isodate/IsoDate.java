/*
 * Stand-in for the kobjects IsoDate class that ksoap2 brings, which no registry here serves:
 * only the members this app calls. Converts xsd:dateTime text, e.g. 2012-03-04T05:06:07.5+01:00.
 */
package org.kobjects.isodate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IsoDate {

	public static final int DATE_TIME = 3;

	private static final Pattern DATE_TIME_TEXT = Pattern
			.compile("(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d)(\\.\\d+)?(Z|[+-]\\d\\d:?\\d\\d)?");

	/** A time without a zone is taken as UTC. */
	public static Date stringToDate(String text, int type) {
		Matcher m = DATE_TIME_TEXT.matcher(text.trim());
		if (type != DATE_TIME || !m.matches()) {
			throw new IllegalArgumentException("not an xsd:dateTime: " + text);
		}
		String zone = m.group(3) == null || m.group(3).equals("Z") ? "+0000" : m.group(3).replace(":", "");
		try {
			long millis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(m.group(1) + zone).getTime();
			if (m.group(2) != null) {
				millis += Math.round(Double.parseDouble("0" + m.group(2)) * 1000);
			}
			return new Date(millis);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not an xsd:dateTime: " + text);
		}
	}

	public static String dateToString(Date date, int type) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
