/*
 * Runs as a shutdown step. It sets state 5, stops the timer, ends the page tracker with
 * Page_UsertrackUninit, may send the uninit event with the session duration, and sends a 1004
 * event carrying the session start time.
 */
package com.taobao.statistic.core.tasks;

import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.Task;
import org.garnevio.android.utils.StringUtils;

/**
 * 去初始化任务.
 */
public final class UninitTask extends Task {

	private CoreContext core = null;
	
	public UninitTask(CoreContext core) {
		this.core = core;	
	}
	
	@Override
	public void execute() {
		// Change state.
		core.stateHolder().setState(5);

		// Stop timer.
		core.timer().stop();

		// Stop auto page tracker.
		core.pageTracker().end("Page_UsertrackUninit");

		// Send uninit event.
		if(!core.state().isInited() && !core.state().isSkipUninitEvent()) {
			// Sent only when the state's isInited is false and the skip flag is off. The duration
			// is passed as a string.
			core.events().send("Page_UsertrackUninit", 1010, "" + core.session().getDuration());
		}

		// Send page end event.
		long sessionTime = core.session().getStartTime();
		String pageName = core.session().getPageName();

		// An empty or dash page name falls back to Page_Usertrack.
		if (StringUtils.isEmpty(pageName) || pageName.equals("-")) {
			core.events().send("Page_Usertrack", 1004, sessionTime);
		} else {
			core.events().send(pageName, 1004, sessionTime);
		}
	}

	@Override
	public boolean accepts(Object object) {
		return true;
	}
}
