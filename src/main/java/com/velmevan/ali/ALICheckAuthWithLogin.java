/*
 * Exposed as "checkAuthWithLogin", it runs the SDK login-auth check and only logs a failure; it
 * sends no event and always returns null.
 */
package com.velmevan.ali;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.yunos.mc.user.McUser;

//判断验证登录状态确认登录
public class ALICheckAuthWithLogin implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		if (!McUser.checkAuthWithLogin()) {
			Log.i("myinfo","checkAuthWithLogin failed!");
		}
		return null;
	}

}
