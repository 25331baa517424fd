/*
 * Declares two operator lookups: one by cab type, postcode, children and pickup and drop
 * coordinates, and one by postcode alone.
 */
package com.bravefen.customers.Dao;

public interface IOperatorInfoDao {
		public void getOperatorListByCabTypeFromServer(String carType,String postCode,int children,double puLatitude,double puLongitude,double dropLatitude,double dropLongitude) throws Exception;
		public void ReceiveOperatorInfoJsonDataFromServer(String postCode) throws Exception;
}
