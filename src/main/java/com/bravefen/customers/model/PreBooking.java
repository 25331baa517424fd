/*
 * Subclasses the booking to add three plain fields and a setPrice(String). That method parses the
 * text and hands the number to the double setPrice, so callers can pass the server's price text
 * directly.
 */
package com.bravefen.customers.model;

/**
 * An advance booking as the customer's booking history lists it. Adds to AdvanceBooking the
 * booking id, the distance and the pick-up date and time, both kept as the server's text.
 */
public class PreBooking extends AdvanceBooking {
    private long id;
    private String distance;
    private String date_time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Sets the price from the server's text, for example "12.40". Null or blank text sets 0; any
     * other text that is not a number throws NumberFormatException.
     */
    public void setPrice(String price) {
        if (price == null || price.trim().length() == 0) {
            // Resolves to the double overload, not back into this method, so there is no
            // recursion.
            setPrice(0d);
        } else {
            // Trimming first lets ' 12.40 ' parse to 12.4, while a comma decimal such as '12,40'
            // throws.
            setPrice(Double.parseDouble(price.trim()));
        }
    }
}
