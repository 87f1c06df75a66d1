/*
 * Gets the current user's info first and submits a leaderboard score only from inside that success
 * callback, so nothing is submitted when the lookup fails. The score goes in with the METHOD_LEVEL
 * type, the name "经验值" and the fixed value 15.0. Each outcome, success or failure, is logged and
 * shown as a toast. A separate entry point opens the score-report test screen, but only after an
 * authorization check passes.
 */
package com.yunos.tv.test.score;

import static com.yunos.mc.define.McConstants.LeaderboardScoreType.METHOD_LEVEL;

import android.content.Intent;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.tv.demo.testsdk.ReportScoreTestActivity;
import com.tv.demo.testsdk.SDKTestActivity;
import com.tv.demo.testsdk.TestToast;
import com.yunos.mc.score.McReportScore;
import com.yunos.mc.score.McReportScore.ISubmitScoreListener;
import com.yunos.mc.user.AuthManager.IGetUserinfoListener;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

/**
 * 提交分数
 */
public class TestSubmitScore {

    /**
     * Log tag, the simple class name "TestSubmitScore"; it is not final, so it can be reassigned.
     */
    static String TAG = TestSubmitScore.class.getSimpleName();

    /**
     * 提交分数
     */
    public static void submitScore() {

        McUser.getUserInfo(new IGetUserinfoListener() {

            @Override
            public void onSuccess(BaodianUserInfo userinfo) {
                // Logged with its own literal tag rather than TAG, so this line shows up under a
                // different log filter than the rest of the class.
                McLog.d("McLottery", "t65id:" + userinfo.getUserId());
                McReportScore score = McReportScore.newScore();

                // Runs inside the user-info success callback, so a score is only submitted for a
                // user whose info was just fetched.
                score.submitLeaderboardScore(METHOD_LEVEL, "经验值", 15.0,new ISubmitScoreListener() {

                            @Override
                            public void onSuccess() {
                                McLog.d(TAG, "submit leaderboard success.");
                                TestToast.show("submit leaderboard success.");
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                McLog.d(TAG, "submit leaderboard error. errCode:" + errCode + " errMsg:"
                                        + errMsg);
                                TestToast.show(errMsg);
                            }
                        });
            }

            @Override
            public void onError(int errorCode) {
                // A failed user lookup only shows the mapped message; no score submission is
                // attempted.
                TestToast.show(AliBaseError.getErrMsg(errorCode));
            }
        });
    }

    public static void startReportActivity() {
        // 5: 分数上报的授权来源
        if (McUser.checkAuthWithLogin(5)) {
            // The launch uses the static context held by SDKTestActivity, so that activity must
            // have set mContext before this runs.
            Intent i = new Intent(SDKTestActivity.mContext, ReportScoreTestActivity.class);
            SDKTestActivity.mContext.startActivity(i);
        }
    }
}
