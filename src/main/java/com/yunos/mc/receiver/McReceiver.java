/*
 * Reacts to three broadcasts. A connectivity change with a usable network flushes cached
 * unsubmitted scores. A login broadcast whose success extra is true passes the reported origin to
 * AuthManager. An account-deletion broadcast clears stored authorization. Every branch needs
 * AppContext to hold a context and returns quietly when it does not.
 */
package com.yunos.mc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.yunos.mc.app.AppContext;
import com.yunos.mc.score.ReportScoreCache;
import com.yunos.mc.user.AuthManager;
import com.yunos.mc.utils.McLog;

public class McReceiver extends BroadcastReceiver {
	
	public static final String ACTION_LOGIN = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
	public static final String ACTION_DELETE_ACCOUNT ="com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";
	/**
	 * These are static, so the last values fetched are shared by all receiver instances and
	 * overwritten on each connectivity broadcast.
	 */
	static private ConnectivityManager connectivityManager;
	static private NetworkInfo networkInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action == null) return ; 
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			McLog.d("mark", "网络状态已经改变");  
			if(AppContext.getContext() == null){
				return;
			}
			   
			connectivityManager = (ConnectivityManager)AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null ){
				return;
			}
			   
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
	            // 网络连接正常
	            McLog.d("mark", "当前网络名称：" + networkInfo.getTypeName());
	            // Calls init rather than getInstance, so this works even if the cache was never
	            // initialized, a case in which getInstance would throw.
	            ReportScoreCache.init(AppContext.getContext()).submitCachedScores();
	        } else {
	            // 网络连接不正常
	        	McLog.d("mark", "没有可用网络");
	        }
			
		}
		else if(action.equals(ACTION_LOGIN))
		{ 
			McLog.d("mark", "登陆成功");
			Bundle mBundle = intent.getExtras();
			if(mBundle==null)
				return;
			if(mBundle.containsKey("aliyun_account_login_success"))
			{
				try
				{
					McLog.d("mark", "containsKey(aliyun_account_login_success)");
					// A missing or non-Boolean value throws here. The catch below only prints the
					// trace, so the login broadcast is then ignored.
					String loginSuccess = ((Boolean) mBundle.get("aliyun_account_login_success")).toString();
					if(loginSuccess == "true")
					{
						Bundle mBundle1 = intent.getExtras();
						String from = mBundle1.getString("from");
						McLog.d("mark", "Login From:" + from + " fromFlag:" + mBundle1.getInt("fromFlag"));
						if(AppContext.getContext() == null){
							return;
						}
						AuthManager.getInstance(AppContext.getContext()).handleAuthRequest(from);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if(action.equals(ACTION_DELETE_ACCOUNT))
		{
			try
			{
				if(AppContext.getContext() == null){
					return;
				}
				// Exceptions from clearing are printed and swallowed rather than escaping
				// onReceive.
				AuthManager.getInstance(AppContext.getContext()).clearAuth();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
