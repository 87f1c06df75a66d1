/*
 * Each start command spawns a thread that reads the named preference file, collects the keys whose
 * value is "SRV", sorts them and posts them through DataManager.post. The keys are removed only
 * after a 200 answer. The ISYRunning flag is cleared whether or not anything was sent, and then
 * the command stops the service.
 */
package com.taobao.statistic.module.data;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.taobao.statistic.core.storage.Storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Background upload after uninit: posts the records that the shared storage holds as keys with
 * value "SRV" to the "url" extra, removes those the server accepted, clears ISYRunning and stops.
 */
public class Yolanda extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent leaves url and name null, so only the flag is cleared.
        final String url = intent != null ? intent.getStringExtra("url") : null;
        final String name = intent != null ? intent.getStringExtra("resourceIdentifier") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(url, name);
                // stopSelf(startId) stops the service only if no newer start command has arrived
                // since.
                stopSelf(startId);
            }
        }, "Yolanda").start();
        // The service is not restarted after being killed; any unsent records stay in the file for
        // a later start.
        return START_NOT_STICKY;
    }

    private void upload(String url, String name) {
        if (name != null) {
            SharedPreferences prefs = getSharedPreferences(name, MODE_PRIVATE);
            List<String> records = new ArrayList<String>();
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                if ("SRV".equals(e.getValue())) {
                    records.add(e.getKey());
                }
            }
            // Records start with their time, so this sends them in order.
            Collections.sort(records);
            // A null url makes post return false, so nothing is removed.
            if (!records.isEmpty() && DataManager.post(url, records)) {
                SharedPreferences.Editor editor = prefs.edit();
                for (String record : records) {
                    editor.remove(record);
                }
                editor.commit();
            }
        }
        getSharedPreferences(Storage.LOCAL, MODE_PRIVATE).edit().remove("ISYRunning").commit();
    }
}
