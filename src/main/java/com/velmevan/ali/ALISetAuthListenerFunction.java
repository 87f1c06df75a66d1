/*
 * Exposed as "setAuthListener", it registers a new auth listener with MagicCenter, like the one
 * init registers. That listener reports EVENT_AUTH_ERROR with the code and message, or
 * EVENT_AUTH_SUCCEED.
 */
package com.velmevan.ali;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.user.McUser;

public class ALISetAuthListenerFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("myinfo","ALISetAuthListenerFunction");
		MagicCenter.setAuthListener(new McUser.IAuthListener() {
			@Override
			public void onError(int errorCode, String eMsg) {
				// Error
				ALIExtension.notifyResult("EVENT_AUTH_ERROR", "setAuthListener error, errorCode=" + errorCode + " message=" + eMsg);
				Log.i("myinfo","setAuthListener error, errorCode=" + errorCode + " message=" + eMsg);
			}

			@Override
			public void onAuthSucess(int authstatus) {
				// first login success
				ALIExtension.notifyResult("EVENT_AUTH_SUCCEED", "setAuthListener succeed!");
				Log.i("myinfo","setAuthListener succeed!");
			}
		});
		return null;
	}

}
