/*
 * Thin wrappers over TBSUtils that record a login with the fixed id "DEMOUSER", entering a page
 * and leaving a page.
 */
package com.yunos.tv.test.ut;

import com.yunos.mc.utils.TBSUtils;

public class TestUT {
    /**
     * 设置登录的用户id
     */
    public static void onLoginEvent(){
        TBSUtils.onLoginEvent("DEMOUSER");
    }
    
    /**
     * 进入页面
     */
    public static void enter(){
        TBSUtils.enter();
    }
    
    /**
     * 离开页面
     */
    public static void leave(){
        TBSUtils.leave();
    }
}
