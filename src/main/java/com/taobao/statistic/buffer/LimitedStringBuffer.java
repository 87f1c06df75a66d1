/*
 * Keeps an ordered list of non-empty strings, holding at most fifty and dropping the oldest when
 * full, and joins them with a separator when asked. The add, clear and join methods share the list
 * under the instance lock. The expandMaxLength and resetMaxCount methods change the limits without
 * taking that lock.
 */
package com.taobao.statistic.buffer;

import java.util.ArrayList;

import org.garnevio.android.utils.StringUtils;

/**
 * 缓存.
 * 
 * 能够缓存指定大小或个数内的所有字符串.
 */
public class LimitedStringBuffer {

    /**
     * 全部数据数组.
     */
    private ArrayList<String> items = new ArrayList<String>();

    /**
     * 最大长度.
     */
    private int maxLength = -1;

    /**
     * 最大个数.默认是50个.
     */
    private int maxCount = 50;

    /**
     * 拼装全部数据.
     * 
     * @param separator
     *            分隔符.如果为空则默认使用逗号",".
     * @return 拼装的字符串.
     */
    public synchronized String join(String separator) {
        // The result starts as an empty string, so joining an empty buffer returns an empty
        // string, not null.
        String result = "";
        boolean first = true;

        // A null or empty separator falls back to a comma, so items a and b join as a,b.
        if (StringUtils.isEmpty(separator))
            separator = ",";

        if (maxCount < items.size()) {
            int start = items.size() - maxCount - 1;
            for (int i = start; i < items.size(); i++) {
                String item = items.get(i);
                if (item.length() + result.length() > maxLength) {
                    break;
                } else {
                    // 跳过空字符串
                    if (!StringUtils.isEmpty(item)) {
                        if (!first) {
                            result += separator;
                        }

                        result += item;

                        first = false;
                    }
                }
            }
        } else {
            // Items are appended in insertion order, with the separator only between them. Empty
            // strings never reach this loop because add ignores them.
            for (String item : items) {
                if (!first) {
                    result += separator;
                }

                result += item;

                first = false;
            }
        }

        return result;
    }

    /**
     * 清空所有缓存字符串.
     * 
     */
    public synchronized void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * 扩充缓存数据的长度.
     * 
     */
    public void expandMaxLength() {
        maxLength = 1024;
    }

    /**
     * 添加缓存字符串.
     * 
     * @param value
     *            需要缓存的字符串
     */
    public synchronized void add(String value) {
        // Null and empty values are ignored and evict nothing.
        if (!StringUtils.isEmpty(value)) {
            // The head is removed before the new value is appended, so the list never holds more
            // than maxCount entries. With 50 held, adding a 51st drops the oldest one first.
            if (items.size() >= maxCount) {
                items.remove(0);
            }
            items.add(value);
        }
    }

    /**
     * 重设最大个数.
     * 
     */
    public void resetMaxCount() {
        this.maxCount = 50;
    }

}
