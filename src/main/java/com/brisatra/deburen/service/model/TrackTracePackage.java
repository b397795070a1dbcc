/*
 * Holds one parcel's track-and-trace data, filled one named attribute at a time by setAttribute;
 * any name it does not recognise is passed on to the parcel's Location, whose result becomes the
 * return value.
 */
package com.brisatra.deburen.service.model;

public class TrackTracePackage {
	public TrackTracePackage() {
		super();
		// Created up front so setAttribute can hand unknown names to location without a null
		// check.
		this.location = new Location();
	}
	
	public String orderId;
	public String transporterId;
	public String dateCreation;
	public String reservedFrom;
	public String reservedUntil;
	public String parcelStatusModified;
	public ParcelStatusCode parcelStatus;
	public String sender;
	public Location location;
	public boolean setAttribute(String name, Object value) {
		// Stays true for the eight names handled here; otherwise it takes whatever
		// location.setAttribute returns.
		boolean out = true;
		if (name.equals("order_id")) {
			// A null value throws NullPointerException here and in every other branch that calls
			// toString.
			this.orderId = value.toString();
		} else if (name.equals("transporter_id")) {
			this.transporterId = value.toString();
		} else if (name.equals("date_creation")) {
			this.dateCreation = value.toString();
		} else if (name.equals("reserved_from")) {
			this.reservedFrom = value.toString();
		} else if (name.equals("reserved_until")) {
			this.reservedUntil = value.toString();
		} else if (name.equals("parcel_status_modified")) {
			this.parcelStatusModified = value.toString();
		} else if (name.equals("parcel_status")) {
			this.parcelStatus = ParcelStatusCode.valueOf(value.toString());
		} else if (name.equals("sender")) {
			this.sender = value.toString();
		} else {
			out = this.location.setAttribute(name, value);
		}
		return out;
	}
	
}
