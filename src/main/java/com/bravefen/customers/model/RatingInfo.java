/*
 * Carries the rating for one booking: ids of the booking, customer, operator and driver, numeric
 * scores for operator, driver and ontime, and a free-text comment beside each score. Fields are
 * set and read through plain accessors with no checks.
 */
package com.bravefen.customers.model;

public class RatingInfo {
    long booking_id;
    long customer_id;
    long operator_id;
    long driver_id;
    /**
     * Scores are doubles with no range enforced; unset ones read as 0.0, so a zero score cannot be
     * told apart from a missing one here.
     */
    double operator_rating;
    double driver_rating;
    double ontime;
    /**
     * Each comment pairs with the score of the same prefix but is stored independently, and stays
     * null until set.
     */
    String operator_comment;
    String  driver_comment;
    String  ontime_comment;

    public long getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(long booking_id) {
        this.booking_id = booking_id;
    }

    public long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(long customer_id) {
        this.customer_id = customer_id;
    }

    public long getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(long operator_id) {
        this.operator_id = operator_id;
    }

    public long getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(long driver_id) {
        this.driver_id = driver_id;
    }

    public double getOperator_rating() {
        return operator_rating;
    }

    public void setOperator_rating(double operator_rating) {
        this.operator_rating = operator_rating;
    }

    public double getDriver_rating() {
        return driver_rating;
    }

    public void setDriver_rating(double driver_rating) {
        this.driver_rating = driver_rating;
    }

    public double getOntime() {
        return ontime;
    }

    /**
     * ontime is a number and ontime_comment its text; setting one leaves the other unchanged.
     */
    public void setOntime(double ontime) {
        this.ontime = ontime;
    }

    public String getOperator_comment() {
        return operator_comment;
    }

    public void setOperator_comment(String operator_comment) {
        this.operator_comment = operator_comment;
    }

    public String getDriver_comment() {
        return driver_comment;
    }

    public void setDriver_comment(String driver_comment) {
        this.driver_comment = driver_comment;
    }

    public String getOntime_comment() {
        return ontime_comment;
    }

    public void setOntime_comment(String ontime_comment) {
        this.ontime_comment = ontime_comment;
    }
}
