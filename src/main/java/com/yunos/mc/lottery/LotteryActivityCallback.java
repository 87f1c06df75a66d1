/*
 * Adapts the TV service's activity-info callbacks to a McLottery.IReceiveActivitesListener. It
 * logs the received activities and turns service error strings and auth expiry into integer codes.
 * Every method does nothing when the listener is null.
 */
package com.yunos.mc.lottery;

import com.de.aligame.tv.models.ActivityInfoModel;
import com.de.aligame.tv.tvservice.TvServiceListeners;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

import java.util.ArrayList;

final class LotteryActivityCallback implements TvServiceListeners.ActivityInfoListener {
	LotteryActivityCallback(LotteryManager manager, McLottery.IReceiveActivitesListener listener) {
		this.lotteryManager = manager;
		this.listener = listener;
	}

	@Override
	public final void onActivityInfo(ActivityInfoModel info) {
		// The logging also sits inside this check, so with no listener the result is dropped
		// without a trace. A null info is still passed on to onResult.
		if (listener != null) {
			McLog.d(LotteryManager.TAG, "info=" + info);

			if (info != null) {
				ArrayList activities = info.obtainActivities();
				McLog.d(LotteryManager.TAG, "activities=" + activities);
				if (activities != null) 
					McLog.d(LotteryManager.TAG, "acitvities size=" + activities.size());
			}
			
			this.listener.onResult(info);
		}
	}

	@Override
	public final void onAuthExpire() {
	    if(listener!=null){
	        listener.onError(AliBaseError.INT_ERROR_AUTH_EXPIRED, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_AUTH_EXPIRED));
	    }        
	}

	@Override
	public final void onError(String errorCode, String errorMsg) {
		if (listener != null) {
			// The service reports codes as strings, and parse turns them into the integer codes
			// that listeners expect.
			listener.onError(McConstants.ErrorCodes.parse(errorCode), errorMsg);
		}
	}

	final LotteryManager lotteryManager;
	final McLottery.IReceiveActivitesListener listener;
}
