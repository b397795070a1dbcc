/*
 * Track-and-trace reply from the SOAP service: ksoap2 fills hash, orders, status_code and
 * status_message by index, and getList turns the raw orders vector into TrackTracePackage objects.
 * Each order is a SoapObject whose properties are two-property name/value entries, passed one by
 * one to TrackTracePackage.setAttribute. The converted list is built on the first getList call and
 * cached.
 */
package com.brisatra.deburen.service.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DatatrackResponse extends DataResponseBase {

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
	
	/**
	 * Cache for getList; once it is built, later changes to orders are not reflected.
	 */
	private ArrayList<TrackTracePackage> list;
	
	public ArrayList<TrackTracePackage> getList() {
		if (list == null) {
			list = new ArrayList<TrackTracePackage>();
			if (orders != null) {
				for (SoapObject item : orders) {
					TrackTracePackage ttp = new TrackTracePackage();
					for (int i = 0; i < item.getPropertyCount(); i++) {
						SoapObject p = (SoapObject)item.getProperty(i);
						// Entries with any property count other than 2 are skipped, null values
						// are not passed on, and names that setAttribute rejects are only logged.
						if (p.getPropertyCount() == 2) {
							String fName = p.getPropertyAsString(0);
							Object value = p.getProperty(1);
							if (value != null && !ttp.setAttribute(fName, value)) 
								Log.i("Datatrack", "Unhandled package field: " + fName + " (" + value + ")");
						}
					}
					// Each order yields one package even when none of its fields were recognised.
					list.add(ttp);
				}
			}
		}
		return list;
	}
	
}
