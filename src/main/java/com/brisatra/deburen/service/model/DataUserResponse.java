/*
 * User-profile reply from the SOAP service, exposing nineteen ksoap2 properties that ksoap2 reads
 * and writes by index. setProperty copies each incoming value into its field by casting, except
 * index 2, where a vector of name/value entries is flattened into the burenbalie map. getFullName
 * assembles a display name from the name fields.
 */
package com.brisatra.deburen.service.model;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DataUserResponse extends DataResponseBase {

	public String barcode;
	/**
	 * Built by setProperty at index 2 from the raw vector; keys and values are the string forms of
	 * each pair's two properties.
	 */
	public HashMap<String, String> burenbalie;
	public int customer_id;
	public String customer_id_prefix;
	/**
	 * Received as an integer property at index 7, not as a boolean.
	 */
	public int male;
	public String firstname;
	public String prefix;
	public String lastname;
	public String zipcode;
	public String address;
	public String address_nr;
	public String city;
	public String phone;
	public String mobile;
	public String email;
	public String verification;

	@Override
	public Object getProperty(int index) {
		// Index order is the wire contract: getPropertyInfo and setProperty must use the same
		// number for each field, so adding a field means renumbering all three switches and
		// getPropertyCount.
		switch (index) {
			case 0:
				return hash;
			case 1:
				return barcode;
			case 2:
				return burenbalie;
			case 3:
				return status_code;
			case 4:
				return status_message;
			case 5:
				return customer_id;
			case 6:
				return customer_id_prefix;
			case 7:
				return male;
			case 8:
				return firstname;
			case 9:
				return prefix;
			case 10:
				return lastname;
			case 11:
				return zipcode;
			case 12:
				return address;
			case 13:
				return address_nr;
			case 14:
				return city;
			case 15:
				return phone;
			case 16:
				return mobile;
			case 17:
				return email;
			case 18:
				return verification;
		}
		return null;
	}
	
	/**
	 * Joins firstname with prefix and lastname, adding each of those two with a leading space only
	 * when it is non-null and non-empty; for example, firstname X, an empty prefix and lastname Y
	 * give "X Y".
	 */
	public String getFullName() {
		return firstname +
				((prefix != null && prefix.length() > 0) ? " " + prefix : "") +
				((lastname != null && lastname.length() > 0) ? " " + lastname : "");
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of switch cases (0–18), since ksoap2 walks every index below this
		// count.
		return 19;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
			case 0:
				info.name = "hash";
				info.type = PropertyInfo.STRING_CLASS;
				break;

			case 1:
				info.name = "barcode";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 2:
				info.name = "burenbalie";
				info.type = PropertyInfo.OBJECT_CLASS;
				break;
			case 3:
				info.name = "status_code";
				info.type = PropertyInfo.INTEGER_CLASS;
				break;
	
			case 4:
				info.name = "status_message";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 5:
				info.name = "customer_id";
				info.type = PropertyInfo.INTEGER_CLASS;
				break;
			case 6:
				info.name = "customer_id_prefix";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 7:
				info.name = "male";
				info.type = PropertyInfo.INTEGER_CLASS;
				break;
			case 8:
				info.name = "firstname";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 9:
				info.name = "prefix";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 10:
				info.name = "lastname";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 11:
				info.name = "zipcode";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 12:
				info.name = "address";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 13:
				info.name = "address_nr";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 14:
				info.name = "city";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 15:
				info.name = "phone";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 16:
				info.name = "mobile";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 17:
				info.name = "email";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 18:
				info.name = "verification";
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
				barcode = (String)value;
				break;
			case 2: {
				
				// A fresh map is made on every call, so a second assignment replaces earlier
				// entries instead of merging them; a null vector leaves the map empty.
				burenbalie = new HashMap<String, String>();
				
				@SuppressWarnings("unchecked")
				Vector<SoapObject> vec = (Vector<SoapObject>)value;
				if (vec != null) for (SoapObject item : vec) {
					// Each item's properties are two-property objects, with property 0 as the key
					// and property 1 as the value; objects with any other count are skipped.
					for (int i = 0; i < item.getPropertyCount(); i++) {
						SoapObject p = (SoapObject)item.getProperty(i);
						if (p.getPropertyCount() == 2) {
							// A key seen again in a later pair overwrites the earlier value,
							// because HashMap.put replaces it.
							String k = p.getPropertyAsString(0);
							String v = p.getPropertyAsString(1);
							if (value != null) 
								burenbalie.put(k, v);
						}
					}
				}
				break;
			}
			case 3:
				// Casts to Integer and unboxes into the int field; indexes 5 and 7 follow the same
				// pattern.
				status_code = (Integer)value;
				break;
			case 4:
				status_message = (String)value;
				break;
			case 5:
				customer_id = (Integer)value;
				break;
			case 6:
				customer_id_prefix = (String)value;
				break;
			case 7:
				male = (Integer)value;
				break;
			case 8:
				firstname = (String)value;
				break;
			case 9:
				prefix = (String)value;
				break;
			case 10:
				lastname = (String)value;
				break;
			case 11:
				zipcode = (String)value;
				break;
			case 12:
				address = (String)value;
				break;
			case 13:
				address_nr = (String)value;
				break;
			case 14:
				city = (String)value;
				break;
			case 15:
				phone = (String)value;
				break;
			case 16:
				mobile = (String)value;
				break;
			case 17:
				email = (String)value;
				break;
			case 18:
				verification = (String)value;
				break;
		}
	}

}
