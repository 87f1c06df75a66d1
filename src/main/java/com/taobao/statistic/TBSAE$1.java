package com.taobao.statistic;

import android.util.Log;

import com.taobao.statistic.core.Core;
import com.taobao.statistic.core.Tracker;

/**
 * Init runnable bound to its owner. It holds TBSAE.lock so it cannot overlap uninit.
 */
class TBSAE$1 implements Runnable {

    @Override
    public void run() {
        synchronized (TBSAE.lock) {
            if (owner.uninited) {
                Log.e("Call Method Error",
                      "TBSEngine:The init method does not appear in the uninit after.");
            } else {
                // No engine or context means it returns without logging anything.
                if (owner.instance == null || owner.instance.getContext() == null)
                    return;
                // An engine that has not started gets initialized. A started one just flushes its
                // tracker.
                if (!(owner.instance.isStarted())) {
                    owner.instance.init();
                    // Cleared after init, whatever init returns.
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
