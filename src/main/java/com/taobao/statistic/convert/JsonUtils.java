/*
 * Reads a string field from a JSON object and, when that field holds JSON object text, parses it
 * into a flat map of string keys to string values. The getJsonMap method is the only public entry:
 * it passes the field text from getStringValue to parseJsonMap, which builds a JSONObject and
 * hands it to toMap. JSON errors are printed and become the default value or null rather than an
 * exception.
 */
package com.taobao.statistic.convert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils;

/**
 * Json解析工具.
 */
public final class JsonUtils {

    /**
     * 获取String值.
     * 
     * @param object
     *            json对象
     * @param name
     *            字段
     * @param defValue
     *            默认值
     * @return String
     */
    private static String getStringValue(JSONObject object, String name, String defValue) {
        // A null object or an empty name skips the lookup. A JSONException prints its trace and
        // yields defValue.
        if (object != null && !StringUtils.isEmpty(name)) {
            try {
                return object.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * 解析Map.
     * 
     * @param jsonString
     *            json字符串
     * @return Map
     */
    private static Map<String, String> parseJsonMap(String jsonString) {
        // Empty input, or text that fails to parse as a JSON object, returns null, so callers must
        // check for null rather than for an empty map.
        Map<String, String> map = null;
        if (!StringUtils.isEmpty(jsonString)) {
            try {
                map = toMap(new JSONObject(jsonString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 转化为Map.
     * 
     * @param object
     *            json对象
     * @return Map
     */
    private static Map<String, String> toMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> iterator = object.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each value is read as a string with an empty-string default, so a key whose read
            // fails still maps to an empty value.
            String value = getStringValue(object, key, "");
            // Entries with an empty key are left out of the map.
            if (!StringUtils.isEmpty(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * @param object
     *            json对象
     * @param name
     *            字段
     * @return Map
     */
    public static Map<String, String> getJsonMap(JSONObject object, String name) {
        // Passing null as the default means a missing field reaches parseJsonMap as null, which
        // then returns a null map.
        return parseJsonMap(getStringValue(object, name, null));
    }

}
