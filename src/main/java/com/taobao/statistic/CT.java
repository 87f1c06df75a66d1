/*
 * A one-constant enum of control kinds.
 */
package com.taobao.statistic;

/**
 * Control types. toString() is the action name that gets sent.
 */
public enum CT {
    Button
}
