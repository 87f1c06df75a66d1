package com.yunos.mc.user;

import android.content.Intent;

import com.yunos.mc.MagicCenter;
import com.yunos.mc.app.AppContext;
import com.yunos.mc.exception.UnInitException;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;
import com.yunos.mc.utils.PackageTarget;
import com.yunos.mc.utils.PackageUtils;

/**
 * 
 * <p>McUser.java</p>
 * 
 * description: React with account authorization, provide a way to check auth status, auth, and get user information.
 */
public class McUser {

    static String tag = McUser.class.getSimpleName();

    private static volatile McUser instance = null;
    static AuthManager authManager = null;
    IAuthListener authListener = null;

    private McUser() {
        // Creating McUser also creates, or replaces, the AuthManager when the account service is
        // not ready.
        authManager = AuthManager.getInstance(AppContext.getContext());
    }

    /**
     * IAuthListener
     * 
     * 
     * description: auth callback.
     */
    public interface IAuthListener {
        /**
         * 
         * @param loginMode the mode the authorization came from
         */
        void onAuthSucess(int loginMode);

        void onError(int errCode, String errMsg);
    }
    
    private static void checkInited(){
        if(instance == null){
            // Every static entry that calls this throws until init has run, and again after
            // unInit.
            throw new UnInitException(McUser.class);
        }
    }

    /**
     * check auth if login.
     * @return true if authorized, otherwise false.
     */
    public static boolean checkAuthWithLogin(){
        return checkAuthWithLogin(0);
    }
    
    /**
     * check auth if login.
     * @param loginMode
     * @return true if authorized, otherwise false.
     */
    public static boolean checkAuthWithLogin(int loginMode){
        boolean rst = true;
        
        // Login starts on a background thread and false is returned at once; the outcome arrives
        // through IAuthListener.
        if(!isAuth()){
            loginAuth(loginMode);
            rst = false;
        }
        
        return rst;
    }

    /**
     * check auth without login.
     * @return
     */
    public static boolean checkAuthWithoutLogin(){
        return isAuth();
    }
    
    /**
     * get TOP token string.
     */
    public static String getAccessToken(){
        return AuthManager.getToken();
    }
    
    /**
     * get BaoDian userInfo.
     */
    public static void getUserInfo(final AuthManager.IGetUserinfoListener listener) {
        if(!isAuth()){
            if(listener != null){
                // Without authorization no fetch is attempted; -2210 is reported right away.
                listener.onError(AliBaseError.INT_ERROR_UNAUTHORIZED);
            }
        } else{
            authManager.fetchUserInfo(listener);
        }
    }

    /**
     * init McUser
     * 
     * @return instance of McUser, not null.
     */
    public static McUser init() {
        if (instance == null || !AuthManager.isReady()) {
            synchronized (McUser.class) {
                // Calling init again while the service is not ready builds a new McUser and a new
                // AuthManager.
                if (instance == null || !AuthManager.isReady()) {
                    instance = new McUser();
                }
            }
        }
        return instance;
    }
    
    /**
     * Inner class bound to the McUser instance, hence instance.new in loginAuth.
     */
    private class LoginProcess implements Runnable{
        
        int loginMode = 0;
        public LoginProcess(int mode){
            loginMode = mode;
        }
        
        @Override
        public void run() {
            String packageName = AppContext.getAppPackageName();
            AppContext.prepare();
            authManager.authorize(packageName, loginMode);
        }
        
    }

    /**
     * is authroized?
     * @return true means auth already, otherwise false;
     */
    public static boolean isAuth(){
        checkInited();
        String packageName = AppContext.getAppPackageName();
        AppContext.prepare();
        // Can block for up to 5 seconds inside AuthManager.isAuthorized.
        return authManager.isAuthorized(packageName);
    }
    
    /**
     * is Mcuser inited
     * @return true init finished, otherwise false
     */
    public static boolean isInited(){
        McLog.d("init", "mUser:" + instance + " isAccountReady:" + AuthManager.isReady());
        return (instance != null) && AuthManager.isReady();
    }
    
    /**
     * launch user profile.
     */
    public static void launchProfile(){
        // When not authorized this starts login and opens nothing; the user must call again after
        // login.
        if(checkAuthWithLogin(0)){
            PackageTarget target = new PackageTarget();
            target.packageName = "com.yunos.tv.gameusercenter";
            if(PackageUtils.isInstalled(target)){
                Intent intent = new Intent();
                intent.setAction("com.yunos.tv.action.usercenter");
                AppContext.getContext().startActivity(intent);
            } else{
                McLog.d(tag, target.packageName + " not exsit.");
            }
        }
    }
    
    /**
     * Use account global dialog to do login.
     */
    public static void loginAuth(){
        loginAuth(0);
    }
    
    /**
     * Use account global dialog to do login.
     * @param mode
     */
    public static void loginAuth(int mode){
        checkInited();
        // The authorize call runs on its own thread, so the caller returns before the account
        // dialog appears.
        new Thread(instance.new LoginProcess(mode)).start();
    }
    
    public static void setAuthListener(IAuthListener listener){
        AuthManager.setAuthListener(listener);
    }
    
    /**
     * set init finished Listener
     * 
     * @param listener
     */
    public static void setInitListener(MagicCenter.IInitListener listener) {
        AuthManager.setInitListener(listener);
    }

    /**
     * goto account login/logout/setting page.
     */
    public static void showAccountSetting() {
        Intent intent = new Intent();
        intent.setClassName("com.yunos.account", "com.yunos.account.AccountLoginIndex");
        intent.putExtra("game", true);
        intent.putExtra("force_login", true);
        // Nothing is started when no context is available.
        if(AppContext.getContext() != null){
            intent.putExtra("from", AppContext.getContext().getPackageName());
            AppContext.getContext().startActivity(intent);
        }
    }

    /**
     * unInit McUser
     * 
     */
    public static void unInit() {
        checkInited();
        McLog.d("init", "McUser unInit.");

        // The manager is destroyed first, clearing the token and releasing the service; after this
        // every guarded call throws until init again.
        AuthManager.destroy();
        instance = null;
    }
}
