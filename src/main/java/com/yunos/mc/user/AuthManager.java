/*
 * Keeps a process-wide singleton that binds the account service, tracks whether the host app is
 * authorized and keeps the token in BaodianApi. Bind results arrive in onServiceStatusChanged,
 * which caches the account interface, fires the static init listener once per init and then runs a
 * silent authorization check. authorize and handleAuthRequest start interactive authorization,
 * whose outcome comes back through onAuthorizeEnd to set the token and notify the static auth
 * listener. isAuthorized blocks its caller on a shared lock for up to five seconds while a check
 * callback fills in the authorized flag. Listeners and the init flag are static, so they outlive
 * instances until destroy resets the flag.
 */
package com.yunos.mc.user;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.de.aligame.tv.tvservice.UserInfoService;
import com.yunos.account.auth.AuthErrors;
import com.yunos.account.auth.AuthService;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.services.AccountServiceConnection;
import com.yunos.mc.BaodianApi;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.app.AppContext;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;
import com.yunos.mc.utils.TBSUtils;

/**
 * 
 * <p>AuthManager.java</p>
 *
 * description: AuthManager is used to do authorization by accessing account service.
 */
public class AuthManager implements AuthService.AuthCallback, AccountServiceConnection.ConnectionListener {

    /**
     * Log tag, also used by UserInfoAuthorizeCallback.
     */
    public static String tag = AuthManager.class.getSimpleName();

    /**
     * Static so a listener set before an instance exists, or before one is rebuilt, still gets
     * onAuthSucess or onError from onAuthorizeEnd.
     */
    private static McUser.IAuthListener authListener = null;
    /**
     * True until the first successful bind after start or destroy; it gates onInitFinish and the
     * init errors in onServiceStatusChanged.
     */
    private static boolean initPending = true;
    
    private static MagicCenter.IInitListener initListener = null;
    private static AuthManager instance = null;

    /**
     * Helper used to talk to the account service.
     */
    AuthService accountService = null;

    /**
     * Non-null only while the account service is bound; isBound and isReady read it, and
     * authorizeFrom, syncIsAuthorized and isAuthorized skip their service calls without it.
     */
    private IAccountInformation accountInformation = null;
    BaodianUserInfo userInfo = null;
    
    /**
     * Written from service callbacks (syncIsAuthorized, isAuthorized, UserInfoAuthorizeCallback)
     * and read by isAuthorized after its wait.
     */
    boolean authorized = false;
    /**
     * Last mode passed to authorize, reused by handleAuthRequest for the "authorize:" action; -1
     * until authorize runs.
     */
    private int fromFlag = -1;
    /**
     * Monitor for isAuthorized: the check callback notifies on it and the calling thread waits on
     * it.
     */
    Object lock = new Object();
    /**
     * Set to a new object by the isAuthorized callback, so a caller that reaches the wait after
     * the callback has already run does not wait at all.
     */
    Object authNotify = null;

    /**
     * 
     * @param context context used to bind the account service
     */
    private AuthManager(Context context) {
        // The bind outcome is reported through onServiceStatusChanged, since this instance is
        // passed as the listener.
        accountService = AuthService.getInstance();
        accountService.bind(context, this);
    }

    public static AuthManager getInstance(Context context) {
        // Rechecked under the class lock; while the service is unbound every call builds and binds
        // a new manager, because isReady stays false until onServiceStatusChanged reports a bind.
        if (instance == null || !isReady()) {
            synchronized (AuthManager.class) {
                if (instance == null || !isReady()) {
                    instance = null;
                    AuthManager.instance = new AuthManager(context);
                }
            }
        }

        return instance;
    }
    
    /**
     * @param listener the listener to monitor init event
     */
    public static void setInitListener(MagicCenter.IInitListener listener) {
        initListener = listener;
    }
    
    /**
     * setAuthListener
     * 
     * @param listener
     */
    public static void setAuthListener(McUser.IAuthListener listener) {
        authListener = listener;
    }
    
    private void setAuthorized(boolean isAuth) {
        McLog.d(tag, "setAuthroized:" + isAuth);
        authorized = isAuth;
    }

    /**
     * callback method invoked by account service
     */
    @Override
    public void onAuthorizeResult(boolean isAuth) {
    }

    /**
     * @param extraInfo
     *            extra information of the authorization, may be null
     */
    @Override
    public void onAuthorizeEnd(int authorizeStatus, String authCode, Bundle extraInfo) {
        McLog.d(tag, "onAuthorizeEnd. statusCode:" + authorizeStatus + " authCode:" + authCode + " bundle:" + extraInfo);
        // The code treats -1001 as success; any other status goes to the listener's onError,
        // mapped through McConstants.AccountCode and AuthErrors.
        if (authorizeStatus == -1001) {
            // success
            int fromType = -9999;
            if (extraInfo != null) {
                fromType = extraInfo.getInt("fromFlag");
                McLog.d(tag, "Authorized from:" + fromType);
            }

            // The token is stored before the listener runs, so getToken already returns it inside
            // onAuthSucess.
            BaodianApi.setToken(authCode);
            setAuthorized(true);

            if (authListener != null) {
                // already authorized.
                authListener.onAuthSucess(fromType);
            }
            
        } else {
            // authorize failed.
            if (authListener != null) {
                authListener.onError(McConstants.AccountCode.toMcCode(authorizeStatus), AuthErrors.getMessage(authorizeStatus));
            }
            
        }
        
    }

