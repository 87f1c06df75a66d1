/*
 * A one-constant enum; Events passes it as a record's arg1.
 */
package com.taobao.statistic;

public enum EventType {
    NORMAL
}
