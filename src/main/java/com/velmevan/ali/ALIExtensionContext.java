/*
 * The context that ALIExtension hands to the AIR runtime. getFunctions maps the ActionScript-side
 * names to FREFunction objects. ActionScript must call these exact keys, including "unlnit" as it
 * is spelled here.
 */
package com.velmevan.ali;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ALIExtensionContext extends FREContext
{
    public ALIExtensionContext(){}
 
    @Override
    public void dispose()
    {
    	
    }
    
    @Override  
    public Map<String, FREFunction> getFunctions() {  
        // Each call builds a new map with new function objects; the keys are case-sensitive.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();  
              
        //初始化
        functionMap.put("init", new ALIInitFunction());
        //登录
        functionMap.put("login", new ALIloginFunction());  
        //进入
        functionMap.put("enter", new ALIEnterFunction());  
        //离开
        functionMap.put("leave", new ALILeaveFunction());
        //获取用户信息
        functionMap.put("getUserInfo", new ALIGetUserInfoFunction()); 
        //验证登录
        functionMap.put("checkAuthWithLogin", new ALICheckAuthWithLogin()); 
        //购买
        functionMap.put("buy", new ALIBuyFunction()); 
        //来提示信息
        functionMap.put("showToast", new ALIShowToast());
        //设置认证监听
        functionMap.put("setAuthListener", new ALISetAuthListenerFunction());
        //解除绑定
        functionMap.put("unlnit", new ALIUnInitFunction());
        Log.i("myinfo",functionMap.toString());
          
        return functionMap;  
    }  
}
