/*
 * Declares fields only; with no methods, only same-package code can reach them.
 */
package com.bravefen.customers.model;

import java.util.Date;

public class Licence {
    long id;
    long taxiCabId;
    Date created;
    Date modified;
    String pcoRegistrationNo;
    String badgeDetails;
    String hackneyPlateDetail;
    boolean isActive;
}
