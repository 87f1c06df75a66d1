/*
 * Holds a key, a value and optional string tags given at construction, with getters; the
 * constructor sets extra to null and nothing here changes it.
 */
package com.taobao.statistic;

public class Arg {

    private Object key;
    private Object value;
    private Object extra;
    private String[] tags;

    public Arg(Object key, Object value, String... tags) {
        super();
        this.key = key;
        this.value = value;
        this.extra = null;
        this.tags = tags;
    }

    public final Object getKey() {
        return key;
    }

    public final Object getValue() {
        return value;
    }

    public final Object getExtra() {
        return extra;
    }

    public final String[] getTags() {
        return tags;
    }
}
