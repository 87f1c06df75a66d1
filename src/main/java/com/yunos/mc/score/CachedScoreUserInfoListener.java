/*
 * Once AuthManager returns the user info, the cached score goes back to the cache to be
 * resubmitted under that user's id. If fetching the user fails, it only logs and the score is not
 * sent.
 */
package com.yunos.mc.score;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.yunos.mc.user.AuthManager;
import com.yunos.mc.utils.McLog;

final class CachedScoreUserInfoListener implements AuthManager.IGetUserinfoListener {
    final ReportScoreCache cache;
    final McReportScore score;

    CachedScoreUserInfoListener(ReportScoreCache cache, McReportScore score) {
        this.cache = cache;
        this.score = score;
    }

    @Override
    public void onSuccess(BaodianUserInfo userinfo) {
        cache.resubmitScoreAsUser(score, userinfo.getUserId());
    }

    @Override
    public void onError(int errCode) {
        McLog.d(ReportScoreCache.TAG, "获取用户信息失败，缓存积分未提交. errCode:" + errCode);
    }
}
