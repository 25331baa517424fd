package com.bravefen.customers.reverseGeoCoder;

/**
 * One place suggestion: the text shown in the list and the reference that
 * Converter.AddressFromReference turns into a full address.
 */
public class NearbyAddressList {
	private String addresses;
	private String reference;

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
