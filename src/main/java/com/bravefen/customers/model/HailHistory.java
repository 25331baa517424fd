/*
 * Holds one past hail as plain fields set after the default constructor. The id and the passenger
 * count are numbers; everything else is text passed through unchanged.
 */
package com.bravefen.customers.model;

/**
 * One past hail as the history list shows it. Amount and distance are kept as text.
 */
public class HailHistory {
    /**
     * A long defaulting to 0, so 0 cannot be told apart from an id that was never set.
     */
    private long hailId;
    /**
     * The date is a string that is never parsed here, so sorting by it compares text, not time.
     */
    private String hailDate;
    /**
     * Start and destination addresses are free text and are not linked to any coordinates.
     */
    private String customerCurrentAddress;
    private String customerDestinationAddress;
    private String amount;
    private String paymentType;
    private String distance;
    /**
     * Held as a long defaulting to 0; nothing here checks that it is positive.
     */
    private long passengerNumber;

    public long getHailId() {
        return hailId;
    }

    public void setHailId(long hailId) {
        this.hailId = hailId;
    }

    public String getHailDate() {
        return hailDate;
    }

    public void setHailDate(String hailDate) {
        this.hailDate = hailDate;
    }

    public String getCustomerCurrentAddress() {
        return customerCurrentAddress;
    }

    public void setCustomerCurrentAddress(String customerCurrentAddress) {
        this.customerCurrentAddress = customerCurrentAddress;
    }

    public String getCustomerDestinationAddress() {
        return customerDestinationAddress;
    }

    public void setCustomerDestinationAddress(String customerDestinationAddress) {
        this.customerDestinationAddress = customerDestinationAddress;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPassengerNumber(long passengerNumber) {
        this.passengerNumber = passengerNumber;
    }
}
