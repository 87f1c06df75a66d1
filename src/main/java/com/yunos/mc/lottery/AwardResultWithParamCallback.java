/*
 * Adds no members; the final callbacks of AwardResultCallback do all the forwarding.
 */
package com.yunos.mc.lottery;

/**
 * An award received with its extra data answers as a plain award does.
 */
final class AwardResultWithParamCallback extends AwardResultCallback {
	AwardResultWithParamCallback(LotteryManager manager, McLottery.IReceiveAwardResultListener listener) {
		super(manager, listener);
	}
}