    /**
     * isReady
     * 
     * @return
     */
    public static boolean isReady() {
        if (instance != null) {
            return instance.isBound();
        } else {
            return false;
        }
    }

    /**
     * @return the token string, can be used to verify user's information
     */
    public static String getToken() {
        return BaodianApi.getToken();
    }

    /**
     * invoke this method to complete authorization
     * 
     * @param packageName
     * @param fromFlag
     */
    final void authorizeFrom(String packageName, int fromFlag) {
        // Does nothing until the account service is bound. A RemoteException reaches the listener
        // as a failed authorize: the account service is not bound.
        if (accountInformation != null) {

            try {
                Bundle bundle = new Bundle();
                bundle.putInt("fromFlag", fromFlag);
                // call AuthService to inquire AccoutnService
                McLog.d(tag, "Authorize from account service.. from:" + fromFlag);
                accountService.authorize(packageName, bundle, this);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Runs synchronously on the caller's thread with status -1004 and no extras, so
                // the listener receives the source as -9999.
                onAuthorizeEnd(-1004, null, null);
            }
        }
    }

    /**
     * invoke this method to check auth status without uesr's Interaction
     */
    private void syncIsAuthorized(String packageName) {
        if (!isBound()) {
            McLog.d(tag, "AccoutnService was not bound.");
        } else {
            McLog.d(tag, "syncIsAuthroized");
            // Silent check: when authorized but no token is held, it starts interactive
            // authorization with source -9999 to obtain one; this callback's onAuthorizeEnd only
            // logs.
            accountService.checkAuthorized(packageName, new AuthService.AuthCallback() {
                @Override
                public void onAuthorizeResult(boolean isAuth) {
                    McLog.d(tag, "syncIsAuthroized: The app(" + packageName + ")<---->Account: authroize status:" + isAuth);
                    // Sets the shared flag from the service answer alone, unlike isAuthorized,
                    // which also requires a token.
                    authorized = isAuth;
                    if (authorized && BaodianApi.getToken() == null) {
                        // authorized but no token yet, so authorize again.
                        AppContext.prepare();
                        authorizeFrom(packageName, -9999);
                    }
                }

                @Override
                public void onAuthorizeEnd(int statusCode, String authCode, Bundle extraInfo) {
                    McLog.d(tag, "isAuthorized(). onAuthorizeEnd:" + statusCode);
                }
            });
        }
    }

    /**
     * Clears the flag and token first, releases the shared AuthService, then drops the instance
     * and resets initPending so the next bind fires onInitFinish again; the static listeners are
     * kept.
     */
    public static void destroy() {
        if (instance != null) {
            AuthManager mgr = instance;
            mgr.clearAuth();

            if (mgr.accountService != null) {
                AuthService.release();
            }

            mgr.userInfo = null;
            mgr.lock = null;

            instance = null;
            initPending = true;
        }
    }

    /**
     * Whether the account service is bound.
     */
    private boolean isBound() {
        return accountInformation != null;
    }

    @Override
    public final void onServiceStatusChanged(IBinder binder, int status) {

        McLog.d(tag, "binder::" + binder + ",status::" + status);

        // Status 1 caches the binder interface and hands it to AuthService; statuses 2 and 3 clear
        // it in both places and report an init error while init is pending; status 4 clears only
        // the local copy.
        if (status == 1) {
            accountInformation = IAccountInformation.Stub.asInterface(binder);
            
            McLog.d(tag, "onInitFinish. mInitListener=" + initListener);
            accountService.setAccountInformation(accountInformation);

            // initPending is static and set back to true only by destroy, so onInitFinish fires
            // once per init. Errors can be reported repeatedly until then.
            if (initPending) {
                if (initListener != null) {
                    initListener.onInitFinish();
                }
                initPending = false;
            }

       } else if (status == 4) {
            accountInformation = null;

        } else if (status == 2) {
            accountInformation = null;
            accountService.setAccountInformation(null);

            if (initPending && initListener != null) {
                initListener.onInitError(AliBaseError.INT_ERROR_BIND_ACCOUNT_SERVICE);
            }

        } else if (status == 3) {
            accountInformation = null;
            accountService.setAccountInformation(null);

            if (initPending && initListener != null) {
                initListener.onInitError(AliBaseError.INT_ERROR_BIND_ACCOUNT_SERVICE);
            }
        } 
        
        // When the interface is still held after this status, silently re-checks authorization for
        // the host app.
        if(accountInformation != null){
            String packageName = AppContext.getAppPackageName();
            AppContext.prepare();
            syncIsAuthorized(packageName);
        }
    }

