/*
 * Adapts TvService's allow-lottery callbacks to McLottery.IAllowLotteryListener. The verdict and
 * reason pass through unchanged, auth expiry becomes INT_ERROR_AUTH_EXPIRED with AliBaseError's
 * message for it, and server error strings become int codes. With a null listener every callback
 * does nothing.
 */
package com.yunos.mc.lottery;

import com.de.aligame.tv.tvservice.TvServiceListeners;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.utils.AliBaseError;

final class AllowLotteryCallback implements TvServiceListeners.AllowLotteryListener {
	AllowLotteryCallback(LotteryManager manager, McLottery.IAllowLotteryListener listener) {
		this.lotteryManager = manager;
		this.listener = listener;
	}

	@Override
	public final void onAllowLottery(boolean allowed, String reason) {
		if (listener != null) {
			listener.onResult(allowed, reason);
		}
	}

	@Override
	public final void onAuthExpire() {
		if (listener != null) {
			listener.onError(AliBaseError.INT_ERROR_AUTH_EXPIRED, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_AUTH_EXPIRED));
		}
	}

	@Override
	public final void onError(String errorCode, String errorMsg) {
		if (listener != null) {
			// Only the code is translated: a null or unrecognised one becomes INT_ERROR_UNKNOWN,
			// while the server's message is kept.
			listener.onError(McConstants.ErrorCodes.parse(errorCode), errorMsg);
		}
	}

	final LotteryManager lotteryManager;
	final McLottery.IAllowLotteryListener listener;
}
