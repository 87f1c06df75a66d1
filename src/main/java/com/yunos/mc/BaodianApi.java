/*
 * Keeps the server client built in MagicCenter.init and the current token in static fields, so
 * every caller sees the same ones.
 */
package com.yunos.mc;

import com.de.aligame.tv.config.AppConfig;
import com.de.aligame.tv.tvservice.TvService;
import com.de.aligame.tv.tvservice.UserInfoService;

/**
 * Holds the server client built in MagicCenter.init and the access token (the account's auth code),
 * which is the session of every server call.
 */
public class BaodianApi {

    private static final BaodianApi instance = new BaodianApi();
    /**
     * Null until MagicCenter.init calls setTvService; getTvService returns null before that.
     */
    private static TvService tvService = null;
    /**
     * Volatile so a token set on one thread is visible on all others.
     */
    private static volatile String token = null;

    public static BaodianApi getInstance() {
        return instance;
    }

    static void setTvService(TvService service) {
        tvService = service;
    }

    public static TvService getTvService() {
        return tvService;
    }

    public static void setToken(String accessToken) {
        token = accessToken;
        // Keeps AppConfig's session in step with the stored token.
        AppConfig.getInstance().setSession(accessToken);
    }

    public static String getToken() {
        return token;
    }

    public void fetchUserInfo(UserInfoService.UserInfoListener listener) {
        // Registers the listener on the server client, so MagicCenter.init must have run first or
        // tvService is still null.
        tvService.setAccountListener(listener);
    }
}