    /**
     * BAODIAN: fetch userinfo from baodian server.
     */
    public final void fetchUserInfo(final IGetUserinfoListener listener) {
        // Stores the received info in userInfo before calling the listener; server errors map
        // through McConstants.ServerCode and an expired auth becomes INT_ERROR_AUTH_EXPIRED. A
        // null listener is allowed.
        BaodianApi.getInstance().fetchUserInfo(new UserInfoService.UserInfoListener() {
            @Override
            public void onReceiveUserInfo(BaodianUserInfo userinfo) {
                userInfo = userinfo;
                if (listener != null) {
                    listener.onSuccess(userInfo);
                }
                TBSUtils.onLoginEvent(userInfo.getUserNick());
            }

            @Override
            public void onError(String err, String reason) {
                McLog.d(tag, "errCode:" + err + " errMsg:" + reason);
                if (listener != null) {
                    listener.onError(McConstants.ServerCode.toMcCode(err));
                }
            }

            @Override
            public void onAuthExpire() {
                if (listener != null) {
                    listener.onError(AliBaseError.INT_ERROR_AUTH_EXPIRED);
                }
            }
        });
    }

    /**
     * authorize: authorize from
     */
    public final void authorize(String packageName, int fromFlag) {
        // Saved so a later "authorize:" request in handleAuthRequest repeats the same source.
        this.fromFlag = fromFlag;
        authorizeFrom(packageName, this.fromFlag);
    }

    /**
     * isAuthorized
     * 
     * @return
     */
    public final boolean isAuthorized(final String packageName) {
        boolean rst = false;

        // When unbound, asks the service to rebind and returns false without checking; the answer
        // comes only on a later call.
        if (!isBound()) {
            accountService.rebind();
        } else {
            // Cleared before each check so the wait below can tell whether this check's callback
            // has already run.
            authNotify = null;
            accountService.checkAuthorized(packageName, new AuthService.AuthCallback() {
                @Override
                public void onAuthorizeResult(boolean isAuth) {
                    McLog.d(tag, "The app(" + packageName + ")<---->Account: authroize status:" + isAuth);
                    synchronized (lock) {
                        authNotify = new Object();
                        // Reports unauthorized whenever no token is held, even if the account
                        // service says the app is authorized.
                        if (BaodianApi.getToken() == null) {
                            McLog.d(tag, "BaodianApi's token param is null.");
                            authorized = false;
                        } else {
                            authorized = isAuth;
                        }
                        lock.notifyAll();
                    }
                }

                @Override
                public void onAuthorizeEnd(int statusCode, String authCode, Bundle extraInfo) {

                }
            });
            
            
            // Skips waiting if the callback already ran; otherwise waits up to 5000 ms, and after
            // a timeout or interrupt returns whatever authorized value earlier calls left.
            synchronized (lock) {
                if (authNotify == null) {
                    try {
                        long waitStart = System.currentTimeMillis();
                        McLog.d(tag, "wait 5000 ms.");
                        lock.wait(5000);
                        long waitEnd = System.currentTimeMillis();
                        McLog.d(tag, "wait finish. time=" + (waitEnd - waitStart));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            rst = authorized;
            
        }

        return rst;
    }
    
    
    /**
     * Handles an authorization request identified by the given action.
     * Notice: this method need CONTEXT
     */
    public final void handleAuthRequest(String action) {
        // An action equal to the host package name authorizes with source -9998; "authorize:" plus
        // that name repeats the last authorize source; anything else, including null, only runs
        // the silent check.
        if(action != null && action.equals(AppContext.getContext().getPackageName())){
            String packageName = AppContext.getAppPackageName();
            AppContext.prepare();
            authorizeFrom(packageName, -9998);
        } else if(action != null && action.equals("authorize:" + AppContext.getContext().getPackageName())){
            String packageName = AppContext.getAppPackageName();
            AppContext.prepare();
            authorizeFrom(packageName, fromFlag);
        } else{
            String packageName = AppContext.getAppPackageName();
            AppContext.prepare();
            syncIsAuthorized(packageName);
        }
    }

    /**
     * clear the authorization status.
     */
    public final void clearAuth() {
        // Resets only the flag and the token; the binding and the listeners stay.
        setAuthorized(false);
        BaodianApi.setToken(null);
    }

    /**
     * Callback for fetchUserInfo: onSuccess receives the stored user info, onError an Mc error
     * code.
     */
    public interface IGetUserinfoListener {
        void onSuccess(BaodianUserInfo userinfo);
        void onError(int errCode);
    }
}
