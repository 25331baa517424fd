/*
 * Holds the permission names C2D_MESSAGE and MAPS_RECEIVE as string constants in a nested class.
 */
package com.bravefen.customers.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.bravefen.customers.app.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE="com.bravefen.customers.app.permission.MAPS_RECEIVE";
    }
}
