/*
 * Exposed as "init", it saves the application context, logs whether the system supports the SDK's
 * authorization, initializes MagicCenter with two string arguments and registers an auth listener.
 * Results come later as EVENT_INIT_* and EVENT_AUTH_* events. Unlike buy, every exception caught
 * here also sends EVENT_INIT_ERROR. A static Handler shows toasts using the saved context.
 */
package com.velmevan.ali;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.McLog;

public class ALIInitFunction implements FREFunction {

	final static String TAG = "myinfo";
	/**
	 * Set by call and read by the Handler's toast, so a message handled before init passes a null
	 * context.
	 */
	public static Context mContext = null;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i(TAG,"ALIInitFunction");
		try {
			Log.i(TAG,"try");
			mContext = context.getActivity().getApplicationContext();
			//Is the system account version support?
			if (MagicCenter.isSupportAuthorize(context.getActivity())) {
				Log.i(TAG,"This SDK support this system.");
			} else {
				// This SDK doesn't support this system. You must install the latest account version.
				Log.i(TAG,"Sorry, this SDK doesn't support this system. You must install the latest account version.");
			}
			//Open the mc log for debug. But when publish this project, please close it.
			Log.i(TAG,args[0].getAsString());
			// args[0] and args[1] go to MagicCenter.init in that order. With fewer than two
			// entries, the exception is caught below as RuntimeException, init is skipped and
			// EVENT_INIT_ERROR is sent.
			Log.i(TAG,args[1].getAsString());
			// Turns on SDK logging on every init.
			MagicCenter.logSwitch(true);
			// Init runs even when the support check failed, since that result is only logged. The
			// listener reports completion later on.
			MagicCenter.init(context.getActivity(), args[0].getAsString(), args[1].getAsString(),
					ALIConstants.TOP_ENV_CONFIG, new MagicCenter.IInitListener() {
						@Override
						public void onInitError(int errorCode) {
							ALIExtension.notifyResult("EVENT_INIT_ERROR", "Magic center init error\uff0c errorCode is" + errorCode);
							Log.i(TAG, "Magic center init error\uff0c errorCode is" + errorCode);
						};

						@Override
						public void onInitFinish() {
							// init success
							ALIExtension.notifyResult("EVENT_INIT_SUCCEED", "MagicCenter init succeed!");
							Log.i(TAG, "MagicCenter init succeed!");
						}
					});
			// set AUTH_STATE listener
			MagicCenter.setAuthListener(new McUser.IAuthListener() {
				@Override
				public void onError(int errorCode, String eMsg) {
					// Error
					ALIExtension.notifyResult("EVENT_AUTH_ERROR", "setAuthListener error, errorCode=" + errorCode + " message=" + eMsg);
					Log.i(TAG,"setAuthListener error, errorCode=" + errorCode + " message=" + eMsg);
				}

				// The success message appends the numeric status; for status 1 it reads
				// "setAuthListener succeed!1". The separate setAuthListener function sends its
				// message without the status.
				@Override
				public void onAuthSucess(int authstatus) {
					// first login success
					ALIExtension.notifyResult("EVENT_AUTH_SUCCEED", "setAuthListener succeed!"+ authstatus);
					Log.i(TAG,"setAuthListener succeed!");
				}
			});
			McLog.i(TAG, "DIFF!");
		} catch (IllegalStateException e) {
			ALIExtension.notifyResult("EVENT_INIT_ERROR", e.toString());
			e.printStackTrace();
			Log.i(TAG,e.toString());
		} catch (FRETypeMismatchException e) {
			ALIExtension.notifyResult("EVENT_INIT_ERROR", e.toString());
			e.printStackTrace();
			Log.i(TAG,e.toString());
		} catch (FREInvalidObjectException e) {
			ALIExtension.notifyResult("EVENT_INIT_ERROR", e.toString());
			e.printStackTrace();
			Log.i(TAG,e.toString());
		} catch (FREWrongThreadException e) {
			ALIExtension.notifyResult("EVENT_INIT_ERROR", e.toString());
			e.printStackTrace();
			Log.i(TAG,e.toString());
		} catch (Error e) {
			ALIExtension.notifyResult("EVENT_INIT_ERROR", e.toString());
			e.getMessage();
			Log.i(TAG,e.toString());
		} catch (NullPointerException e) {
			ALIExtension.notifyResult("EVENT_INIT_ERROR", e.toString());
			e.getMessage();
			Log.i(TAG,e.toString());
		} catch (RuntimeException e) {
			ALIExtension.notifyResult("EVENT_INIT_ERROR", e.toString());
			e.getMessage();
			Log.i(TAG,e.toString());
		}
		return null;
	}

	protected void setAuthListener() {
	}
	
    /**
     * Built when the class loads, using the no-argument Handler constructor, which binds it to
     * that thread's Looper.
     */
    public static Handler handler = new Handler()
    {
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only what == 1 shows a toast; any other value is ignored.
            switch (msg.what)
            {
            case 1:
                // The obj must be a String, or this cast throws a ClassCastException.
                String text = (String) msg.obj;
                McLog.d(TAG, "handle message. obj=" + msg.obj);
                Toast.makeText(ALIInitFunction.mContext, text, 2).show();
                break;

            default:
                break;
            }
        };
    };

}
