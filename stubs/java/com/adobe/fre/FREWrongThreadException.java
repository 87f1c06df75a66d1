/*
 * Stand-in for the app runtime's native-extension API: thrown when a value is used outside the runtime's thread.
 */
package com.adobe.fre;

public class FREWrongThreadException extends Exception {

	public FREWrongThreadException() {
	}
}
