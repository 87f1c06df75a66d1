package com.taobao.statistic.core;

import com.ta.utdid2.android.utils.PhoneInfoUtils;
import com.ta.utdid2.core.persistent.PersistentConfiguration;
import com.taobao.statistic.convert.ValueConverter;

import org.garnevio.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Tracks the open page. Its record (page, previous page, end reason, time on page, properties) is
 * sent when the page ends.
 */
public class Tracker {

    private final CoreContext core;
    private String page = null;
    private long pageStartTime = 0;
    private String lastPage = null;
    private boolean started = false;
    private final Map<String, String> pageProperties = new HashMap<String, String>();
    private final Map<String, String> nextPageProperties = new HashMap<String, String>();
    private volatile String utdid = null;

    Tracker(CoreContext core) {
        this.core = core;
    }

    public synchronized void pageStart(String page) {
        this.page = page;
        pageStartTime = System.currentTimeMillis();
        pageProperties.clear();
        pageProperties.putAll(nextPageProperties);
        nextPageProperties.clear();
        core.session().setPageName(page);
    }

    /**
     * Sends the open page if it is the one named.
     */
    synchronized void pageEnd(String page, String reason) {
        if (this.page != null && this.page.equals(page)) {
            core.events().record(page, Events.PAGE, lastPage, reason,
                    System.currentTimeMillis() - pageStartTime, ValueConverter.toStringArray(pageProperties));
            lastPage = page;
            this.page = null;
        }
    }

    public synchronized void updateNextPageProperties(String key, String value) {
        nextPageProperties.put(key, value);
    }

    /**
     * Adds to the properties of the open page when it has this name.
     */
    public synchronized void updatePageProperties(String name, Properties properties) {
        if (name.equals(page)) {
            Events.putAll(pageProperties, properties);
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
    public String getUtdid() {
        if (utdid == null) {
            PersistentConfiguration conf = new PersistentConfiguration(core.context(), "tbs", "utdid");
            String id = conf.getString("utdid");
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
     * Closes the open page with the given reason and stops tracking.
     */
    public synchronized void end(String reason) {
        if (started && page != null) {
            pageEnd(page, reason);
        }
        started = false;
    }
}
