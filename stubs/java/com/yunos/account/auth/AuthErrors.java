// Stand-in for the TV box's system account (sign-in) service: its status codes and their messages.
// See AuthService.
package com.yunos.account.auth;

public class AuthErrors {
    public static final int SUCCESS = -1001;
    public static final int NETWORK = -1002;
    public static final int NOT_LOGIN = -1003;
    public static final int NOT_BIND_SERVICE = -1004;
    public static final int CLIENT_NOT_EXIST = -1005;
    public static final int USER_BACK = -1006;

    public static String getMessage(int status) {
        switch (status) {
        case SUCCESS:
            return "授权成功";
        case NETWORK:
            return "网络异常";
        case NOT_LOGIN:
            return "用户未登录账号";
        case NOT_BIND_SERVICE:
            return "未绑定授权服务";
        case CLIENT_NOT_EXIST:
            return "客户端包名不存在";
        case USER_BACK:
            return "用户取消授权";
        default:
            return "授权失败其他错误";
        }
    }
}
