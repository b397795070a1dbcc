/*
 * Login request body for the SOAP service, carrying the auth block plus email and password as
 * three ksoap2 properties in a fixed order.
 */
package com.brisatra.deburen.service.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DataLoginRequest implements KvmSerializable {

	public RequestAuth auth;
	public String email;
	public String password;

	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0:
				return auth;
			case 1:
				return email;
			case 2:
				return password;
		}
		// Indexes outside 0–2 fall through to null here, and getPropertyInfo and setProperty
		// ignore them in the same way.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Indexes here must match getProperty and setProperty, because ksoap2 pairs each name,
		// type and value by index.
		switch (index) {
	        case 0:
	            info.name = "auth";
	            info.type = RequestAuth.class;
	            break;
	
	        case 1:
	            info.name = "email";
	            info.type = PropertyInfo.STRING_CLASS;
	            break;

	        case 2:
	            info.name = "password";
	            info.type = PropertyInfo.STRING_CLASS;
	            break;
	        }
	
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index) {
			case 0:
				auth = (RequestAuth)value;
				break;

			case 1:
				email = (String)value;
				break;

			case 2:
				password = (String)value;
				break;
		}
	}

}
