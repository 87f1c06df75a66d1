/*
 * Unchecked exception whose message carries the class's simple name and points to
 * MagicCenter.init.
 */
package com.yunos.mc.exception;

public class UnInitException extends RuntimeException {
    public UnInitException(Class<?> cls) {
        super(cls.getSimpleName() + " 未初始化，请先调用 MagicCenter.init");
    }
}
