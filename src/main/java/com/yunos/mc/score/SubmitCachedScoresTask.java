/*
 * Resubmits every score that the cache query returns as unsubmitted, with one resubmitScore call
 * each, in the query's order.
 */
package com.yunos.mc.score;

final class SubmitCachedScoresTask implements Runnable {
    final ReportScoreCache cache;

    SubmitCachedScoresTask(ReportScoreCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        for (McReportScore score : cache.queryUnsubmittedScores("000000")) {
            cache.resubmitScore(score);
        }
    }
}
