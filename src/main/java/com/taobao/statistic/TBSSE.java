/*
 * Works like TBSAE: each object holds one Engine, uninit stops and releases it under a lock shared
 * by every TBSSE object, and InitRunnable later starts or flushes it unless uninit has run.
 */
package com.taobao.statistic;

import android.util.Log;

import com.taobao.statistic.core.Core;
import com.taobao.statistic.core.Tracker;

public class TBSSE implements Uninitializable {

    Engine instance;
    private String appKey;
    boolean uninited;

    /**
     * Static, so all TBSSE objects and their runnables share this one lock.
     */
    static Object lock = new Object();

    @Override
    public final void uninit() {

        synchronized (lock) {
            if (instance != null && instance.getContext() != null && instance.isStarted()) {
                instance.stop();
            }
            instance = null;
            uninited = true;
            Engine.destroy(appKey);
        }

    }

    public class Network {
    }

    public class Adv {
    }

    public class CrashHandler {
    }

    public class Ext {
    }

    /**
     * owner must be set before run. With no engine or context, run returns quietly, and an engine
     * that reports started is flushed instead of initialised.
     */
    static class InitRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (TBSSE.lock) {
                if (owner.uninited) {
                    Log.e("Call Method Error",
                          "TBSEngine:The init method does not appear in the uninit after.");
                } else {
                
                    if (owner.instance == null || owner.instance.getContext() == null)
                        return;
                
                    if (!(owner.instance.isStarted())) {
                        // Unlike TBSAE, uninited is cleared before init() runs, so it is already
                        // false if init() throws.
                        owner.uninited = false;
                        owner.instance.init();
                    } else {
                        Core core = owner.instance.getContext().getCore();
                        if (core != null) {
                            Tracker tracker = core.getTracker();
                            if (tracker != null) {
                                tracker.flush();
                            }
                        }
                    }
                
                
                }
            }
    
        }
    
        TBSSE owner;
    }
}
