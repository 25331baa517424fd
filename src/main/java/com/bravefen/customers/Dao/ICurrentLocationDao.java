/*
 * Declares one lookup of available drivers and customers near a coordinate pair.
 */
package com.bravefen.customers.Dao;

/**
 * The coordinates are plain doubles, and the interface states no range for them.
 */
public interface ICurrentLocationDao {
	public void getAvailableDriverAndCustomer(double lat, double lng ) throws Exception;
}
