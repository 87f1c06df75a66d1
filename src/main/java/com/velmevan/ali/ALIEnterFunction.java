/*
 * Exposed as "enter", it reads no arguments, calls TBSUtils.enter and returns null; "leave" makes
 * the matching TBSUtils.leave call.
 */
package com.velmevan.ali;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.yunos.mc.utils.TBSUtils;

//进入
public class ALIEnterFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		TBSUtils.enter();
		return null;
	}

}
