/*
 * Replacement of ksoap2's SoapObject: an element of a SOAP message with its child properties in
 * order. A request names the method; a map read from a response holds its items.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;

public class SoapObject implements KvmSerializable {

	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	@Override
	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyAsString(int index) {
		return String.valueOf(values.get(index));
	}

	@Override
	public int getPropertyCount() {
		return values.size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		info.name = names.get(index);
		// This stub always gives OBJECT_CLASS as the type. ksoap2's SoapObject gives the class of
		// the value that addProperty received.
		info.type = PropertyInfo.OBJECT_CLASS;
	}

	@Override
	public void setProperty(int index, Object value) {
		values.set(index, value);
	}
}
