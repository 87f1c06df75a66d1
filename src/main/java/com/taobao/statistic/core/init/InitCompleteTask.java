/*
 * Runs as the last init step. It starts the page tracker, sends the Page_UsertrackInit event only
 * when the state's isInited is false, and then reports code 0 to the listener.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.Task;

/**
 * 初始化结束任务.
 * 
 * 可接受OnInitFinishListener.
 * 
 * 完成: 返回0.
 */
final class InitCompleteTask extends Task {

    private CoreContext core = null;

    public InitCompleteTask(CoreContext core) {
        this.core = core;
    }

    @Override
    public void execute() {
        core.pageTracker().start();

        if (!core.state().isInited()) {
            core.events().send("Page_UsertrackInit");
        }

        // The cast holds because accepts admits only a non-null OnInitFinishListener. Unlike the
        // earlier steps, this task does not call next.
        TBS.OnInitFinishListener listener = (TBS.OnInitFinishListener) getParam();
        listener.onInitFinish(0);
    }

    @Override
    public boolean accepts(Object object) {
        return object != null && object instanceof TBS.OnInitFinishListener;
    }
}
