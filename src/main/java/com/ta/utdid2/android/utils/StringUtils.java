/*
 * Holds a single string test; a string of only spaces counts as not empty.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

	/** null或长度为0时返回true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
