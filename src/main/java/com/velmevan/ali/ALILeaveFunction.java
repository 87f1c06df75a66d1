/*
 * Exposed as "leave", it reads no arguments, calls TBSUtils.leave and returns null.
 */
package com.velmevan.ali;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.yunos.mc.utils.TBSUtils;

public class ALILeaveFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		TBSUtils.leave();
		return null;
	}

}
