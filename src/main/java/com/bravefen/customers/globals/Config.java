package com.bravefen.customers.globals;

/**
 * Server settings. The base URLs are read once, when the class loads, from the system properties
 * "customers.server" and "customers.maps"; both end with "/".
 */
public class Config {
	/** Base URL of the app's web services; each rest client appends its endpoint name. */
	public static final String server_url1 = System.getProperty("customers.server",
			"http://localhost:8765/");

	/** Base URL of the geocoding, places and directions services. */
	public static final String map_server_url = System.getProperty("customers.maps",
			server_url1 + "maps/");

	/** Path, under server_url1, of the synchronous form-encoded login service. */
	public static final String bravefen_user_login_registration_service = "login_registration";

	/** Sent as "module" with register and login requests. */
	public static final String CABI_APP_MODULE = "Customer";

	/** Sent as "platform" with register and login requests. */
	public static final String CABI_APP_PLATFORM = "android";
}
