/*
 * Translates codes from three sources into the int codes of AliBaseError. AccountCode shifts a
 * fixed range of account-service codes. ErrorCodes.parse turns server strings into codes by fixed
 * table order or by numeric value. ServerCode builds on parse but never lets a server failure come
 * out as success or unknown.
 */
package com.yunos.mc.define;

import com.yunos.mc.utils.AliBaseError;

/**
 * Codes of the account service, the server and the cashier mapped onto those AliBaseError holds.
 */
public class McConstants {

    /**
     * Status codes of the account service.
     */
    public static class AccountCode {
        // -1002 网络异常 .. -1006 用户按返回键, in the order of AliBaseError's -2201 .. -2205
        public static int toMcCode(int accountCode) {
            // Example: -1004 gives INT_LOGIN_ERROR_BASE + (-1004 + 1001), the base minus 3; -1001,
            // -1007 and every other code fall to INT_ERROR_AUTH_OTHER.
            if (accountCode <= -1002 && accountCode >= -1006) {
                return AliBaseError.INT_LOGIN_ERROR_BASE + (accountCode + 1001);
            }
            return AliBaseError.INT_ERROR_AUTH_OTHER;
        }
    }

    /**
     * Error codes of the server.
     */
    public static class ServerCode {
        public static int toMcCode(String serverCode) {
            int code = ErrorCodes.parse(serverCode);
            // A null or unrecognised string, or one that parses to the success code, becomes
            // INT_ERROR_MTOP_ERROR instead.
            if (code == AliBaseError.INT_ERROR_UNKNOWN || code == AliBaseError.INT_SUCCESS) {
                return AliBaseError.INT_ERROR_MTOP_ERROR;
            }
            return code;
        }
    }

    public static class ErrorCodes {
        static final String[] ISV_CODES = { "isv.invalid-param", "isv.invalid-biz-param", "isv.limit-overflow",
                "isv.award-useup", "isv.invalid-alipay-id", "isv.service-busy" };
        static final String[] PAY_CODES = { "CTEK_APP_NOT_SUPPORT_CREDIT", "USER_UNENABLED_EXCESSIVE",
                "USER_CANNT_LOAN", "USER_ALIPAY_STATUS_ERROR", "USER_BILL_PERIOD", "USER_NOT_BOUND_PAY_ACCOUNT" };

        public static int parse(String errorCode) {
            if (errorCode == null) {
                return AliBaseError.INT_ERROR_UNKNOWN;
            }
            if (com.de.aligame.tv.bz.TopCall.ERROR_NETWORK.equals(errorCode)) {
                return AliBaseError.INT_ERROR_NETWORK_ERROR;
            }
            // Codes count down from the base by array index, so "isv.limit-overflow" at index 2
            // gives INT_ERROR_ISV_INVALID_PARAM - 2. Reordering either array changes the codes,
            // and matching is exact and case-sensitive.
            for (int i = 0; i < ISV_CODES.length; i++) {
                if (ISV_CODES[i].equals(errorCode)) {
                    return AliBaseError.INT_ERROR_ISV_INVALID_PARAM - i;
                }
            }
            for (int i = 0; i < PAY_CODES.length; i++) {
                if (PAY_CODES[i].equals(errorCode)) {
                    return AliBaseError.INT_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT - i;
                }
            }
            // A numeric string, trimmed of spaces, is kept only if AliBaseError has a message for
            // it or it is the unknown code itself; anything else ends as INT_ERROR_UNKNOWN.
            try {
                int code = Integer.parseInt(errorCode.trim());
                if (code == AliBaseError.INT_ERROR_UNKNOWN
                        || !AliBaseError.MSG_UNKNOWN_ERROR.equals(AliBaseError.getErrMsg(code))) {
                    return code;
                }
            } catch (NumberFormatException e) {
            }
            return AliBaseError.INT_ERROR_UNKNOWN;
        }
    }

    public enum LeaderboardScoreType {
        METHOD_CUSTOMS_PASS("customs_pass"), METHOD_LEVEL("level");

        private final String name;

        LeaderboardScoreType(String name) {
            this.name = name;
        }

        /**
         * Returns the wire value, for example "level" for METHOD_LEVEL, while name() still gives
         * the constant's name.
         */
        public String getName() {
            return name;
        }
    }
}
