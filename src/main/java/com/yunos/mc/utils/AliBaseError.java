/*
 * Defines numeric result codes as offsets below a base of -2000, a Chinese message for each code,
 * and a static map from code to message that is built when the class initializes. Callers turn a
 * code into display text through getErrMsg, which looks the code up in that map and falls back to
 * the unknown-error text. The pay messages are fetched from ErrorMessages by key during that same
 * initialization, before the map block runs, because static initializers execute in source order.
 */
package com.yunos.mc.utils;

import com.yunos.tv.baodian.payment.ErrorMessages;

import java.util.HashMap;

public class AliBaseError {

    /**
     * Most codes here subtract a group offset from this base. General codes sit at -2001 to -2008,
     * lottery codes at -2101 to -2107, pay codes at -2151 to -2156, login codes at -2200 to -2211
     * and other-module codes at -2501 to -2503.
     */
    public static final int INT_ERROR_BASE = -2000;

    /**
     * Unlike its neighbours, this is a fixed -1000 rather than an offset from INT_ERROR_BASE.
     * getErrMsg returns the same text for it as for any code with no map entry.
     */
    public static final int INT_ERROR_UNKNOWN = 	-1000; // 未知错误
	public static final int INT_ERROR_INVALID_PARAM = INT_ERROR_BASE - 8; // 非法参数
	public static final int INT_ERROR_NETWORK_ERROR = INT_ERROR_BASE - 7; // 网络异常
	public static final int INT_ERROR_APP_NOT_INSTALLED = INT_ERROR_BASE - 6; // 应用程序没有安装
	public static final int INT_ERROR_MTOP_ERROR = INT_ERROR_BASE - 5; // 访问云服务错误
	public static final int INT_ERROR_UNIMPLEMENT_METHOD = INT_ERROR_BASE - 4; // 此方法暂未实现
	public static final int INT_ERROR_UNKNOWN_CMD = INT_ERROR_BASE - 3; // 未知命令或此命令未实现
	public static final int INT_ERROR_UNKNOWN_TARGET = INT_ERROR_BASE - 2; // 未知目的地
	public static final int INT_ERROR_UNBIND_SYSTEM_SERVICE = INT_ERROR_BASE - 1; // 未绑定本地服务service
	public static final int INT_SUCCESS = 0; // 成功

	// 授权结果
	public static final int INT_LOGIN_ERROR_BASE = INT_ERROR_BASE - 200; // 登陆基础错误码
    public static final int INT_ERROR_NETWORK = INT_LOGIN_ERROR_BASE -1;//授权失败网络异常
	public static final int INT_ERROR_NOT_LOGIN = INT_LOGIN_ERROR_BASE - 2;// 授权失败用户未登录淘宝账号
	public static final int INT_ERROR_NOT_BIND_SERVICE = INT_LOGIN_ERROR_BASE - 3;//授权失败没有绑定授权服务
	public static final int INT_ERROR_LOGIN_CLIENT_EXIST = INT_LOGIN_ERROR_BASE - 4;//授权失败客户端包名不存在
	public static final int INT_ERROR_LOGIN_BACK = INT_LOGIN_ERROR_BASE - 5;//授权失败用户在授权界面按返回键
	public static final int INT_ERROR_HTTP_RECEIVE_DATA = INT_LOGIN_ERROR_BASE - 6;//Http 接收数据异常
	public static final int INT_ERROR_HTTP_RECEIVE_DATA_CANCELED = INT_LOGIN_ERROR_BASE - 7;//Http 接收数据被取消
	public static final int INT_ERROR_BAODIAN_BUSINESS = INT_LOGIN_ERROR_BASE - 8;//业务请求错

	public static final int INT_ERROR_AUTH_EXPIRED= INT_LOGIN_ERROR_BASE - 9;//ACCESSTOKEN 过期
	public static final int INT_ERROR_UNAUTHORIZED= INT_LOGIN_ERROR_BASE - 10;//未授权
	public static final int INT_ERROR_AUTH_OTHER = INT_LOGIN_ERROR_BASE - 11; //授权失败其他错误
    /**
     * Login success shares the group base value -2200, so it differs from INT_SUCCESS (0) and maps
     * to its own message.
     */
    public static final int INT_AUTH_SUCCESS = INT_LOGIN_ERROR_BASE;

