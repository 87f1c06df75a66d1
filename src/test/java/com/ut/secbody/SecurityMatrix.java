/*
 * Collects every trace passed to dataReceive in a thread-safe static queue, so a test can wait on
 * it with poll and a timeout.
 */
package com.ut.secbody;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test stand-in for the security library that SecurityMatrixBridge looks up: keeps each trace.
 */
public class SecurityMatrix {

    public static final BlockingQueue<String> traces = new LinkedBlockingQueue<String>();

    public static void dataReceive(String trace) {
        traces.add(trace);
    }
}
