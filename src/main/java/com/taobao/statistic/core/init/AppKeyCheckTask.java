package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.CoreContext;
import com.taobao.statistic.core.TBSLog;

import org.garnevio.android.library.task.Task;
import org.garnevio.android.utils.StringUtils;

/**
 * app key检查任务.
 * 
 * 可接受OnInitFinishListener.
 * 
 * 成功: 继续执行下一个任务;
 * 失败: 返回错误码2.
 */
final class AppKeyCheckTask extends Task {

    private CoreContext core = null;

    public AppKeyCheckTask(CoreContext core) {
        this.core = core;
    }

    @Override
    public void execute() {
        // The param is always an OnInitFinishListener in practice, since accepts rejects null and
        // every other type. The cast relies on that.
        TBS.OnInitFinishListener listener = (TBS.OnInitFinishListener) getParam();
        String appkey = core.config().appKey();
        String appsecret = core.config().appSecret();

        // A "-" value counts as unset, the same as null or empty.
        if (StringUtils.isEmpty(appkey) || appkey.equals("-") || StringUtils.isEmpty(appsecret) || appsecret.equals("-")) {
            TBSLog.warn(1, "CheckCondition", "Appkey or AppSecret can not be empty.");
            // Reports code 2 and does not call next, so the later init tasks do not run.
            listener.onInitFinish(2);
        } else {
            next(getParam());
        }
    }

    @Override
    public boolean accepts(Object object) {
        // Only a non-null OnInitFinishListener is accepted.
        return object != null && object instanceof TBS.OnInitFinishListener;
    }
}
