/*
 * Declares one void call that fetches hail history by customer id.
 */
package com.bravefen.customers.Dao;

public interface IHailHistoryDao {
	public void getHailInfoHistoryByCustomerId();

}
