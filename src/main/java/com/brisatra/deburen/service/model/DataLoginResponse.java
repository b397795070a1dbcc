/*
 * Login reply from the SOAP service, carrying only the inherited hash, status_code and
 * status_message fields as three ksoap2 properties; callers check it through isValid or
 * runIfValid.
 */
package com.brisatra.deburen.service.model;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

public class DataLoginResponse extends DataResponseBase {

	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0:
				return hash;
			case 1:
				return status_code;
			case 2:
				return status_message;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// This index order (hash, status_code, status_message) differs from the four-property
		// responses, where status_code sits at index 2.
		switch (index) {
			case 0:
				info.name = "hash";
				info.type = PropertyInfo.STRING_CLASS;
				break;

			case 1:
				info.name = "status_code";
				info.type = PropertyInfo.INTEGER_CLASS;
				break;
			
			case 2:
				info.name = "status_message";
				info.type = PropertyInfo.STRING_CLASS;
				break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index) {
			case 0:
				hash = (String)value;
				break;

			case 1:
				status_code = (Integer)value;
				break;

			case 2:
				status_message = (String)value;
				break;
		}
	}

}
