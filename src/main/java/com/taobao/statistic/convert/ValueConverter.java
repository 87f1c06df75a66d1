/*
 * Provides small string helpers. The toStringValue method renders any object as text and turns
 * null into an empty string. The isEmpty method tests for null or zero length, and toStringArray
 * turns a map into key=value strings. Both toStringArray and PropertiesConverter use toStringValue
 * to normalise map keys.
 */
package com.taobao.statistic.convert;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 字符工具.
 */
public final class ValueConverter {
    /**
     * 将Object转化为string.
     * 
     * @param value
     *            object对象
     * @return String
     */
    public static String toStringValue(Object value) {
        String str = "";

        // Boxed numbers are appended to the empty start string, so Integer 7 gives "7" and Double
        // 1.5 gives "1.5". Short and Byte are widened to int first, so Byte -3 gives "-3".
        if (value != null) {
            if (value instanceof String) {
                str = ((String) value).toString();
            } else if (value instanceof Integer) {
                str += ((Integer) value).intValue();
            } else if (value instanceof Long) {
                str += ((Long) value).longValue();
            } else if (value instanceof Double) {
                str += ((Double) value).doubleValue();
            } else if (value instanceof Float) {
                str += ((Float) value).floatValue();
            } else if (value instanceof Short) {
                str += (int) ((Short) value).shortValue();
            } else if (value instanceof Byte) {
                str += (int) ((Byte) value).byteValue();
            } else if (value instanceof Boolean) {
                str = ((Boolean) value).toString();
            } else if (value instanceof Character) {
                str = ((Character) value).toString();
            } else {
                str = value.toString();
            }
        } else {
            // Null input returns an empty string, never null.
            return "";
        }
        return str;
    }

    /**
     * 判断是否为空.
     * 
     * @param value
     *            字符
     * @return true, 表示空; false, 表示非空
     */
    public static boolean isEmpty(String value) {
        if (value == null || value.length() <= 0)
            return true;
        return false;
    }

    /**
     * 转化为"键=值"形式的字符串数组.
     * 
     * @param params
     *            字符串集合
     * @return String[]形式
     */
    public static String[] toStringArray(Map<String, String> params) {
        // Entries with a null value are skipped, and a null key becomes an empty key.
        if (params != null) {
            List<String> listParams = new LinkedList<String>();

            for (Object key : params.keySet()) {
                String value = params.get(key);
                String keyStr = toStringValue(key);

                if (value != null && keyStr != null) {
                    // For a map holding a→1 and b→2, the entries become "a=1" and "b=2", in the
                    // map's key iteration order.
                    listParams.add(keyStr + "=" + value);
                }
            }

            // A null map, an empty map, or one whose values are all null gives null rather than an
            // empty array.
            if (listParams.size() > 0) {
                String[] strings = new String[listParams.size()];

                for (int index = 0; index < listParams.size(); index++) {
                    strings[index] = listParams.get(index);
                }

                return strings;
            }
        }

        return null;
    }
}
