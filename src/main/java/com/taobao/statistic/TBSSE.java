package com.taobao.statistic;

/**
 * The lock is static and shared by all TBSSE instances. Uninit marks the owner so a later init
 * runnable logs and returns.
 */
public class TBSSE implements Uninitializable {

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
            // Destroy runs even when no engine was held.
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
}
