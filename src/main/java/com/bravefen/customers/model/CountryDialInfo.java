/*
 * Pairs a country name with its dialing code as two plain strings; the code stays text, so a
 * leading '+' or zero is kept as given.
 */
package com.bravefen.customers.model;

/**
 * A country name and its international dialing code, one entry of the country list.
 */
public class CountryDialInfo {
    private String countryName;
    private String dialingCode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }
}
