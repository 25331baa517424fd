/*
 * Plain mutable holder that Converter.toAddressList fills from one geocoding or place-details
 * result and that callers read back. lat and lng stay 0.0, and the strings stay null, until they
 * are set.
 */
package com.bravefen.customers.reverseGeoCoder;

/**
 * One address as the geocoding services describe it. addresses is the street name without the
 * building number (the screens put the building number in front of it), neighborhood may be null,
 * and sublocality falls back to the town when the service names no sublocality.
 */
public class AddressList {
	/**
	 * Decimal degrees, copied from the result's geometry.location.
	 */
	private double lat;
	private double lng;
	private String addresses;
	private String neighborhood;
	private String sublocality;
	/**
	 * Stays null when the result has no postal_code component, so readers must allow for null.
	 */
	private String postcode;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getSublocality() {
		return sublocality;
	}

	public void setSublocality(String sublocality) {
		this.sublocality = sublocality;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
