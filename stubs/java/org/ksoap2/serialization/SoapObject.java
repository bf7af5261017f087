/*
 * Stand-in for the SOAP client library class of the same name (that library is not served): the
 * request element, a method name in a namespace with named text properties in insertion order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// The value is stored as text here; ksoap2 keeps the value object itself.
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}
}
