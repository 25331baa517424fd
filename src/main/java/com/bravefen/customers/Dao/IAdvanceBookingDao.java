/*
 * Declares the advance-booking operations: send a new booking, fetch bookings, edit a description,
 * cancel, hide, and set a status by string id. Every method returns void.
 */
package com.bravefen.customers.Dao;

import com.bravefen.customers.model.AdvanceBooking;
import com.bravefen.customers.model.AdvanceBookingList;

public interface IAdvanceBookingDao {
	public void sendBookingDataToServer(AdvanceBooking advance_booking);
	public void ReceiveBookingListFromServer();
	public void editBookingDescription(AdvanceBookingList advanceBookingList);
	public void cancelBooking(AdvanceBookingList advanceBookingList);
	public void hideBooking(AdvanceBookingList advanceBookingList);
	public void changeBookingStatus(String status, String id);
	public void receiveAdvanceBookingListJsonDataFromServer();
}
