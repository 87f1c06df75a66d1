/*
 * Handles the end of an authorization made to fetch user info: on status -1001 it marks the
 * manager authorized, stores the token and fetches user info for the listener, while any other
 * status reaches the listener as a mapped error code. The manager field must be set before a
 * success arrives.
 */
package com.yunos.mc.user;

import android.os.Bundle;

import com.yunos.account.auth.AuthService;
import com.yunos.mc.BaodianApi;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.utils.McLog;

class UserInfoAuthorizeCallback implements AuthService.AuthCallback {
    @Override
    public void onAuthorizeResult(boolean isAuth) {
    }

    AuthManager.IGetUserinfoListener listener;
    AuthManager manager;
    
    @Override
    public void onAuthorizeEnd(int statusCode, String authCode, Bundle bundle) {
        McLog.d(AuthManager.tag, "getUserinfoWithAuth(). onAuthorizeEnd:" + statusCode + " authCode:" + authCode);
        if (statusCode == -1001) {
            manager.authorized = true;
            BaodianApi.setToken(authCode);
            manager.fetchUserInfo(listener);
        } else if (listener != null) {
            listener.onError(McConstants.AccountCode.toMcCode(statusCode));
        }
    }
}
