/*
 * Starts a video chat through the SDK service registry, but only when the network is connected and
 * the authorization check passes. When offline, the network settings page opens instead. Failures
 * are logged with their mapped message, and error code 3 gets its own toast text.
 */
package com.yunos.tv.test.videchat;

import com.tv.demo.testsdk.DemoUtils;
import com.tv.demo.testsdk.TestToast;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.McSDK;
import com.yunos.mc.chat.McVideoChat;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

public class TestChat {
    static final String TAG = TestChat.class.getSimpleName();

    /**
     * 开启对讲；如果没有登录授权，则会调用授权界面。
     */
    public static void start() {
        if(!DemoUtils.isNetworkConnected()){
            DemoUtils.startNetworkSetting();
            return;
        }
        
        if (McUser.checkAuthWithLogin(4)) {
            // The service is looked up by type and cast to McVideoChat; a fresh lookup is made on
            // each call.
            McVideoChat chat = (McVideoChat) MagicCenter
                    .getSDKService(McSDK.SDK_TYPE.VIDEO_CHAT);
            chat.startVideoChat(new McVideoChat.IChatListener() {

                @Override
                public void onSuccess() {
                    McLog.d(TAG, "startVideoChat success");
                }

                @Override
                public void onFail(int errorCode) {
                    McLog.d(TAG, "startVideoChat failed. errorcode:"
                            + errorCode + " errmsg:"
                            + AliBaseError.getErrMsg(errorCode));

                    // 3: 多人语音服务没有运行
                    if (errorCode == 3) {
                        TestToast.show("多人语音没有运行");
                    } else {
                        TestToast.show(AliBaseError.getErrMsg(errorCode));
                    }
                }

            });
        }
    }
}
