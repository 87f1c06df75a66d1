/*
 * Stand-in for the app runtime's native-extension API: thrown when a value is no longer valid.
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {

	public FREInvalidObjectException() {
	}
}
