/*
 * Replacement of ksoap2's KvmSerializable, which no registry here serves: an object that the
 * SOAP envelope writes and reads as indexed, named properties.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	/**
	 * Fills in the name of the property at index.
	 */
	void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
