/*
 * AIR extension entry point; createContext stores the context in a static field, and notifyResult
 * uses that field to dispatch status events to ActionScript.
 */
package com.velmevan.ali;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

//初始化
public class ALIExtension implements FREExtension {
	/**
	 * Null until createContext runs, and replaced on each later call.
	 */
	public static FREContext extensionContext;

	@Override
	public FREContext createContext(String contextType) {
        extensionContext = new ALIExtensionContext();  
  
        return extensionContext;  
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}
	
	public static void notifyResult(String type,String message) {
        // Events raised before any context exists are dropped without a dispatch or a log line.
        if (null != extensionContext){
        	extensionContext.dispatchStatusEventAsync(type,message);
    		Log.i("myinfo",type+" "+message.toString());
        }
	}

}