	/**
	 * Evaluates to -2500, so the three codes after it are -2501, -2502 and -2503.
	 */
	public static final int INT_OTHER_ERROR_BASE = INT_ERROR_BASE - 500; // 其他模块错误码基础错误
	public static final int INT_ERROR_NOT_BETTER_THAN_PREVIOUS = INT_OTHER_ERROR_BASE - 1; // 你本次提交的分数不是最高的
    public static final int INT_ERROR_NOT_INSTALLED_VIDEOCHAT = INT_OTHER_ERROR_BASE - 2;// 未安装视频通话apk
    public static final int INT_ERROR_BIND_ACCOUNT_SERVICE = INT_OTHER_ERROR_BASE -3; //初始化绑定账号授权服务失败


    // 摇红包错误码 1xx
	public static final int INT_ERROR_IS_LUCKY_FALSE = INT_ERROR_BASE - 101; // 未中奖
	/**
	 * A positive outcome reported as -1, outside the -2000-based ranges. It is still put in the
	 * map, so getErrMsg returns its message.
	 */
	public static final int INT_IS_LUCKY_TRUE = -1; // 恭喜中奖
	public static final int INT_ERROR_ISV_INVALID_PARAM = INT_ERROR_BASE - 102; // invalid-param亲，您的请求出错了哦
	public static final int INT_ERROR_ISV_INVALID_BIZ_PARAM = INT_ERROR_BASE - 103; // 服务端参数错误
	public static final int INT_ERROR_ISV_INVALID_LIMIT_OVERFLOW = INT_ERROR_BASE - 104; // 超出策略限制
	public static final int INT_ERROR_ISV_INVALID_ALIPAY_ID = INT_ERROR_BASE - 106; // 未绑定支付宝
	public static final int INT_ERROR_ISV_AWARD_USEUP = INT_ERROR_BASE - 105; // 所有奖品已发完
	public static final int INT_ERROR_ISV_INVALID_SERVICE_BUSY = INT_ERROR_BASE - 107; //超出性能限制

	public static final String MSG_SUCCESS = "成功";

	public static final String MSG_UNKNOWN_ERROR = "未知错误";
	public static final String MSG_ERROR_INVALID_PARAM = "非法参数";
	public static final String MSG_ERROR_NETWORK_ERROR = "网络异常";
	public static final String MSG_ERROR_APP_NOT_INSTALLED = "应用程序没有安装";
	public static final String MSG_ERROR_MTOP_ERROR = "访问云服务错误";
	public static final String MSG_ERROR_UNIMPLEMENT_METHOD = "此方法暂未实现";
	public static final String MSG_ERROR_UNKNOWN_CMD = "未知命令或此命令未实现";
	public static final String MSG_ERROR_UNKNOWN_TARGET = "未知目的地，请检查包名是否正确或是否绑定本地服务";
	public static final String MSG_ERROR_UNBIND_SYSTEM_SERVICE = "未绑定本地服务service";
    public static final String MSG_ERROR_NETWORK ="授权失败网络异常";
    public static final String MSG_ERROR_NOT_LOGIN = "授权失败用户未登录淘宝账号";
    public static final String MSG_ERROR_NOT_BIND_SERVICE = "授权失败没有绑定授权服务";
    public static final String MSG_ERROR_CLIENT_EXIST = "授权失败客户端包名不存在";
    public static final String MSG_ERROR_LOGIN_BACK = "授权失败用户在授权界面按返回键";
    public static final String MSG_ERROR_HTTP_RECEIVE_DATA = "Http 接收数据异常";
    public static final String MSG_ERROR_HTTP_RECEIVE_DATA_CANCELED = "Http 接收数据被取消";
    public static final String MSG_ERROR_BAODIAN_BUSINESS = "业务请求错";

    public static final String MSG_ERROR_AUTH_EXPIRED = "ACCESSTOKEN 过期";
    public static final String MSG_ERROR_UNAUTHORIZED= "未授权";
	public static final String MSG_ERROR_AUTH_OTHER = "授权失败其他错误"; //授权失败其他错误
	public static final String MSG_AUTH_SUCCESS = "授权成功";


    public static final String MSG_ERROR_NOT_BETTER_THAN_PREVIOUS = "你本次提交的分数不是最高的";

	public static final String MSG_ERROR_IS_LUCKY_FALSE = "未中奖";
	public static final String MSG_IS_LUCKY_TRUE = "恭喜中奖";
	public static final String MSG_ERROR_ISV_INVALID_PARAM = "亲，您的请求出错了哦";
	public static final String MSG_ERROR_ISV_INVALID_BIZ_PARAM = "服务端参数错误";
	public static final String MSG_ERROR_ISV_INVALID_LIMIT_OVERFLOW = "超出策略限制";
	public static final String MSG_ERROR_ISV_INVALID_ALIPAY_ID = "未绑定支付宝";
	public static final String MSG_ERROR_ISV_AWARD_USEUP = "所有奖品已发完";
	public static final String MSG_ERROR_ISV_INVALID_SERVICE_BUSY = "超出性能限制";

