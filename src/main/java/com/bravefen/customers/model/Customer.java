/*
 * Holds one customer's profile and sign-in values as plain fields, filled through setters after
 * the default constructor. The home address is kept as a separate Address object rather than
 * spread across these fields, and the three name fields are stored independently.
 */
package com.bravefen.customers.model;

/**
 * The customer's profile as the server keeps it, plus the values sent with sign-in requests
 * (SMS code, device token, device id). Unset numbers read as 0 and unset strings as null.
 */
public class Customer {
    private long id;
    /**
     * name, firstName and lastName are separate, so setting the first or last name never updates
     * name, nor the reverse.
     */
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Date of birth, created and modified are strings that are never parsed here, so their format
     * is whatever was set.
     */
    private String dateofBirth;
    /**
     * The dialing code is kept apart from the mobile number, so a full international number is
     * this code followed by mobileNo.
     */
    private String countryDialingCode;
    private String mobileNo;
    private String picName;
    private String created;
    private String modified;
    /**
     * Held as a long, so any value can be stored, not just 0 and 1; it defaults to 0.
     */
    private long isSmsActive;
    /**
     * The SMS code, device token and device id are stored exactly as set; nothing here checks
     * their length or format.
     */
    private String smsCode;
    private String deviceToken;
    private String deviceId;
    private String specialRequirements;
    /**
     * Stores the Address reference itself, not a copy, so later changes to that Address show
     * through getHomeAddress; it is null until set.
     */
    private Address homeAddress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDateofBirth() {
        return dateofBirth;
    }

    public void setDateofBirth(String dateofBirth) {
        this.dateofBirth = dateofBirth;
    }

    public String getCountryDialingCode() {
        return countryDialingCode;
    }

    public void setCountryDialingCode(String countryDialingCode) {
        this.countryDialingCode = countryDialingCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setIsSmsActive(long isSmsActive) {
        this.isSmsActive = isSmsActive;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSpecialRequirements(String specialRequirements) {
        this.specialRequirements = specialRequirements;
    }

    public Address getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
    }
}
