/*
 * Turns a map of bookings keyed by id into a fresh list of its values, typed as AdvanceBooking.
 */
package com.bravefen.customers.util;

import com.bravefen.customers.model.AdvanceBooking;
import com.bravefen.customers.model.PreBooking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookingListUtil {

	/**
	 * Every value must be an AdvanceBooking, or the cast throws ClassCastException. Order follows
	 * the map's value iteration; an empty map gives an empty list.
	 */
	public static List<AdvanceBooking> getBookingList(Map<Long, PreBooking> advanceBookings) {
		List<AdvanceBooking> bookingInfos = new ArrayList<AdvanceBooking>();
		// The list is new, so adding to or removing from it leaves the map alone; the booking
		// objects themselves are shared.
		Collection<PreBooking> values = advanceBookings.values();
		Iterator<PreBooking> iterator = values.iterator();
		while (iterator.hasNext()) {
			AdvanceBooking bookingInfo = (AdvanceBooking) iterator.next();
			bookingInfos.add(bookingInfo);
		}
		
		return bookingInfos;
	}

}
