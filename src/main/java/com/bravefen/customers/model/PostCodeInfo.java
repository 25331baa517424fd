/*
 * Wraps a single post code string, stored as given and null until set.
 */
package com.bravefen.customers.model;

/**
 * A post code the service covers.
 */
public class PostCodeInfo {
    private String postCode;

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
