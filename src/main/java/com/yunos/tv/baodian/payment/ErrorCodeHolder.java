/*
 * Holds one integer code, set in the constructor and kept private.
 */
package com.yunos.tv.baodian.payment;

public final class ErrorCodeHolder {

    private int code;

    public ErrorCodeHolder(int code) {
        this.code = code;
    }

}
