// Stand-in for the device's TV pay client (no such app on these machines); see the class comment.
package com.yunos.tv.paysdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's TV pay client: on a TV box this binds to the system payment app, which
 * shows its own pay screen for an order. Here no one can pay, so
 * every order ends "not paid", unless a test's own call to markPaid has marked that order paid.
 * The answer comes later, on the main thread.
 */
public class AliTVPayClient {
    private static final Set<String> paidOrders = new HashSet<String>();

    public interface IPayCallback {
        void onPayProcessEnd(AliTVPayResult result);
    }

    /**
     * Test hook: marks the order with this number as paid.
     */
    public static synchronized void markPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    private static synchronized boolean isPaid(String orderNo) {
        return orderNo != null && paidOrders.contains(orderNo);
    }

    /**
     * orderInfo is "key=value" pairs joined by '&'; orderNo names the order.
     */
    public void aliTVPay(Context context, String orderInfo, String sign, Bundle extras, final IPayCallback callback)
            throws RemoteException {
        if (orderInfo == null || callback == null) {
            throw new RemoteException("orderInfo and callback are required");
        }
        String orderNo = null;
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("orderNo=")) {
                orderNo = pair.substring("orderNo=".length());
            }
        }
        final boolean paid = isPaid(orderNo);
        final String feedback = paid ? "paid order " + orderNo : "order " + orderNo + " not paid";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayProcessEnd(new AliTVPayResult(paid, feedback));
            }
        });
    }
}
