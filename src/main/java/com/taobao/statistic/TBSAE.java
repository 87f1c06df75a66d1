package com.taobao.statistic;

/**
 * The lock is static, so every TBSAE instance shares it. Uninit sets uninited, so a pending init
 * runnable logs and returns.
 */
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
            // Destroy runs even when no engine was held.
            Engine.destroy(appKey);
        }
    }

    public class Network {}

    public class Adv {}

    public class CrashHandler {}

    public class Page {}

    public class Ext {}
}
