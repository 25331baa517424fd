/*
 * Declares the hail operations: lookups by driver or hail id, delete, trip completion, status and
 * price changes, acceptance of a given hail id, and receiving hail data.
 */
package com.bravefen.customers.Dao;

/**
 * Only hailAccept is declared to throw Exception; the other methods throw no checked exception.
 */
public interface IHailInfoDao {
	public void getDirectHailInfoByDriverId();
	public void getHailInfoByHailId();
	public void driverHailDelete();
	public void hailTripCompletedByHailId();
	public void driverHailStatusChange(String status);
	public void priceChangeByDriverId(String price, String flag);
	public void hailAccept(String hail_id)throws Exception;
	public void receiveDriverHailJsonDataFromServer();
	

}
