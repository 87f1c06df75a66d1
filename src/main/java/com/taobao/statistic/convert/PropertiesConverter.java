/*
 * Copies a string map into a Properties object, converting each key through ValueConverter and
 * dropping entries whose value is null. A null map gives null rather than an empty Properties
 * object.
 */
package com.taobao.statistic.convert;

import java.util.Map;
import java.util.Properties;

/**
 * 转化为Properties类型.
 * 
 */
public final class PropertiesConverter {

    /**
     * 转化字符串串为Properties类型.
     * 
     * @param params
     *            字符集合
     * @return Properties
     */
    public static Properties toProperties(Map<String, String> params) {
        if (params != null) {
            Properties props = new Properties();

            for (Object key : params.keySet()) {
                String value = params.get(key);
                // A null key comes back from toStringValue as an empty string, so it is stored
                // under an empty key.
                String keyStr = ValueConverter.toStringValue(key);

                if (value != null && keyStr != null)
                    props.setProperty(keyStr, value);
            }

            return props;
        }

        return null;
    }

}