    //安装视频通话apk
    public static final String MSG_ERROR_NOT_INSTALLED_VIDEOCHAT = "未安装视频通话apk";

    public static final String MSG_ERROR_BIND_ACCOUNT_SERVICE = "初始化绑定账号授权服务失败";

    // 宝典支付错误码
    public static final int INT_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT = INT_ERROR_BASE - 151;
    public static final int INT_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR = INT_ERROR_BASE - 154;
    public static final int INT_BAODIAN_PAY_USER_BILL_PERIOD = INT_ERROR_BASE - 155;
    public static final int INT_BAODIAN_PAY_USER_CANNT_LOAN = INT_ERROR_BASE - 153;
    public static final int INT_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT = INT_ERROR_BASE - 156;
    public static final int INT_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE = INT_ERROR_BASE - 152;


    /**
     * Evaluates to -2100, which makes INT_BAODIAN_PAY_ERROR_BASE -2150. The pay codes above (-2151
     * to -2156) therefore fall one to six below that base, and the lottery codes -2101 to -2107
     * fall just below INT_BAODIAN_LOTTERY_ERROR_BASE.
     */
    public static final int INT_BAODIAN_ERROR_BASE = -2100;
    public static final int INT_BAODIAN_LOTTERY_ERROR_BASE = INT_BAODIAN_ERROR_BASE;
    public static final int INT_BAODIAN_PAY_ERROR_BASE = INT_BAODIAN_ERROR_BASE - 50;
    /**
     * This text comes from ErrorMessages by key when this class initializes, not from a literal in
     * this file, so these six fields are not compile-time constants.
     */
    public static final String MSG_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT = ErrorMessages
            .getMessage("CTEK_APP_NOT_SUPPORT_CREDIT");
    public static final String MSG_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE = ErrorMessages
            .getMessage("USER_UNENABLED_EXCESSIVE");
    public static final String MSG_BAODIAN_PAY_USER_CANNT_LOAN = ErrorMessages
            .getMessage("USER_CANNT_LOAN");
    public static final String MSG_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR = ErrorMessages
            .getMessage("USER_ALIPAY_STATUS_ERROR");
    public static final String MSG_BAODIAN_PAY_USER_BILL_PERIOD = ErrorMessages
            .getMessage("USER_BILL_PERIOD");
    public static final String MSG_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT = ErrorMessages
            .getMessage("USER_NOT_BOUND_PAY_ACCOUNT");


