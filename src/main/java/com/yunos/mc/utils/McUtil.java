/*
 * Detects the device environment. isYunOs checks an Android system property read by reflection
 * plus two Java system properties, while isGameBox and isMagicBox match substrings of Build.MODEL.
 * SystemPropertyReader caches the reflected class and method in static fields on first use.
 */
package com.yunos.mc.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class McUtil {
	static String TAG = McUtil.class.getSimpleName();
	static String SEPARATOR_AMP = "&";
	static String SEPARATOR_STAR = "*";
	public static boolean isYunOs() {
		// True when ro.yunos.product.chip has any non-null value as read through
		// SystemPropertyReader.
		boolean hasChipProperty = SystemPropertyReader
				.getProperty("ro.yunos.product.chip") != null;
		// These read Java system properties through System.getProperty, not Android ones. The VM
		// name is lower-cased so any casing of "lemur" matches, and because java.vm.name is
		// fetched twice, the null check guards the second call.
		boolean hasYunOsJavaProperty = (System.getProperty("java.vm.name") != null && System
				.getProperty("java.vm.name").toLowerCase().contains("lemur"))
				|| System.getProperty("ro.yunos.version") != null;
		return hasChipProperty || hasYunOsJavaProperty;
	}

	public static boolean isGameBox() {
		// Case-insensitive substring test, so a model such as "GameBox" returns true; a null model
		// returns false.
		return Build.MODEL != null && Build.MODEL.toLowerCase().contains("game");
	}
	
	public static boolean isMagicBox() {
		return Build.MODEL != null && Build.MODEL.toLowerCase().contains("magicbox");
	}

	// Reads android.os.SystemProperties through reflection; returns null on failure.
	static final class SystemPropertyReader {
	    private static Class<?> systemPropertiesClass = null;
	    private static Method getMethod = null;
	    public static String getProperty(String key) {
	        String rc = null;
	        try {
	            // Once the lookup succeeds, later calls skip it and reuse the cached class and
	            // method.
	            if (systemPropertiesClass == null) {
	                systemPropertiesClass = Class.forName("android.os.SystemProperties");
	                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
	            }
	        } catch (Exception e1) {
	            e1.printStackTrace();
	        }
	        try {
	            // get is static, so Method.invoke ignores the receiver argument. If the lookup
	            // above failed, getMethod is null, the call throws, and rc stays null.
	            rc = (String) getMethod.invoke(systemPropertiesClass, key);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return rc;
	    }
	}
}
