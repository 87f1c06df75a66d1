/*
 * Forwards events and settings through static calls to the Core of one shared Engine. init, under
 * lock, creates and starts a pending Engine when neither reference is set. initAsync then runs on
 * a new thread under initLock and promotes pending to active once its init() returns true, or
 * flushes the active engine's tracker if one exists. Each forwarding call takes lock, asks getCore
 * for a Core and does nothing when it gets null, so calls before init are lost. uninit, under
 * initLock, stops and clears both engines, and after it initAsync only logs until init is called
 * again.
 */
package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.core.Core;
import com.taobao.statistic.core.CoreContext;
import com.taobao.statistic.core.Tracker;

import java.util.Properties;

import org.garnevio.android.utils.StringUtils;

public class TBS {

    /**
     * Engine created and started by init but not yet initialised; cleared when initAsync promotes
     * it.
     */
    static volatile Engine pendingInstance;
    /**
     * Engine whose init() returned true; getCore prefers it over pendingInstance.
     */
    static volatile Engine activeInstance;

    /**
     * Key passed to Engine.destroy in uninit; init sets it to the same value it passes to
     * Engine.create.
     */
    static private String appKey = "";

    /**
     * Guards engine creation in init and every forwarding call; uninit and initAsync use initLock
     * instead.
     */
    static private Object lock = new Object();

    static Object initLock = new Object();
    /**
     * Set by uninit and cleared by init; while it is set, initAsync only logs an error.
     */
    static boolean uninited = false;
    /**
     * Set by init once an engine is created; when it is false, initAsync logs a warning and still
     * goes on.
     */
    static boolean environmentSet = false;

    static {
        pendingInstance = activeInstance = null;
    }

    public static void uninit() {
        synchronized (initLock) {
            // Only an engine with a context that reports started is stopped; both references are
            // then cleared in every case.
            if (activeInstance != null && activeInstance.getContext() != null
                    && activeInstance.isStarted()) {
                activeInstance.stop();
            }
            activeInstance = null;

            pendingInstance = null;
            // Engine.destroy gets the same appKey that init used for Engine.create.
            Engine.destroy(appKey);

            if (pendingInstance != null && pendingInstance.getContext() != null) {
                pendingInstance.getContext().shutdown();
                pendingInstance = null;
            }

            // A queued initAsync now logs instead of promoting an engine, and it also warns about
            // the environment until init runs again.
            uninited = true;
            environmentSet = false;
        }
    }

    public static void init(Context context) {

        synchronized (lock) {
            uninited = false;
            // Repeat calls while either engine exists change nothing; after uninit both are null,
            // so init builds a fresh engine.
            if (pendingInstance == null && activeInstance == null) {
                pendingInstance = activeInstance = null;
                pendingInstance = Engine.create("");
                // If Engine.create returns null, environmentSet stays false and every forwarding
                // call finds no Core.
                if (pendingInstance != null) {
                    pendingInstance.start(context);
                    appKey = "";
                    environmentSet = true;
                }
            }
        }

    }

