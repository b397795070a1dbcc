/*
 * Status enum whose toString returns a Dutch display label for each constant instead of its name.
 */
package com.brisatra.deburen.service.model;

public enum ParcelStatusCode {
	a,
	t,
	v,
	l;
	
	@Override
	public String toString() {
		switch (this) {
			case a:
				return "Aangemeld";
			case t:
				return "Toegekend";
			case v:
				return "Gevuld";
			case l:
				return "Geleegd";
			default:
				return super.toString();
		}
	}
}
