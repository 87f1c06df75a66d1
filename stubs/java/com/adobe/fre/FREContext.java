/*
 * Stand-in for the app runtime's native-extension API (the runtime is not on these machines).
 * A context keeps the Activity the host gives it and queues the status events the extension
 * dispatches, for the host to take on its own thread.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class FREContext {

	private volatile Activity activity;
	private final LinkedBlockingQueue<String[]> events = new LinkedBlockingQueue<String[]>();

	public FREContext() {
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Host side: the Activity that getActivity returns. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** May be called from any thread; the event is queued for the host. level may be null. */
	public void dispatchStatusEventAsync(String code, String level) {
		// The event is only queued here for pollStatusEvent; in AIR it goes to the app's
		// ExtensionContext as a StatusEvent.
		events.add(new String[] { code, level });
	}

	/** Host side: the next event as {code, level}, or null when none came within the time. */
	public String[] pollStatusEvent(long timeoutMillis) {
		try {
			return events.poll(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
