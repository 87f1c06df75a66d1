/*
 * Queues records in an in-memory list and rewrites the whole list to the event file after each
 * change. Every access to the list goes through lock, and the file is loaded lazily on first use.
 * flush copies the list, posts the copy without holding the lock, and then removes the posted
 * records only when the post succeeds. posting counts the leading records that belong to the post
 * in flight, and take leaves those in place.
 */
package com.taobao.statistic.module.data;

import android.text.TextUtils;

import com.taobao.statistic.core.CoreContext;
import com.taobao.statistic.core.TBSLog;
import com.taobao.statistic.core.storage.Storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The persistent record queue: records wait in a file, one a line, until the server accepts them.
 */
public final class DataManager {

    /**
     * Replaced whenever a different Storage is passed, so only the latest queue is reachable.
     */
    private static DataManager instance = null;

    private final Storage storage;
    private final Object lock = new Object();
    private final List<String> events = new ArrayList<String>();
    private boolean loaded = false;
    /**
     * Number of leading records in a running flush; 0 when none is running.
     */
    private int posting = 0;
    /**
     * Volatile because flush reads it on the uploader thread while getInstance(CoreContext) writes
     * it on the caller's thread.
     */
    private volatile CoreContext core = null;

    private DataManager(Storage storage) {
        this.storage = storage;
    }

    public static synchronized DataManager getInstance(Storage storage) {
        // Compared by identity: a new Storage for the same context still builds a new queue that
        // has not yet been loaded.
        if (instance == null || instance.storage != storage) {
            instance = new DataManager(storage);
        }
        return instance;
    }

    /**
     * As getInstance(Storage), and flush then uploads to this context's URL.
     */
    public static DataManager getInstance(CoreContext core) {
        DataManager dm = getInstance(core.storage());
        dm.core = core;
        return dm;
    }

    public Object getLock() {
        return lock;
    }

    public void prepare() {
        synchronized (lock) {
            if (!loaded) {
                loadEvents();
            }
        }
    }

    public void loadEvents() {
        synchronized (lock) {
            // Reloading replaces the in-memory list with the file's contents.
            events.clear();
            File file = storage.eventFile();
            if (file.exists()) {
                try {
                    String text = new String(read(new FileInputStream(file)), "UTF-8");
                    // save joins with "\n" and adds no trailing newline; empty lines are skipped,
                    // so an empty file yields no records.
                    for (String line : text.split("\n")) {
                        if (line.length() > 0) {
                            events.add(line);
                        }
                    }
                } catch (Exception e) {
                    TBSLog.error("DataManager", e.getMessage());
                }
            }
            // Set even after a read error, so prepare does not retry, and the next save rewrites
            // the file from the list.
            loaded = true;
        }
    }

    public void add(String record) {
        synchronized (lock) {
            prepare();
            events.add(record);
            // Every add rewrites the whole file.
            save();
        }
    }

    /**
     * Returns all stored records and removes them, except those of a post in flight: they stay
     * until the post ends, and only a failed post leaves them stored.
     */
    public List<String> take() {
        synchronized (lock) {
            prepare();
            // Example: with five records and a flush posting the first three, take returns records
            // 4 and 5 and leaves 1 to 3 stored.
            List<String> list = new ArrayList<String>(events.subList(posting, events.size()));
            events.subList(posting, events.size()).clear();
            save();
            return list;
        }
    }

    /**
     * Posts the stored records and removes them once the server has accepted them.
     */
    public void flush() {
        List<String> sent;
        synchronized (lock) {
            prepare();
            // Without a CoreContext there is no URL, so a queue reached only through
            // getInstance(Storage) never posts.
            if (core == null || events.isEmpty()) {
                return;
            }
            sent = new ArrayList<String>(events);
            posting = sent.size();
        }
        // The post runs outside the lock, so records keep coming in meanwhile.
        boolean ok = post(core.urlBuilder().build(), sent);
        synchronized (lock) {
            posting = 0;
            if (ok) {
                for (String record : sent) {
                    // Removed by value, not by index, because take may have removed records and
                    // add may have appended others while the post ran.
                    events.remove(record);
                }
                // On failure nothing is removed, and the same records go out again on the next
                // flush.
                save();
            }
        }
    }

    private void save() {
        try {
            // Truncates and rewrites the file; an I/O error is only logged, and the in-memory list
            // stays as it was.
            OutputStream out = new FileOutputStream(storage.eventFile());
            try {
                out.write(TextUtils.join("\n", events).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            TBSLog.error("DataManager", e.getMessage());
        }
    }

    /**
     * POSTs the records, one a line. True when the server answers 200.
     */
    static boolean post(String url, List<String> records) {
        if (url == null) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both connecting and reading give up after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(TextUtils.join("\n", records).getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // The body is read fully and discarded; answers of 400 and above are read from the
            // error stream instead.
            read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            TBSLog.log(2, "Upload", code + " " + records.size());
            // Only exactly 200 counts as success; any other code, even another 2xx, keeps the
            // records.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            TBSLog.log(2, "Upload", "" + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A null stream yields an empty array.
        if (in != null) {
            try {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }
}
