/*
 * Holds a location-list reply from the SOAP service and turns its raw location entries into
 * Location objects. ksoap2 fills the four properties through setProperty by index, using the name
 * and type that getPropertyInfo gives for the same index, so getProperty, getPropertyInfo and
 * setProperty must keep the same index order. getList walks the raw locations vector once, feeds
 * each name/value pair to Location.setAttribute, builds opening hours through
 * createOpeninghoursList, and caches the result.
 */
package com.brisatra.deburen.service.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DataLocResponse extends DataResponseBase {

	/**
	 * Raw entries as received; each one is a SoapObject whose properties are themselves
	 * two-property name/value objects.
	 */
	public Vector<SoapObject> locations;

	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0:
				return hash;
			case 1:
				return locations;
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
				info.name = "locations";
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
				locations = (Vector<SoapObject>)value;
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
	 * Cache for getList; it stays null until the first call, so entries put into locations after
	 * that call are not reflected.
	 */
	private ArrayList<Location> list;
	
	public ArrayList<Location> getList() {
		if (list == null) {
			list = new ArrayList<Location>();
			if (locations != null) {
				for (SoapObject item : locations) {
					Location location = new Location();
					for (int i = 0; i < item.getPropertyCount(); i++) {
						SoapObject p = (SoapObject)item.getProperty(i);
						if (p.getPropertyCount() == 2) {
							String fName = p.getPropertyAsString(0);
							Object value = p.getProperty(1);
							// Location.setAttribute returns false for names it does not handle,
							// which is how openinghours reaches the branch below; null values are
							// skipped entirely.
							if (value != null && !location.setAttribute(fName, value)) {
								if (fName.equals("openinghours")) {
									Vector<SoapObject> openingHours = (Vector<SoapObject>)value;
									location.openingHours = createOpeninghoursList(openingHours);
								} else {
									Log.i("Datatrack", "Unhandled location field: " + fName + " (" + value + ")");
								}
							}
						}
					}
					list.add(location);
				}
			}
		}
		return list;
	}
	
	/**
	 * Converts each opening-hours entry the same pair-wise way as getList; a null vector yields an
	 * empty list rather than null.
	 */
	private ArrayList<Location.OpeningHours> createOpeninghoursList(Vector<SoapObject> openingHours) {
		ArrayList<Location.OpeningHours> list = new ArrayList<Location.OpeningHours>();
		if (openingHours != null) {
			for (SoapObject item : openingHours) {
				Location.OpeningHours hours = new Location.OpeningHours();
				for (int i = 0; i < item.getPropertyCount(); i++) {
					SoapObject p = (SoapObject)item.getProperty(i);
					if (p.getPropertyCount() == 2) {
						String fName = p.getPropertyAsString(0);
						Object value = p.getProperty(1);
						if (value != null && !hours.setAttribute(fName, value)) 
							Log.i("Datatrack", "Unhandled location.openinghours field: " + fName + " (" + value + ")");
					}
				}
				list.add(hours);
			}
		}
		return list;
	
	}

}
