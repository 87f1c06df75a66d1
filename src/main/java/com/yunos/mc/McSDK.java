/*
 * Enum of SDK types, whose only value is VIDEO_CHAT.
 */
package com.yunos.mc;

public class McSDK {
    public enum SDK_TYPE {
        VIDEO_CHAT
    }
}
