/*
 * Handles the answer to resubmitting one cached score. On success it passes cache.markSubmitted a
 * fresh McReportScore that carries only the row id and the submitted flag. On failure it only
 * logs, leaving the row as it was.
 */
package com.yunos.mc.score;

import com.yunos.mc.utils.McLog;

final class CachedScoreSubmitListener implements McReportScore.ISubmitScoreListener {
    final ReportScoreCache cache;
    final McReportScore score;
    // the cached row
    final int cachedScoreId;

    CachedScoreSubmitListener(ReportScoreCache cache, McReportScore score) {
        this.cache = cache;
        this.score = score;
        // Read at construction, so the row marked later is the one this score came from.
        this.cachedScoreId = score.getScoreId();
    }

    @Override
    public void onSuccess() {
        McLog.d(ReportScoreCache.TAG, "缓存积分提交成功: " + score);
        McReportScore cached = new McReportScore();
        cached.setScoreId(cachedScoreId);
        cached.setSubmitted(true);
        cache.markSubmitted(cached);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        McLog.d(ReportScoreCache.TAG, "缓存积分提交失败. errCode:" + errorCode + " errMsg:" + errorMsg);
    }
}
