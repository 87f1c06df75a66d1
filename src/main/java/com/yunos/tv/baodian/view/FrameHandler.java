/*
 * Runs on the main Looper. A MSG_DRAW message turns the frame's drawing on when arg1 is 1 and off
 * for any other value; other message codes are ignored.
 */
package com.yunos.tv.baodian.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the delayed show or hide of a ViewFocusFrame to the main thread.
 */
final class FrameHandler extends Handler {
    static final int MSG_DRAW = 1;
    final ViewFocusFrame frame;

    FrameHandler(ViewFocusFrame viewFocusFrame) {
        super(Looper.getMainLooper());
        frame = viewFocusFrame;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == MSG_DRAW) {
            frame.setDrawEnabled(msg.arg1 == 1);
        }
    }
}
