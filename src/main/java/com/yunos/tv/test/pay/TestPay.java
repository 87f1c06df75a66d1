/*
 * Demo purchase flow for a title and amount. After a network check and a login check, it asks
 * McBaodianPay for a consume token and, on success, spends it through consumeBaodian. Shared
 * static state ties the steps together: a lock-guarded flag blocks a second request while a token
 * is pending, per-title maps record whether the purchase is still wanted, and the last title and
 * amount are kept so reBuy can repeat the call. cancel marks the last title as unwanted, so a
 * token that arrives afterwards is not consumed.
 */
package com.yunos.tv.test.pay;

import com.de.aligame.tv.models.TokenBean;
import com.tv.demo.testsdk.DemoUtils;
import com.tv.demo.testsdk.TestToast;
import com.yunos.mc.pay.GetTokenParams;
import com.yunos.mc.pay.McBaodianPay;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

import java.util.HashMap;

public class TestPay {
    static String TAG = TestPay.class.getSimpleName();
    static TokenBean mTokenBean = null;
    // 标识是否正在获取消费token, 防止用户多次点击支付按钮
    static boolean isGettingConsumeToken = false;
    static Object lockObj = new Object();

    /**
     * Repeats buy with the saved arguments. It does nothing until buy has stored a title.
     */
    public static void reBuy() {
        if (lastPayTitle != null)
            buy(lastPayTitle, lastPayAmount);
    }

    // 上一次调起支付的参数, 用于重新支付
    static String lastPayTitle = null;
    static int lastPayAmount = 0;
    static HashMap<String, Boolean> buyOpStatus = new HashMap<String, Boolean>();
    static HashMap<String, Boolean> buyConStatus = new HashMap<String, Boolean>();

    /**
     * 调起支付
     */
    public static void buy(final String title, final int totalAmount) {

        if (!DemoUtils.isNetworkConnected()) {
            // 无网络时进入网络设置
            DemoUtils.startNetworkSetting();
            return;
        }

        // 记录上一次调起支付的参数; 便于重新支付时调用
        lastPayTitle = title;
        // Saved before the login check, so reBuy can retry a purchase that stopped at login.
        lastPayAmount = totalAmount;

        // 检查用户是否登录并授权
        if (!McUser.checkAuthWithLogin(1)) {
            return;
        } else {
            // 已登录, 重复点击过滤
            synchronized (lockObj) {
                if (isGettingConsumeToken) {
                    TestToast.show("\u4eb2\uff0c\u6b63\u5728\u83b7\u53d6\u6d88\u8d39\u4fe1\u606f, \u60a8\u6309\u7684\u592a\u5feb\u5566");
                    return;
                } else {
                    isGettingConsumeToken = true;

                    // True marks the title as still wanted. cancel clears it, and the success
                    // callback only consumes while it is still true.
                    buyOpStatus.put(title, true);
                    buyConStatus.put(title, true);

                    getConsumeTokenAndConsume(title, totalAmount);
                }
            }
        }

    }

    /**
     * 启动购买流程; <br>
     * 1. 获取消费token; <br>
     * 2. 消费宝点;
     */
    public static void getConsumeTokenAndConsume(final String title, final int totalAmount) {
        McBaodianPay pay = McBaodianPay.init();

        GetTokenParams params = new GetTokenParams();

        params.setAmount(totalAmount);

        params.setOption(0);

        // The order id is the current epoch time in milliseconds, as a decimal string.
        params.setOrderId("" + System.currentTimeMillis());

        /*
         * 商品的标题或名称
         */
        params.setTitle(title);

        params.setNotifyUrl("http://localhost/coin/mockGateWay.htm");

        pay.getCousumeToken(params, new McBaodianPay.IGetConsumeTokenListener() {

            @Override
            public void onSuccess(TokenBean consumetoken) {
                McLog.d(TAG, "onSucess. ConsumeToken:" + consumetoken);
                buyConStatus.put(title, false);
                // buy put this entry before the request, so unboxing finds it. After cancel it is
                // false, so the token is dropped and the flag stays as cancel reset it.
                if (buyOpStatus.get(title)) {
                    buyOpStatus.put(title, false);
                    TestToast.show("onSucess. RetCode:" + consumetoken.getErrCode() + " ConsumeToken:"
                            + consumetoken);
                    mTokenBean = consumetoken;
                    consumeBaodian(mTokenBean, title);

                    isGettingConsumeToken = false;
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                McLog.d(TAG, "onError. errCode:" + errCode + " errMsg:" + errMsg);

                TestToast.show(AliBaseError.getErrMsg(errCode));

                // Clearing the flag lets the user press buy again after a failed token request.
                isGettingConsumeToken = false;
            }
        });
    }

    /**
     * 消费宝点
     */
    public static void consumeBaodian(TokenBean tokenBean, final String title) {
        McBaodianPay pay = McBaodianPay.init();
        // Only logs the outcome; neither callback changes the shared state.
        pay.consumeBaodian(tokenBean, title, new McBaodianPay.IConsumeListener() {

            @Override
            public void onSuccess() {
                McLog.d(TAG, "consume " + title + " success!");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                McLog.d(TAG, "consume " + title + " error : " + errMsg + " errCode:" + errCode);
            }
        });
    }

    /**
     * 支付取消
     */
    public static void cancel() {
        // 取消支付
        buyOpStatus.put(lastPayTitle, false);
        // 如果正在获取token, 重置状态
        isGettingConsumeToken = false;
    }
}
