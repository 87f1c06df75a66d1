/*
 * An Adobe AIR native-extension function that passes its first argument, as a string, to
 * ALIInitFunction.handler in a message with what set to 1. It returns null to the caller in every
 * case.
 */
package com.velmevan.ali;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

//来提示信息
public class ALIShowToast implements FREFunction {
	final static String TAG = "myinfo";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// The toast uses the context ALIInitFunction keeps, so nothing is shown before init.
		if (ALIInitFunction.mContext == null) {
			Log.i(TAG, "showToast before init");
			return null;
		}
		try {
			// A missing argument throws an index exception, which the RuntimeException branch only
			// logs.
			ALIInitFunction.handler.obtainMessage(1, args[0].getAsString()).sendToTarget();
		} catch (FRETypeMismatchException e) {
			Log.i(TAG, e.toString());
		} catch (FREInvalidObjectException e) {
			Log.i(TAG, e.toString());
		} catch (FREWrongThreadException e) {
			Log.i(TAG, e.toString());
		} catch (RuntimeException e) {
			Log.i(TAG, e.toString());
		}
		return null;
	}

}
