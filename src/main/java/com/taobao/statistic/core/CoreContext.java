/*
 * Creates and holds every part of one statistics engine: config, state, session, storage,
 * uploader, event queue, page tracker and the Core facade. The parts that need the engine get this
 * context in the constructor and reach each other through the accessors, so this object is the
 * state they share. The nested types hold the settings that records copy, run-time flags, the
 * session clock, a reader that drains stored records, and the builder of the upload URL.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.core.storage.Storage;
import com.taobao.statistic.module.data.DataManager;

import org.garnevio.android.library.connection.ConnectionChangeReceiver;
import org.garnevio.android.utils.StringUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * Everything one engine holds. The init and uninit tasks reach it through these accessors.
 */
public class CoreContext {

    /**
     * System property with the base URL that records are posted to.
     */
    public static final String UPLOAD_URL_PROPERTY = "tbs.upload.url";

    private final Context context;
    private final Config config = new Config();
    private final State state = new State();
    private final Session session = new Session();
    private final ConnectionChangeReceiver.NetworkMonitor networkMonitor = new ConnectionChangeReceiver.NetworkMonitor();
    private final Uploader.Callback callback = new Uploader.Callback();
    private final Uploader uploader;
    private final Storage storage;
    private final Events events;
    private final Tracker tracker;
    private final EventReader eventReader = new EventReader();
    private final UrlBuilder urlBuilder = new UrlBuilder();
    private final Core core;

    public CoreContext(Context context) {
        Context app = context.getApplicationContext();
        // Holding the application context, when there is one, keeps a shorter-lived context such
        // as an Activity from staying reachable for the engine's life.
        this.context = app != null ? app : context;
        storage = new Storage(this.context);
        // Order matters: Uploader, Events, Tracker and Core each get this before the fields after
        // them are set, so during their constructors the accessors for those later parts return
        // null.
        uploader = new Uploader(this);
        events = new Events(this);
        tracker = new Tracker(this);
        core = new Core(this);
    }

    public Core getCore() {
        return core;
    }

    /**
     * Stops the uploader, then stores what is still queued if the engine was inited.
     */
    public void shutdown() {
        uploader.cancel();
        events.shutdown();
    }

    public Context context() {
        return context;
    }

    public Config config() {
        return config;
    }

    public State state() {
        return state;
    }

    /**
     * Returns the same object as state().
     */
    public State stateHolder() {
        return state;
    }

    public ConnectionChangeReceiver.NetworkMonitor networkMonitor() {
        return networkMonitor;
    }

    public Uploader.Callback callback() {
        return callback;
    }

    public Session session() {
        return session;
    }

    public Uploader uploader() {
        return uploader;
    }

    /**
     * Returns the same object as uploader().
     */
    public Uploader timer() {
        return uploader;
    }

    public Tracker pageTracker() {
        return tracker;
    }

    public Events events() {
        return events;
    }

    public Storage storage() {
        return storage;
    }

    public DataManager dataManager() {
        // Looked up through DataManager on every call rather than held in a field.
        return DataManager.getInstance(storage);
    }

    public EventReader eventReader() {
        return eventReader;
    }

    public UrlBuilder urlBuilder() {
        return urlBuilder;
    }

    /**
     * Holds the values that every record copies into its context fields; the strings are volatile
     * so a value set on one thread is seen by records built on another.
     */
    public static final class Config {
        private volatile String appKey;
        private volatile String appSecret;
        private volatile String channel;
        private volatile String userId;
        private volatile String userNick;
        private volatile String globalProperties;
        private boolean logEnabled = false;
        private boolean devMode = false;

        public String appKey() {
            return appKey;
        }

        public String appSecret() {
            return appSecret;
        }

        public String channel() {
            return channel;
        }

        public String userId() {
            return userId;
        }

        public String userNick() {
            return userNick;
        }

        public String globalProperties() {
            return globalProperties;
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public boolean isDevMode() {
            return devMode;
        }

        /**
         * These setters are package-private; outside callers change config through Core.
         */
        void setKey(String appKey, String appSecret) {
            this.appKey = appKey;
            this.appSecret = appSecret;
        }

        void setChannel(String channel) {
            this.channel = channel;
        }

        void setUser(String userId, String userNick) {
            this.userId = userId;
            this.userNick = userNick;
        }

        void setGlobalProperties(String properties) {
            this.globalProperties = properties;
        }
    }

    /**
     * Run-time flags of the engine; receiverRegistered and state are volatile for reads from other
     * threads.
     */
    public static final class State {
        private volatile boolean receiverRegistered = false;
        private int uid;
        private ConnectionChangeReceiver receiver = null;
        private volatile int state = 0;
        private boolean inited = false;
        private String resourceIdentifier = Storage.SHARED;
        private boolean delay = false;
        private boolean flushEnabled = false;
        private boolean skipUninitEvent = false;

        public boolean isReceiverRegistered() {
            return receiverRegistered;
        }

        public void setReceiverRegistered(boolean registered) {
            receiverRegistered = registered;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setReceiver(ConnectionChangeReceiver receiver) {
            this.receiver = receiver;
        }

        public ConnectionChangeReceiver getReceiver() {
            return receiver;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isInited() {
            return inited;
        }

        public String getResourceIdentifier() {
            return resourceIdentifier;
        }

        public boolean isDelay() {
            return delay;
        }

        public boolean isFlushEnabled() {
            return flushEnabled;
        }

        public boolean isSkipUninitEvent() {
            return skipUninitEvent;
        }
    }

    /**
     * The run since the last init: its start and the last page started.
     */
    public static final class Session {
        /**
         * Set when the session is built and again by clear; records copy it into field 11.
         */
        private volatile long startTime = System.currentTimeMillis();
        /**
         * Core uses it as the page of login, register and named-event records.
         */
        private volatile String pageName = null;
        private int pendingFlags = 0;

        /**
         * Resets only the start time; the page name stays.
         */
        public void clear() {
            startTime = System.currentTimeMillis();
        }

        public int getPendingFlags() {
            return pendingFlags;
        }

        public String getPendingPage() {
            // Returns the same value as getPageName.
            return pageName;
        }

        public long getDuration() {
            // Milliseconds since the start; for example, a session started at 1000 and read at
            // 4500 gives 3500.
            return System.currentTimeMillis() - startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * Only code in this package can change the page.
         */
        void setPageName(String pageName) {
            this.pageName = pageName;
        }
    }

    /**
     * Hands all stored records over and removes them from the DataManager.
     */
    public static final class EventReader {
        public List<String> read(DataManager dm) {
            return dm.take();
        }
    }

    /**
     * The upload URL: the base from the setting, plus the app key. Null while the setting is unset.
     */
    public final class UrlBuilder {
        /**
         * Reads the app key from the outer config on each call, so a key set later is used.
         */
        public String build() {
            String base = System.getProperty(UPLOAD_URL_PROPERTY);
            if (StringUtils.isEmpty(base)) {
                return null;
            }
            String key = config.appKey();
            try {
                // A '?' already in the base switches the joiner to '&': for key k1, base /up gives
                // /up?ak=k1 and base /up?v=2 gives /up?v=2&ak=k1. A null key gives an empty ak.
                return base + (base.indexOf('?') < 0 ? "?" : "&") + "ak=" + URLEncoder.encode(key == null ? "" : key, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this fallback to the bare base is not reached in
                // practice.
                return base;
            }
        }
    }
}
