/*
 * Declares one void call that sends a contact message's four text fields.
 */
package com.bravefen.customers.Dao;

public interface IContactUsDao {
	public void sendContactUsMailToServer(String name, String email, String message, String subject);
}
