/*
 * Reports the outcome of a payment to TBS page-extend statistics, passing the amount, a channel
 * name, success or fail, and tags for pay method and SDK version. reportPayment splits a loan or
 * alipay payment into a deposit-type part and the remaining part, and sendStat maps each consume
 * type to its channel and method tag.
 */
package com.de.aligame.tv.utils;

import android.text.TextUtils;

import com.de.aligame.tv.tvservice.ConsumeType;
import com.taobao.statistic.TBS;

public final class PayStatistics {
    private static String sdkVersionTag() {
        return "sdkver=" + AppInfo.getSdkVersion();
    }

    public static void reportPayment(ConsumeType type, int price, int depositAmount, boolean isSuccess) {
        switch (type) {
            case PAY_BTN_TYPE_LOAN:
            case PAY_BTN_TYPE_ALIPAY:
                // Example: price 100 with depositAmount 30 gives real 70, reported under the type
                // found from the deposit label, then 30 under the original type; price 20 with
                // depositAmount 30 gives real 0, so only the 30 is reported.
                int real = price > depositAmount ? price - depositAmount : 0;
                String deposit = ConsumeType.PAY_BTN_TYPE_DEPOSIT.getLabel();
                if (!TextUtils.isEmpty(deposit) && real > 0) {
                    // A failure while resolving or sending the deposit part is swallowed, so the
                    // second report below still goes out.
                    try {
                        sendStat(ConsumeType.fromLabel(deposit), real, isSuccess);
                    } catch (Exception e) {

                    }
                }

                sendStat(type, depositAmount, isSuccess);
                break;
            default:
                sendStat(type, price, isSuccess);
                break;
        }

    }

    /**
     * Alipay, deposit and loan share the BAODIAN channel and differ only in the payMethod tag; any
     * type not listed is reported as BAODIAN with payMethod=default.
     */
    private static void sendStat(ConsumeType type, int price, boolean isSuccess) {
        switch (type) {
            case PAY_BTN_TYPE_ALIPAY:

                TBS.Ext.sendPageExtend(String.valueOf(price), "BAODIAN",
                        isSuccess ? "success" : "fail",
                        new String[]{"payMethod=baodian", sdkVersionTag()});
                break;

            case PAY_BTN_TYPE_DEPOSIT:

                TBS.Ext.sendPageExtend(String.valueOf(price), "BAODIAN",
                        isSuccess ? "success" : "fail",
                        new String[]{"payMethod=baodian", sdkVersionTag()});
                break;

            case PAY_BTN_TYPE_TAMLL_POINT:

                TBS.Ext.sendPageExtend(String.valueOf(price), "TMPoints",
                        isSuccess ? "success" : "fail",
                        new String[]{"payMethod=TMPoints", sdkVersionTag()});
                break;

            case PAY_BTN_TYPE_LOAN:

                TBS.Ext.sendPageExtend(String.valueOf(price), "BAODIAN",
                        isSuccess ? "success" : "fail",
                        new String[]{"payMethod=credit", sdkVersionTag()});
                break;

            case PAY_BTN_TYPE_SNSCOIN:

                TBS.Ext.sendPageExtend(String.valueOf(price), "TaoJinBi",
                        isSuccess ? "success" : "fail",
                        new String[]{"payMethod=TaoJinBi", sdkVersionTag()});
                break;

            default:
                TBS.Ext.sendPageExtend(String.valueOf(price), "BAODIAN",
                        isSuccess ? "success" : "fail",
                        new String[]{"payMethod=default", sdkVersionTag()});
                break;
        }
    }
}
