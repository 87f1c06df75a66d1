/*
 * Returns the telephony device id or subscriber id when it can be read, and otherwise a random
 * 16-byte id in Base64. The random id is built anew on every call and never stored, so two
 * fallback calls give different values.
 */
package com.ta.utdid2.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

/**
 * 获取手机信息辅助类
 */
public class PhoneInfoUtils {
	/**由时间与随机数拼成16字节，生成Base64编码的随机标识*/
	private static String generateRandomId() {
		// Seconds since the epoch and nanoTime are both truncated to int; IntUtils.getBytes must
		// return at least four bytes each, or arraycopy throws.
		byte[] bs1 = IntUtils.getBytes((int)(System.currentTimeMillis()/1000));
		byte[] bs2 = IntUtils.getBytes((int)System.nanoTime());
		byte[] bs3 = IntUtils.getBytes(new Random().nextInt());
		byte[] bs4 = IntUtils.getBytes(new Random().nextInt());

		byte[] result=new byte[16];
		System.arraycopy(bs1, 0, result, 0, 4);
		System.arraycopy(bs2, 0, result, 4, 4);
		System.arraycopy(bs3, 0, result, 8, 4);
		System.arraycopy(bs4, 0, result, 12, 4);

		// Sixteen bytes encode to 24 characters ending in two padding signs, with no line break.
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}
	
	public static String getDeviceIdOrRandom(Context context) {
		String deviceId = null;
		// A null context, a missing manager, an empty id or any exception such as a denied
		// permission all lead to the random id.
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
					deviceId = tm.getDeviceId();
			}
		}
		catch (Exception ex) {
		}

		return (StringUtils.isEmpty(deviceId)) ? generateRandomId() : deviceId;
	}

	public static String getSubscriberIdOrRandom(Context context) {
		String subscriberId = null;
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
					subscriberId = tm.getSubscriberId();
			}
		}
		catch (Exception ex) {
		}

		return (StringUtils.isEmpty(subscriberId)) ? generateRandomId() : subscriberId;
	}

}
