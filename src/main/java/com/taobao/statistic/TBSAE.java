/*
 * Holds one Engine per object and lets InitRunnable start or flush it and uninit stop it, both
 * serialised on a lock shared by every TBSAE object. uninit stops a started engine, drops the
 * reference, sets uninited and calls Engine.destroy with appKey. After that, InitRunnable only
 * logs an error.
 */
package com.taobao.statistic;

import android.util.Log;

import com.taobao.statistic.core.Core;
import com.taobao.statistic.core.Tracker;

public class TBSAE implements Uninitializable {

    Engine instance;
    private String appKey;
    boolean uninited;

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

    public class Network {}

    public class Adv {}

    public class CrashHandler {}

    public class Page {}

    public class Ext {}

    /**
     * owner must be set before run executes. run returns early when the owner has no engine or
     * context, and calls init() only on an engine that is not yet started; a started engine has
     * its tracker flushed instead.
     */
    static class InitRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (TBSAE.lock) {
                if (owner.uninited) {
                    Log.e("Call Method Error",
                          "TBSEngine:The init method does not appear in the uninit after.");
                } else {
                    if (owner.instance == null || owner.instance.getContext() == null)
                        return;
                    if (!(owner.instance.isStarted())) {
                        owner.instance.init();
                        owner.uninited = false;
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
    
        TBSAE owner;

    }
}
