/*
 * Turns the public send and set calls into records on the engine's queue, with the event id
 * choosing the kind of record. Setters write the engine's config, which every later record copies
 * into its context fields. Per-page ext properties live here: update merges into a page's stored
 * set, set replaces it, and sendExtProperties sends the stored set overlaid with the given one
 * without changing what is stored.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.convert.ValueConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What TBS calls: each send puts one record into the engine's events.
 */
public class Core {

    private final CoreContext core;
    /**
     * Maps a page name to its stored ext properties; every access goes through stored while
     * holding this map's lock.
     */
    private final Map<String, Map<String, String>> extProperties = new HashMap<String, Map<String, String>>();

    Core(CoreContext core) {
        this.core = core;
    }

    public Tracker getTracker() {
        return core.pageTracker();
    }

    public void setKey(String appKey, String appSecret) {
        core.config().setKey(appKey, appSecret);
    }

    public void setChannel(String channel) {
        core.config().setChannel(channel);
    }

    public void setUserAccount(String userId, String userNick) {
        core.config().setUser(userId, userNick);
        // The user is set first, so this login record already carries it in fields 4 and 5.
        core.events().record(core.session().getPageName(), Events.LOGIN, userId, userNick, null);
    }

    public void userRegister(String userNick) {
        core.events().record(core.session().getPageName(), Events.REGISTER, userNick, null, null);
    }

    public void setGlobalProperties(Properties properties) {
        Map<String, String> map = new HashMap<String, String>();
        Events.putAll(map, properties);
        // Kept as one joined string and copied into field 12 of each later record.
        core.config().setGlobalProperties(Events.join(ValueConverter.toStringArray(map)));
    }

    public void pageEnd(String page) {
        core.pageTracker().pageEnd(page, null);
    }

    public void sendTaggedEvent(String name, String... tags) {
        // Here the name fills the page field.
        core.events().record(name, Events.CUSTOM, null, null, null, tags);
    }

    public void updateNextPageProperties(String key, String value) {
        core.pageTracker().updateNextPageProperties(key, value);
    }

    public void sendPageEvent(String page, String refPage) {
        core.events().record(page, Events.PAGE, refPage, null, null);
    }

    public void sendNamedEvent(String event, String... args) {
        core.events().record(core.session().getPageName(), Events.CUSTOM, event, null, null, args);
    }

    public void sendKeyedEvent(String page, String action, String key, String... args) {
        core.events().record(page, Events.CONTROL, action, key, null, args);
    }

    /**
     * Unlike sendKeyedEvent, this method takes action before page.
     */
    public void sendEvent(String action, String page, String... args) {
        core.events().record(page, Events.CONTROL, action, null, null, args);
    }

    public void sendEventWithValue(String page, String action, String key, int value, String... args) {
        // The value is boxed into arg3.
        core.events().record(page, Events.CONTROL, action, key, value, args);
    }

    public void forceSend() {
        core.events().upload();
    }

    public void sendExtEventById(String name, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        core.events().record(name, eventId, arg1, arg2, arg3, args);
    }

    /**
     * One record with the page's stored properties plus these.
     */
    public void sendExtProperties(String page, Properties properties) {
        Map<String, String> map;
        synchronized (extProperties) {
            // Works on a copy: a stored {a=1} with a given {a=2, b=3} sends a=2 and b=3, and the
            // store still holds {a=1}.
            map = new HashMap<String, String>(stored(page));
        }
        Events.putAll(map, properties);
        core.events().record(page, Events.EXT, null, null, null, ValueConverter.toStringArray(map));
    }

    public void updateExtProperties(String page, Properties properties) {
        synchronized (extProperties) {
            Events.putAll(stored(page), properties);
        }
    }

    public void setExtProperties(String page, Properties properties) {
        synchronized (extProperties) {
            // Clearing before putAll replaces the page's set instead of merging into it.
            stored(page).clear();
            Events.putAll(stored(page), properties);
        }
    }

    /**
     * Creates the page's map on first use; callers must hold the extProperties lock.
     */
    private Map<String, String> stored(String page) {
        Map<String, String> map = extProperties.get(page);
        if (map == null) {
            map = new HashMap<String, String>();
            extProperties.put(page, map);
        }
        return map;
    }
}
