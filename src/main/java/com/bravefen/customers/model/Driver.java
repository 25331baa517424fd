/*
 * Holds the assigned driver's personal, vehicle and licence details as plain fields, set one by
 * one after the default constructor. Every value except the id is text, and no setter checks or
 * converts what it is given.
 */
package com.bravefen.customers.model;

/**
 * The profile of the driver assigned to the current hail, with the vehicle details. Unset values
 * read as 0 or null.
 */
public class Driver {
    /**
     * A long id defaulting to 0, so 0 cannot be told apart from an id that was never set.
     */
    private long id;
    /**
     * First and last name are separate and never joined here, so a full name must combine them and
     * allow for a null part.
     */
    private String firstName;
    private String lastName;
    private String email;
    /**
     * The date of birth is text that is never parsed here, so its format is whatever was set.
     */
    private String dateOfBirth;
    private String mobileNo;
    private String picture;
    /**
     * Registration, make, model, colour and type describe the vehicle; the registration keeps its
     * letters and spacing as given.
     */
    private String vehicleRegistrationNumber;
    private String vehicleMake;
    private String vehicleModel;
    private String vehicleColor;
    private String vehicleType;
    /**
     * Passenger capacity is text, so '4' must be parsed before it can be compared with a party
     * size.
     */
    private String passenger_capacity;
    /**
     * Certificate and licence numbers are text, so leading zeros and letters survive; nothing
     * checks their format.
     */
    private String motCertificateNumber;
    private String drivingLicenceNumber;
    /**
     * Plain text naming the authority; nothing ties it to the licence numbers around it.
     */
    private String registerCouncilAuthority;
    private String badgeLicenceNumber;
    private String vehicleHankneyLicenceNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    public void setVehicleRegistrationNumber(String vehicleRegistrationNumber) {
        this.vehicleRegistrationNumber = vehicleRegistrationNumber;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setPassenger_capacity(String passenger_capacity) {
        this.passenger_capacity = passenger_capacity;
    }

    public void setMotCertificateNumber(String motCertificateNumber) {
        this.motCertificateNumber = motCertificateNumber;
    }

    public void setDrivingLicenceNumber(String drivingLicenceNumber) {
        this.drivingLicenceNumber = drivingLicenceNumber;
    }

    public void setRegisterCouncilAuthority(String registerCouncilAuthority) {
        this.registerCouncilAuthority = registerCouncilAuthority;
    }

    public void setBadgeLicenceNumber(String badgeLicenceNumber) {
        this.badgeLicenceNumber = badgeLicenceNumber;
    }

    public void setVehicleHankneyLicenceNumber(String vehicleHankneyLicenceNumber) {
        this.vehicleHankneyLicenceNumber = vehicleHankneyLicenceNumber;
    }
}
