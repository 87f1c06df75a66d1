/*
 * Declares one uninit() method, which TBSAE and TBSSE implement.
 */
package com.taobao.statistic;

public interface Uninitializable {
    public void uninit();
}
