package com.bravefen.customers.Dao;

/**
 * The coordinates are plain doubles, and the interface states no range for them.
 */
public interface ICurrentLoactionDao {
	public void getAvailableDariverAndCustomer(double lat, double lng ) throws Exception;
}
