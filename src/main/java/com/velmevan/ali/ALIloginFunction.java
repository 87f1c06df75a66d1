/*
 * Exposed as "login", it returns at once after starting a background thread. That thread reads
 * McUser.isAuth only to log it, then calls McUser.loginAuth(0) whatever the value was.
 */
package com.velmevan.ali;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.McLog;

public class ALIloginFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		checkAuthWithLogin();

		return null;
	}
	
	//判断验证登录状态确认登录
	public static void checkAuthWithLogin() {
		// Each call starts its own thread, so repeated calls can run at the same time.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean isAuth = McUser.isAuth();
				McLog.d("myinfo", "isAuth:" + isAuth);
				McUser.loginAuth(0);
			}
		}).start();
	}

}
