/*
 * Stand-in for the SOAP client library class of the same name (that library is not served): writes
 * the SOAP 1.1 request envelope around a SoapObject and reads the response body with the JDK's DOM
 * parser (present on the JVM and on Android).
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: the properties are written in the method's namespace, as .NET services expect. */
	public boolean dotNet;

	private SoapObject bodyOut;
	private Element bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	/**
	 * The first child element of the response body's first element (the method's return value),
	 * or null when there is none. A SOAP fault in the response is thrown as an IOException.
	 */
	public Object getResponse() throws IOException {
		if (bodyIn == null) {
			return null;
		}
		if ("Fault".equals(localName(bodyIn)) && ENV.equals(bodyIn.getNamespaceURI())) {
			Element text = firstElement(bodyIn, "faultstring");
			// ksoap2 throws a SoapFault, an IOException subclass that carries the fault's parts;
			// here the exception is a plain IOException with the fault string in its message.
			throw new IOException("SOAP fault: " + (text != null ? text.getTextContent() : bodyIn.getTextContent()));
		}
		// Only the first child is returned, and always as a SoapPrimitive of its text; ksoap2
		// returns a SoapObject for a complex value and a Vector when there are several children.
		Element ret = firstElement(bodyIn, null);
		if (ret == null) {
			return null;
		}
		return new SoapPrimitive(ret.getNamespaceURI(), localName(ret), ret.getTextContent());
	}

	/** The request document (UTF-8); called by HttpTransportSE. */
	public byte[] createRequestData() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV)
				.append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<soap:Body>");
		if (bodyOut != null) {
			String ns = bodyOut.namespace == null ? "" : bodyOut.namespace;
			if (dotNet) {
				// 默认命名空间：方法元素与参数元素都在方法的命名空间中
				sb.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(ns)).append("\">");
			} else {
				sb.append("<n0:").append(bodyOut.name).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
			}
			for (String[] p : bodyOut.properties) {
				if (p[1] == null) {
					sb.append('<').append(p[0]).append(" xsi:nil=\"true\" />");
				} else {
					sb.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
				}
			}
			sb.append(dotNet ? "</" : "</n0:").append(bodyOut.name).append('>');
		}
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads the response document; called by HttpTransportSE. */
	public void parseResponse(byte[] data) throws IOException {
		bodyIn = null;
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new IOException("bad SOAP response: " + e.getMessage(), e);
		}
		Element body = firstElement(doc.getDocumentElement(), "Body");
		if (body == null) {
			throw new IOException("SOAP response without Body");
		}
		bodyIn = firstElement(body, null);
	}

	/** First child element, with the given local name when name is not null. */
	private static Element firstElement(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName((Element) n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
