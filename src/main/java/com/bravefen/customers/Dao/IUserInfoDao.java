/*
 * Declares customer account operations, most of which take and return a Customer: look up by
 * mobile and pin or by email, create, modify details or address, change phone number, confirm an
 * SMS code, and update or recover a pin. Logout returns a boolean. Fetching the address, resending
 * the code and sending a location by id and coordinates return void.
 */
package com.bravefen.customers.Dao;

import com.bravefen.customers.model.Customer;

public interface IUserInfoDao {

	public Customer GetCustomerInfoByMobileAndPin(Customer customer) throws Exception;
	public Customer GetCustomerInfoByEmailInPopUp(Customer customer) throws Exception;
	public Customer Create_Customer_info(Customer customer) throws Exception;
	public Customer Modify_Customer_info(Customer customer) throws Exception;
	public Customer Modify_Customer_address(Customer customer) throws Exception;
	public boolean logoutUser();
	public void GetCustomerAddressFromServer() throws Exception;
	public void SendCustomerLocationJsonDataToServer( long id,double latitude, double longitude ) throws Exception;
	public Customer CustomerPhoneNumberUpdate(Customer customer) throws Exception;

	public Customer userAuthenticationBySMSCode(Customer customer) throws Exception;
	public void resendSMScode(Customer customer) throws Exception;
	public Customer updatePinNumber(Customer customer) throws Exception;
	public Customer forgotPinNumber(Customer customer) throws Exception;

}