    /**
     * Maps each code, autoboxed to an Integer key, to its message. Within this class it is written
     * only in the static block below and read only by getErrMsg. The block must stay after the
     * ErrorMessages-based fields: placed above them, it would read those fields before assignment
     * and store null for the pay codes.
     */
    static HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();
	static {

		errorMessages.put(INT_SUCCESS, MSG_SUCCESS);

		// 0xx and OS
		errorMessages.put(INT_ERROR_UNKNOWN, MSG_UNKNOWN_ERROR);
		errorMessages.put(INT_ERROR_MTOP_ERROR, MSG_ERROR_MTOP_ERROR);
		errorMessages.put(INT_ERROR_UNBIND_SYSTEM_SERVICE,
				MSG_ERROR_UNBIND_SYSTEM_SERVICE);
		errorMessages.put(INT_ERROR_UNIMPLEMENT_METHOD,
				MSG_ERROR_UNIMPLEMENT_METHOD);
		errorMessages
				.put(INT_ERROR_UNKNOWN_CMD, MSG_ERROR_UNKNOWN_CMD);
		errorMessages.put(INT_ERROR_UNKNOWN_TARGET,
				MSG_ERROR_UNKNOWN_TARGET);
		errorMessages.put(INT_ERROR_APP_NOT_INSTALLED,
				MSG_ERROR_APP_NOT_INSTALLED);
		errorMessages.put(INT_ERROR_NETWORK_ERROR,
				MSG_ERROR_NETWORK_ERROR);
        errorMessages.put(INT_ERROR_UNAUTHORIZED,
                MSG_ERROR_UNAUTHORIZED);
        errorMessages.put(INT_ERROR_NOT_INSTALLED_VIDEOCHAT,
                MSG_ERROR_NOT_INSTALLED_VIDEOCHAT);


        // 1xx, 摇红包错误码
        errorMessages.put(INT_ERROR_ISV_AWARD_USEUP, MSG_ERROR_ISV_AWARD_USEUP);
        errorMessages.put(INT_ERROR_ISV_INVALID_ALIPAY_ID, MSG_ERROR_ISV_INVALID_ALIPAY_ID);
        errorMessages.put(INT_ERROR_ISV_INVALID_BIZ_PARAM, MSG_ERROR_ISV_INVALID_BIZ_PARAM);
        errorMessages.put(INT_ERROR_ISV_INVALID_LIMIT_OVERFLOW, MSG_ERROR_ISV_INVALID_LIMIT_OVERFLOW);
        errorMessages.put(INT_ERROR_ISV_INVALID_PARAM, MSG_ERROR_ISV_INVALID_PARAM);
        errorMessages.put(INT_ERROR_ISV_INVALID_SERVICE_BUSY, MSG_ERROR_ISV_INVALID_SERVICE_BUSY);
        // Same key as the earlier put, so the map still holds a single entry for -2105.
        errorMessages.put(INT_ERROR_ISV_AWARD_USEUP, MSG_ERROR_ISV_AWARD_USEUP);
        errorMessages.put(INT_ERROR_IS_LUCKY_FALSE, MSG_ERROR_IS_LUCKY_FALSE);
        errorMessages.put(INT_IS_LUCKY_TRUE, MSG_IS_LUCKY_TRUE);


        // 2xx
        errorMessages.put(INT_AUTH_SUCCESS,MSG_AUTH_SUCCESS);
        // This group puts only the login codes -2200 to -2205. Codes -2209 and -2210 are put
        // elsewhere in the block, while -2206, -2207, -2208 and -2211 are never put, so getErrMsg
        // reports them with the unknown-error text.
        errorMessages.put(INT_ERROR_NETWORK, MSG_ERROR_NETWORK);
        errorMessages.put(INT_ERROR_NOT_LOGIN,
                MSG_ERROR_NOT_LOGIN);
        errorMessages.put(INT_ERROR_NOT_BIND_SERVICE,
                MSG_ERROR_NOT_BIND_SERVICE);
        errorMessages.put(INT_ERROR_LOGIN_CLIENT_EXIST,
                MSG_ERROR_CLIENT_EXIST);
        errorMessages.put(INT_ERROR_LOGIN_BACK,
                MSG_ERROR_LOGIN_BACK);


        //5xx
        errorMessages.put(INT_ERROR_NOT_BETTER_THAN_PREVIOUS, MSG_ERROR_NOT_BETTER_THAN_PREVIOUS);

        // 宝典支付错误码
		errorMessages.put(INT_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT, MSG_BAODIAN_PAY_APP_NOT_SUPPORT_CREDIT);
		errorMessages.put(INT_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR, MSG_BAODIAN_PAY_USER_ALIPAY_STATUS_ERROR);
		errorMessages.put(INT_BAODIAN_PAY_USER_BILL_PERIOD, MSG_BAODIAN_PAY_USER_BILL_PERIOD);
		errorMessages.put(INT_BAODIAN_PAY_USER_CANNT_LOAN, MSG_BAODIAN_PAY_USER_CANNT_LOAN);
		errorMessages.put(INT_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT, MSG_BAODIAN_PAY_USER_NOT_BOUND_PAY_ACCOUNT);
		errorMessages.put(INT_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE, MSG_BAODIAN_PAY_USER_UNENABLED_EXCESSIVE);
		errorMessages.put(INT_ERROR_AUTH_EXPIRED,MSG_ERROR_AUTH_EXPIRED);


		errorMessages.put(INT_ERROR_BIND_ACCOUNT_SERVICE,MSG_ERROR_BIND_ACCOUNT_SERVICE);

		errorMessages.put(INT_ERROR_INVALID_PARAM, MSG_ERROR_INVALID_PARAM);
	}

	/**
	 * A missing key yields null, which is replaced with MSG_UNKNOWN_ERROR, so the result is never
	 * null. For example, getErrMsg(-2008) returns the invalid-parameter text and getErrMsg(12345)
	 * returns the unknown-error text.
	 */
	public static String getErrMsg(int errCode) {

		String message = errorMessages.get(errCode);
		if (null == message) {
			message = MSG_UNKNOWN_ERROR;
		}

		return message;
	}


}
