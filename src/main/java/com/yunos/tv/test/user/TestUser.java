/*
 * Demo entry points for login and authorization: a silent auth check, an auth check that starts
 * the login flow, fetching user info, and opening the profile page. Most of the flows that need
 * the network check connectivity first and open the network settings instead when offline. As an
 * IAuthListener, an instance receives authorization results and forwards successes to
 * SDKTestActivity's handler as a message.
 */
package com.yunos.tv.test.user;

import android.os.Message;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.tv.demo.testsdk.DemoUtils;
import com.tv.demo.testsdk.SDKTestActivity;
import com.tv.demo.testsdk.TestToast;
import com.yunos.mc.user.AuthManager.IGetUserinfoListener;
import com.yunos.mc.user.McUser;
import com.yunos.mc.user.McUser.IAuthListener;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

/**
 * 用户登陆相关操作
 */
public class TestUser implements IAuthListener{

    static String TAG = TestUser.class.getSimpleName();
    
    /**
     * 检查是否授权，不触发授权流程
     */
    public static void checkAuthWithoutLogin() {
        // Only reads and logs the state; the result is not returned to the caller.
        boolean isAuth = McUser.checkAuthWithoutLogin();
        McLog.d(TAG, "isAuth:" + isAuth);
    }

    /**
     * 网络未连接时打开网络设置；否则在后台线程检查是否授权，并调用授权流程
     */
    public static void checkAuthWithLogin() {
        
        
        if(!DemoUtils.isNetworkConnected()){
            DemoUtils.startNetworkSetting();
            return;
        }
        
        // The auth check and the login call run on a new background thread, so this method returns
        // before either finishes.
        new Thread(new Runnable(){

            @Override
            public void run() {
                boolean isAuth = McUser.isAuth();
                McLog.d(TAG, "isAuth:" + isAuth);
                // Called even when isAuth is true; whether the login flow then shows anything is
                // left to McUser.
                McUser.loginAuth(0);
            }
            
        }).start();
    }

    /**
     * 没有授权，则调用授权页面。
     */
    public static void authroize() {
        McUser.loginAuth(0);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo() {
        McUser.getUserInfo(new IGetUserinfoListener() {

            @Override
            public void onSuccess(BaodianUserInfo userinfo) {
                McLog.d(TAG, "userinfo:" + userinfo);
                // Shows the nick, the id and the auth code together in one toast.
                TestToast.show("nick:" + userinfo.getUserNick() + " id:"
                        + userinfo.getUserId() + " userAuthCode:"
                        + userinfo.getUserAuthCode());
            }

            @Override
            public void onError(int errCode) {
                McLog.d(TAG,
                        "get userinfo error:" + errCode + " "
                                + AliBaseError.getErrMsg(errCode));
                TestToast.show(AliBaseError.getErrMsg(errCode));
            }
        });
    }

    /**
     * 进入个人中心。网络未连接时弹出网络设置页面；网络已连接时检查授权，授权通过后进入。
     */
    public static void lanuchProfile() {
        if(!DemoUtils.isNetworkConnected()){
            DemoUtils.startNetworkSetting();
        }else{
            // The profile opens only when checkAuthWithLogin returns true; a false result ends the
            // method without opening anything.
            if(McUser.checkAuthWithLogin(2)){
                McUser.launchProfile();
            }
        }
    }

    @Override
    public void onAuthSucess(int from) {
        McLog.d(TAG,"onAuthSucess. from=" + from);
        TestToast.show("授权成功");
        // Passes the auth source to SDKTestActivity's handler as arg1, with what set to 2, so the
        // handler can tell where the successful authorization came from.
        Message msg = SDKTestActivity.handler.obtainMessage();
        msg.arg1 = from;
        msg.what = 2;
        msg.sendToTarget();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        McLog.d(TAG,"onAuthError:" + errCode + " errMsg:" + errMsg);
        TestToast.show(errMsg);
    }
    

}
