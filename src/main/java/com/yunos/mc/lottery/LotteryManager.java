/*
 * Entry point for lottery requests, built as a lazily created singleton. Each method wraps the
 * caller's listener in a callback object and forwards the request to the shared TV service from
 * BaodianApi. No state is kept between calls, and results arrive only through the callbacks.
 */
package com.yunos.mc.lottery;

import com.yunos.mc.BaodianApi;

public class LotteryManager {

    static String TAG = LotteryManager.class.getSimpleName();
    
    static LotteryManager sInstance = null;
    
    /**
     * Double-checked locking gives all callers one shared instance.
     */
    public static LotteryManager getInstance() {
    	if (sInstance == null) {
    		synchronized (LotteryManager.class) {
    			if (sInstance == null)
    				sInstance = new LotteryManager();
    		}
    	}
    	return sInstance;
    }
    
    public final void requestAllowLottery(String activityId, McLottery.IAllowLotteryListener listener) {
        BaodianApi.getTvService().requestAllowLottery(activityId, new AllowLotteryCallback(this, listener));    	
    }
    
    public final void requestActivities(String activityId, McLottery.IReceiveActivitesListener listener) {
        BaodianApi.getTvService().requestActivities(activityId, new LotteryActivityCallback(this, listener));
    }
    
    public final void receiveAward(String activityId, String awardId, McLottery.IReceiveAwardResultListener listener) {
        // The same fixed literal is passed for both middle arguments. receiveAwardWithParam below
        // does the same and adds receiveParam.
        BaodianApi.getTvService().receiveAward(activityId, awardId, "OSTV", "OSTV", new AwardResultCallback(this, listener));
    }
    
    public final void receiveAwardWithParam(String activityId, String awardId, String receiveParam, McLottery.IReceiveAwardResultListener listener) {
        BaodianApi.getTvService().receiveAwardWithParam(activityId, awardId, "OSTV", "OSTV", receiveParam, new AwardResultWithParamCallback(this, listener));
    }
    
}
