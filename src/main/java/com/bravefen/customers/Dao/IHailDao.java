/*
 * Declares hail operations that pass Hail objects and long ids. Three calls send a hail and return
 * a Hail: one takes three extra long values and one takes a driver id. Other calls decline a hail,
 * accept a price with pickup coordinates, delete, clear with a comment, complete payment, answer a
 * push id, and fetch hail, driver and price data. Two of the receive calls return a long.
 */
package com.bravefen.customers.Dao;

import com.bravefen.customers.model.Hail;

public interface IHailDao {

		public Hail SendCustomerHailJsonDataToServer(Hail hail);
		public Hail SendCustomerHailJsonDataForDriverSearchToServer(Hail hail,long decline1,long decline2,long decline3);
		public  void DeclineHailByCustomerJsonDataToServer(long hail_id, long driver_id);
		public  void completePayment(Hail hail);
		public  void AcceptHailPriceByCustomerJsonDataToServer(long hail_id, String status,double pickUpLatitude, double pickUpLongitude);
		public  long ReceiveDriverHailJsonDataFromServer();
		public  void ReceiveDriverLocationJsonDataFromServer(long driver_id);
		public  void ReceiveDriverInformationJsonDataFromServer();
		public  long ReceiveHailJsonDataFromServer(long hailId);
		public  void ReceiveJsonPriceDataFromServer();
		public  void HailDeleteByCustomerJsonDataToServer(long hail_id);
		public void statusChangedResponse(long pushId);
		public void HailClearByCustomerJsonDataToServer(String comment);
		public Hail sendCustomerHailJsonDataForDirectHail(Hail hail, long driver_id);
		public void getHailInformationByCustomerIDFromServer();
	}
