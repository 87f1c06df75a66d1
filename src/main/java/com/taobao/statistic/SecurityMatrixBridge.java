/*
 * Forwards trace strings to a class looked up at runtime by reflection. The private constructor
 * runs when the class builds its static instance and looks up a static one-String dataReceive
 * method. Only if that method is found does it start a thread that prepares a Looper, assigns
 * handler and loops. writeTrace builds a "||"-separated string and posts it to that handler, whose
 * handleMessage invokes dataReceive on the background thread, one message at a time in posting
 * order.
 */
package com.taobao.statistic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.statistic.core.TBSLog;

import java.lang.reflect.Method;

public class SecurityMatrixBridge {
    public static SecurityMatrixBridge INSTANCE = new SecurityMatrixBridge();

    public static SecurityMatrixBridge getInstance() {
        return INSTANCE;
    }

    private Method dataReceiveMethod = null;
    private SecurityMatrixBridge() {
        try {
            // Any lookup failure is logged and leaves dataReceiveMethod null, so no thread starts
            // and writeTrace sends nothing.
            Class clz = Class.forName("com.ut.secbody.SecurityMatrix");
            dataReceiveMethod = clz.getMethod("dataReceive", new Class[]{String.class});
        } catch (Throwable e) {
            TBSLog.error("initSecurityMatrix", e.getMessage());
        }

        if (dataReceiveMethod != null) {
            //start write thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // handler is assigned on the background thread, so it stays null until that
                    // thread has run; a send before then throws, and the inner catch in writeTrace
                    // logs it.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == MSG_SECURITY_MATRIX) {
                                try {
                                    if (dataReceiveMethod != null) {
                                        dataReceiveMethod.invoke(null, msg.obj);
                                    }
                                } catch (Throwable e) {
                                    TBSLog.error("writeTraceToSecurityMatrix", e.getMessage());
                                }
                            }
                        }
                    };
                    Looper.loop();
                }
            }).start();
        }
    } 
    
    public final void writeTrace(String page, int eventId, String arg1, String arg2, String arg3, String... args) {
        // Failures while formatting, such as a null args array reaching TextUtils.join, end in the
        // outer catch with nothing logged.
        try {
            // Dash placeholders fill the leading fields; page, event id and the arguments follow,
            // separated by "||"; the extra arguments are joined by ",".
            String trace = String.format("-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||-||%s||%s||%s||%s||%s||%s", page, eventId, arg1, arg2, arg3, TextUtils.join(",", args));

            if (trace != null) { //trace容错
                try {//安全矩阵容错
                    if (dataReceiveMethod != null) {
                        Message msg = new Message();
                        msg.what = MSG_SECURITY_MATRIX;
                        msg.obj = trace;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    TBSLog.error("sendTraceToSecurityMatrix", e.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    Handler handler;
    /**
     * Derived from a string's hashCode, which the Java specification fixes, so the code is the
     * same on every run.
     */
    static final int MSG_SECURITY_MATRIX = "securityMatrixFlag".hashCode();

}
