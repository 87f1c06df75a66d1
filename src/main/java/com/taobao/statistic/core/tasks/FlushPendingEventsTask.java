/*
 * Sends events still pending for the current page, but only when flushing is enabled and the
 * session's pending flags are nonzero. Bits 0x2, 0x4 and 0x8 each suppress one send, and a set bit
 * means that send is skipped. For flags 0x6, only the cached send runs, while flags 0x1 sets none
 * of the tested bits, so all three run.
 */
package com.taobao.statistic.core.tasks;

import com.taobao.statistic.EventType;
import com.taobao.statistic.core.CoreContext;
import com.taobao.statistic.core.TBSLog;

import org.garnevio.android.library.task.Task;
import org.garnevio.android.utils.StringUtils;

public final class FlushPendingEventsTask extends Task {
	
	private CoreContext core = null;
	
	public FlushPendingEventsTask(CoreContext core) {
		this.core = core;
	}

	
	@Override
	public void execute() {
		if(core.state().isFlushEnabled()) {
			int flags = core.session().getPendingFlags();
	
			// Zero flags means nothing is pending, so nothing is sent or logged.
			if (flags != 0) {
				String pageName = core.session().getPendingPage();
	
				// An empty page name skips all three sends, but the flush is still logged.
				if (!StringUtils.isEmpty(pageName)) {
					if ((flags & 0x00000002) == 0) {
						core.events().send(pageName, EventType.NORMAL);
					}
	
					if ((flags & 0x00000004) == 0) {
						core.events().sendBuffered(pageName, EventType.NORMAL);
					}
	
					if ((flags & 0x00000008) == 0) {
						core.events().sendCached(pageName, EventType.NORMAL);
					}
				}
	
				TBSLog.log(2, "CommitUnCompletePageEvent", "Flush");
			}
		}
	}

	@Override
	public boolean accepts(Object object) {
		return true;
	}
}
