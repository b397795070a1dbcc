/*
 * Describes a two-field request to ksoap2 by index. getProperty, getPropertyInfo and setProperty
 * all map 0 to auth and 1 to user_hash, and getPropertyCount tells the serializer to visit only
 * those two.
 */
package com.brisatra.deburen.service.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request body of the calls for a signed-in user. Index order is 0 auth, 1 user_hash.
 */
public class DataUserRequest implements KvmSerializable {

	public RequestAuth auth;
	public String user_hash;

	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0:
				return auth;
			case 1:
				return user_hash;
		}
		// Any other index gives null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
	        case 0:
	            info.name = "auth";
	            // Declared as RequestAuth so it is written as a nested object, while user_hash is
	            // written as a plain string.
	            info.type = RequestAuth.class;
	            break;

	        case 1:
	            info.name = "user_hash";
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
				user_hash = (String)value;
				break;
		}
	}

}
