/*
 * Something that can report a version string.
 */
package com.taobao.statistic;

public interface IBuild {
    String getVersion();
}
