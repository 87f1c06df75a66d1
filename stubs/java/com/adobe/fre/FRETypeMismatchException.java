/*
 * Stand-in for the app runtime's native-extension API: thrown when a value is not of the type asked for.
 */
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {

	public FRETypeMismatchException() {
	}
}
