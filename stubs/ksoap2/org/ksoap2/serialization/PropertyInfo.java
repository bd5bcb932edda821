/*
 * Stand-in for the ksoap2 library, which no registry here serves: only the members this app
 * calls. One named value of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	String name;
	Object value;
	Object type;

	public void setType(Object type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
