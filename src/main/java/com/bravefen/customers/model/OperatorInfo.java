/*
 * Holds one operator's offer as plain fields set after the default constructor. Nothing computes
 * price, rating, distance or time here, so each field holds only what was given to its setter.
 */
package com.bravefen.customers.model;

/**
 * A cab operator offering a booking: contact details, position, and the price, rating, distance
 * and time of its offer. Unset numbers read as 0 and unset strings as null.
 */
public class OperatorInfo {
    /**
     * The operator, cab and driver ids are longs defaulting to 0, so an unset id reads as 0.
     */
    private long operator_id;
    private long minicab_id;
    private long driver_id;
    /**
     * name, contactPerson, directorName and company are separate strings, none derived from
     * another.
     */
    private String name;
    private String contactPerson;
    private String directorName;
    private String operatorLicence;
    private String email;
    private String company;
    private String telephone;
    private String operatorAddress;
    /**
     * Latitude and longitude default to 0, 0, which is a real map point, so a zero pair does not
     * by itself mean the position is unknown.
     */
    private double lat;
    private double lng;
    /**
     * Price, rating and distance are doubles, so an unset value reads as 0.0, the same as a true
     * zero.
     */
    private double price;
    private double rating;
    private double distance;
    /**
     * Time is text while the distance beside it is numeric; neither carries a unit.
     */
    private String time;
    /**
     * A double of its own, not derived from time or distance.
     */
    private double ontime;
    /**
     * Registration and car model are stored as the text given.
     */
    private String vehicle_reg_num;
    private String car_model;
    /**
     * Held as an int, so any value can be stored, not only 0 and 1.
     */
    private int is_handle;
    /**
     * Counts of children and luggage are ints defaulting to 0; nothing rejects a negative count.
     */
    private int number_children;
    private int number_luggage;

    public long getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(long operator_id) {
        this.operator_id = operator_id;
    }

    public long getMinicab_id() {
        return minicab_id;
    }

    public void setMinicab_id(long minicab_id) {
        this.minicab_id = minicab_id;
    }

    public long getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(long driver_id) {
        this.driver_id = driver_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public void setOperatorLicence(String operatorLicence) {
        this.operatorLicence = operatorLicence;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setOperatorAddress(String operatorAddress) {
        this.operatorAddress = operatorAddress;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOntime(double ontime) {
        this.ontime = ontime;
    }

    public void setVehicle_reg_num(String vehicle_reg_num) {
        this.vehicle_reg_num = vehicle_reg_num;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public void setIs_handle(int is_handle) {
        this.is_handle = is_handle;
    }

    public void setNumber_children(int number_children) {
        this.number_children = number_children;
    }

    public void setNumber_luggage(int number_luggage) {
        this.number_luggage = number_luggage;
    }
}
