/*
 * Maps error key strings to Chinese messages for display, filled once in a static block.
 * getMessage looks up a key and returns null for any key not in the map.
 */
package com.yunos.tv.baodian.payment;

import java.util.HashMap;
import java.util.Map;

public final class ErrorMessages {

    /**
     * The map is public and mutable, so entries that other code puts here are also returned by
     * getMessage.
     */
    public static final Map<String, String> messages = new HashMap<String, String>();

    static final String CTEK_APP_NOT_SUPPORT_CREDIT = "CTEK_APP_NOT_SUPPORT_CREDIT";
    static final String USER_UNENABLED_EXCESSIVE = "USER_UNENABLED_EXCESSIVE";
    static final String USER_CANNT_LOAN = "USER_CANNT_LOAN";
    static final String USER_ALIPAY_STATUS_ERROR = "USER_ALIPAY_STATUS_ERROR";
    static final String USER_BILL_PERIOD = "USER_BILL_PERIOD";
    static final String USER_NOT_BOUND_PAY_ACCOUNT = "USER_NOT_BOUND_PAY_ACCOUNT";
    static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    static {
        messages.put(CTEK_APP_NOT_SUPPORT_CREDIT, "应用不支持信用支付");
        messages.put(USER_UNENABLED_EXCESSIVE, "用户未确认订单过多");
        messages.put(USER_CANNT_LOAN, "用户无信用消费资格");
        messages.put(USER_ALIPAY_STATUS_ERROR, "用户支付宝状态不正确");
        messages.put(USER_BILL_PERIOD, "透支的账单逾期，请先充值偿还");
        messages.put(USER_NOT_BOUND_PAY_ACCOUNT, "当前用户的淘宝账号未绑定支付宝");
        messages.put(UNKNOWN_ERROR, "未知错误");
    }

    public static String getMessage(String key) {
        // The map is assigned at class load, so this check always passes. An unknown or null key
        // yields null from HashMap.get.
        if (messages != null) {
            return messages.get(key);
        }
        return null;
    }

}
