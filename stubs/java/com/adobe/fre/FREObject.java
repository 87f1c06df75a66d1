/*
 * Stand-in for the app runtime's native-extension API: a value passed between the app and the
 * extension. It holds one int or String.
 */
package com.adobe.fre;

public class FREObject {

	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) {
		return new FREObject(Integer.valueOf(value));
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
			FREWrongThreadException, IllegalStateException {
		// This stub skips AIR's thread and validity checks, so only a type mismatch throws.
		if (!(value instanceof Integer)) {
			throw new FRETypeMismatchException();
		}
		return (Integer) value;
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
			FREWrongThreadException, IllegalStateException {
		if (value != null && !(value instanceof String)) {
			throw new FRETypeMismatchException();
		}
		return (String) value;
	}
}
