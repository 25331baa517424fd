/*
 * Holds one advance-booking row as plain fields, filled one at a time through setters after the
 * default constructor. No setter checks, trims or converts its value, and no field is derived from
 * another, so any subset may be set while the rest keep their defaults.
 */
package com.bravefen.customers.model;

/**
 * One row of the customer's advance bookings as the server lists it, with the operator, driver
 * and cab of the booking. Unset numbers read as 0 and unset strings as null.
 */
public class AdvanceBookingList {
    /**
     * The booking id is text while the other ids are long, so compare it with equals rather than
     * ==.
     */
    private String booking_id;
    /**
     * Each id defaults to 0, so 0 cannot be told apart from an id that was never set.
     */
    private long customer_id;
    private long driver_id;
    private long operator_id;
    private long minicab_id;
    private String passeanger_name;
    private String passenger_phone;
    /**
     * The pick-up is given as an address plus a post code and the destination as an address only;
     * both are free text as set.
     */
    private String pick_address;
    private String pick_postcode;
    private String des_address;
    /**
     * Pick-up and destination coordinates as latitude and longitude. An unset pair reads as 0, 0,
     * which is itself a valid point, so a zero pair does not prove the location is missing.
     */
    private double pickup_lat;
    private double pickup_long;
    private double des_lat;
    private double des_long;
    /**
     * Date and time are held together in one string that is never parsed here, so its format is
     * whatever the setter was given.
     */
    private String pick_date_time;
    /**
     * Defaults to 0.0, so an unset price reads the same as a price of zero.
     */
    private double price;
    /**
     * Payment type and status are plain strings; nothing here limits them to a fixed set of
     * values.
     */
    private String payment_type;
    private String status;
    /**
     * Distance is numeric and time is text; neither records its unit.
     */
    private double distance;
    private String time;
    private String vehicleType;
    private String created_date;
    /**
     * Contact name, email and telephone are set independently of the passenger fields above, and
     * setting one group never changes the other.
     */
    private String name;
    private String email;
    private String telephone;
    /**
     * A further coordinate pair, separate from the pick-up and destination pairs, that also
     * defaults to 0, 0.
     */
    private double lat;
    private double lng;
    /**
     * The driver's name comes in two parts that nothing joins, so code showing the full name must
     * combine them and allow for either part being null.
     */
    private String driver_firstname;
    private String driver_lastname;
    /**
     * Cab registration and cab type are text, so a registration keeps its letters, spaces and any
     * leading zeros.
     */
    private String cab_regi_number;
    private String cab_type;
    private String booking_description;
    /**
     * The list reply does not fill these four and nothing sets them, so they read as null and 0.
     */
    private String cancel_type;
    private String driver_image;
    /**
     * Both ratings are float, whereas OperatorInfo keeps its rating as a double.
     */
    private float rating;
    private float driver_rating;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(long customer_id) {
        this.customer_id = customer_id;
    }

    public long getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(long driver_id) {
        this.driver_id = driver_id;
    }

    public long getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(long operator_id) {
        this.operator_id = operator_id;
    }

    public void setMinicab_id(long minicab_id) {
        this.minicab_id = minicab_id;
    }

    public String getPasseanger_name() {
        return passeanger_name;
    }

    public void setPasseanger_name(String passeanger_name) {
        this.passeanger_name = passeanger_name;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getPick_address() {
        return pick_address;
    }

    public void setPick_address(String pick_address) {
        this.pick_address = pick_address;
    }

    public String getPick_postcode() {
        return pick_postcode;
    }

    public void setPick_postcode(String pick_postcode) {
        this.pick_postcode = pick_postcode;
    }

    public String getDes_address() {
        return des_address;
    }

    public void setDes_address(String des_address) {
        this.des_address = des_address;
    }

    public double getPickup_lat() {
        return pickup_lat;
    }

    public void setPickup_lat(double pickup_lat) {
        this.pickup_lat = pickup_lat;
    }

    public double getPickup_long() {
        return pickup_long;
    }

    public void setPickup_long(double pickup_long) {
        this.pickup_long = pickup_long;
    }

    public double getDes_lat() {
        return des_lat;
    }

    public void setDes_lat(double des_lat) {
        this.des_lat = des_lat;
    }

    public double getDes_long() {
        return des_long;
    }

    public void setDes_long(double des_long) {
        this.des_long = des_long;
    }

    public String getPick_date_time() {
        return pick_date_time;
    }

    public void setPick_date_time(String pick_date_time) {
        this.pick_date_time = pick_date_time;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDistance(double distance) {
        this.distance = distance;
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

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDriver_firstname() {
        return driver_firstname;
    }

    public void setDriver_firstname(String driver_firstname) {
        this.driver_firstname = driver_firstname;
    }

    public String getDriver_lastname() {
        return driver_lastname;
    }

    public void setDriver_lastname(String driver_lastname) {
        this.driver_lastname = driver_lastname;
    }

    public String getCab_regi_number() {
        return cab_regi_number;
    }

    public void setCab_regi_number(String cab_regi_number) {
        this.cab_regi_number = cab_regi_number;
    }

    public String getCab_type() {
        return cab_type;
    }

    public void setCab_type(String cab_type) {
        this.cab_type = cab_type;
    }

    public String getBooking_description() {
        return booking_description;
    }

    public void setBooking_description(String booking_description) {
        this.booking_description = booking_description;
    }

    public String getCancel_type() {
        return cancel_type;
    }

    public void setCancel_type(String cancel_type) {
        this.cancel_type = cancel_type;
    }

    public String getDriver_image() {
        return driver_image;
    }

    public float getRating() {
        return rating;
    }

    public float getDriver_rating() {
        return driver_rating;
    }
}
