/*
 * Declares void friend-tracking calls: send a request by email, receive, accept, decline, and
 * fetch a location.
 */
package com.bravefen.customers.Dao;

public interface IFriendTrackerDao {
	public void SendJsonFriendTrackInfoToServer(String email);
	public void ReceiveJsonFriendTrackInfoFromServer();
	public void AcceptFriendTrackInfoFromServer();
	public void DeclineFriendTrackInfoToServer();
	public void GetFriendLocationFromServer();
}
