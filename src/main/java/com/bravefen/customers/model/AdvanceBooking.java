/*
 * Holds the details of one advance booking as mutable fields with a getter and setter for each and
 * no other logic. Identifiers are longs, coordinates doubles, and dates, addresses, status and
 * payment details plain strings. Nothing is parsed, validated or derived, so each value reads back
 * exactly as last set, or as the Java default of 0, 0.0 or null if never set.
 */
package com.bravefen.customers.model;

public class AdvanceBooking {
    /**
     * Related records are referred to by numeric id only; no object references are held, and an id
     * that was never set reads as 0.
     */
    long customer_id;
    long driver_id;
    /**
     * The dialling code and number are kept apart and never joined here; a caller needing the full
     * number must combine them itself.
     */
    String dial_code;
    String phone_no;
    long operator_id;
    long minicab_id;
    long payment_account_id;
    /**
     * The passenger's name and phone are independent of the dial_code and phone_no fields above;
     * nothing copies one into the other.
     */
    String passeanger_name;
    String passenger_phone;
    /**
     * Address and postcode are separate strings; setting either leaves the other and the
     * coordinates unchanged.
     */
    String pick_address;
    String pick_postcode;
    String des_address;
    /**
     * Coordinates are stored with no range check; an unset pair reads as 0.0, 0.0, which looks the
     * same as a real point at those values.
     */
    double pickup_lat;
    double pickup_long;
    double des_lat;
    double des_long;
    /**
     * The passenger count is a long with no lower or upper bound enforced.
     */
    long n_passenger;
    /**
     * Kept as text in whatever format the caller supplies; nothing here converts it to a date, and
     * the same holds for created_date.
     */
    String pick_date_time;
    /**
     * A double with no rounding; display formatting is left to callers.
     */
    double price;
    String payment_type;
    String status;
    String booking_description;
    String cancel_type;
    String created_date;
    /**
     * A long rather than a boolean, so any number can be stored, not just 0 or 1.
     */
    long isarrival_sms;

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

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getDial_code() {
        return dial_code;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }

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

    public long getPayment_account_id() {
        return payment_account_id;
    }

    public void setPayment_account_id(long payment_account_id) {
        this.payment_account_id = payment_account_id;
    }

    /**
     * The accessor names keep the field's spelling, passeanger, so callers must use that spelling.
     */
    public String getPasseanger_name() {
        return passeanger_name;
    }

    public void setPasseanger_name(String passeanger_name) {
        this.passeanger_name = passeanger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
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

    public long getN_passenger() {
        return n_passenger;
    }

    public void setN_passenger(long n_passenger) {
        this.n_passenger = n_passenger;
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

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public long getIsarrival_sms() {
        return isarrival_sms;
    }

    /**
     * Like every setter here, stores the argument unchanged with no check.
     */
    public void setIsarrival_sms(long isarrival_sms) {
        this.isarrival_sms = isarrival_sms;
    }



}
