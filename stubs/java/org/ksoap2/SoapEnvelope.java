/*
 * Stand-in for the SOAP client library class of the same name (that library is not served): a
 * small working SOAP 1.1 client with only the members mylib/JsonDB/WebService calls.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in speaks. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	protected final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
