// Stand-in for the device's TV pay client: its pay result; see AliTVPayClient.
package com.yunos.tv.paysdk;

/**
 * Stand-in for the TV pay client's result (the device's payment app answers with it); see
 * AliTVPayClient.
 */
public class AliTVPayResult {
    private final boolean payResult;
    private final String payFeedback;

    AliTVPayResult(boolean payResult, String payFeedback) {
        this.payResult = payResult;
        this.payFeedback = payFeedback;
    }

    public boolean getPayResult() {
        return payResult;
    }

    public String getPayFeedback() {
        return payFeedback;
    }

    @Override
    public String toString() {
        return "AliTVPayResult{payResult=" + payResult + ", payFeedback=" + payFeedback + "}";
    }
}
