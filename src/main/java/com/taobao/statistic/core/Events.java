/*
 * Builds each record as one "||"-joined line and puts it on an ObjectDispatcher queue that this
 * class itself handles. Strings on the queue are stored in the DataManager only while enabled.
 * Runnables on the queue run in queue order, which is how upload and flush wait for records queued
 * before them. Engine.init calls enable once init succeeds, and CoreContext.shutdown closes the
 * queue.
 */
package com.taobao.statistic.core;

import android.text.TextUtils;

import com.taobao.statistic.Build;
import com.taobao.statistic.EventType;
import com.taobao.statistic.buffer.LimitedStringBuffer;
import com.taobao.statistic.convert.ValueConverter;
import com.taobao.statistic.module.data.DataManager;

import org.garnevio.android.library.dispatch.ObjectDispatcher;
import org.garnevio.android.library.dispatch.ObjectHandler;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Builds records and queues them. The queue is handled once the engine is inited: records go to
 * the DataManager, upload requests wake the uploader in queue order. Records of an engine never
 * inited are dropped.
 *
 * A record is 37 fields joined by "||": 31 context fields, then page, event id, arg1, arg2, arg3
 * and the "k=v" args joined by ",". Empty fields are "-".
 */
public final class Events implements ObjectHandler<Object> {

    /**
     * Event ids written into field 32; the Core send methods pick one per kind of record.
     */
    public static final int PAGE = 3001;
    public static final int CONTROL = 3002;
    public static final int CUSTOM = 3003;
    public static final int LOGIN = 3004;
    public static final int REGISTER = 3005;
    public static final int EXT = 3006;

    private final CoreContext core;
    private final ObjectDispatcher<Object> queue = new ObjectDispatcher<Object>(this);
    /**
     * Volatile because enable sets it while handle and flush read it, possibly on other threads.
     */
    private volatile boolean enabled = false;
    /**
     * Filled on the first record and reused after that.
     */
    private String version = null;

    Events(CoreContext core) {
        this.core = core;
    }

    public void send(String page) {
        record(page, PAGE, null, null, null);
    }

    public void send(String page, EventType type) {
        record(page, PAGE, type, null, null);
    }

    public void sendBuffered(String page, EventType type) {
        // arg2 marks the buffered and cached variants.
        record(page, PAGE, type, "buffered", null);
    }

    public void sendCached(String page, EventType type) {
        record(page, PAGE, type, "cached", null);
    }

    public void send(String page, int eventId, Object arg1) {
        record(page, eventId, arg1, null, null);
    }

    public void record(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        CoreContext.Config config = core.config();
        if (version == null) {
            version = new Build().getVersion();
        }
        String[] fields = new String[37];
        // Fields 13 to 30 are never set here, so they always go out as "-".
        Arrays.fill(fields, "-");
        fields[0] = field(System.currentTimeMillis());
        fields[1] = field(config.appKey());
        fields[2] = field(config.channel());
        fields[3] = field(core.pageTracker().getUtdid());
        fields[4] = field(config.userId());
        fields[5] = field(config.userNick());
        fields[6] = field(version);
        fields[7] = "Android";
        fields[8] = field(android.os.Build.VERSION.RELEASE);
        fields[9] = field(android.os.Build.MODEL);
        fields[10] = field(core.context().getPackageName());
        fields[11] = field(core.session().getStartTime());
        fields[12] = field(config.globalProperties());
        fields[31] = field(page);
        fields[32] = field(eventId);
        fields[33] = field(arg1);
        fields[34] = field(arg2);
        fields[35] = field(arg3);
        fields[36] = field(join(args));
        // The record is handed to the queue, not stored here; whether it is kept depends on
        // enabled at the time it is handled.
        queue.enqueue(TextUtils.join("||", fields));
    }

    /**
     * Records are split on "||" and stored one a line, so a value keeps neither '|' nor line breaks.
     */
    private static String field(Object value) {
        // A value whose text is "a|b" goes out as "a b", so splitting on "||" still yields 37
        // fields.
        String s = ValueConverter.toStringValue(value).replace('|', ' ').replace('\n', ' ').replace('\r', ' ');
        // Empty text becomes "-", like the unset fields.
        return s.length() == 0 ? "-" : s;
    }

    static String join(String... values) {
        LimitedStringBuffer buffer = new LimitedStringBuffer();
        // Null args, as from a varargs call passed a null array, add nothing.
        if (values != null) {
            for (String value : values) {
                buffer.add(value);
            }
        }
        return buffer.join(",");
    }

    /**
     * Properties as "k=v" strings, values through ValueConverter.
     */
    static void putAll(Map<String, String> to, Properties from) {
        if (from != null) {
            for (Map.Entry<Object, Object> e : from.entrySet()) {
                to.put(ValueConverter.toStringValue(e.getKey()), ValueConverter.toStringValue(e.getValue()));
            }
        }
    }

    /**
     * Asks for an upload once everything queued before is stored.
     */
    public void upload() {
        // Queued rather than called, so the uploader wakes only after the records queued earlier
        // have been handled.
        queue.enqueue(new Runnable() {
            @Override
            public void run() {
                core.uploader().wake();
            }
        });
    }

    /**
     * Waits (up to 3 s) until everything queued is in the DataManager.
     */
    public void flush() {
        if (!enabled) {
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        queue.enqueue(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        try {
            // Returns when the marker runs or after 3000 ms, whichever comes first; the caller is
            // not told which, and an interrupt ends the wait early.
            latch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
    }

    public void enable() {
        // Set before dispatch starts, so items handled right away find it true and are stored, not
        // dropped.
        enabled = true;
        queue.enableDispatch();
        queue.notifyDispatcher();
    }

    void shutdown() {
        queue.shutdown();
    }

    @Override
    public void handle(Object item) {
        // Runnables run whether or not the queue is enabled; a string that arrives while disabled
        // is dropped.
        if (item instanceof Runnable) {
            ((Runnable) item).run();
        } else if (enabled) {
            DataManager.getInstance(core.storage()).add((String) item);
        }
    }
}
