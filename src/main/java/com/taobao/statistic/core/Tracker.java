/*
 * Keeps the open pages with their start times and properties, and turns each page end into one
 * record for the core's event store. pageStart gives the page a copy of the properties queued by
 * updateNextPageProperties. pageEnd sends the page with the page ended before it as its previous
 * page. end closes every page still open between start and end. All page state is guarded by the
 * tracker's monitor, while upload and flush go straight to the event store.
 */
package com.taobao.statistic.core;

import com.ta.utdid2.android.utils.PhoneInfoUtils;
import com.ta.utdid2.core.persistent.PersistentConfiguration;
import com.taobao.statistic.convert.ValueConverter;

import org.garnevio.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Tracks the open pages, each under its name. A page's record (page, previous page, end reason,
 * time on page, properties) is sent when that page ends.
 */
public class Tracker {

    private final CoreContext core;
    /**
     * Insertion-ordered, so end closes pages in the order they were started.
     */
    private final Map<String, Long> pageStartTimes = new LinkedHashMap<String, Long>();
    /**
     * Previous page of the next record; updated only after a record is actually sent.
     */
    private String lastPage = null;
    private boolean started = false;
    private final Map<String, Map<String, String>> pageProperties = new HashMap<String, Map<String, String>>();
    private final Map<String, String> nextPageProperties = new HashMap<String, String>();
    private String utdid = null;

    Tracker(CoreContext core) {
        this.core = core;
    }

    public synchronized void pageStart(String page) {
        pageStartTimes.put(page, System.currentTimeMillis());
        // The queued properties are copied and then cleared, so they belong to this one page start
        // only; starting a page that is already open replaces its start time and its properties.
        pageProperties.put(page, new HashMap<String, String>(nextPageProperties));
        nextPageProperties.clear();
        core.session().setPageName(page);
    }

    /**
     * Sends the named page if it is open.
     */
    synchronized void pageEnd(String page, String reason) {
        Long pageStartTime = pageStartTimes.remove(page);
        if (pageStartTime != null) {
            // Duration is wall-clock milliseconds: a page started at 1000 and ended at 4000 is
            // recorded with 3000, and the first page ever sent has a null previous page.
            core.events().record(page, Events.PAGE, lastPage, reason,
                    System.currentTimeMillis() - pageStartTime, ValueConverter.toStringArray(pageProperties.remove(page)));
            lastPage = page;
        }
    }

    public synchronized void updateNextPageProperties(String key, String value) {
        nextPageProperties.put(key, value);
    }

    /**
     * Adds to the properties of the open page with this name.
     */
    public synchronized void updatePageProperties(String name, Properties properties) {
        // Properties for a page that is not open are dropped, not kept for a later start.
        if (pageProperties.containsKey(name)) {
            Events.putAll(pageProperties.get(name), properties);
        }
    }

    public void forceSend() {
        core.events().upload();
    }

    public void flush() {
        core.events().flush();
    }

    /**
     * The device id kept across runs; a new one (device id or random) on first use.
     */
    public synchronized String getUtdid() {
        // Cached after the first call, so the stored value is read at most once per tracker.
        if (utdid == null) {
            PersistentConfiguration conf = new PersistentConfiguration(core.context(), "tbs", "utdid");
            String id = conf.getString("utdid");
            // Only an empty stored id is replaced, and the new one is committed before it is
            // returned.
            if (StringUtils.isEmpty(id)) {
                id = PhoneInfoUtils.getDeviceIdOrRandom(core.context());
                conf.putString("utdid", id);
                conf.commit();
            }
            utdid = id;
        }
        return utdid;
    }

    public synchronized void start() {
        started = true;
    }

    /**
     * Closes the open pages with the given reason and stops tracking.
     */
    public synchronized void end(String reason) {
        if (started) {
            // Iterates over a copy because pageEnd removes each page from pageStartTimes while the
            // loop runs.
            for (String page : new ArrayList<String>(pageStartTimes.keySet())) {
                pageEnd(page, reason);
            }
        }
        // Without a prior start, open pages stay open, but the tracker is still marked stopped.
        started = false;
    }
}
