/*
 * Orders scores by amount, smallest first; Double.compare places NaN after every number and -0.0
 * before 0.0.
 */
package com.yunos.mc.score;

import java.util.Comparator;

final class ScoreAmountComparator implements Comparator<McReportScore> {
    final ReportScoreCache cache;

    ScoreAmountComparator(ReportScoreCache cache) {
        this.cache = cache;
    }

    @Override
    public int compare(McReportScore a, McReportScore b) {
        return Double.compare(a.getAmount(), b.getAmount());
    }
}
