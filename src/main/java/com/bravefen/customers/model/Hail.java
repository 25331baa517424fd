/*
 * Holds one hail request as mutable fields with a getter and setter for each: customer and driver
 * ids, addresses and coordinates for the customer's position, destination and the driver, booking
 * options such as tips, children seats and luggage, status and fare details. No method derives,
 * converts or checks anything, so each value reads back as last set or as the Java default.
 * Several quantity-like fields, among them distance, amount, hail_price, estimatedtime and time,
 * are strings, while counts and options are longs.
 */
package com.bravefen.customers.model;

import java.util.Date;

public class Hail {
    /**
     * hailId, id and customerHailPrimaryId are three independent longs. No accessor derives or
     * checks one from another.
     */
    long hailId;
    /**
     * Driver and customer are referred to by id only; 0 means the id was never set.
     */
    long driverId;
    long customerId;
    /**
     * Addresses are kept apart from the matching coordinate fields below; setting one never
     * updates the other.
     */
    String customerCurrentAddress;
    String customerDestinationAddress;
    String driverCurrentAddress;
    double customerCurrentLocationLatitude;
    double customerCurrentLocationLongitude;
    double customerDestinationLocationLatitude;
    double customerDestinationLocationLongitude;
    /**
     * Payment type is free text; no set of allowed values is checked here.
     */
    String paymentType;
    /**
     * Passenger and luggage counts are longs with no bounds enforced.
     */
    long passengerNumber;
    long luggageNumber;
    long  id;
    long tips;
    long childrenSeat;
    long track;
    /**
     * isWheel, like track and childrenSeat, is a long, so any number can be stored, not just 0 or
     * 1.
     */
    long isWheel;
    /**
     * The only reference-type timestamp here; left unset, it reads as null.
     */
    Date dateHailed;
    /**
     * The driver's coordinates are stored separately from driverCurrentAddress and are not derived
     * from it.
     */
    double driverCurrentLocationLatitude;
    double driverCurrentLocationLongitude;
   String driverNote;
   String vehicleType;
   /**
    * distance and amount are declared together and kept as text; callers parse them if they need
    * numbers.
    */
   String distance,amount;
   /**
    * carType and vehicleType are separate fields that nothing keeps equal; likewise hail_price and
    * amount are independent.
    */
   String carType,hail_price,estimatedtime,currentStatus;
   String time;
   long customerHailPrimaryId;

    public long getHailId() {
        return hailId;
    }

    public void setHailId(long hailId) {
        this.hailId = hailId;
    }

    public String getDriverNote() {
        return driverNote;
    }

    public void setDriverNote(String driverNote) {
        this.driverNote = driverNote;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getHail_price() {
        return hail_price;
    }

    public void setHail_price(String hail_price) {
        this.hail_price = hail_price;
    }

    public String getEstimatedtime() {
        return estimatedtime;
    }

    public void setEstimatedtime(String estimatedtime) {
        this.estimatedtime = estimatedtime;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getCustomerDestinationAddress() {
        return customerDestinationAddress;
    }

    public void setCustomerDestinationAddress(String customerDestinationAddress) {
        this.customerDestinationAddress = customerDestinationAddress;
    }

    public String getDriverCurrentAddress() {
        return driverCurrentAddress;
    }

    public void setDriverCurrentAddress(String driverCurrentAddress) {
        this.driverCurrentAddress = driverCurrentAddress;
    }

    /**
     * The id and customerHailPrimaryId accessors are interleaved here; each reads or writes only
     * its own field.
     */
    public long getId() {
        return id;
    }

    public long getCustomerHailPrimaryId() {
        return customerHailPrimaryId;
    }

    public void setCustomerHailPrimaryId(long customerHailPrimaryId) {
        this.customerHailPrimaryId = customerHailPrimaryId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public double getCustomerCurrentLocationLatitude() {
        return customerCurrentLocationLatitude;
    }

    public String getCustomerCurrentAddress() {
        return customerCurrentAddress;
    }

    public void setCustomerCurrentAddress(String customerCurrentAddress) {
        this.customerCurrentAddress = customerCurrentAddress;
    }

    public void setCustomerCurrentLocationLatitude(double customerCurrentLocationLatitude) {
        this.customerCurrentLocationLatitude = customerCurrentLocationLatitude;
    }

    public double getCustomerCurrentLocationLongitude() {
        return customerCurrentLocationLongitude;
    }

    public void setCustomerCurrentLocationLongitude(double customerCurrentLocationLongitude) {
        this.customerCurrentLocationLongitude = customerCurrentLocationLongitude;
    }

    public double getCustomerDestinationLocationLatitude() {
        return customerDestinationLocationLatitude;
    }

    public void setCustomerDestinationLocationLatitude(double customerDestinationLocationLatitude) {
        this.customerDestinationLocationLatitude = customerDestinationLocationLatitude;
    }

    public double getCustomerDestinationLocationLongitude() {
        return customerDestinationLocationLongitude;
    }

    public void setCustomerDestinationLocationLongitude(double customerDestinationLocationLongitude) {
        this.customerDestinationLocationLongitude = customerDestinationLocationLongitude;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this hail's value
     * too; setDateHailed likewise keeps the caller's object rather than a copy.
     */
    public Date getDateHailed() {
        return dateHailed;
    }

    public void setDateHailed(Date dateHailed) {
        this.dateHailed = dateHailed;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public double getDriverCurrentLocationLatitude() {
        return driverCurrentLocationLatitude;
    }

    public void setDriverCurrentLocationLatitude(double driverCurrentLocationLatitude) {
        this.driverCurrentLocationLatitude = driverCurrentLocationLatitude;
    }

    public double getDriverCurrentLocationLongitude() {
        return driverCurrentLocationLongitude;
    }

    public void setDriverCurrentLocationLongitude(double driverCurrentLocationLongitude) {
        this.driverCurrentLocationLongitude = driverCurrentLocationLongitude;
    }

    /**
     * Tips are a whole-number long; no currency or unit is attached here.
     */
    public long getTips() {
        return tips;
    }

    public void setTips(long tips) {
        this.tips = tips;
    }

    public long getChildrenSeat() {
        return childrenSeat;
    }

    public void setChildrenSeat(long childrenSeat) {
        this.childrenSeat = childrenSeat;
    }
    public long getIsWheel() {
        return isWheel;
    }

    public void setIsWheel(long isWheel) {
        this.isWheel = isWheel;
    }

    public long getTrack() {
        return track;
    }

    public void setTrack(long track) {
        this.track = track;
    }

    public long getLuggageNumber() {
        return luggageNumber;
    }

    public void setLuggageNumber(long luggageNumber) {
        this.luggageNumber = luggageNumber;
    }

    public long getPassengerNumber() {
        return passengerNumber;
    }

    public void setPassengerNumber(long passengerNumber) {
        this.passengerNumber = passengerNumber;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * time and estimatedtime are separate strings; neither accessor falls back to the other when
     * one is null.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Returns the text as last set; no formatting or parsing is applied.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
