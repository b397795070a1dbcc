package com.brisatra.deburen.service.model;

// Constant names are the service's location_type codes, resolved with valueOf.
public enum LocationType {
	c,
	s;
	
	@Override
	public String toString() {
		switch (this) {
			case c:
				return "Afhaalcentrum";
			case s:
				return "Afhaalpunt";
			default:
				return super.toString();
		}
	}
}
