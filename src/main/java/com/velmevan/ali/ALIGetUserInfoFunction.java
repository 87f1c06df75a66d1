/*
 * Exposed as "getUserInfo", it requests the user's info asynchronously and answers with
 * EVENT_USER_INFO_SUCCEED or EVENT_USER_INFO_ERROR. call returns null before either event arrives.
 */
package com.velmevan.ali;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.de.aligame.tv.models.BaodianUserInfo;
import com.yunos.mc.user.AuthManager;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;

public class ALIGetUserInfoFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		getUserInfo();
		return null;
	}
	
	//获取用户信息
	public static void getUserInfo(){
		McUser.getUserInfo(new AuthManager.IGetUserinfoListener() {
			@Override
			public void onSuccess(BaodianUserInfo userInfo) {
				//onSuccess. get aliyun user property success
				Log.i("myinfo","userinfo:"+userInfo);
				// The AIR side receives one string, "nick:<nick> id:<id> userAuthCode:<code>", and
				// must parse the fields out of it.
				ALIExtension.notifyResult("EVENT_USER_INFO_SUCCEED", "nick:"+userInfo.getUserNick()+" id:"+userInfo.getUserId()+" userAuthCode:"+userInfo.getUserAuthCode());
			}
			
			@Override
			public void onError(int errCode) {
				// get userinfo error. such as network problem, service exception.
				Log.i("myinfo","get userinfo error:" +errCode+ " "+AliBaseError.getErrMsg(errCode));
				// The text carries the numeric code and the SDK's message for that code, as "get
				// userinfo error:<code> <message>".
				ALIExtension.notifyResult("EVENT_USER_INFO_ERROR", "get userinfo error:" +errCode+ " "+AliBaseError.getErrMsg(errCode));
			}
		});
	}

}
