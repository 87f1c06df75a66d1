/*
 * Keeps engines by app key and drives each engine's life cycle. start must come first, since init,
 * stop and destroy all use the context it builds. init enables event handling and sets the flag
 * only on success, and stop clears the flag.
 */
package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.core.CoreContext;
import com.taobao.statistic.core.init.InitTaskChain;
import com.taobao.statistic.core.tasks.UninitTaskChain;

import java.util.HashMap;
import java.util.Map;

/**
 * One statistics engine per app key. start builds its context, init runs the init chain and stop
 * the uninit chain.
 */
public class Engine {

    private static final Map<String, Engine> engines = new HashMap<String, Engine>();

    private CoreContext context = null;
    private volatile boolean started = false;

    public static Engine create(String appKey) {
        Engine engine = new Engine();
        synchronized (engines) {
            // A repeated key replaces the entry; the earlier engine is not shut down here.
            engines.put(appKey, engine);
        }
        return engine;
    }

    public static void destroy(String appKey) {
        Engine engine;
        synchronized (engines) {
            engine = engines.remove(appKey);
        }
        // The context is null until start has run, which leaves nothing to shut down.
        if (engine != null && engine.getContext() != null) {
            engine.getContext().shutdown();
        }
    }

    /**
     * Events sent from now on are queued; they are stored once init succeeds.
     */
    public void start(Context context) {
        this.context = new CoreContext(context);
    }

    /**
     * True when every init task ran and reported 0; queued events are then released.
     */
    public boolean init() {
        // Stays -1 unless the listener reports before execute returns, in which case init counts
        // as failed.
        final int[] status = { -1 };
        boolean ran = new InitTaskChain(context, new TBS.OnInitFinishListener() {
            @Override
            public void onInitFinish(int code) {
                status[0] = code;
            }
        }).execute();
        if (ran && status[0] == 0) {
            context.events().enable();
            started = true;
        }
        // Returns the flag, not this run's outcome: once true it stays true until stop.
        return started;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        new UninitTaskChain(context).execute();
        started = false;
    }

    public CoreContext getContext() {
        return context;
    }
}
