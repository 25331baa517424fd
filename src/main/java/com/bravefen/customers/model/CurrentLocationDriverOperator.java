/*
 * Holds the data for one map marker as plain fields, set one by one after the default constructor;
 * nothing validates them or links one field to another.
 */
package com.bravefen.customers.model;

/**
 * A driver or operator shown on the map near the customer: position, vehicle and driver details.
 */
public class CurrentLocationDriverOperator {
    private long id;
    /**
     * Latitude and longitude default to 0, 0, so a marker whose position was never set would sit
     * at that point rather than be absent.
     */
    private double lat;
    private double lng;
    private String vehicleType;
    private String driverName;
    /**
     * The rating is text here, unlike the numeric ratings of OperatorInfo and AdvanceBookingList,
     * so sorting or averaging it needs parsing first.
     */
    private String rating;
    private String driverImg;
    private String carModel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDriverImg() {
        return driverImg;
    }

    public void setDriverImg(String driverImg) {
        this.driverImg = driverImg;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }
}
