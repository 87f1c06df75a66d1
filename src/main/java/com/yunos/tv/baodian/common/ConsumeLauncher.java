/*
 * Public entry point for the cashier. start forwards its arguments unchanged to
 * ConsumeActivity.start.
 */
package com.yunos.tv.baodian.common;

import android.content.Context;

/**
 * 宝典收银台的启动
 * 
 */
public abstract class ConsumeLauncher {
    public static void start(Context ctx, String consumeToken, String title, ConsumeActivity.ConsumeEndListener consumeEndListener) {
        ConsumeActivity.start(ctx, consumeToken, title, consumeEndListener);
    }

}
