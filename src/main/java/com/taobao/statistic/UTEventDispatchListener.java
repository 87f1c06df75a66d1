/*
 * Declares one boolean query, shouldDispatch, for implementers to answer.
 */
package com.taobao.statistic;

public interface UTEventDispatchListener {
    public boolean shouldDispatch();
}
