/*
 * Order-list reply from the SOAP service that keeps its orders as the raw vector ksoap2 supplies,
 * with four properties indexed as hash, orders, status_code and status_message. Unlike
 * DatatrackResponse it offers no conversion to typed objects, so callers read the SoapObject
 * entries of orders directly.
 */
package com.brisatra.deburen.service.model;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DatadoorResponse extends DataResponseBase {

	/**
	 * Set by setProperty at index 1 through an unchecked cast; it stays null until ksoap2 sets it.
	 */
	public Vector<SoapObject> orders;

	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0:
				return hash;
			case 1:
				return orders;
			case 2:
				return status_code;
			case 3:
				return status_message;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
			case 0:
				info.name = "hash";
				info.type = PropertyInfo.STRING_CLASS;
				break;

			case 1:
				info.name = "orders";
				info.type = PropertyInfo.OBJECT_CLASS;
				break;
			
			case 2:
				info.name = "status_code";
				info.type = PropertyInfo.INTEGER_CLASS;
				break;
	
			case 3:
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
				orders = (Vector<SoapObject>)value;
				break;

			case 2:
				status_code = (Integer)value;
				break;

			case 3:
				status_message = (String)value;
				break;
		}
	}
	
}
