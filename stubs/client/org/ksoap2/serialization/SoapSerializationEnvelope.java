/*
 * Replacement of ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 RPC request from a
 * SoapObject and reads the answer. In the answer, xsi:type int becomes Integer, a SOAP array a
 * Vector, an element of a mapped type that KvmSerializable with its properties set by name, any
 * other element with children a SoapObject, and the rest a String.
 */
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class SoapSerializationEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private final HashMap<String, Class<?>> classMap = new HashMap<String, Class<?>>();
	private SoapObject bodyOut;
	private Object response;

	public void setOutputSoapObject(SoapObject bodyOut) {
		this.bodyOut = bodyOut;
	}

	public void addMapping(String namespace, String name, Class<?> clazz) {
		classMap.put(namespace + ":" + name, clazz);
	}

	/**
	 * The return part of the answer, read by parse.
	 */
	public Object getResponse() {
		return response;
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.setPrefix("n0", bodyOut.getNamespace());
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writeElement(writer, bodyOut.getNamespace(), bodyOut.getName(), bodyOut);
		writer.endDocument();
	}

	private void writeElement(XmlSerializer writer, String namespace, String name, Object value)
			throws IOException {
		writer.startTag(namespace, name);
		if (value instanceof KvmSerializable) {
			KvmSerializable object = (KvmSerializable) value;
			PropertyInfo info = new PropertyInfo();
			for (int i = 0; i < object.getPropertyCount(); i++) {
				Object property = object.getProperty(i);
				object.getPropertyInfo(i, null, info);
				if (property != null) {
					// Child elements get no xsi:type attribute here. ksoap2 writes one for each
					// property unless implicitTypes is set.
					writeElement(writer, "", info.name, property);
				}
			}
		} else {
			writer.text(value.toString());
		}
		writer.endTag(namespace, name);
	}

	/**
	 * Reads Envelope and Body, then the method's answer. A SOAP fault is thrown as an IOException
	 * with its faultstring.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.nextTag();
		parser.nextTag();
		boolean fault = "Fault".equals(parser.getName());
		SoapObject body = (SoapObject) read(parser);
		if (fault) {
			// Here a fault is thrown while parsing, from call, as a plain IOException. ksoap2
			// keeps it as a SoapFault, which getResponse throws.
			throw new IOException(body.getPropertyAsString(1));
		}
		response = body.getProperty(0);
	}

	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String type = parser.getAttributeValue(XSI, "type");
		String typeName = null;
		Class<?> mapped = null;
		if (type != null) {
			int colon = type.indexOf(':');
			typeName = type.substring(colon + 1);
			mapped = classMap.get(parser.getNamespace(colon < 0 ? null : type.substring(0, colon)) + ":" + typeName);
		}
		if ("true".equals(parser.getAttributeValue(XSI, "nil"))) {
			parser.nextTag();
			return null;
		}
		if ("int".equals(typeName)) {
			return Integer.valueOf(parser.nextText());
		}
		if ("Array".equals(typeName)) {
			Vector<Object> array = new Vector<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				array.add(read(parser));
			}
			return array;
		}
		if (mapped != null) {
			KvmSerializable object;
			try {
				object = (KvmSerializable) mapped.newInstance();
			} catch (Exception e) {
				throw new IOException(e);
			}
			PropertyInfo info = new PropertyInfo();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				Object value = read(parser);
				for (int i = 0; i < object.getPropertyCount(); i++) {
					object.getPropertyInfo(i, null, info);
					if (name.equals(info.name)) {
						object.setProperty(i, value);
					}
				}
			}
			return object;
		}
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				object.addProperty(parser.getName(), read(parser));
			} else {
				text.append(parser.getText());
			}
		}
		return object.getPropertyCount() > 0 ? object : text.toString();
	}
}
