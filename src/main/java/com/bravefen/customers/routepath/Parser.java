/*
 * Single-method contract through which route code gets a Route. JsonParser is the one shown
 * implementation.
 */
package com.bravefen.customers.routepath;

/**
 * Something that yields a driving route. parse() declares no checked exception, since its
 * callers catch none; a failure surfaces as an unchecked exception.
 */
public interface Parser {
	public Route parse();
}
