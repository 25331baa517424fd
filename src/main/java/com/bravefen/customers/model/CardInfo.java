/*
 * Carries the values entered for one card payment as seven independent strings, with no parsing or
 * checks in any setter.
 */
package com.bravefen.customers.model;

/**
 * Payment card details and the amount to charge, all kept as text as entered. Unset values read
 * as null.
 */
public class CardInfo {
    private String cardType;
    private String cardHolderName;
    private String cardNumber;
    private String cvvNumber;
    /**
     * Month and year are separate strings, so '07' keeps its leading zero, and nothing checks that
     * the pair forms a real or future date.
     */
    private String expMonth;
    private String expYear;
    /**
     * The amount is text, so '12.5' and '12.50' are different strings and must be parsed before
     * any arithmetic.
     */
    private String amount;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCvvNumber() {
        return cvvNumber;
    }

    public void setCvvNumber(String cvvNumber) {
        this.cvvNumber = cvvNumber;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
