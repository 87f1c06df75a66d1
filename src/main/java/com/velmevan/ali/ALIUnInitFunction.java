/*
 * Exposed under the key "unlnit", it logs, calls MagicCenter.unInit and returns null without
 * sending an event.
 */
package com.velmevan.ali;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.yunos.mc.MagicCenter;

public class ALIUnInitFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("myinfo","ALIUnInitFunction");
		MagicCenter.unInit();
		return null;
	}

}