    /**
     * Goes through the tracker's pageStart, unlike Page.pageStart, which sends a tagged event.
     */
    public static void pageStart(String page) {

        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.getTracker().pageStart(page);
            }
        }

    }

    public static void setUserAccount(String userId, String userNickName) {

        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.setUserAccount(userId, userNickName);
            }
        }

    }

    /**
     * The key and secret that the init chain checks.
     */
    public static void setKey(String appKey, String appSecret) {
        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.setKey(appKey, appSecret);
            }
        }
    }

    public static void setChannel(String channel) {
        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.setChannel(channel);
            }
        }
    }

    public static void userRegister(String userNickName) {
        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.userRegister(userNickName);
            }
        }
    }

    public static void setGlobalProperties(Properties property) {
        synchronized (lock) {
            if (property != null) {
                Core core = getCore();
                if (core != null) {
                    core.setGlobalProperties(property);
                }
            }
        }
    }

    /**
     * Flushes through the tracker, while Adv.forceSend calls Core.forceSend directly.
     */
    public static void forceSend() {

        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.getTracker().forceSend();
            }
        }

    }

    public static void pageEnd(String page) {

        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.pageEnd(page);
            }
        }

    }

    public static void updateNextPageProperties(String key, String value) {
        synchronized (lock) {
            Core core = getCore();
            if (core != null) {
                core.getTracker().updateNextPageProperties(key, value);
            }
        }
    }

    public static void initAsync() {
        // The new thread waits on initLock, so it runs after any uninit in progress; it does not
        // hold lock, so forwarding calls can run alongside it and see pending or active through
        // getCore.
        new Thread(new Runnable() {

            @Override
            public final void run() {
                synchronized (initLock) {

                    if (!environmentSet) {
                        Log.e("Call Method Error",
                              "TBSEngine:(Init)Please call setEnvironment method first.");
                    }

                    if (uninited) {
                        Log.e("Call Method Error",
                              "TBSEngine:The init method should not appear in the uninit after.");
                    } else {
                        if (activeInstance == null) {
                            // When the pending engine's init() returns false, it stays pending and
                            // keeps serving calls through getCore; a later initAsync tries init()
                            // again.
                            if (!(pendingInstance == null || !pendingInstance.init())) {
                                activeInstance = pendingInstance;
                                pendingInstance = null;
                            }
                            uninited = false;
                        } else {
                            // With an engine already active, a repeat initAsync only calls flush
                            // on the tracker, checking each link for null.
                            CoreContext context = activeInstance.getContext();
                            if (context != null) {
                                Core core = context.getCore();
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
            }
        }).start();
    }

    /**
     * Callers hold lock. The active engine is preferred, and the pending one serves events sent
     * before initAsync finishes. Each reference is read once, pending first, as initAsync sets
     * active before it clears pending.
     */
    private static Core getCore() {
        Engine pending = pendingInstance;
        Engine active = activeInstance;
        if (active != null && active.getContext() != null) {
            return active.getContext().getCore();
        }
        if (pending != null && pending.getContext() != null) {
            return pending.getContext().getCore();
        }
        return null;
    }

    public static class Page {

        /**
         * Page names that StringUtils.isEmpty rejects are dropped before lock is taken.
         */
        public static void pageStart(String page) {
            if (!(StringUtils.isEmpty(page))) {

                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        // The page name is sent as the event id with an empty tag array.
                        core.sendTaggedEvent(page, new String[0]);
                    }
                }

            }
        }

        public static void updateNextPageProperties(String name, String value) {
            // Both name and value must be non-empty, otherwise nothing is sent.
            if (!(StringUtils.isEmpty(name)) && !(StringUtils.isEmpty(value))) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        core.updateNextPageProperties(name, value);
                    }
                }
            }
        }

        public static void updatePageProperties(String name, Properties properties) {
            // Requires a non-empty name and at least one property, so a null or empty Properties
            // is ignored.
            if (!(StringUtils.isEmpty(name)) && properties != null && properties.size() > 0) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {

                        Tracker tracker = core.getTracker();
                        if (tracker != null) {
                            tracker.updatePageProperties(name, properties);
                        }

                    }
                }
            }
        }

        @Deprecated
        public static void sendPageEvent(String page) {
            if (!(StringUtils.isEmpty(page))) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        // The page name is passed twice, as both arguments of sendPageEvent.
                        core.sendPageEvent(page, page);
                    }
                }
            }
        }
    }

    public static class Adv {

        public static String getUtdid() {
            // Stays null when no engine has a Core yet.
            String utdid = null;
            synchronized (lock) {
                Core core = getCore();
                if (core != null) {
                    utdid = core.getTracker().getUtdid();
                }
            }
            return utdid;
        }

        @Deprecated
        public static void sendNamedEvent(String event, String... args) {
            if (!(StringUtils.isEmpty(event))) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        core.sendNamedEvent(event, args);
                    }
                }
            }
        }

        @Deprecated
        public static void sendKeyedEvent(String page,
                                          CT action,
                                          String key,
                                          String... args) {
            if (!(StringUtils.isEmpty(page)) && action != null && !(StringUtils.isEmpty(key))) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        // The action is sent in its toString form; page, action and key must all
                        // be present.
                        core.sendKeyedEvent(page, action.toString(), key, args);
                    }
                }
            }
        }

        public static void sendEvent(CT action, String page, String... args) {
            if (action != null && !(StringUtils.isEmpty(page))) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        core.sendEvent(action.toString(), page, args);
                    }
                }
            }
        }

        @Deprecated
        public static void sendEventWithValue(String page,
                                              CT action,
                                              String key,
                                              int value,
                                              String... args) {
            // Negative values are dropped, along with an empty page or key and a null action, so 0
            // is the smallest value accepted.
            if (!(StringUtils.isEmpty(page)) && action != null && !(StringUtils.isEmpty(key)) && value >= 0) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        core.sendEventWithValue(page, action.toString(), key, value, args);
                    }
                }
            }
        }

        public static void forceSend() {
            synchronized (lock) {
                Core core = getCore();
                if (core != null) {
                    core.forceSend();
                }
            }
        }

        /**
         * Tags are passed through unchecked; only the event id must be non-empty.
         */
        public static void sendTaggedEvent(String eventId, String... tags) {
            if (!(StringUtils.isEmpty(eventId))) {
                synchronized (lock) {
                    Core core = getCore();
                    if (core != null) {
                        core.sendTaggedEvent(eventId, tags);
                    }
                }
            }
        }

    }

    public static class Network {

    }

    public static class CrashHandler {

        public static interface OnCrashCaughtListener {
            Arg onCrashCaught();
        }

        public static interface OnDaemonThreadCrashCaughtListener {

            void onDaemonThreadCrash(Thread daemthread);
        }

    }

    public static class Ext {

        @Deprecated
        public static void sendExtEventById(String eventName,
                                            int eventId,
                                            Object arg1,
                                            Object arg2,
                                            Object arg3,
                                            String... args) {
            // Unlike the Adv and Page calls, the Ext calls check no argument, so null names or
            // properties reach Core as they are.
            synchronized (lock) {
                Core core = getCore();
                if (core != null) {
                    core.sendExtEventById(eventName, eventId, arg1, arg2, arg3, args);
                }
            }
        }

        public static void sendExtProperties(String page, Properties properties) {
            synchronized (lock) {
                Core core = getCore();
                if (core != null) {
                    core.sendExtProperties(page, properties);
                }
            }
        }

        public static void updateExtProperties(String page, Properties properties) {
            synchronized (lock) {
                Core core = getCore();
                if (core != null) {
                    core.updateExtProperties(page, properties);
                }
            }
        }

        public static void setExtProperties(String page, Properties properties) {
            synchronized (lock) {
                Core core = getCore();
                if (core != null) {
                    core.setExtProperties(page, properties);
                }
            }
        }

        public static void sendPageExtend(Object arg1, Object arg2, Object arg3, String... args) {
            // Sends with a fixed event name and id, passing the three objects and the extra
            // strings through unchanged.
            sendExtEventById("Page_Extend", 15202, arg1, arg2, arg3, args);
        }
    }

    /**
     * Declares a single callback that receives an int status.
     */
    public interface OnInitFinishListener {
        void onInitFinish(int status);
    }

}
