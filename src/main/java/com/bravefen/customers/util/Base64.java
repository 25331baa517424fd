/*
 * Delegates to Android's encoder with NO_WRAP, giving one unbroken line with no line feeds.
 */
package com.bravefen.customers.util;

/**
 * Standard Base64 (RFC 4648 alphabet, "=" padding, no line breaks), used for the pictures the app
 * uploads inside JSON.
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
