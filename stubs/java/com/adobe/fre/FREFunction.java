/*
 * Stand-in for the app runtime's native-extension API: one function the app calls by name.
 */
package com.adobe.fre;

public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
