// Stand-in for the TV box's system account (sign-in) service (package com.yunos.account) and the
// client library apps bind it with. There is no such service on these machines, so this one lives in
// the process: it holds the box's signed-in account (one by default, switchable to none), remembers
// which packages the user authorised, and on authorize opens a session for the account at the server
// stand-in (stubs.server.GatewayServer, when one runs); that session is the auth code the SDK uses as
// its token.
package com.yunos.account.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.services.AccountServiceConnection;

import stubs.server.GatewayServer;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AuthService {

    public interface AuthCallback {
        void onAuthorizeResult(boolean isAuth);

        void onAuthorizeEnd(int status, String authCode, Bundle extra);
    }

    // the box's account, kept across bindings like the system service keeps it
    private static String accountId = "20000001";
    private static String accountNick = "电视游戏玩家";
    private static final Set<String> authorizedPackages = new HashSet<String>();

    private static AuthService instance = null;

    private final IAccountInformation binder = new IAccountInformation.Stub() {
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccountServiceConnection.ConnectionListener listener = null;
    private IAccountInformation accountInformation = null;

    public static synchronized AuthService getInstance() {
        if (instance == null) {
            instance = new AuthService();
        }
        return instance;
    }

    /**
     * Signs the box's account in (a user id and nick) or out (null).
     */
    public static synchronized void setAccount(String userId, String nick) {
        accountId = userId;
        accountNick = nick;
        authorizedPackages.clear();
    }

    public void bind(Context context, AccountServiceConnection.ConnectionListener l) {
        listener = l;
        postStatus(l, 1);
    }

    public void rebind() {
        if (listener != null) {
            postStatus(listener, 1);
        }
    }

    private void postStatus(final AccountServiceConnection.ConnectionListener l, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l) {
                    l.onServiceStatusChanged(binder.asBinder(), status);
                }
            }
        });
    }

    public void setAccountInformation(IAccountInformation info) {
        accountInformation = info;
    }

    public void checkAuthorized(String packageName, AuthCallback callback) {
        boolean isAuth;
        synchronized (AuthService.class) {
            isAuth = accountId != null && authorizedPackages.contains(packageName);
        }
        callback.onAuthorizeResult(isAuth);
    }

    public void authorize(String packageName, Bundle extra, AuthCallback callback) throws RemoteException {
        Bundle result = new Bundle();
        result.putInt("fromFlag", extra != null ? extra.getInt("fromFlag") : -1);
        String userId;
        String nick;
        synchronized (AuthService.class) {
            userId = accountId;
            nick = accountNick;
            if (userId != null) {
                authorizedPackages.add(packageName);
            }
        }
        if (userId == null) {
            callback.onAuthorizeEnd(AuthErrors.NOT_LOGIN, null, result);
            return;
        }
        String authCode = "ac" + UUID.randomUUID().toString().replace("-", "");
        GatewayServer server = GatewayServer.running();
        if (server != null) {
            server.addSession(authCode, userId, nick);
        }
        callback.onAuthorizeEnd(AuthErrors.SUCCESS, authCode, result);
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.listener = null;
            instance.accountInformation = null;
            instance = null;
        }
    }
}
