/*
 * Model of a location filled field by field from the service's name/value pairs. setAttribute maps
 * each known field name onto a member and returns false for anything else, so the caller can
 * handle extra fields such as opening hours itself. The nested OpeningHours type does the same for
 * day and time entries, turning day codes into a display name and index and turning raw times into
 * HH:MM text.
 */
package com.brisatra.deburen.service.model;

import android.util.Log;

import java.util.ArrayList;

public class Location {
	
	public String id;
	public LocationType type;
	public String title = "";
	public String address = "";
	public String addressNr = "";
	public String zipcode = "";
	public String city = "";
	public String host = "";
	public ArrayList<OpeningHours> openingHours;
			
	public static class OpeningHours {
		public String day;
		public int dayNr;
		public String timeOpen;
		public String timeClose;

		/**
		 * Unknown codes only log a warning, which leaves day null and dayNr at 0, the same number
		 * Monday gets.
		 */
		protected void initDay(String day) {
			if (day.equals("mon")) {
				this.day = "Maandag";
				this.dayNr = 0;
			} else if (day.equals("tue")) {
				this.day = "Dinsdag";
				this.dayNr = 1;
			} else if (day.equals("wed")) {
				this.day = "Woensdag";
				this.dayNr = 2;
			} else if (day.equals("thu")) {
				this.day = "Donderdag";
				this.dayNr = 3;
			} else if (day.equals("fri")) {
				this.day = "Vrijdag";
				this.dayNr = 4;
			} else if (day.equals("sat")) {
				this.day = "Zaterdag";
				this.dayNr = 5;
			} else if (day.equals("sun")) {
				this.day = "Zondag";
				this.dayNr = 6;
			} else {
				Log.w("Location", "Unknown day name: " + day);
			}
		}
		
		/**
		 * Left-pads to four characters with zeros, then inserts a colon after the first two; for
		 * example, 930 becomes 0930 and then 09:30.
		 */
		protected String translateTime(String time) {
			String tmp = String.format("%1$4s", time).replace(' ', '0');
			return tmp.substring(0, 2) + ":" + tmp.substring(2);
		}

		public boolean setAttribute(String field, Object value) {
			boolean result = true;
			if (field.equals("day")) {
				initDay(value.toString());
			} else if (field.equals("time_open")) {
				timeOpen = translateTime(value.toString());
			} else if (field.equals("time_close")) {
				timeClose = translateTime(value.toString());
			} else {
				result = false;
			}
			return result;
		}
	}

	public boolean setAttribute(String field, Object value) {
		boolean result = true;
		if (field.equals("location_id")) {
			id = value.toString();
		} else if (field.equals("title")) {
			title = value.toString();
		} else if (field.equals("address")) {
			address = value.toString();
		} else if (field.equals("address_nr")) {
			addressNr = value.toString();
		} else if (field.equals("zipcode")) {
			zipcode = value.toString();
		} else if (field.equals("city")) {
			city = value.toString();
		} else if (field.equals("host_name")) {
			host = value.toString();
		} else if (field.equals("location_type")) {
			// valueOf needs the exact constant name, so any other code throws
			// IllegalArgumentException.
			type = LocationType.valueOf(value.toString());
		} else {
			result = false;
		}
		return result;
	}
	
}
