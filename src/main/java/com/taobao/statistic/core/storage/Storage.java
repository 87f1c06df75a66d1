/*
 * Names the statistics' preference files and event file. It creates each LocalStorage lazily, so
 * all callers share one instance per file.
 */
package com.taobao.statistic.core.storage;

import android.content.Context;

import java.io.File;

/**
 * Where statistics keep their data: the shared storage that hands records to Yolanda, the local
 * storage for flags, and the record file of DataManager.
 */
public final class Storage {

    public static final String SHARED = "tbs_upload";
    /**
     * Yolanda removes the ISYRunning flag from the file with this name when it finishes.
     */
    public static final String LOCAL = "tbs_local";

    private final Context context;
    private LocalStorage shared = null;
    private LocalStorage local = null;

    public Storage(Context context) {
        this.context = context;
    }

    public synchronized LocalStorage getSharedStorage() {
        if (shared == null) {
            shared = new LocalStorage(context, SHARED);
        }
        return shared;
    }

    public synchronized LocalStorage getLocalStorage() {
        if (local == null) {
            local = new LocalStorage(context, LOCAL);
        }
        return local;
    }

    public File eventFile() {
        // A new File object on each call, in the app's files directory; the file itself is not
        // created here.
        return new File(context.getFilesDir(), "tbs_events");
    }
}
