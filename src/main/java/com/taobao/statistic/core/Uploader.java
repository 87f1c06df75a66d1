/*
 * Runs one daemon thread that flushes DataManager's queue each INTERVAL milliseconds, or at once
 * when woken. A round is skipped while stopped or while the Callback reports no connection. The
 * flags woken, stopped and cancelled are read and written under the uploader's monitor. wait and
 * notifyAll link the calling threads to the upload thread.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.module.data.DataManager;

import org.garnevio.android.library.connection.ConnectionChangeReceiver;

/**
 * Upload thread (also the engine's timer): uploads the stored records when woken and every
 * INTERVAL. stop pauses uploads, cancel ends the thread.
 */
public final class Uploader implements Runnable {

    private static final long INTERVAL = 60000L;

    /**
     * Connectivity as the receiver reports it; a new connection wakes the uploader.
     */
    public static final class Callback implements ConnectionChangeReceiver.Callback {
        /**
         * Starts true, so uploads run until the receiver first reports a lost connection.
         */
        private volatile boolean connected = true;
        /**
         * Set by setCallback; until then a reconnect wakes nothing.
         */
        private volatile Uploader uploader = null;

        @Override
        public void onConnectionChanged(boolean connected) {
            this.connected = connected;
            Uploader target = uploader;
            if (connected && target != null) {
                target.wake();
            }
        }
    }

    private final CoreContext core;
    private Callback callback = null;
    private Thread thread = null;
    private boolean woken = false;
    private boolean stopped = false;
    private boolean cancelled = false;

    Uploader(CoreContext core) {
        this.core = core;
    }

    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
        callback.uploader = this;
    }

    public synchronized void start() {
        stopped = false;
        // thread is never cleared, so the thread is created at most once per Uploader and never
        // after cancel.
        if (thread == null && !cancelled) {
            thread = new Thread(this, "TBSUploader");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void wake() {
        woken = true;
        notifyAll();
    }

    public synchronized void stop() {
        stopped = true;
    }

    public synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                // A wake that arrives while a flush is running stays recorded in woken, so the
                // next round runs at once instead of waiting.
                if (!woken && !cancelled) {
                    try {
                        wait(INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (cancelled) {
                    return;
                }
                woken = false;
                // A skipped round still clears woken, so its records wait for the next wake or
                // timeout.
                if (stopped || (callback != null && !callback.connected)) {
                    continue;
                }
            }
            // Runs outside the monitor, so wake, stop and cancel don't block during the network
            // post.
            DataManager.getInstance(core).flush();
        }
    }
}
