/*
 * Wraps a private SharedPreferences file and one editor that every put shares until commit writes
 * them together.
 */
package com.taobao.statistic.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file; puts collect until commit.
 */
public class LocalStorage {

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor = null;

    public LocalStorage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Created lazily on the first put.
     */
    private synchronized SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public void put(String key, String value) {
        editor().putString(key, value);
    }

    public void put(String key, long value) {
        editor().putLong(key, value);
    }

    public synchronized boolean commit() {
        // With no pending puts commit reports success; afterwards the next put opens a fresh
        // editor.
        boolean ok = editor == null || editor.commit();
        editor = null;
        return ok;
    }
}
