/*
 * Holds eight independent text parts of one address, each set and read on its own; nothing
 * combines them into a single line or checks one part against another.
 */
package com.bravefen.customers.model;

/**
 * A postal address, here the customer's home address. Unset parts read as null.
 */
public class Address {
    /**
     * Setters store the value as given, with no trimming or validation, so an empty string stays
     * empty and is not the same as null.
     */
    private String floorApartmentNo;
    private String buildingName;
    private String houseNo;
    private String streetName;
    private String city;
    private String state;
    /**
     * Post code and country are free text here; nothing ties the format of the code to the
     * country.
     */
    private String postCode;
    private String country;

    public String getFloorApartmentNo() {
        return floorApartmentNo;
    }

    public void setFloorApartmentNo(String floorApartmentNo) {
        this.floorApartmentNo = floorApartmentNo;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
