/*
 * Shows the SDK's lottery flow on one screen. On create it asks LotteryManager for the activities
 * of TestLottery.eventKey and stores the answer in TestLottery.activityInfoModel. The draw and
 * award buttons read that model through activity() and act on its first activity. Their outcome
 * goes to resultView, the activity status to infoView, and every listener result reaches the views
 * through show on the UI thread.
 */
package com.tv.demo.testsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.de.aligame.tv.models.ActivityInfoItem;
import com.de.aligame.tv.models.ActivityInfoModel;
import com.yunos.mc.lottery.LotteryManager;
import com.yunos.mc.lottery.McLottery;
import com.yunos.tv.test.lottery.TestLottery;

/**
 * 大转盘: 获取活动, 抽奖, 领奖
 */
public class LotteryActivity extends Activity {

    TextView infoView;
    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_lottery);
        infoView = (TextView) findViewById(R.id.demo_lottery_info);
        resultView = (TextView) findViewById(R.id.demo_lottery_result);

        // The answer is stored statically; until it arrives, activity() returns null and both
        // buttons do nothing.
        LotteryManager.getInstance().requestActivities(TestLottery.eventKey,
                new McLottery.IReceiveActivitesListener() {

                    @Override
                    public void onResult(ActivityInfoModel info) {
                        TestLottery.activityInfoModel = info;
                        ActivityInfoItem item = activity();
                        show(infoView, item == null ? "没有活动" : "活动: " + item.getName());
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        show(infoView, "获取活动失败: " + errorCode + " " + errorMsg);
                    }
                });

        findViewById(R.id.demo_lottery_draw).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityInfoItem item = activity();
                // Clicks before the activities load, or when none are available, are ignored.
                if (item == null) {
                    return;
                }
                // The numeric id is sent as a string by concatenating it with "".
                LotteryManager.getInstance().requestAllowLottery("" + item.getActivityId(),
                        new McLottery.IAllowLotteryListener() {

                            @Override
                            public void onResult(boolean allowed, String reason) {
                                show(resultView, allowed ? "可以抽奖" : "不能抽奖: " + reason);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                show(resultView, "抽奖失败: " + errorCode + " " + errorMsg);
                            }
                        });
            }
        });

        findViewById(R.id.demo_lottery_award).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityInfoItem item = activity();
                if (item == null) {
                    return;
                }
                // 演示程序领取该活动的第一个奖项
                ActivityInfoItem.AwardInfoItem award = item.getAwards().getAwardInfoItemList().get(0);
                // Both the activity id and the award id are passed as strings.
                LotteryManager.getInstance().receiveAward("" + item.getActivityId(), "" + award.awardId,
                        new McLottery.IReceiveAwardResultListener() {

                            @Override
                            public void onResult(boolean success, String msg) {
                                show(resultView, (success ? "领奖成功: " : "领奖失败: ") + msg);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                show(resultView, "领奖失败: " + errorCode + " " + errorMsg);
                            }
                        });
            }
        });
    }

    /**
     * Returns the first activity of the stored model, or null while nothing is loaded or no
     * activity is available.
     */
    ActivityInfoItem activity() {
        ActivityInfoModel info = TestLottery.activityInfoModel;
        if (info == null || !info.isActivitisAvailable()) {
            return null;
        }
        return info.obtainActivities().get(0);
    }

    /**
     * runOnUiThread runs the update at once on the UI thread and posts it from any other thread,
     * so listeners may call show from any thread.
     */
    void show(final TextView view, final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                view.setText(text);
            }
        });
    }
}
