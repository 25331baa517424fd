/*
 * Declares one void postcode-data fetch that may throw Exception.
 */
package com.bravefen.customers.Dao;

public interface IPostCodeInfoDao{
	public void getPostCodeInfoJsonDataFromServer() throws Exception;
}
