/*
 * Launches a video chat by broadcasting an intent, but only after a chain of checks passes: the
 * user must be authorized, a specific companion package must be installed, and that package must
 * be running. Each failed check reports a distinct error code to the optional listener and stops
 * there. The class itself is a lazily created process-wide singleton.
 */
package com.yunos.mc.chat;

import android.content.Intent;

import com.yunos.mc.app.AppContext;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;
import com.yunos.mc.utils.PackageTarget;
import com.yunos.mc.utils.PackageUtils;

public class McVideoChat {
	static String TAG = McVideoChat.class.getSimpleName();

	private static McVideoChat sInstance = null;

	
	/**
	 * Double-checked locking makes concurrent first callers share one instance.
	 */
	public static McVideoChat init() {
		if (sInstance == null)
			synchronized(McVideoChat.class) {
				if (sInstance == null)
					sInstance = new McVideoChat();
			}
		return sInstance;
	}
	
	IChatListener chatListener = null;
	
	public static interface IChatListener {
		public void onFail(int errCode);
		public void onSuccess();
	}
	
	
	public IChatListener getChatListener() {
		return chatListener;
	}
	
	/**
	 * A passing run only sends the broadcast. The listener is called only on the failure paths
	 * below and never with onSuccess here.
	 */
	public void startVideoChat(IChatListener listener) {
	    //通用判断登录逻辑
        if(!McUser.checkAuthWithLogin(2)){
            if(listener!=null)
                listener.onFail(AliBaseError.INT_ERROR_UNAUTHORIZED);
            return;
        }

		PackageTarget target = new PackageTarget();
		target.packageName = "com.yunos.tv.multiplevoice";
		//判断应用是否存在
		if(!PackageUtils.isInstalled(target)) {
			McLog.d(TAG, target.packageName + " not exsit.");
			if(listener!=null)
				listener.onFail(AliBaseError.INT_ERROR_NOT_INSTALLED_VIDEOCHAT);
			return;
		}
		McLog.d(TAG, target.packageName + " exsit."); 		

		if (!PackageUtils.isRunning(target.packageName)) {
			if(listener!=null)
				listener.onFail(3);
			McLog.d(TAG, target.packageName + " not running");
			return;
		}

		
		Intent intent = new Intent();
		intent.setAction("yunos.intent.action.STARTMULTIPLEVOICE");
		AppContext.getContext().sendBroadcast(intent);
	}

}
