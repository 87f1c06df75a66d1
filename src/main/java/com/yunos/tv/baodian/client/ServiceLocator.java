/*
 * Lazily created singleton; getInstance is synchronized, so concurrent first calls get the same
 * object. bindTvService overwrites the held service on each call. consume is static, so opening
 * the cashier needs neither an instance nor a bound service.
 */
package com.yunos.tv.baodian.client;

import android.content.Context;

import com.de.aligame.tv.tvservice.TvService;
import com.yunos.tv.baodian.common.ConsumeActivity;

/**
 * Holds the TvService the cashier screen talks to and opens the cashier screen.
 */
public final class ServiceLocator {
    private static ServiceLocator instance;
    private TvService tvService;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Null until bindTvService runs.
     */
    public final TvService getTvService() {
        return tvService;
    }

    public final void bindTvService(TvService service) {
        tvService = service;
    }

    /**
     * Same as ConsumeLauncher.start: opens ConsumeActivity for the consume token.
     */
    public static void consume(Context context, String token, String title, ConsumeActivity.ConsumeEndListener listener) {
        ConsumeActivity.start(context, token, title, listener);
    }
}
